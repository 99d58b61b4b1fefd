/*
 * Holds card entries plus one buy link made of url, title and description. Link is Serializable
 * too, so the buy_link field can be serialized with the outer bean.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;
import java.util.List;

public class MySimCardsBean implements Serializable {
    public List<SimCardBean> cards;
    public Link buy_link;

    public static class Link implements Serializable {
        public String url;
        public String title;
        public String desc;
    }
}
