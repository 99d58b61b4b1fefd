// Stand-in for the ShareSDK (not served): hands out the Platform of a name, one object per name.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                platform = new Platform(name);
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** Lets OnekeyShare start a share on a platform. */
    public static void share(Platform platform, PlatformActionListener listener) {
        platform.share(listener);
    }
}
