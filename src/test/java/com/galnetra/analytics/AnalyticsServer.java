/*
 * Plays the analytics server for tests on MockWebServer: builds JSON answers for key fetches and
 * submissions, and reverses the SDK's encoding of a submitted record. Every answer carries the two
 * rate-limit fields the uploader reads, and the short forms use generous limits. decrypt is the
 * counterpart of the SDK's gzip, Base64 and AES steps, so a test can read back the exact record
 * text.
 */
package com.galnetra.analytics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The analytics server's answers and the reading of what the SDK submits, for tests on MockWebServer. */
public final class AnalyticsServer {
    /**
     * Two distinct keys of 16 ASCII characters, giving 16-byte AES keys; having two lets tests
     * tell which key encrypted a submission after a key refresh.
     */
    public static final String KEY1 = Base64.getEncoder().encodeToString("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
    public static final String KEY2 = Base64.getEncoder().encodeToString("fedcba9876543210".getBytes(StandardCharsets.UTF_8));

    /**
     * A key answer with code 1; remain and reset let a test drive rate limiting, for example a
     * remain of 1 followed by a submission answering 0.
     */
    public static MockResponse key(String key, int remain, long reset) {
        return new MockResponse().setBody("{\"code\":1,\"data\":{\"key\":\"" + key + "\"},\"ubd-ratelimit-remain\":"
                + remain + ",\"ubd-ratelimit-reset\":" + reset + "}");
    }

    /**
     * Defaults of 100 remaining and a reset of 3600000 keep rate limiting out of tests that are
     * not about it.
     */
    public static MockResponse key(String key) {
        return key(key, 100, 3600000);
    }

    /**
     * A submission answer carrying only the given code plus the same generous limits; the meaning
     * of each code is decided by the uploader.
     */
    public static MockResponse code(int code) {
        return new MockResponse().setBody("{\"code\":" + code + ",\"ubd-ratelimit-remain\":100,\"ubd-ratelimit-reset\":3600000}");
    }

    /** Un-gzips the submitted body and decrypts Base64(IV + AES/CBC ciphertext) with the given key. */
    public static String decrypt(String key, RecordedRequest request) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(request.getBody().inputStream())) {
            byte[] buf = new byte[4096];
            // Copies until read returns a non-positive count, collecting the whole decompressed
            // body.
            for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
        }
        // The decompressed body is a single Base64 string, decoded into IV and ciphertext bytes
        // together.
        byte[] all = Base64.getDecoder().decode(text.toString("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
                new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
    }
}
