/*
 * Drives LinkActivity through its JavaScript bridge object directly, then checks the effect: the
 * next started activity and the entity in its extras, notifications from sharing, broadcast scan
 * results, and the jsSdkCallback script evaluated back into the WebView. MockWebServer answers the
 * photo uploads.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wondertek.cj_yun.R;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LinkActivity screen;
    private WebView web;
    private LinkActivity.JsBridge bridge;

    @Before
    public void setUp() {
        // ImageLoader is a process-wide singleton that an earlier test may already have
        // initialized, so it is set up only when not yet inited.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        x.Ext.init(app);
        screen = Robolectric.buildActivity(LinkActivity.class).setup().get();
        web = screen.findViewById(R.id.link_web);
        bridge = (LinkActivity.JsBridge) shadowOf(web).getJavascriptInterface("jsSdk");
    }

    private Intent next(Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the intent, so each call checks the next activity in
        // start order; with none started this fails on a null intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shownTitle(Class<? extends Activity> screenClass, Intent intent) {
        // Starts the target screen with the intent and returns the text of its plain_title view,
        // so a test sees what the screen actually shows.
        return ((TextView) Robolectric.buildActivity(screenClass, intent).setup().get().findViewById(R.id.plain_title)).getText().toString();
    }

    private JSONObject page() {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Strips the jsSdkCallback( prefix and the closing parenthesis:
        // jsSdkCallback({"method":"scan"}) parses to {"method":"scan"}; null means the page was
        // never called back.
        return js == null ? null : JSON.parseObject(js.substring("jsSdkCallback(".length(), js.length() - 1));
    }

    @Test
    public void navigationStartsEachScreenWithTheEntityItBuilt() {
        bridge.openAppMenu("Services", "home");
        Intent menu = next(ServerActivity.class);
        // The plain app menu is built with appid 210, and the title passed in becomes the screen
        // title.
        assertEquals(210, ((MenuEntity) menu.getSerializableExtra("MenuEntity")).getAppid());
        assertEquals("Services", shownTitle(ServerActivity.class, menu));
        bridge.openStreamMenu("Radio", 5, "home");
        MenuEntity stream = (MenuEntity) next(ServerActivity.class).getSerializableExtra("MenuEntity");
        assertEquals("stream", stream.getType());
        assertEquals(5, stream.getAppid());

        // A title equal to the two_wei string opens the container screen with appid 10018; any
        // other title opens a new LinkActivity on the given url.
        bridge.openLinkOrContainer(app.getString(R.string.two_wei), "http://m.portal.example/qr", "home");
        Intent container = next(FindNewsContainersActivity.class);
        assertEquals(10018, ((MenuEntity) container.getSerializableExtra("MenuEntity")).getAppid());
        bridge.openLinkOrContainer("Weather", "http://m.portal.example/w", "home");
        assertEquals("http://m.portal.example/w", next(LinkActivity.class).getStringExtra("url"));

        bridge.openLiveDetail("88", "Evening live", "1", "home");
        Intent live = next(DetailLiveActivity.class);
        assertEquals(11, ((NewItem) live.getSerializableExtra("newItem")).getAppid());
        // News detail given as JSON with appid 11 opens the live detail screen, which shows its
        // title.
        bridge.openNewsDetail("{\"contentid\":\"9\",\"title\":\"Bridge opens\",\"appid\":11}");
        assertEquals("Bridge opens", shownTitle(DetailLiveActivity.class, next(DetailLiveActivity.class)));
        bridge.openNewsDetailById("1", "77", "home");
        assertEquals("77", shownTitle(NewsDetailActivity.class, next(NewsDetailActivity.class)));
    }

    @Test
    public void scannerOpensByTemplateAndItsResultReachesThePage() {
        bridge.openScanner();
        Intent plain = next(CaptureActivity.class);
        assertTrue(plain.getBooleanExtra("isFromJsSdk", false));
        assertEquals(-1, plain.getIntExtra("scan_frame_width", -1));

        // Setting templates to 5 in the config preferences switches the scanner to
        // FiveScannerActivity with a frame width of DIMEN_200DP in pixels.
        app.getSharedPreferences("config", 0).edit().putInt("templates", 5).commit();
        bridge.openScanner();
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP),
                next(FiveScannerActivity.class).getIntExtra("scan_frame_width", -1));

        scanned("https://m.portal.example/s/1");
        // A scan result reaches the page as an object with method scan and the scanned text as
        // data.
        assertEquals("scan", page().getString("method"));
        assertEquals("https://m.portal.example/s/1", page().getString("data"));
    }

    private void scanned(String result) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(CaptureActivity.ACTION_SCAN_RESULT).putExtra(CaptureActivity.EXTRA_RESULT, result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aResultReachesOnlyThePageThatAskedOnce() {
        bridge.openLinkOrContainer("Weather", "http://m.portal.example/w", "home");
        WebView second = Robolectric.buildActivity(LinkActivity.class, next(LinkActivity.class)).setup().get().findViewById(R.id.link_web);
        ((LinkActivity.JsBridge) shadowOf(second).getJavascriptInterface("jsSdk")).openScanner();
        scanned("first");
        scanned("again");
        assertNull(page());
        assertTrue(shadowOf(second).getLastEvaluatedJavascript().contains("first"));
    }

    @Test
    public void platformSharesEndAsNotificationsAndOtherTypesOpenThePanel() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int type : new int[]{1, 6, 22, 23, 24}) {
            // Cancels earlier notifications so get(0) is the one this share produced.
            nm.cancelAll();
            // Types 1, 6, 22, 23 and 24 each end in a completion notification rather than the
            // share panel.
            bridge.shareContent(type, "http://m.portal.example/n/1", "http://m.portal.example/1.jpg", "Title", "Text", 2);
            shadowOf(Looper.getMainLooper()).idle();
            Notification shown = shadowOf(nm).getAllNotifications().get(0);
            assertEquals(app.getString(R.string.share_completed), shown.extras.getString(Notification.EXTRA_TEXT));
        }
        // An ftp link for type 22 ends in the failure notification instead.
        bridge.shareContent(22, "ftp://m.portal.example/n/1", "", "Title", "Text", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_failed),
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        bridge.shareContent(0, "http://m.portal.example/n/2", "", "Panel", "Text", 2);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/n/2"));
    }

    /**
     * Runs the whole pick flow with a limit of 3: opens the source dialog, picks the second entry,
     * feeds the files back as ClipData, then waits for the page callback that follows the upload
     * and returns it parsed.
     */
    private JSONObject pickAndUpload(File... files) throws InterruptedException {
        // Remembers the last callback so the wait below stops only when a new one arrives.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        bridge.showPicSourceDialog(3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(PicUploadActivity.class);
        assertEquals(3, pick.getIntExtra("max", 0));
        Activity picker = Robolectric.buildActivity(PicUploadActivity.class, pick).setup().get();
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Answers the activity the picker started for result with RESULT_OK and the clip, after
        // which the picker must finish.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // Asking again while the upload runs must show the uploading toast.
        bridge.showPicSourceDialog(3);
        assertEquals(app.getString(R.string.uploading_image), ShadowToast.getTextOfLatestToast());
        long deadline = System.currentTimeMillis() + 10000;
        // Idles the main looper every 20 ms for up to 10 seconds until a different script is
        // evaluated; on timeout page returns the old callback or null.
        while (java.util.Objects.equals(before, shadowOf(web).getLastEvaluatedJavascript()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page();
    }

    @Test
    public void pickedPhotosUploadAndTheirResultReachesThePage() throws Exception {
        // A one-element array lets the dispatcher read a flag the test flips later.
        final boolean[] refuse = {false};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (refuse[0]) return new MockResponse().setResponseCode(500);
                // Each upload is answered with a URL built from the file name of its
                // file_identifier, echoing the identifier back.
                String id = request.getRequestUrl().queryParameter("file_identifier");
                return new MockResponse().setBody("{\"state\":true,\"data\":{\"common\":{\"url\":\"http://m.api.portal.example/files/"
                        + new File(id).getName() + "\",\"file_identifier\":" + JSON.toJSONString(id) + "}}}");
            }
        });
        server.start(80);
        try {
            File photo = File.createTempFile("photo", ".jpg");
            // The 2048-byte file is expected back as size 2.0, matching 2048 divided by 1024.
            Files.write(photo.toPath(), new byte[2048]);
            // The same photo picked twice must still yield two images, so index 1 exists.
            JSONObject result = pickAndUpload(photo, photo);
            assertEquals("photoSelect", result.getString("method"));
            assertEquals("complete", result.getJSONObject("data").getString("status"));
            JSONObject img = result.getJSONObject("data").getJSONArray("imgs").getJSONObject(1);
            assertTrue(img.getString("url").startsWith("http://m.api.portal.example/files/pick_"));
            assertEquals(2.0, img.getDoubleValue("size"), 0);
            assertTrue(img.getLongValue("createAt") > 0);
            assertNull(img.get("location"));

            refuse[0] = true;
            assertEquals("failed", pickAndUpload(photo).getJSONObject("data").getString("status"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void picPreviewShowsThePhotoAtItsIndex() {
        // Index 1 of a two-URL list opens at the second photo, titled 2/2.
        bridge.openPicPreview("[\"http://m.portal.example/a.jpg\",\"http://m.portal.example/b.jpg\"]", 1, 0, 0, 90, 60, 0, "");
        Intent preview = next(DetailPicPreviewActivity.class);
        // Pausing the shared loader keeps the load pending so its key can be read; the finally
        // resumes it for other tests.
        ImageLoader.getInstance().pause();
        try {
            Activity shown = Robolectric.buildActivity(DetailPicPreviewActivity.class, preview).setup().get();
            assertEquals("2/2", ((TextView) shown.findViewById(R.id.plain_title)).getText().toString());
            ImageView photo = shown.findViewById(R.id.plain_image);
            // The loader's key is the URI followed by an underscore and a size suffix, so only the
            // prefix is compared.
            assertTrue(ImageLoader.getInstance().getLoadingUriForView(photo).startsWith("http://m.portal.example/b.jpg_"));
        } finally {
            ImageLoader.getInstance().resume();
        }
    }
}
