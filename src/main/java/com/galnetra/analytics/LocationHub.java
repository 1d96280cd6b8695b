/*
 * Holds the newest Location; volatile makes a fix written on one thread visible to readers on any
 * other, and it reads null until first set.
 */
package com.galnetra.analytics;

import android.location.Location;

/**
 * 保存最新的位置，事件记录时附上
 */
public class LocationHub {
    private static volatile Location latest;

    public static void onLocationChanged(Location location) {
        latest = location;
    }

    public static Location getLocation() {
        return latest;
    }
}
