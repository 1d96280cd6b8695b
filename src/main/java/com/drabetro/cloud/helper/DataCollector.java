/*
 * Collects user-behaviour events as one-line JSON records and sends them to a log endpoint in
 * batches. Each log method builds a map with addCommonFields, adds its own action fields, appends
 * the toJsonLine result to pendingLogs and calls flush without forcing. flush sends only once ten
 * records are pending, or at once when forced, joining them into one content parameter and
 * clearing the list before the request. A shared instance comes from getInstance, though the
 * constructor is public.
 */
package com.drabetro.cloud.helper;

import android.content.Context;
import android.os.Build;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.net.ApiClient;
import com.drabetro.cloud.utils.LogUtil;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.zt.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class DataCollector {
    private static DataCollector instance;
    /**
     * Starting value only; the constructor replaces it.
     */
    private String logUrl = "https://logs.collector.example/log";
    /**
     * Serialised records waiting to be sent, filled by every log method and emptied by flush.
     */
    public List<String> pendingLogs = new ArrayList<>();
    /**
     * Threshold for an unforced flush: with 9 records pending, the 10th log call sends all 10.
     */
    private final int batchSize = 10;

    //单例模式
    public static DataCollector getInstance() {
        if (instance == null) {
            synchronized (DataCollector.class) {
                // Checked again inside the lock so two threads racing on the first call still
                // create one instance.
                if (instance == null)
                    instance = new DataCollector();
            }
        }
        return instance;
    }

    public DataCollector() {
        // Derive the log endpoint from the API base URL
        if ("http://m.api.portal.example/v2/".startsWith("https")) {
            logUrl = "http://m.api.portal.example/v2/".replace("m-api", "logs").replace("v2/", "log");
        } else if ("http://m.api.portal.example/v2/".startsWith("http")) {
            logUrl = "http://m.api.portal.example/v2/".replace("http://", "https://").replace("m.api", "logs").replace("v2/", "log");
        }
    }

    /**
     * Fills the fields shared by every record; a null map is replaced by a new HashMap, and the
     * map is returned for the caller to add action fields.
     */
    private Map<String, String> addCommonFields(Map<String, String> map, Context context) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("time", System.currentTimeMillis() + "");
        map.put("from", "android");
        map.put("ip_address", NetworkUtil.getLocalIP());
        // Without a known location both coordinates are "-1"; the location is read anew for each
        // coordinate.
        map.put("longitude", LocationUtils.getInstance().getLocation() == null ? "-1" : LocationUtils.getInstance().getLocation().getLongitude() + "");
        map.put("latitude", LocationUtils.getInstance().getLocation() == null ? "-1" : LocationUtils.getInstance().getLocation().getLatitude() + "");
        map.put("network_type", NetWorkUtil.getCurrentNetworkType(context));
        map.put("os_type", "android");
        map.put("os_build", "android " + Build.VERSION.RELEASE + " (" + Build.ID + ")");
        map.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("device_id", DeviceUtils.getDeviceId(context));
        map.put("site_id", "YOUR_SITE_ID");
        map.put("app_name", context.getResources().getString(R.string.app_name));
        map.put("version_name", "2.0.0");
        map.put("base_url", "http://m.api.portal.example/v2/");
        // member_id is added only when the account has a non-empty member id, so records without
        // one lack the key.
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(context))) {
            map.put("member_id", AccountUtils.getMemberId(context));
        }
        return map;
    }

    /**
     * Writes each entry as "key":"value" with a trailing comma, drops the final comma and ends
     * with a newline, e.g. {a=1, b=2} gives {"a":"1","b":"2"} plus a newline; key order follows
     * HashMap iteration, and a null value becomes the text null inside quotes.
     */
    private String toJsonLine(Map<String, String> map) {
        StringBuffer json = new StringBuffer();
        json.append("{");
        for (String key : map.keySet()) {
            json.append("\"" + escapeJson(key) + "\":\"" + escapeJson(map.get(key)) + "\",");
        }
        // The map always holds the common fields here, so the removed character is a comma, never
        // the opening brace.
        json.deleteCharAt(json.length() - 1);
        json.append("}\n");
        return json.toString();
    }

    // Escapes backslashes and quotes so values cannot break the JSON line
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again; e.g. a"b becomes a\"b.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void flush(final Context context, boolean force) {
        // An empty list sends nothing, even when forced.
        if (pendingLogs == null || pendingLogs.size() == 0) return;
        if (!force && pendingLogs.size() < batchSize) return;
        Params rp = new Params();
        String content = "";
        // Records are joined with the "$drabetro$" separator and none after the last, e.g. three
        // records give r1$drabetro$r2$drabetro$r3.
        for (int i = 0; i < pendingLogs.size(); i++) {
            if (i != pendingLogs.size() - 1) {
                content += pendingLogs.get(i) + "$drabetro$";
            } else {
                content += pendingLogs.get(i);
            }
        }
        LogUtil.log("requestSendDataCollect", "行为 : content = " + content);
        // The list is cleared before the request, so records from a failed request are not resent;
        // onError only logs the message.
        pendingLogs.clear();
        rp.put("content", content);
        ApiClient.getInstance().request(logUrl, rp, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("requestSendDataCollect", "onFailure error=" + e.getMessage());
            }

            @Override
            public void onNext(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                LogUtil.log("requestSendDataCollect", "onSuccess result=" + result);
            }
        });
    }


    /**
     * Records a content view; viewTime and appId are turned into strings and the other arguments
     * are stored as given.
     */
    public void logView(Context context, int appId, String contentId, String title,
                        long viewTime, String shareSiteId, String pageSource, String url, String isFromLike) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "view");
        map.put("content_id", contentId);
        map.put("viewtime", viewTime + "");
        map.put("share_site_id", shareSiteId);
        map.put("page_source", pageSource);
        map.put("webbrowser", "webview");
        map.put("url", url);
        map.put("is_from_like", isFromLike);
        map.put("appid", appId + "");
        map.put("title", title);
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }

    public void logStart(Context context) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "start");
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }

    /**
     * Playback figures arrive as strings and are stored unchanged.
     */
    public void logVideo(Context context, String contentId, String title,
                         String shareSiteId, String module, String url,
                         String videoType, String videoWatchTime,
                         String videoPlayRate, String videoBufferCount) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "video");
        map.put("content_id", contentId);
        map.put("title", title);
        map.put("share_site_id", shareSiteId);
        map.put("module", module);
        map.put("url", url);
        map.put("video_type", videoType);
        map.put("video_watch_time", videoWatchTime);
        map.put("video_play_rate", videoPlayRate);
        map.put("video_buffer_count", videoBufferCount);
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }

    public void logAudio(Context context, String contentId, String title,
                         String shareSiteId, String module, String url,
                         String audioPlayTime, String audioPlayRate
    ) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "audio");
        map.put("content_id", contentId);
        map.put("title", title);
        map.put("share_site_id", shareSiteId);
        map.put("module", module);
        map.put("url", url);
        map.put("audio_play_time", audioPlayTime);
        map.put("audio_play_rate", audioPlayRate);
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }

    public void logList(Context context, String pageSource, String title) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "list");
        map.put("page_source", pageSource);
        map.put("title", title);
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }

    public void logAction(Context context, String action, String contentId,
                          String shareSiteId, String url, String topicId, int appId, Boolean isCollected) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", action);
        // For a search the contentId argument carries the search term and is stored as key_word
        // instead of content_id.
        if ("search".equals(action)) {
            map.put("key_word", contentId);
        } else {
            map.put("content_id", contentId);
        }
        map.put("share_site_id", shareSiteId);
        // A null isCollected is written as the string "null".
        map.put("isCollected", isCollected + "");
        map.put("url", url);
        map.put("topic_id", topicId);
        map.put("appid", appId + "");
        map.put("module", getModuleName(appId));
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }


    public void logDownload(Context context, String contentId, String fileId, String module, String title) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "download");
        map.put("content_id", contentId);
        map.put("file_id", fileId);
        map.put("module", module);
        map.put("title", title);
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }

    public void logPictureScale(Context context, String contentId, String title, int appId, String url) {
        Map<String, String> map = addCommonFields(null, context);
        map.put("action", "picture_scale");
        map.put("content_id", contentId);
        map.put("title", title);
        map.put("module", getModuleName(appId));
        map.put("appid", appId + "");
        map.put("url", url);
        pendingLogs.add(toJsonLine(map));
        flush(context, false);
    }


    /**
     * Ids 1 to 5, 8 and 10 to 13 map to "news", a few ids get their own label, e.g. 210 gives
     * "broke" and -6 gives "tv_broadcast", and any other id falls through to "news".
     */
    public String getModuleName(int appId) {
        switch (appId) {
            case 8:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
                return "news";
            case -4:
                return "consult";
            case -6:
                return "tv_broadcast";
            case 210:
                return "broke";
            case 700:
                return "poa";
            case 308:
                return "platform";
            case -13:
                return "scan";
        }
        return "news";
    }
}
