package com.zenvoza.usdk.core;

import android.app.ActivityManager;
import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.util.SdkUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityMonitor
{
  private static volatile boolean monitoring = false;
  
  private static Set<String> recentActivities = new CopyOnWriteArraySet<String> ();
  
  public static void startMonitor(final Context context)
  {
    AbsSDKPlugin plugin = SdkCore.getActivePlugin();
    if (plugin == null)
      return;
    
    if (SdkUtils.isInnerPlugin(plugin))
    {
      return;
    }
    
    //检测正在运行的Activity
    synchronized (ActivityMonitor.class)
    {
      monitoring = true;
      recentActivities.clear();
    }
    new Thread(new Runnable() {
      @Override
      public void run()
      {
        try{
          while(monitoring)
          {
          ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
          String topActivity = am.getRunningTasks(1).get(0).topActivity.getClassName();
          
          if (recentActivities.size() > 20)
            recentActivities.clear();
          if (!recentActivities.contains(topActivity))
            recentActivities.add(topActivity);
          Thread.sleep(1500);
          }
        }catch(Exception e)
        {
          e.printStackTrace();
          monitoring = false;
        }    
      }
    }).start();
    
  }
  
  public static void stopMonitor()
  {
    synchronized (ActivityMonitor.class)
    {
      monitoring = false;
    }
  }
  
  public static Set<String> getRecentActivities()
  {
    return recentActivities;
  }
}
