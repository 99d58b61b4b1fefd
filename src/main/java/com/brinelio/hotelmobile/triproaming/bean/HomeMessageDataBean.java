package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Messages of the reception service page (V6/Steward/index); no screen reads its content.
 */
public class HomeMessageDataBean {
}
