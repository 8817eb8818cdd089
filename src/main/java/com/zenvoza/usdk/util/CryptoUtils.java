/*
 * Encrypts and decrypts strings with AES. Text goes in as UTF-8 bytes and comes out as Base64
 * without line breaks; decrypt reverses both steps.
 */
package com.zenvoza.usdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with Base64 text, as the url list and the passwords travel.
 */
public class CryptoUtils {
    public static final String key = "zenvozaUsdkKey16";

    public static String encrypt(String text, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        // Base64.DEFAULT also accepts line breaks in the input, so output from encrypt decodes as
        // well as wrapped text.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long or
        // init throws InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
