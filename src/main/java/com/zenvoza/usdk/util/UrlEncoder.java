/*
 * Wraps URLEncoder for form encoding, so "a b&c" becomes "a+b%26c"; UTF-8 is always available, and
 * the checked exception is rethrown unchecked.
 */
package com.zenvoza.usdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    /**
     * UTF-8 url encoding; null becomes "".
     */
    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
