/*
 * Every toast is handed to EventDispatcher.post and built there from the application context, so
 * no activity has to stay alive for it.
 */
package com.zenvoza.usdk.util;

import android.widget.Toast;

import com.zenvoza.usdk.core.EventDispatcher;
import com.zenvoza.usdk.core.SdkCore;

/**
 * Toasts on the main thread, so worker threads may call it too.
 */
public class ToastUtil {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * msg and duration are final so that the posted Runnable can capture them.
     */
    private static void show(final String msg, final int duration) {
        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkCore.getAppContext(), msg, duration).show();
            }
        });
    }
}
