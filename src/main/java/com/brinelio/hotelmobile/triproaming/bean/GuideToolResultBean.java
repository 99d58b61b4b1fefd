package com.brinelio.hotelmobile.triproaming.bean;

/**
 * The answer of a guide tool (V61/IndexTool/getAnswer); no screen reads its content.
 */
public class GuideToolResultBean {
}
