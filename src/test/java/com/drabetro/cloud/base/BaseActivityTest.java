/*
 * Checks behaviour LinkActivity gets from BaseActivity: the locale picked from the language
 * preference, closing on a long horizontal swipe, and the permission check that requests what is
 * missing and reports denials to a callback.
 */
package com.drabetro.cloud.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drabetro.cloud.activities.LinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LinkActivity open(int language) {
        // The language is written to the config preferences before the activity is built, since
        // the screen picks it up while being created.
        app.getSharedPreferences("config", 0).edit().putInt("language", language).commit();
        return Robolectric.buildActivity(LinkActivity.class).setup().get();
    }

    @Test
    public void opensInTheLanguageSet() {
        assertEquals(Locale.KOREA, open(1).getResources().getConfiguration().locale);
        assertEquals(Locale.CHINESE, open(0).getResources().getConfiguration().locale);
    }

    private static boolean swipe(LinkActivity screen, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Sends down at (10, 100), a move halfway, and up at (10 + dx, 100 + dy), 20 ms apart;
            // e.g. dx 260 ends at x 270.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 10 + dx * i / 2, 100 + dy * i / 2, 0));
        }
        return screen.isFinishing();
    }

    @Test
    public void horizontalSwipeOverTwoHundredPixelsThroughTheWindowCloses() {
        LinkActivity screen = open(0);
        assertFalse(swipe(screen, 150, 10));
        // A mostly vertical move of 300 does not close even though its length is over 200.
        assertFalse(swipe(screen, 20, 300));
        assertTrue(swipe(screen, 260, 20));
    }

    @Test
    public void checkPermsAsksForWhatIsMissingAndHandsOnTheDenied() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LinkActivity screen = open(0);
        // An array lets the anonymous callback hand the list back.
        final List<String>[] denied = new List[1];
        screen.setPermissionCallback(new BaseActivity.PermissionCallback() {
            @Override
            public void noPermission(List<String> lists) {
                denied[0] = lists;
            }
        });
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        assertFalse(screen.checkPerms(perms));
        // All listed permissions are requested, including the already granted camera.
        assertArrayEquals(perms, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The callback receives only the permissions whose result is denied.
        screen.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), denied[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With both granted the check returns true.
        assertTrue(screen.checkPerms(perms));
    }
}
