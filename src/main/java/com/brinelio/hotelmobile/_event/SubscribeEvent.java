package com.brinelio.hotelmobile._event;

import java.io.Serializable;

/**
 * @descripiton: 热点状态事件，type: 77 已开启, 78 正在开启, 79 已关闭, 80 正在关闭
 */
public class SubscribeEvent implements Serializable {

    public int type;

    public SubscribeEvent(int type) {
        this.type = type;
    }
}
