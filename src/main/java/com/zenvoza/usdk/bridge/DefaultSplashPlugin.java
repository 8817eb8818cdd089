/*
 * Concrete splash plugin that relies entirely on AbsSplashPlugin's behaviour.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;

/**
 * 默认的即显插件。
 */
public class DefaultSplashPlugin extends AbsSplashPlugin {

    public DefaultSplashPlugin(final Context context) {
        super(context);
    }
}
