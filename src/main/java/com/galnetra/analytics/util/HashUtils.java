/*
 * Hashes the UTF-8 bytes of a text with SHA-256 and returns 64 lowercase hex characters; %02x
 * keeps leading zeros, so byte 5 becomes "05".
 */
package com.galnetra.analytics.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * @return SHA-256（十六进制小写）
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
