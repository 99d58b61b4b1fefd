// Stand-in for the ShareSDK (not served): the WeChat platform, named "Wechat". Like every stand-in
// Platform, its sign-in and share answer that they were cancelled.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
