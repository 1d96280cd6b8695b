/*
 * Checks how ReportUploader treats server answers when sending records cached in SinkProtocols
 * sinks. Each test caches records, queues key and code answers in order, runs report or
 * reportImmediate, then inspects the request sequence, which key decrypts each submission, what
 * stays cached, and refusal lines logged under tag SHWReport. In these tests code 1 deletes a
 * record, 201 keeps it and continues, 101 keeps it and fetches a new key, and 301 or 102 on the
 * prioritized sink end the round.
 */
package com.galnetra.analytics.report.upload;

import static com.galnetra.analytics.AnalyticsServer.KEY1;
import static com.galnetra.analytics.AnalyticsServer.KEY2;
import static com.galnetra.analytics.AnalyticsServer.code;
import static com.galnetra.analytics.AnalyticsServer.decrypt;
import static com.galnetra.analytics.AnalyticsServer.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnetra.analytics.SinkProtocols;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {
    private final MockWebServer server = new MockWebServer();
    private ReportUploader uploader;

    @Before
    public void setUp() throws Exception {
        server.start(80);
        Application app = RuntimeEnvironment.getApplication();
        // Sinks are initialised on the application before the uploader is built over them.
        SinkProtocols.init(app);
        uploader = new ReportUploader(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SinkProtocols.Sink sink(SinkProtocols.Level level) {
        return SinkProtocols.getSinks().get(level);
    }

    private List<String> cached(SinkProtocols.Level level) throws Exception {
        List<String> records = new ArrayList<>();
        // Reads every cached file's contents so tests can compare which records remain.
        for (File file : sink(level).getFiles()) records.add(org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8"));
        return records;
    }

    private static long refusals() {
        // Counts log lines under SHWReport starting with refused, separating a refusal from other
        // stops.
        return ShadowLog.getLogsForTag("SHWReport").stream().filter(log -> log.msg.startsWith("refused")).count();
    }

    private void cache(SinkProtocols.Level level, String... records) {
        for (String record : records) sink(level).add(record);
    }

    @Test
    public void successDeletesServerErrorKeepsAndKeyErrorsRefreshTheKey() throws Exception {
        // Traced with the queue below: A gets 1 and is deleted, B gets 201 and stays, C gets 101
        // and stays while a new key is fetched, then D is sent with KEY2 and deleted, leaving B
        // and C.
        cache(SinkProtocols.Level.PRIORITIZED, "A", "B", "C", "D");
        server.enqueue(key(KEY1));
        server.enqueue(code(1));
        server.enqueue(code(201));
        server.enqueue(code(101));
        server.enqueue(key(KEY2));
        server.enqueue(code(1));

        uploader.report(true);

        // Only the first four characters are compared because the key request path also carries a
        // query string.
        assertEquals("/key", server.takeRequest().getPath().substring(0, 4));
        assertEquals("A", decrypt(KEY1, server.takeRequest()));
        assertEquals("B", decrypt(KEY1, server.takeRequest()));
        assertEquals("C", decrypt(KEY1, server.takeRequest()));
        assertEquals("/key", server.takeRequest().getPath().substring(0, 4));
        assertEquals("D", decrypt(KEY2, server.takeRequest()));
        assertEquals(java.util.Arrays.asList("B", "C"), cached(SinkProtocols.Level.PRIORITIZED));
    }

    @Test
    public void stopOrRefusalOfThePrioritizedBatchEndsTheRound() throws Exception {
        cache(SinkProtocols.Level.PRIORITIZED, "P1");
        cache(SinkProtocols.Level.NORMAL, "N1");
        server.enqueue(key(KEY1));
        // First round: key, then P1 gets 301 and the round ends before N1 is sent, two requests in
        // all.
        server.enqueue(code(301));
        server.enqueue(code(102));

        uploader.report(false);
        assertEquals(2, server.getRequestCount());
        // Second round makes no new key fetch; P1 gets 102, which logs one refusal and again
        // leaves N1 unsent.
        uploader.report(false);

        assertEquals(3, server.getRequestCount());
        assertEquals(1, cached(SinkProtocols.Level.PRIORITIZED).size());
        assertEquals(1, cached(SinkProtocols.Level.NORMAL).size());
        assertEquals(1, refusals());
    }

    @Test
    public void unavailableKeyServerEndsTheBatch() throws Exception {
        cache(SinkProtocols.Level.NORMAL, "A", "B");
        server.enqueue(key(KEY1));
        // A gets 103, the following key fetch gets 503, and the batch ends with A kept and B never
        // sent.
        server.enqueue(code(103));
        server.enqueue(new MockResponse().setResponseCode(503));

        uploader.report(false);

        assertEquals(3, server.getRequestCount());
        assertEquals(2, cached(SinkProtocols.Level.NORMAL).size());
    }

    @Test
    public void rateLimitRefusesOnceTheRemainIsSpent() throws Exception {
        cache(SinkProtocols.Level.NORMAL, "A");
        server.enqueue(key(KEY1, 1, 60000));
        // The submission answer lowers remain to 0 while A is still deleted on code 1.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"ubd-ratelimit-remain\":0,\"ubd-ratelimit-reset\":60000}"));
        uploader.report(false);
        assertEquals(2, server.getRequestCount());
        assertTrue(cached(SinkProtocols.Level.NORMAL).isEmpty());

        cache(SinkProtocols.Level.NORMAL, "B");
        // With remain spent, this round sends nothing at all and B stays cached.
        uploader.report(false);

        assertEquals(2, server.getRequestCount());
        assertEquals(1, cached(SinkProtocols.Level.NORMAL).size());
    }

    @Test
    public void greenChannelRetriesOnceWithANewKey() throws Exception {
        server.enqueue(key(KEY1));
        server.enqueue(code(101));
        server.enqueue(key(KEY2));
        server.enqueue(code(1));
        // reportImmediate sends a record without caching it; on 101 it fetches a new key and
        // resends once, so four requests end with E1 decrypting under KEY2 and the call returning
        // true.
        assertTrue(uploader.reportImmediate("E1"));
        for (int i = 0; i < 3; i++) server.takeRequest();
        assertEquals("E1", decrypt(KEY2, server.takeRequest()));

        server.enqueue(code(202));
        server.enqueue(key(KEY2));
        // 202 makes the call return false without resending E2; the count of 6 shows exactly one
        // more request follows, and it takes the queued key answer.
        assertFalse(uploader.reportImmediate("E2"));
        assertEquals(6, server.getRequestCount());
        server.enqueue(code(102));
        // 102 also returns false and is the only answer in this test counted as a refusal.
        assertFalse(uploader.reportImmediate("E3"));
        assertEquals(1, refusals());
    }
}
