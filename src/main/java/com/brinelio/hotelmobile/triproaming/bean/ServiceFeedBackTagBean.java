package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Tags for rating a service (V6/Pub/feedbackTagList); no screen reads its content.
 */
public class ServiceFeedBackTagBean {
}
