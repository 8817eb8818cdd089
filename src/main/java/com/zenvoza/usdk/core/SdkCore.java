package com.zenvoza.usdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.ResourceReader;
import com.zenvoza.usdk.util.SdkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SdkCore
{
  
  public static int getBuildNumber()
  {
    return 211;
  }
  
  public static String getSdkVersionName()
  {
    return "2.1.1";
  }
  
  public static String getVersionName(Context context)
  {
    try
    {
      int resId = context.getResources().getIdentifier("cgx_sdk_version", "raw", context.getPackageName());
      
      String cfgStr = ResourceReader.readRawResource(context, resId);
      JSONObject json = new JSONObject(cfgStr);
      
      return json.optString("versionname", "1.0.6");
      
    }catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return "1.0.6";
  }
  
  public static int getVersionCode(Context context)
  {
    try
    {
      int resId = context.getResources().getIdentifier("cgx_sdk_version", "raw", context.getPackageName());
      
      String cfgStr = ResourceReader.readRawResource(context, resId);
      JSONObject json = new JSONObject(cfgStr);
      
      return json.optInt("versioncode", 106);
      
    }catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return 106;
  }
  
  private static String sessionId;
  
  private static UserInfo userInfo;
  
  private static AbsSDKPlugin sdkPlugin;
  
  private static AbsSDKPlugin extraPlugin;
  
  private static WeakReference<Activity> currentActivity;
  private static Activity topActivity;
  private static Context appContext;
  private static SDKConfig config;
  private static IEventHandler eventHandler;
  
  private static boolean initialized;
  private static boolean ready;
  
  private static boolean extraPluginEnabled;
  

  public static void setInitialized(boolean inited)
  {
    initialized = inited;
  }
  
  public static boolean isInitialized()
  {
    return initialized;
  }
  
  public static void setSdkPlugin(AbsSDKPlugin sdkPlugin)
  {
    SdkCore.sdkPlugin = sdkPlugin;
  }
  
  public static AbsSDKPlugin getSdkPlugin()
  {
    return sdkPlugin;
  }
  
  public static void setExtraPlugin(AbsSDKPlugin plugin)
  {
    extraPlugin = plugin;
  }
  
  public static AbsSDKPlugin getActivePlugin()
  {
    if (extraPluginEnabled && extraPlugin != null)
      return extraPlugin;
    return sdkPlugin;
  }

  public static String getSessionId()
  {
    return sessionId;
  }
  
  public static void setSessionId(String sessionId)
  {
    SdkCore.sessionId = sessionId;
  }
  
  public static UserInfo getUserInfo()
  {
    return userInfo;
  }
  
  public static void setUserInfo(UserInfo userInfo)
  {
    SdkCore.userInfo = userInfo;
  }
  
  public static Activity getCurrentActivity()
  {
    if (currentActivity != null)
      return currentActivity.get();
    return null;
  }
  
  public static void setCurrentActivity(Activity activity)
  {
    if (currentActivity != null)
      currentActivity.clear();
    currentActivity = new WeakReference<Activity>(activity);
  }
  
  public static Activity getTopActivity()
  {
    return topActivity;
  }
  
  public static void setTopActivity(Activity topActivity)
  {
    SdkCore.topActivity = topActivity;
  }
  
  public static boolean hasUserInfo()
  {
    return userInfo != null;
  }

  public static void setAppContext(Context context)
  {
    appContext = context;
  }
  
  public static Context getAppContext()
  {
    return appContext;
  }


  
  public static SDKConfig getConfig()
  {
    return config;
  }
  
  public static IEventHandler getEventHandler()
  {
    return eventHandler;
  }
  
  public static void setEventHandler(IEventHandler eventHandler)
  {
    if (eventHandler != null)
      SdkCore.eventHandler = eventHandler;
  }
  
  public static boolean init(SDKConfig sdkConfig, IEventHandler eventHandler)
  {
    if (!isInitialized())
      throw new IllegalArgumentException("ZenvoZaApplication没有实例化. 请继承CGamexApplication，或者在游戏方的Application的onCreate里调用CGamexSDK.onApplicationCreate函数");
    if (sdkConfig == null)
      throw new IllegalArgumentException("sdkConfig is null.");
    if (eventHandler == null)
    {
      throw new IllegalArgumentException("eventHandler is null.");
    }
    
    config = sdkConfig;
    SdkCore.eventHandler = eventHandler;
    
    StoragePaths.ensureDirs();
    
    String uchannelId = AbsSDKPlugin.getDynamicChannelId();
    if (TextUtils.isEmpty(uchannelId))
    {
      uchannelId = SdkUtils.getChannel(appContext);
      if (TextUtils.isEmpty(uchannelId))
        uchannelId = "100000000010";
    }
    config.setChannelId(uchannelId);
    
    LogUtil.log("--appid=" + config.getAppId());
    LogUtil.log("--appkey=" + (TextUtils.isEmpty(config.getAppKey()) ? "" : "***"));
    LogUtil.log("--channelid=" + config.getChannelId());
    LogUtil.log("--orientation=" + config.getOrientation());
    
    if (sdkPlugin == null)
    {
      LogUtil.log("--sdkPlugin is null.");
      ready = false;
      
      return false;
    }
    
    LogUtil.log("--sdkPlugin=" + sdkPlugin.getClass().getName());
    LogUtil.log("--sdkId=" + sdkPlugin.getSdkId());
    LogUtil.log("--sdkParams=" + sdkPlugin.getSDKParams());
    
    if (SdkUtils.checkEnvironmentValid(appContext))
    {
      SdkUtils.loadPlugin(appContext);
    }
    
    sdkPlugin.onUSDKInit();
    
    if (extraPlugin != null)
      extraPlugin.onUSDKInit();

    ready = true;
    
    requestPushIfNeeded();
    
    return true;
  }
  
  private static void requestPushIfNeeded()
  {
    if (!SdkUtils.isMainProcess(getAppContext()))
      return;
    
    LogUtil.log("--requestPushMessage");
    SdkUtils.requestPushMessages();
  }
  
  public static boolean isReady()
  {
    return ready;
  }
  
  public static long getAppId()
  {
    return config != null ? config.getAppId() : 0L;
  }
  
  public static String getAppKey()
  {
    return config != null ? config.getAppKey() : "";
  }
  
  public static String getChannelId()
  {
    return config != null ? config.getChannelId() : "";
  }
  
  public static int getOrientation()
  {
    return config != null ? config.getOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }
  
  public static boolean isDebugMode()
  {
    if (getActivePlugin() != null)
      return getActivePlugin() instanceof DebugPlugin;
    return false;
  }
}
