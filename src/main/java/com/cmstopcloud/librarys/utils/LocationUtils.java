/*
 * Shares one listener that asks the Tencent location SDK for updates and keeps the newest fix.
 * startLocation has to run before getLocation can return anything.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

/**
 * 定位：保存腾讯定位SDK给出的最新位置
 */
public class LocationUtils implements TencentLocationListener {
    private static LocationUtils instance;
    private TencentLocation location;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LocationUtils getInstance() {
        if (instance == null)
            instance = new LocationUtils();
        return instance;
    }

    /**
     * 开始定位，每分钟更新一次
     */
    public void startLocation(Context context) {
        // The interval is in milliseconds, so 60000 means one update request per minute.
        TencentLocationManager.getInstance(context).requestLocationUpdates(60000L, this);
    }

    /**
     * @return 最新位置，尚未定位时为 null
     */
    public TencentLocation getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Updates that carry any error code other than ERROR_OK are dropped, so the last good
        // location stays in place.
        if (error == TencentLocation.ERROR_OK) {
            this.location = location;
        }
    }
}
