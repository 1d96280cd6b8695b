/*
 * Checks that AnalyticsReporter events travel through the analytics SDK: a key is fetched first,
 * then the event is gzipped, AES-encrypted with that key and posted to the submit path. Before
 * each test the mock server starts on port 80 and Analytics is started on the Robolectric
 * application. The first test inspects both requests; the second has the submit answered with 500,
 * waits for the record to land in the prioritized sink, then starts Analytics again so the cached
 * record is uploaded and removed.
 */
package com.drabetro.cloud.utils;

import static com.galnetra.analytics.AnalyticsServer.KEY1;
import static com.galnetra.analytics.AnalyticsServer.code;
import static com.galnetra.analytics.AnalyticsServer.decrypt;
import static com.galnetra.analytics.AnalyticsServer.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnetra.analytics.Analytics;
import com.galnetra.analytics.SinkProtocols;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start(80);
        app = RuntimeEnvironment.getApplication();
        Analytics.start(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Collection<File> prioritized() {
        // Files in the prioritized sink; one refused event yields exactly one file, as the size
        // assertion below shows.
        return SinkProtocols.getSinks().get(SinkProtocols.Level.PRIORITIZED).getFiles();
    }

    @Test
    public void eventReachesTheServerAtOnceEncryptedWithTheFetchedKey() throws Exception {
        // Answers are served in queue order: the key for the key fetch, then code 1 for the
        // submission.
        server.enqueue(key(KEY1));
        server.enqueue(code(1));

        AnalyticsReporter.comeIn(app, "news-9", "http://m.portal.example/9");

        RecordedRequest keyFetch = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/key", keyFetch.getRequestUrl().encodedPath());
        assertEquals("sdk.analytics.example", keyFetch.getHeader("Host"));
        assertEquals("com.wondertek.cj_yun", keyFetch.getRequestUrl().queryParameter("pkg"));
        // appkeyx is expected to be the SHA-256 of the package name concatenated with a fixed
        // suffix, printed as 64 zero-padded hex digits.
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest("com.wondertek.cj_yuncjyun-android-2f6c1a".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, hash)), keyFetch.getRequestUrl().queryParameter("appkeyx"));

        RecordedRequest submit = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/submit", submit.getRequestUrl().encodedPath());
        assertEquals("gzip", submit.getHeader("Content-Encoding"));
        // Both requests carry the same uid, tying the key and the submission to one client.
        assertEquals(keyFetch.getRequestUrl().queryParameter("uid"), submit.getRequestUrl().queryParameter("uid"));
        JSONObject record = new JSONObject(decrypt(KEY1, submit));
        assertEquals("comeIn", record.getString("name"));
        assertEquals("news-9", record.getJSONObject("data").getString("targetID"));
        // The organization field is expected as 000.
        assertEquals("000", record.getJSONObject("data").getString("organization"));
    }

    @Test
    public void refusedEventIsCachedAndUploadedByTheNextBatch() throws Exception {
        server.enqueue(key(KEY1));
        // Answering the submission with 500 makes the SDK keep the event instead of dropping it.
        server.enqueue(new MockResponse().setResponseCode(500));

        AnalyticsReporter.praise(app, "news-7", "http://m.portal.example/7");
        // The two takes wait for the key fetch and the failed submission; caching happens off the
        // test thread, hence the polling that follows.
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        long deadline = System.currentTimeMillis() + 5000;
        while (prioritized().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertEquals(1, prioritized().size());

        server.enqueue(code(1));
        // Only code 1 is queued and the next request decrypts with KEY1, so the restarted SDK
        // reuses the key already fetched rather than requesting a new one.
        Analytics.start(app);
        JSONObject record = new JSONObject(decrypt(KEY1, server.takeRequest(5, TimeUnit.SECONDS)));
        assertEquals("praise", record.getString("name"));
        while (!prioritized().isEmpty() && System.currentTimeMillis() < deadline + 5000) Thread.sleep(10);
        assertTrue(prioritized().isEmpty());
    }
}
