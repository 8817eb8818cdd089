/*
 * Hashes text with MD5 and writes the 16-byte digest out as 32 lower-case hex characters.
 */
package com.zenvoza.usdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

    /**
     * @return the lower-case hex MD5 of the UTF-8 text.
     */
    public static String sign(String info) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte d : digest) {
                // %02x pads each byte to two digits, so 0x0a gives "0a" and not "a"; a negative
                // byte is printed from its low eight bits, e.g. -1 gives "ff".
                b.append(String.format("%02x", d));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
