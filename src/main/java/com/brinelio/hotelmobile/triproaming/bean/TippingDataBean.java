package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Tipping options (V6/steward/getRewardInfo); no screen reads its content.
 */
public class TippingDataBean {
}
