/*
 * Carries one answer to a guide question. answer_type names which of the four TYPE_ constants
 * applies, and answer holds the payload.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

public class GuideAnswerResultBean {
    private String id;
    private String answer_type;
    @SerializedName("answer_zh-cn")
    private Object answer;

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "img";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_MODULE = "mould";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(String answer_type) {
        this.answer_type = answer_type;
    }

    public Object getAnswer() {
        return answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    /**
     * These static getters only return the matching constants.
     */
    public static String getTypeText() {
        return TYPE_TEXT;
    }

    public static String getTypeImage() {
        return TYPE_IMAGE;
    }

    public static String getTypeWebview() {
        return TYPE_WEBVIEW;
    }

    public static String getTypeModule() {
        return TYPE_MODULE;
    }
}
