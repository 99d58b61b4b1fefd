package com.brinelio.hotelmobile.triproaming.bean;

/**
 * A travel steward (guide) as embedded in the config and guide answers; no screen reads its
 * content.
 */
public class GuideInfoBean {
}
