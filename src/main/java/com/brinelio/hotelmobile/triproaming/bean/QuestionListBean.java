/*
 * Holds a list of help questions, each a title and an answer text, as plain beans with getters and
 * setters and no logic.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

/**
 * The help questions of one guide tab.
 */
public class QuestionListBean {
    /**
     * Stays null until setList is called; getList hands back this same list object, so changes
     * made through it reach the bean.
     */
    private List<QuestionBean> list;

    public List<QuestionBean> getList() {
        return list;
    }

    public void setList(List<QuestionBean> list) {
        this.list = list;
    }

    /**
     * One help question with its answer text.
     */
    public static class QuestionBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
