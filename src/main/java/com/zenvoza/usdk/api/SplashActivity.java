/*
 * Shows a plugin-provided splash screen. onCreate asks PluginsManager for a splash plugin and
 * hands it this activity, or finishes at once when none is returned.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.plugin.PluginsManager;

/**
 * 渠道闪屏,显示渠道闪屏
 *
 */
public class SplashActivity extends Activity {
	private AbsSplashPlugin mSplashPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSplashPlugin = PluginsManager.createSplashPlugin(getApplicationContext());
		if(mSplashPlugin == null) {
			finish();
			return;
		}

		mSplashPlugin.showSplash(this);
	}
}
