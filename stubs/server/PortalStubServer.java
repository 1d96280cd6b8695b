// Stand-in for the servers the app talks to, which can't be had here: the portal API (m.api.portal.example: upload,
// points), the behaviour-log collector (logs.portal.example) and the analytics SDK's key and submit server
// (sdk.analytics.example). One JDK-only HTTP server on port 80, and on 443 over HTTPS with the key in stubs/portal.jks
// (which the app's JVM trusts, see README); stubs/hosts points those names at this machine.
// Run: java stubs/server/PortalStubServer.java [data folder, default stubs/server-data]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both listeners share one handler whose synchronized handle method dispatches on the Host header
 * (with any port stripped) and the path, so requests are served one at a time against in-memory
 * maps that a restart empties. Multipart uploads are cut at their boundary, and the part named
 * file is saved under uploads with a millisecond prefix and served back from /files/; integral
 * posts count calls per member and type. Log posts are split on a fixed separator, and each record
 * is appended as a line to logs.jsonl. A /key call stores a fresh random 16-byte AES key for the
 * uid, and /submit, after an optional gunzip, reads base64 text as a 16-byte IV followed by
 * AES/CBC ciphertext under that key and appends the plaintext to analytics.jsonl; a uid with no
 * earlier /key call, or data that won't decrypt, gets code 101. Only successful submits spend the
 * hourly quota of 3600 that rate() reports. Any exception becomes a 500 carrying the exception
 * text.
 */
public class PortalStubServer {
    private static final long WINDOW_MS = 3600000L;
    private static final int REQUESTS_PER_WINDOW = 3600;

    private final File dir;
    private final File uploads;
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, Map<String, Integer>> points = new HashMap<>();
    private final Map<String, long[]> rates = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    PortalStubServer(File dir) {
        this.dir = dir;
        this.uploads = new File(dir, "uploads");
        uploads.mkdirs();
    }

    public static void main(String[] args) throws Exception {
        final PortalStubServer stub = new PortalStubServer(new File(args.length > 0 ? args[0] : "stubs/server-data"));
        HttpHandler handler = exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                stub.answer(exchange, 500, "text/plain", e.toString());
            }
        };
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", handler);
        server.start();
        char[] password = "portal-stub".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/portal.jks")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", handler);
        secure.start();
        System.out.println("stub server on ports 80 and 443, keeping what it receives in " + stub.dir.getAbsolutePath());
    }

    synchronized void handle(HttpExchange ex) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        System.out.println(ex.getRequestMethod() + " " + host + path);
        if (host.equals("m.api.portal.example") && path.equals("/v2/upload")) {
            upload(ex, query);
        } else if (host.equals("m.api.portal.example") && path.startsWith("/files/")) {
            File file = new File(uploads, new File(path).getName());
            if (file.isFile()) answer(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else answer(ex, 404, "text/plain", "no such file");
        } else if (host.equals("m.api.portal.example") && path.equals("/v2/integral")) {
            Map<String, String> fields = form(new String(body(ex), StandardCharsets.UTF_8));
            String member = fields.get("member_id");
            String type = fields.get("type");
            Map<String, Integer> tally = points.computeIfAbsent(member, k -> new HashMap<>());
            tally.merge(type, 1, Integer::sum);
            answer(ex, 200, "application/json", "{\"state\":true,\"data\":{\"member_id\":" + quote(member) + ",\"type\":"
                    + quote(type) + ",\"count\":" + tally.get(type) + "}}");
        } else if (host.equals("logs.portal.example") && path.equals("/log")) {
            String content = form(new String(body(ex), StandardCharsets.UTF_8)).get("content");
            int n = 0;
            if (content != null) {
                for (String record : content.split("\\$drabetro\\$")) {
                    append("logs.jsonl", record.trim());
                    n++;
                }
            }
            answer(ex, 200, "text/plain", "ok " + n);
        } else if (host.equals("sdk.analytics.example") && path.equals("/key")) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            String uid = query.get("uid");
            keys.put(uid, Base64.getEncoder().encodeToString(key));
            answer(ex, 200, "application/json", "{\"code\":1,\"data\":{\"key\":\"" + keys.get(uid) + "\"}," + rate(uid, false) + "}");
        } else if (host.equals("sdk.analytics.example") && path.equals("/submit")) {
            submit(ex, query.get("uid"));
        } else {
            answer(ex, 404, "text/plain", "unknown " + host + path);
        }
    }

    private void upload(HttpExchange ex, Map<String, String> query) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] file = null;
        String name = null;
        if (at >= 0) {
            byte[] body = body(ex);
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            for (int start = indexOf(body, boundary, 0); start >= 0 && file == null; ) {
                int next = indexOf(body, boundary, start + boundary.length);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, Math.max(0, headerEnd - start), StandardCharsets.UTF_8);
                if (headerEnd > 0 && headerEnd < next && headers.contains("name=\"file\"")) {
                    int f = headers.indexOf("filename=\"");
                    name = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                    file = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                }
                start = next;
            }
        }
        if (file == null) {
            answer(ex, 200, "application/json", "{\"state\":false,\"message\":\"no file\"}");
            return;
        }
        String stored = System.currentTimeMillis() + "-" + new File(name).getName().replaceAll("[^\\w.-]", "_");
        Files.write(new File(uploads, stored).toPath(), file);
        answer(ex, 200, "application/json", "{\"state\":true,\"data\":{\"common\":{\"url\":\"http://m.api.portal.example/files/"
                + stored + "\",\"file_identifier\":" + quote(query.get("file_identifier")) + ",\"size\":" + file.length + "}}}");
    }

    private void submit(HttpExchange ex, String uid) throws IOException {
        byte[] body = body(ex);
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        String key = keys.get(uid);
        String record;
        try {
            byte[] all = Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
                    new IvParameterSpec(Arrays.copyOf(all, 16)));
            record = new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            answer(ex, 200, "application/json", "{\"code\":101," + rate(uid, false) + "}");
            return;
        }
        append("analytics.jsonl", record);
        answer(ex, 200, "application/json", "{\"code\":1," + rate(uid, true) + "}");
    }

    // The rate-limit fields: requests left in this uid's hour and milliseconds until it resets.
    private String rate(String uid, boolean spend) {
        long now = System.currentTimeMillis();
        long[] window = rates.get(uid);
        if (window == null || now >= window[0] + WINDOW_MS) rates.put(uid, window = new long[]{now, REQUESTS_PER_WINDOW});
        if (spend && window[1] > 0) window[1]--;
        return "\"ubd-ratelimit-remain\":" + window[1] + ",\"ubd-ratelimit-reset\":" + (window[0] + WINDOW_MS - now);
    }

    private void append(String name, String line) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        }
    }

    void answer(HttpExchange ex, int code, String type, String text) throws IOException {
        answer(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
