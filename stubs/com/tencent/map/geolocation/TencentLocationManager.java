// Stand-in for Tencent's location SDK (not served): takes fixes from Android's LocationManager (GPS and network)
// and hands them on as TencentLocation, with empty address parts (no geocoding here).
package com.tencent.map.geolocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null)
            instance = new TencentLocationManager(context);
        return instance;
    }

    /**
     * @return 0 when updates were requested, 1 without the location permission
     */
    public int requestLocationUpdates(long interval, final TencentLocationListener listener) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new Fix(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.getAllProviders().contains(provider)) {
                lm.requestLocationUpdates(provider, interval, 0f, forward, Looper.getMainLooper());
            }
        }
        return 0;
    }

    private static final class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        @Override public double getLatitude() { return location.getLatitude(); }

        @Override public double getLongitude() { return location.getLongitude(); }

        @Override public String getNation() { return ""; }

        @Override public String getProvince() { return ""; }

        @Override public String getCity() { return ""; }

        @Override public String getDistrict() { return ""; }

        @Override public String getTown() { return ""; }

        @Override public String getVillage() { return ""; }

        @Override public String getStreet() { return ""; }

        @Override public String getStreetNo() { return ""; }
    }
}
