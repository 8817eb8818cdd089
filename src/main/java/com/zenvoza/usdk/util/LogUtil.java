/*
 * Writes SDK log lines to Android's debug log, under the fixed tag or a given one.
 */
package com.zenvoza.usdk.util;

import android.util.Log;

/**
 * SDK日志. log always writes; debug writes only in debug mode (is_debug=1 in sdk_plugin.cfg).
 */
public class LogUtil {
    private static final String TAG = "cgxsdk";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            log(tag, msg);
        }
    }
}
