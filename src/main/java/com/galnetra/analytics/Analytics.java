/*
 * Static analytics front end that must be started first; start builds the uploader and on-disk
 * sinks, begins passive location updates and queues a flush of cached events. onEvent builds a
 * JSON record on the caller's thread, then hands sending or caching to one worker thread, so disk
 * writes and uploads run one at a time in submission order.
 */
package com.galnetra.analytics;

import android.content.Context;
import android.location.Location;

import com.galnetra.analytics.location.LocationProvider;
import com.galnetra.analytics.report.upload.ReportUploader;
import com.galnetra.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计SDK入口：事件在单一后台线程上发送或缓存
 */
public class Analytics {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static Context context;
    private static ReportUploader uploader;

    /**
     * 启动：保存上下文，开始被动定位，上报之前缓存的事件
     */
    public static void start(Context ctx) {
        // The application context lives as long as the process, so a passed Activity is not held
        // by this static field.
        context = ctx.getApplicationContext();
        uploader = new ReportUploader(context);
        // Sinks must exist before the worker runs any task, since onEvent's tasks write into them.
        SinkProtocols.init(context);
        LocationProvider.getInstance().startPassiveUpdates(context);
        // Queued on the single worker, this flush runs before any event submitted after start
        // returns.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                uploader.report(false);
            }
        });
    }

    /**
     * 记录事件
     *
     * @param immediate true 立即发送，失败时存入优先队列；false 存入普通队列
     */
    public static void onEvent(String eventName, Map<String, String> data, final boolean immediate) {
        // Events sent before start are logged and dropped, not queued.
        if (uploader == null) {
            Logger.w("SHWAnalytics", "not started, event " + eventName + " dropped");
            return;
        }
        final String record;
        try {
            JSONObject json = new JSONObject();
            json.put("name", eventName);
            json.put("data", new JSONObject(data));
            // Epoch milliseconds at the moment onEvent is called, not when the worker runs.
            json.put("time", System.currentTimeMillis());
            // The latest fix LocationHub holds; before any arrives, the record has no location
            // key.
            Location location = LocationHub.getLocation();
            if (location != null) {
                JSONObject loc = new JSONObject();
                loc.put("latitude", location.getLatitude());
                loc.put("longitude", location.getLongitude());
                json.put("location", loc);
            }
            record = json.toString();
        } catch (JSONException e) {
            Logger.e("SHWAnalytics", "unable to make record of " + eventName, e);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Non-immediate events go to the NORMAL sink; an immediate one is cached in
                // PRIORITIZED only when reportImmediate returns false.
                if (!immediate) {
                    SinkProtocols.getSinks().get(SinkProtocols.Level.NORMAL).add(record);
                } else if (!uploader.reportImmediate(record)) {
                    SinkProtocols.getSinks().get(SinkProtocols.Level.PRIORITIZED).add(record);
                }
            }
        });
    }
}
