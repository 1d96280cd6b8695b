// Stand-in for ShareSDK's entry (a share service that is not rebuilt): hands out the platforms by name.
package cn.sharesdk.framework;

import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (QQ.NAME.equals(name)) return new QQ();
        if (QZone.NAME.equals(name)) return new QZone();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        return null;
    }

    public static void logDemoEvent(int event, Platform platform) {
        Log.d("ShareSDK", "event " + event + " on " + (platform == null ? null : platform.getName()));
    }
}
