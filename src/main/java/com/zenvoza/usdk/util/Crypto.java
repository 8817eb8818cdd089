/*
 * Encrypts text with CryptoUtils under its built-in key, returning Base64 text; any cipher failure
 * is thrown to the caller.
 */
package com.zenvoza.usdk.util;

/**
 * Encrypts the password that the server keeps and compares.
 */
public class Crypto {

    public static String encrypt(String text) throws Exception {
        return CryptoUtils.encrypt(text, CryptoUtils.key);
    }
}
