/*
 * Creates a notification channel once, and only on API 26 and above, where channels exist.
 */
package com.drabetro.cloud.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationUtils {

    public static void createChannel(NotificationManager manager, String channelId) {
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channelId) == null) {
            // The id doubles as the channel's user-visible name; an existing channel is left
            // unchanged.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
