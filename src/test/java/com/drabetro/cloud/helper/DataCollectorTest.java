/*
 * Checks that DataCollector buffers log records and posts them as one batch when the tenth record
 * arrives. MockWebServer serves HTTPS on port 443 under the default SSL context; one list record
 * and eight start records bring the buffer to nine with nothing sent, and an action record
 * triggers the POST. The body is read from its content form field, URL-decoded and split on the
 * record marker to check all ten JSON records.
 */
package com.drabetro.cloud.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void tenthRecordPostsTheBatchToTheLogServer() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.useHttps(SSLContext.getDefault().getSocketFactory(), false);
        // The server is bound to 443, the default HTTPS port, rather than a random one; the
        // authority header checked below shows which host name the collector addressed.
        server.start(443);
        Context context = RuntimeEnvironment.getApplication();
        DataCollector collector = new DataCollector();

        // The title carries quotes and a backslash, so the decoded record proves JSON escaping
        // survives the round trip.
        collector.logList(context, "home", "say \"hi\" \\o/");
        for (int i = 1; i < 9; i++) collector.logStart(context);
        assertEquals(9, collector.pendingLogs.size());
        // Waiting 200 ms with no request shows that nine records stay buffered.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        collector.logAction(context, "search", "flood", "s1", "http://x.example/", "t1", 210, true);
        // The buffer is already empty right after the tenth record is added, before the request is
        // awaited.
        assertEquals(0, collector.pendingLogs.size());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/log", request.getPath());
        assertEquals("logs.portal.example", request.getHeader(":authority"));
        String body = request.getBody().readUtf8();
        // Drops the leading form field name and URL-decodes; records are joined by a
        // dollar-delimited marker, whose dollar signs must be escaped in the split regex because
        // an unescaped dollar sign is an anchor there.
        String content = URLDecoder.decode(body.substring("content=".length()), "UTF-8");
        String[] records = content.split("\\$drabetro\\$");
        assertEquals(10, records.length);

        JSONObject first = JSON.parseObject(records[0]);
        assertEquals("list", first.getString("action"));
        assertEquals("say \"hi\" \\o/", first.getString("title"));
        assertEquals("android", first.getString("from"));
        // Longitude is expected as the string -1 in this test environment.
        assertEquals("-1", first.getString("longitude"));
        assertEquals(context.getString(com.zt.player.R.string.app_name), first.getString("app_name"));
        assertEquals("start", JSON.parseObject(records[5]).getString("action"));
        JSONObject last = JSON.parseObject(records[9]);
        assertEquals("flood", last.getString("key_word"));
        assertEquals("broke", last.getString("module"));
        // Every record in one batch carries the same device id.
        assertEquals(first.getString("device_id"), last.getString("device_id"));
    }
}
