/*
 * Launches the app's start screen under Robolectric, then acts as its web page would: records page
 * views, calls the bridge to pick a photo, broadcasts a picked file and reports an analytics
 * event. It then spins the main looper until the page receives a callback and prints what arrived,
 * asserting nothing.
 */
package com.drabetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.helper.DataCollector;
import com.drabetro.cloud.utils.AnalyticsReporter;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Starts the app under Robolectric against the stub server (see README); not part of the test run.
 * mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Sends Android log output to the console so the app's logging shows alongside the printed
        // lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        LinkActivity screen = Robolectric.buildActivity(LinkActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        WebView web = screen.findViewById(R.id.link_web);
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println("SCREEN " + ((TextView) screen.findViewById(R.id.link_title)).getText() + " | page " + url);

        // The page's part: nine page views after the start record, a picked photo to upload, an analytics event.
        for (int i = 1; i <= 9; i++) DataCollector.getInstance().logView(app, 2, "n" + i, "news " + i, 1000, "", "link", url, "0");
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // Writes a small real file so the upload has bytes to send.
        Files.write(photo.toPath(), "a picked photo".getBytes("UTF-8"));
        ((LinkActivity.JsBridge) shadowOf(web).getJavascriptInterface("jsSdk")).showPicSourceDialog(1);
        // Broadcasts the picked path the way the picker activity would, without opening it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PicUploadActivity.ACTION_PICKED)
                .putStringArrayListExtra(PicUploadActivity.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        AnalyticsReporter.comeIn(app, "news-1", url);
        // Polls at most 150 times with 20 ms sleeps, about three seconds, idling the main looper
        // so posted callbacks run.
        for (int i = 0; i < 150 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Sleeps one more second before printing; the looper is not idled during it.
        Thread.sleep(1000);
        System.out.println("PAGE GOT " + shadowOf(web).getLastEvaluatedJavascript());
    }
}
