/*
 * Checks LocationProvider's choice of last known location and that a passive fix reaches
 * LocationHub and the next analytics event. The first test sets last known fixes on the shadow
 * LocationManager and grants permissions step by step: none gives null, coarse alone gives the
 * network fix, and fine picks the better of GPS and network. The second test starts Analytics
 * against a mock server, simulates a GPS fix, idles the looper, then sends an event and reads the
 * latitude from the decrypted record.
 */
package com.galnetra.analytics.location;

import static com.galnetra.analytics.AnalyticsServer.KEY1;
import static com.galnetra.analytics.AnalyticsServer.code;
import static com.galnetra.analytics.AnalyticsServer.decrypt;
import static com.galnetra.analytics.AnalyticsServer.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galnetra.analytics.Analytics;
import com.galnetra.analytics.LocationHub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private Application app;
    private LocationManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Longitude is fixed so latitude alone identifies which fix was returned; elapsed nanos and
     * accuracy are what the choice between fixes can weigh.
     */
    private static Location fix(String provider, double lat, long nanos, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(114.3);
        location.setElapsedRealtimeNanos(nanos);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void lastKnownIsTheBetterOfGpsAndNetwork() {
        Location gps = fix(LocationManager.GPS_PROVIDER, 30.1, 1000, 5);
        Location network = fix(LocationManager.NETWORK_PROVIDER, 30.2, 2000, 50);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        // The same instance is asked again after each permission change, so the permission check
        // happens on every call rather than once.
        LocationProvider provider = LocationProvider.getInstance();

        // Without any location permission the result is null even though both providers hold
        // fixes.
        assertNull(provider.getLastKnownLocation(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone yields the network fix at 30.2, so the GPS fix is not
        // considered.
        assertEquals(30.2, provider.getLastKnownLocation(app).getLatitude(), 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine permission, GPS at accuracy 5 beats network at accuracy 50 even though its
        // elapsed time of 1000 is older than 2000.
        assertEquals(30.1, provider.getLastKnownLocation(app).getLatitude(), 0);

        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 30.3, 1000, 80));
        // With GPS accuracy now 80 and the times unchanged, network at 50 wins, so only accuracy
        // changed the outcome between these two calls.
        assertEquals(30.2, provider.getLastKnownLocation(app).getLatitude(), 0);
    }

    @Test
    public void passiveFixGoesToTheHubAndWithTheNextEvent() throws Exception {
        // Fine permission is granted before Analytics starts, so the start already sees it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MockWebServer server = new MockWebServer();
        server.start(80);
        try {
            Analytics.start(app);
            Location passive = fix(LocationManager.GPS_PROVIDER, 30.6, 5000, 10);
            shadowOf(lm).simulateLocation(passive);
            // Idling delivers the simulated fix to listeners registered on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30.6, LocationHub.getLocation().getLatitude(), 0);

            server.enqueue(key(KEY1));
            server.enqueue(code(1));
            Analytics.onEvent("leave", Collections.singletonMap("targetID", "n1"), true);
            // The first take consumes the key fetch; the second is the submission carrying the
            // event.
            server.takeRequest(5, TimeUnit.SECONDS);
            JSONObject record = new JSONObject(decrypt(KEY1, server.takeRequest(5, TimeUnit.SECONDS)));
            assertEquals(30.6, record.getJSONObject("location").getDouble("latitude"), 0);
        } finally {
            server.shutdown();
        }
    }
}
