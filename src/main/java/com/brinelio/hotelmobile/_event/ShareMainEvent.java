/*
 * A serializable event holding a single public int type, which the constructor sets.
 */
package com.brinelio.hotelmobile._event;

import java.io.Serializable;

/**
 * @descripiton: 朋友圈动态事件，type 为 1 时动态列表重新加载
 */
public class ShareMainEvent implements Serializable {

    public int type;

    public ShareMainEvent(int type) {
        this.type = type;
    }
}
