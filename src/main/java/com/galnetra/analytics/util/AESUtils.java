/*
 * Encrypts text with AES in CBC mode under a Base64 key and returns Base64 of the IV followed by
 * the ciphertext.
 */
package com.galnetra.analytics.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding：密钥为服务器给出的 Base64（16字节），结果为 Base64(IV + 密文)
 */
public class AESUtils {

    public static String encrypt(String key, String data) throws SymmetricEncrpytionException {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV each call makes equal inputs encrypt differently; decoding takes
            // the first 16 bytes as the IV.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                    new IvParameterSpec(iv));
            // PKCS5 padding rounds up to the next 16-byte block and always adds at least one byte:
            // 20 UTF-8 bytes become 32, then 48 with the IV, which gives 64 Base64 characters.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, from a bad key length to null input, is wrapped in this one checked
            // exception.
            throw new SymmetricEncrpytionException(e);
        }
    }

    public static class SymmetricEncrpytionException extends Exception {
        SymmetricEncrpytionException(Throwable cause) {
            super(cause);
        }
    }
}
