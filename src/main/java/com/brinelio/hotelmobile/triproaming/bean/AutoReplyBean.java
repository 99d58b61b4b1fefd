package com.brinelio.hotelmobile.triproaming.bean;

/**
 * An automatic reply carried by an EventHandleBean; no screen reads its content.
 */
public class AutoReplyBean {
}
