/*
 * Builds a request signature from a parameter map and a time string.
 */
package com.drabetro.cloud.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * 参数按名称排序拼成 name=value&...，接上时间后取 MD5（十六进制小写）
     */
    public static String sign(HashMap<String, String> params, String time) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys in String order, so the order of params never changes
        // the signature; a null key makes that copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Time is appended with no separator: {b=2, a=1} with time "1700" hashes "a=1&b=21700".
        sb.append(time);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x pads each byte to two hex digits (10 gives "0a", -1 gives "ff"), so the MD5
            // result is always 32 characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
