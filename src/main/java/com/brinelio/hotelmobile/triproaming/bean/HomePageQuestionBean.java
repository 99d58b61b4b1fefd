package com.brinelio.hotelmobile.triproaming.bean;

/**
 * A question shown on the guide homepage; no screen reads its content.
 */
public class HomePageQuestionBean {
}
