/*
 * Checks cancel(true) on an AsyncHttpRequest that is still waiting on the network. The request
 * runs on its own thread against a MockWebServer that never answers, and the test builds an l on
 * it and checks its state before and after cancelling.
 */
package com.loopj.android.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class RequestHandleTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cancelsARunningRequestAndIsThenReadyToDrop() throws Exception {
        // NO_RESPONSE keeps the socket open without ever replying, so the request stays in flight
        // until it is cancelled.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.start();
        AsyncHttpRequest request = new AsyncHttpRequest(new DefaultHttpClient(), new BasicHttpContext(),
                new HttpGet(server.url("/slow").toString()), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String body) {
                    }
                });
        new Thread(request).start();
        // Blocks until the server has received the request, so the cancel below hits a request
        // that has already been sent.
        server.takeRequest();
        l handle = new l(request);
        assertFalse(handle.isCancelled());
        assertFalse(handle.shouldBeGarbageCollected());

        assertFalse(handle.cancel(true));

        // Polls every 10 ms for at most 5000 ms, because the cancellation lands on another thread;
        // a stuck thread then fails the assertion instead of hanging the test.
        long deadline = System.currentTimeMillis() + 5000;
        while (!handle.isCancelled() && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertTrue(handle.isCancelled());
        assertTrue(handle.shouldBeGarbageCollected());
    }
}
