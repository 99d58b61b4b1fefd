// Stand-in for the ShareSDK (not served): the QQ platform, named "QQ". Like every stand-in
// Platform, its sign-in and share answer that they were cancelled.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
