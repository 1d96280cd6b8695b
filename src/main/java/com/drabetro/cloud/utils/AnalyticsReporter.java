/*
 * Builds a string map for each user action and hands it to Analytics.onEvent with a fixed event
 * name: comeIn, leave, praise, forward, comment or playVideo. Each method reads the member id from
 * AccountUtils and the local IP from NetworkUtil at the moment it is called, so every event
 * records the account and address current when it fires. No state is kept between calls, and the
 * methods can be called in any order.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.util.NetworkUtil;

/**
 * Every event map carries the same base keys (userid, ip, targetID, organization, applicationID).
 * It is passed to Analytics.onEvent with the event name and true. New events should reuse these key names
 * exactly.
 */
public class AnalyticsReporter {

    /**
     * 进入页面时
     */
    public static void comeIn(Context context, String targetID, String url) {
        // A fresh ArrayMap is made on every call, so no two events share a map; ArrayMap suits a
        // small fixed set of keys like this one.
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("userid", AccountUtils.getMemberId(context));
        data.put("ip", NetworkUtil.getLocalIP());
        data.put("targetID", targetID);
        data.put("url", url);

        // organization and applicationID are always the fixed string "000"; neither the context
        // nor the arguments change them.
        data.put("organization", "000");
        data.put("applicationID", "000");
        com.galnetra.analytics.Analytics.onEvent("comeIn", data, true);
    }

    /**
     * 离开页面时
     */
    public static void leave(Context context, String targetID, String url) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("userid", AccountUtils.getMemberId(context));
        data.put("ip", NetworkUtil.getLocalIP());
        data.put("targetID", targetID);
        data.put("url", url);

        data.put("organization", "000");
        data.put("applicationID", "000");
        com.galnetra.analytics.Analytics.onEvent("leave", data, true);
    }

    /**
     * 点赞
     */
    public static void praise(Context context, String targetID, String url) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("userid", AccountUtils.getMemberId(context));
        data.put("ip", NetworkUtil.getLocalIP());
        data.put("targetID", targetID);
        data.put("url", url);

        data.put("organization", "000");
        data.put("applicationID", "000");
        com.galnetra.analytics.Analytics.onEvent("praise", data, true);
    }

    /**
     * 转发
     */
    public static void forward(Context context, String targetID, String url) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("userid", AccountUtils.getMemberId(context));
        data.put("ip", NetworkUtil.getLocalIP());
        data.put("targetID", targetID);
        data.put("url", url);

        data.put("organization", "000");
        data.put("applicationID", "000");
        com.galnetra.analytics.Analytics.onEvent("forward", data, true);
    }

    /**
     * 评论
     */
    public static void comment(Context context, String targetID, String url, String comment) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("userid", AccountUtils.getMemberId(context));
        data.put("ip", NetworkUtil.getLocalIP());
        data.put("targetID", targetID);
        data.put("url", url);

        data.put("organization", "000");
        data.put("applicationID", "000");
        // Only this event adds a comment key, holding the raw comment text, alongside the base
        // keys and url.
        data.put("comment", comment);
        com.galnetra.analytics.Analytics.onEvent("comment", data, true);
    }

    /**
     * 视频播放
     */
    public static void playVideo(Context context, String termId, String videoUrl) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("userid", AccountUtils.getMemberId(context));
        data.put("ip", NetworkUtil.getLocalIP());
        // The term id goes under the shared targetID key and no url key is set; the video address
        // is sent under its own videoUrl key instead.
        data.put("targetID", termId);

        data.put("organization", "000");
        data.put("applicationID", "000");
        data.put("videoUrl", videoUrl);
        com.galnetra.analytics.Analytics.onEvent("playVideo", data, true);
    }
}
