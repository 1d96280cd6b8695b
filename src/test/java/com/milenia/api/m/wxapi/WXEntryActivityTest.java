/*
 * Starts WXEntryActivity under Robolectric with the Intent extras that WechatHandlerActivity
 * reads, carrying a WXMediaMessage whose WXAppExtendObject holds extInfo. It checks that extInfo
 * appears as a toast and that the screen finishes.
 */
package com.milenia.api.m.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void showsTheExtInfoOfWechatsMessage() {
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "news/42";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = ext;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_MESSAGE, msg)
                .putExtra(WechatHandlerActivity.EXTRA_SHOW, true);

        // setup() runs create, start and resume before it returns, so the toast and finish() have
        // already happened when the assertions run.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();

        assertEquals("news/42", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
