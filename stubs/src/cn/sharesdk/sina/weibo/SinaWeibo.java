// Stand-in for the ShareSDK (not served): the Weibo platform, named "SinaWeibo". Like every stand-in
// Platform, its sign-in and share answer that they were cancelled.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
