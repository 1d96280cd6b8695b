/*
 * Drives the barcode screens against Robolectric's shadow camera. startScreen builds an activity
 * and calls surfaceCreated on the preview's fake holder itself, because no real surface exists.
 * One test feeds preview frames, with settle letting the decode thread and main looper run, and
 * checks the broadcast result, the screen closing and the autofocus requests. The other checks the
 * crop scaled from Intent extras and the end of the decode thread.
 */
package com.zbar.lib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wondertek.cj_yun.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.decode.DecodeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private <T extends CaptureActivity> T startScreen(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return activity;
    }

    /** Lets the decode thread answer and the screen's handler ask for the next step (1 s, up to 5 s for a result). */
    private static void settle(String[] until) throws InterruptedException {
        // A non-null slot, as with {""}, ends the loop at 100 turns; otherwise it stops once a
        // result fills the slot, or at 500 turns. Each turn idles the main looper so that messages
        // posted from the decode thread get handled.
        for (int i = 0; i < 500 && (i < 100 || until[0] == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void previewFrameWithAQrCodeIsDecodedBroadcastAndClosesTheScreen() throws Exception {
        final String[] scanned = new String[1];
        // Registered before the screen starts, so no broadcast is missed; the one-slot array
        // carries the text out and is also settle's stop signal.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanned[0] = intent.getStringExtra(CaptureActivity.EXTRA_RESULT);
            }
        }, new IntentFilter(CaptureActivity.ACTION_SCAN_RESULT));
        CaptureActivity screen = startScreen(CaptureActivity.class, new Intent(app, CaptureActivity.class));
        ShadowCamera camera = shadowOf(CameraManager.get().camera);
        assertTrue(camera.isPreviewing());
        int width = CameraManager.get().getPreviewSize().width;
        int height = CameraManager.get().getPreviewSize().height;
        // A YUV 4:2:0 frame holds width*height luminance bytes plus half as many again of chroma;
        // for example, 640×480 gives 460800 bytes.
        byte[] blank = new byte[width * height * 3 / 2];
        Arrays.fill(blank, (byte) 0xEB);

        // A frame without a code must not end the scan: the screen asks for autofocus, and 1.5 s
        // after the focus callback it must ask again.
        camera.invokePreviewCallback(blank);
        settle(new String[]{""});
        assertTrue(camera.hasRequestedAutoFocus());
        camera.invokeAutoFocusCallback(true, CameraManager.get().camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(camera.hasRequestedAutoFocus());

        // the QR code, centred in the crop of the frame as DecodeWorkerHandler turns it (height x width)
        int size = Math.min(screen.getCropWidth(), screen.getCropHeight()) - 10;
        BitMatrix qr = new QRCodeWriter().encode("https://m.portal.example/s/42", BarcodeFormat.QR_CODE, size, size);
        int left = screen.getX() + (screen.getCropWidth() - size) / 2;
        int top = screen.getY() + (screen.getCropHeight() - size) / 2;
        byte[] frame = blank.clone();
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                // Crop coordinates are in the turned image, so the point x = left+col, y = top+row
                // sits at frame column y and row height-1-x. With a 640×480 frame, x = 0 and y = 0
                // give index 479*640 = 306560, the first byte of the last row.
                if (qr.get(col, row)) frame[(top + row) + (height - 1 - (left + col)) * width] = 0x10;
            }
        }
        camera.invokePreviewCallback(frame);
        settle(scanned);

        assertEquals("https://m.portal.example/s/42", scanned[0]);
        assertTrue(screen.isFinishing());
        // Once the screen is finishing, a focus callback must not lead to a new autofocus request.
        camera.invokeAutoFocusCallback(true, CameraManager.get().camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(camera.hasRequestedAutoFocus());
    }

    @Test
    public void fiveTemplateScannerTakesItsFrameFromTheExtras() {
        Intent intent = new Intent(app, FiveScannerActivity.class)
                .putExtra("scan_frame_top_padding", 40)
                .putExtra("scan_frame_width", 160)
                .putExtra("scan_frame_height", 120);
        FiveScannerActivity screen = startScreen(FiveScannerActivity.class, intent);
        SurfaceView preview = screen.findViewById(R.id.capture_preview);
        int frameWidth = CameraManager.get().getPreviewSize().height;
        int frameHeight = CameraManager.get().getPreviewSize().width;

        // The extras are in view pixels and are scaled into the turned frame, whose width is the
        // preview size's height. For example, with a 320×480 view and a 640×480 preview: width
        // 160*480/320 = 240, height 120*640/480 = 160, y = 40*640/480 = 53 after integer division,
        // and x = 80*480/320 = 120, centring the frame across.
        assertEquals(160 * frameWidth / preview.getWidth(), screen.getCropWidth());
        assertEquals(120 * frameHeight / preview.getHeight(), screen.getCropHeight());
        assertEquals(40 * frameHeight / preview.getHeight(), screen.getY());
        assertEquals((preview.getWidth() - 160) / 2 * frameWidth / preview.getWidth(), screen.getX());

        DecodeHandler handler = (DecodeHandler) screen.getHandler();
        Thread decoding = ReflectionHelpers.getField(handler, "decodeThread");
        // Because nothing waits before the assertion, quit() must return only once the decode
        // thread has ended.
        handler.quit();
        assertFalse(decoding.isAlive());
    }
}
