package com.galnetra.analytics.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.galnetra.analytics.LocationHub;
import com.galnetra.analytics.util.Logger;
import com.galnetra.analytics.util.PermissionUtils;

/**
 * 地理位置提供者
 */
public class LocationProvider {

    /**
     * @return 单例实例
     */
    public static LocationProvider getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation
        // guarantees the instance is created only once.
        return LocationInstanceHolder.INSTANCE;
    }

    /**
     * 被动更新监听器，用于获取其他应用定位后的信息
     */
    private PassiveLocationListener locationListener;

    /**
     *构造器
     */
    private LocationProvider() {
        // One listener instance is kept so that stopUpdates unregisters exactly the object that
        // requestLocationUpdates registered.
        locationListener = new PassiveLocationListener();
    }

    /**
     * 获取GPS与网络定位中较好的末次已知位置
     */
    public Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = null;
        Location networkLocation = null;

        // Get GPS location
        try {
            // Each provider is tried on its own. A missing permission or any Throwable leaves that
            // location null instead of aborting the lookup.
            if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION"))
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
              Logger.d("SHWLocation", "failed to obtain last known location from gps", e);
        }

        // Get Network location
        try {
            if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable e) {
              Logger.d("SHWLocation", "failed to obtain last known location from network", e);
        }

        // If we have only one location available, then return it
        if (gpsLocation == null && networkLocation != null) {
            return networkLocation;
        } else if (gpsLocation != null && networkLocation == null) {
            return gpsLocation;
        } else if (gpsLocation != null && networkLocation != null) {
            // Return the more accurate location
            return pickBetterLocation(gpsLocation, networkLocation);
        }

        // Return null if we found no location
        return null;
    }

    /**
     * 被动更新，半个小时一次
     */
    public void startPassiveUpdates(Context context) {
        if(PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")){
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            // The shared listener is removed first so only the interval requested below stays
            // registered.
            stopUpdates(context, locationManager);
            // The passive provider only delivers fixes that others request. Here that is at most
            // every 1,800,000 ms (30 min) and 1000 m.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    1800000L, 1000.0F, locationListener);
        }
    }

    /**
     * 被动更新，1分钟一次
     */
    public void startFrequentUpdates(Context context) {
        if(PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")){
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            stopUpdates(context, locationManager);
            // 60,000 ms is one minute, with a minimum distance of 100 m.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    60000L, 100.0F, locationListener);
        }
    }

    /**
     * 停止定位服务
     */
    private void stopUpdates(Context context, LocationManager locationManager) {
        if(PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")){
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * 选择最佳定位数据
     */
    private static Location pickBetterLocation(Location locationA, Location locationB) {
        if (locationA == null && locationB == null) {
            return null;
        } else if (locationB == null && locationA != null) {
            return locationA;
        } else if (locationB != null && locationA == null) {
            return locationB;
        }

        long timeDiff;
        // API 17+ compares elapsed-realtime nanoseconds, while older versions compare wall-clock
        // milliseconds. Only the sign of timeDiff is used, so the units never mix.
        if (Build.VERSION.SDK_INT >= 17)
            timeDiff = locationA.getElapsedRealtimeNanos() - locationB.getElapsedRealtimeNanos();
        else
            timeDiff = locationA.getTime() - locationB.getTime();

        // Accuracy is a radius in metres. The int cast drops fractions, so 4.6 against 4.0 gives 0
        // and counts as equal.
        int accDiff = (int) (locationA.getAccuracy() - locationB.getAccuracy());

        // Return whichever location is closest to current time and/or more accurate
        if (timeDiff > 0 || accDiff < 0) {
            return locationA;
        } else {
            return locationB;
        }
    }

    /**
     * 被动请求监听器
     */
    private static class PassiveLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Every fix is forwarded. The status and provider callbacks do nothing.
            LocationHub.onLocationChanged(location);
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
    }

    /**
     * 单例持有类
     */
    private static class LocationInstanceHolder {
        private static LocationProvider INSTANCE = new LocationProvider();
    }
}
