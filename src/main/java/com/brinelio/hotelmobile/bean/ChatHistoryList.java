package com.brinelio.hotelmobile.bean;

import java.util.List;

/**
 * One page of a user's chat history with the guides (Chat/guide_msg_histry).
 */
public class ChatHistoryList {
    private List<ChatHistory> list;

    public List<ChatHistory> getList() {
        return list;
    }

    public void setList(List<ChatHistory> list) {
        this.list = list;
    }
}
