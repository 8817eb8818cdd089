/*
 * Builds the SDK's plugin objects by reflection from JSON config files read through
 * ResourceReader. Each file names a class in "plugin_name" and supplies settings that are copied
 * into setters on the new instance. The application and splash loaders return null when the file
 * is empty, the class name is missing or any step throws. createSDKPlugin falls back to a
 * DebugPlugin instead, so it does not return null unless that fallback constructor itself fails.
 * createInnerSDKPlugin builds one fixed class and takes its sdk id from SdkCore's current plugin,
 * so that plugin should be set first; readSDKParams returns the params file text unparsed.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.ResourceReader;

import org.json.JSONObject;

public class PluginsManager {
	/**
	 * 创建ApplicationPlugin的代理实现
	 */
	public static ISDKApplication loadApplicationPlugin( Context context ) {
		String pluginStr = ResourceReader.readFile( context, "application_plugin.cfg" );
		LogUtil.log( "PluginsManager.loadApplicationPlugin->pluginStr=" + pluginStr );

		if ( !TextUtils.isEmpty( pluginStr ) ) {
			try {
				JSONObject pluginJson = new JSONObject( pluginStr );
				String pluginName = pluginJson.optString( "plugin_name", "" );

				// An absent or empty plugin_name returns null here, before Class.forName is tried.
				if ( TextUtils.isEmpty( pluginName ) ) {
					return null;
				}
				// The class needs a public no-argument constructor. A wrong class, a failed cast
				// or a constructor error is caught below and gives null. The plugin receives the
				// whole raw JSON text, not the parsed object, so it can read keys this method
				// ignores.
				ISDKApplication plugin = (ISDKApplication) Class.forName( pluginName ).newInstance();
				plugin.onApplicationPluginCreate( pluginStr );
				return plugin;
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 创建SDKPlugin实现
	 */
	public static AbsSDKPlugin createSDKPlugin(  Context context ) {
		AbsSDKPlugin sdkPlugin = null;
		String pluginStr = ResourceReader.readFile( context, "sdk_plugin.cfg" );
		LogUtil.log( "PluginsManager.createSDKPlugin->pluginStr=" + pluginStr );

		if ( !TextUtils.isEmpty( pluginStr ) ) {
			try {
				JSONObject object = new JSONObject( pluginStr );
				String pluginName = object.optString( "plugin_name", "" );
				String sdkId = object.optString( "sdk_id", "" );
				String isDebug = object.optString( "is_debug", "" );
				String extra = object.optString( "extra", "" );

				// Only the exact string "1" turns debug logging on; any other value leaves
				// LogUtil's mode unchanged. This runs before the class is loaded, so the mode
				// stays on even if instantiation then fails and the fallback is used.
				if ( "1".equals( isDebug ) ) {
					LogUtil.setDebugMode( true );
				}
				// The class must declare a constructor taking a Context. An empty plugin_name
				// makes Class.forName throw, which is caught and leads to the fallback.
				sdkPlugin = (AbsSDKPlugin) Class.forName( pluginName ).getDeclaredConstructor( Context.class ).newInstance( context );
				sdkPlugin.setSdkId( sdkId );
				sdkPlugin.setIsDebug( isDebug );
				sdkPlugin.setExtra( extra );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		// 若未能创建SDKPlugin，则使用sdk_id=100000000010的DebugPlugin
		if ( sdkPlugin == null ) {
			// The fallback gets only an sdk id; setIsDebug and setExtra are not called on it.
			sdkPlugin = new DebugPlugin( context );
			sdkPlugin.setSdkId( "100000000010" );
		}
		return sdkPlugin;
	}

	/**
	 * 创建SplashPlugin实现
	 */
	public static AbsSplashPlugin createSplashPlugin( Context context ) {
		AbsSplashPlugin plugin = null;
		String pluginStr = ResourceReader.readFile( context, "splash_plugin.cfg" );
		LogUtil.log( "PluginsManager.createSplashPlugin->pluginStr=" + pluginStr );

		if ( !TextUtils.isEmpty( pluginStr ) ) {
			try {
				JSONObject object = new JSONObject( pluginStr );
				String pluginName = object.optString( "plugin_name", "" );
				String gameLaunchActivity = object.optString( "game_launch_activity", "" );
				// Missing keys take these defaults unchanged. For example, a file holding only
				// plugin_name and game_launch_activity gives orientation "0", full screen "1",
				// delay 2000 and an empty extra.
				String screenOrientation = object.optString( "screen_orientation", "0" );
				String isFullScreen = object.optString( "is_full_screen", "1" );
				String extra = object.optString( "extra", "" );
				long delayTime = object.optLong( "delay_time", 2000L );

				// Unlike createSDKPlugin there is no fallback here, so any failure returns null.
				plugin = (AbsSplashPlugin) Class.forName( pluginName ).getDeclaredConstructor( Context.class ).newInstance( context );
				plugin.setGameLaunchActivityString( gameLaunchActivity );
				plugin.setScreenOrientationString( screenOrientation );
				plugin.setIsFullScreen( isFullScreen );
				plugin.setDelayTime( delayTime );
				plugin.setExtra( extra );
				return plugin;
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 从渠道包读取SDK接入参数
	 */
	public static String readSDKParams( Context context ) {
		// The text is returned as read, with no parsing or check, and null or empty is passed
		// straight to the caller.
		String sdkParams = ResourceReader.readFile( context, "tsdk_params.cfg" );
		LogUtil.log( "PluginsManager.readSDKParams->sdkParams=" + sdkParams );
		return sdkParams;
	}
	
	/**
	 * 创建USDK内部使用的SDKPlugin实现（CYouInnerSDKPlugin）
	 */
	public static AbsSDKPlugin createInnerSDKPlugin( Context context ) {
		AbsSDKPlugin sdkPlugin = null;
		try {
			// The class name is fixed but still loaded by reflection, so it must have a Context
			// constructor like the configured plugins.
			String pluginName = "com.zenvoza.usdk.plugin.CYouInnerSDKPlugin";
			String sdkId = "";
			String isDebug = "";
			String extra = "";
			
			// If SdkCore already holds a plugin, its id is reused. Otherwise the same id given to
			// the DebugPlugin fallback is used.
			if( SdkCore.getSdkPlugin() != null ){
				sdkId = SdkCore.getSdkPlugin().getSdkId();
			}else{
				sdkId = "100000000010";
			}

			if ( "1".equals( isDebug ) ) {
				LogUtil.setDebugMode( true );
			}
			sdkPlugin = (AbsSDKPlugin) Class.forName( pluginName ).getDeclaredConstructor( Context.class ).newInstance( context );
			sdkPlugin.setSdkId( sdkId );
			sdkPlugin.setIsDebug( isDebug );
			sdkPlugin.setExtra( extra );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		// Null when loading or constructing the class throws; there is no fallback.
		return sdkPlugin;
	}
}
