/*
 * Checks FileUploader's multipart upload against MockWebServer on port 80, from request signing to
 * the callback outcome. Each test writes a small temp file, calls upload with module number 7, and
 * polls the main looper until the callback sets an outcome or 10 seconds pass. The success test
 * recomputes the signature: query parameters other than sign and time are sorted by name, joined
 * as name=value with ampersands, the time value is appended and the MD5 hex is compared. The
 * failure test shows three kinds of answer that all end in onFailure.
 */
package com.drabetro.cloud.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabetro.cloud.entities.FileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    private final MockWebServer server = new MockWebServer();
    private File file;
    private String outcome;
    private FileEntity entity;

    /**
     * Records which branch ran in outcome, and the entity on success; progress reports are
     * ignored.
     */
    private final FileUploader.UploadCallback callback = new FileUploader.UploadCallback() {
        @Override
        public void onSuccess(FileEntity result) {
            entity = result;
            outcome = "success";
        }

        @Override
        public void onProgress(long total, long current, boolean uploadComplete, String fileName) {
        }

        @Override
        public void onFailure() {
            outcome = "failure";
        }
    };

    @Before
    public void setUp() throws Exception {
        // xUtils needs its Ext initialised with the application before upload can issue a request.
        x.Ext.init(RuntimeEnvironment.getApplication());
        file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        // Port 80 is fixed so an http address without an explicit port reaches this server.
        server.start(80);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Clears outcome first so a result from an earlier call cannot end the loop early; returns
     * null if 10 seconds pass with no callback.
     */
    private String upload() throws InterruptedException {
        outcome = null;
        FileUploader.upload(RuntimeEnvironment.getApplication(), "image", file.getPath(), file.getPath(), true, callback, 7);
        long deadline = System.currentTimeMillis() + 10000;
        // Idling runs callbacks posted to the main looper, and the short sleep gives the
        // background request time to progress between checks.
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome;
    }

    @Test
    public void postsTheSignedFileAndHandsOnTheEntity() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"state\":true,\"data\":{\"common\":{\"url\":"
                + "\"http://m.api.portal.example/files/1.jpg\",\"file_identifier\":\"" + file.getPath() + "\"}}}"));

        assertEquals("success", upload());
        assertEquals("http://m.api.portal.example/files/1.jpg", entity.getUrl());
        assertEquals(file.getPath(), entity.getFile_identifier());

        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/v2/upload", url.encodedPath());
        // The modules parameter joins the word common with the number 7 passed as upload's last
        // argument.
        assertEquals("common:7", url.queryParameter("modules"));
        assertEquals("210", url.queryParameter("appid"));
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : url.queryParameterNames()) signed.put(name, url.queryParameter(name));
        String sign = signed.remove("sign");
        String time = signed.remove("time");
        StringBuilder plain = new StringBuilder();
        // The TreeMap yields names in sorted order, so the plain string looks like
        // appid=210&modules=common:7 plus any other parameters in alphabetical order; the time
        // value is then appended with no separator before hashing.
        for (String name : signed.keySet()) plain.append(plain.length() > 0 ? "&" : "").append(name).append('=').append(signed.get(name));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + time).getBytes(StandardCharsets.UTF_8));
        // %032x zero-pads so a digest starting with zero bytes still gives 32 hex digits, and
        // signum 1 keeps the BigInteger non-negative.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"file\""));
        assertTrue(body.contains("jpeg bytes"));
    }

    @Test
    public void falseStateUnreadableAnswerAndHttpErrorFail() throws Exception {
        // Each answer is queued just before its upload, so the three calls meet a false state, a
        // non-JSON body and an HTTP 500 in turn.
        server.enqueue(new MockResponse().setBody("{\"state\":false,\"data\":{\"common\":{\"url\":\"u\"}}}"));
        assertEquals("failure", upload());
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        assertEquals("failure", upload());
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("failure", upload());
    }
}
