/*
 * Abstract launch screen that shows a splash on create, using a debug splash plugin when SdkCore
 * is in debug mode and otherwise a plugin from PluginsManager. With no plugin, it calls the
 * subclass's onZenvoZaSplashFinish and finishes at once; otherwise the plugin owns the rest of the
 * flow.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.bridge.DebugSplashPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.plugin.PluginsManager;
import com.zenvoza.usdk.util.LogUtil;

/**
 * splash活动.<br>
 * 游戏需要定义一个继承于此CGamexSplashActivity的活动.
 */
public abstract class ZenvoZaSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.showSplash();
    }

    /**
     * splash显示流程.
     */
    private void showSplash() {

        if (SdkCore.isDebugMode()) {

            // In debug mode PluginsManager is not asked, and this class neither finishes nor calls
            // onZenvoZaSplashFinish; both are left to DebugSplashPlugin.
            new DebugSplashPlugin(this).showSplash(ZenvoZaSplashActivity.this);

        } else {

            AbsSplashPlugin splashPlugin = PluginsManager.createSplashPlugin(getApplicationContext());
            if (splashPlugin == null) {
                // 如果没有内置的闪屏，则直接进入游戏.
                LogUtil.log("--startGameLaunchActivity by no splash.");

                // 通知闪屏结束回调.
                onZenvoZaSplashFinish(ZenvoZaSplashActivity.this);

                // 结束splash.
                finish();

            } else {
                // On this path this class neither calls onZenvoZaSplashFinish nor finishes; both
                // are left to the plugin.
                splashPlugin.showSplash(ZenvoZaSplashActivity.this);
            }
        }
    }

    /**
     * splash结束回调.
     * @param activity 当前splash的activity
     */
    public abstract void onZenvoZaSplashFinish(Activity activity);
}
