package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Search words of a city (V64/Products/getWordsList); no screen reads its content.
 */
public class SearchKeyDataBean {
}
