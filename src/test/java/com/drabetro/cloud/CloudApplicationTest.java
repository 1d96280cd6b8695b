/*
 * Checks what starting the application class sets up: image loader, the xUtils app reference, a
 * normal-level analytics sink and a first pending start record, and that the launcher intent opens
 * LinkActivity loading the home URL with its JavaScript bridge.
 */
package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.helper.DataCollector;
import com.galnetra.analytics.SinkProtocols;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class CloudApplicationTest {

    @Test
    public void startSetsTheSdksGoingAndLaunchesTheWebScreenWithItsBridge() {
        Application app = RuntimeEnvironment.getApplication();
        // These pass only because Robolectric created CloudApplication from the Config annotation
        // before the test ran.
        assertTrue(ImageLoader.getInstance().isInited());
        assertSame(app, x.app());
        assertNotNull(SinkProtocols.getSinks().get(SinkProtocols.Level.NORMAL));
        // The start record is expected first in the pending log queue, as JSON text with action
        // start.
        String startRecord = DataCollector.getInstance().pendingLogs.get(0);
        assertTrue(startRecord.contains("\"action\":\"start\""));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LinkActivity.class.getName(), launch.getComponent().getClassName());
        LinkActivity screen = Robolectric.buildActivity(LinkActivity.class, launch).setup().get();
        WebView web = screen.findViewById(R.id.link_web);
        assertEquals(app.getString(R.string.home_url), shadowOf(web).getLastLoadedUrl());
        // The bridge must be registered under the name jsSdk, the name the other tests look it up
        // by.
        assertTrue(shadowOf(web).getJavascriptInterface("jsSdk") instanceof LinkActivity.JsBridge);
    }
}
