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
        app.getSharedPreferences("config", 0).edit().putInt("language", language).commit();
        return Robolectric.buildActivity(LinkActivity.class).setup().get();
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void opensInTheLanguageSet() {
        assertEquals(Locale.KOREA, open(1).getResources().getConfiguration().locale);
        assertEquals(Locale.CHINESE, open(0).getResources().getConfiguration().locale);
    }

    @Test
    public void horizontalFlingOverTwoHundredPixelsCloses() {
        LinkActivity screen = open(0);
        screen.onFling(touch(MotionEvent.ACTION_DOWN, 10, 100), touch(MotionEvent.ACTION_UP, 150, 110), 900, 40);
        assertFalse(screen.isFinishing());
        screen.onFling(touch(MotionEvent.ACTION_DOWN, 10, 100), touch(MotionEvent.ACTION_UP, 260, 120), 900, 40);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkPermsAsksForWhatIsMissingAndHandsOnTheDenied() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LinkActivity screen = open(0);
        final List<String>[] denied = new List[1];
        screen.setPermissionCallback(new BaseActivity.PermissionCallback() {
            @Override
            public void noPermission(List<String> lists) {
                denied[0] = lists;
            }
        });
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        assertFalse(screen.checkPerms(perms));
        assertArrayEquals(perms, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), denied[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(screen.checkPerms(perms));
    }
}
