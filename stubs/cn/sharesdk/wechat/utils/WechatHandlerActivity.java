// Stand-in for ShareSDK's WeChat entry screen (a share service that is not rebuilt): reads the message that WeChat
// starts it with and hands it to the show or get callback, then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_MESSAGE = "wx_message";
    public static final String EXTRA_SHOW = "wx_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = (WXMediaMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (msg != null) {
            if (getIntent().getBooleanExtra(EXTRA_SHOW, false)) {
                onShowMessageFromWXReq(msg);
            } else {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
