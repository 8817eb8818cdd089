package com.zenvoza.usdk.core;

import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.request.InterfaceRequest;
import com.zenvoza.usdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UrlDispatcher
{
  private static boolean useLocalServer = false;
  
  private static final String baseUrl = useLocalServer ? "http://192.168.2.161:8081" : "http://api.gamesdk.example";
  private static final String dispatchUrl = baseUrl + "/index.php?r=dispatch/index";
  private static final String sdkUrl = dispatchUrl;
  private static final String pushUrl = dispatchUrl;
  
  public static void refreshUrlStore()
  {
    if (useLocalServer)
    {
      SettingStore.getInstance().clearBaseInterfaceUrl();
      SettingStore.getInstance().clearSdkInterfaceUrl();
      SettingStore.getInstance().clearPushInterfaceUrl();
      return;
    }
    InterfaceRequest req = new InterfaceRequest();
    InterfaceRequest.InterfaceResult result = req.requestInterfaces();
    if (result != null && result.isSuccess())
    {
      if (result.getUseDefault() == 1)
      {
        SettingStore.getInstance().clearBaseInterfaceUrl();
        SettingStore.getInstance().clearSdkInterfaceUrl();
        SettingStore.getInstance().clearPushInterfaceUrl();
      }else
      {
        ArrayList<String> baseUrls = result.getBaseUrls();
        ArrayList<String> sdkUrls = result.getSdkUrls();
        ArrayList<String> pushUrls = result.getPushUrls();
        
        if (baseUrls != null && baseUrls.size() > 0)
        {
          String oldBaseUrl = "http://list2.gamesdk.example/ulist.res";
          if (!baseUrls.contains(oldBaseUrl))
            baseUrls.add(0, oldBaseUrl);
          
          String oldBaseUrl2 = "http://list1.gamesdk.example/ulist.res";
          if (!baseUrls.contains(oldBaseUrl2))
            baseUrls.add(0, oldBaseUrl2);
          SettingStore.getInstance().setBaseInterfaceUrls(baseUrls);
        }
        if (sdkUrls != null && sdkUrls.size() > 0)
        {
          if (!sdkUrls.contains(dispatchUrl))
            sdkUrls.add(0, dispatchUrl);
          SettingStore.getInstance().setSdkInterfaceUrls(sdkUrls);
        }
        if (pushUrls != null && pushUrls.size() > 0)
        {
          String oldPushUrl = "http://push.gamesdk.example/index.php?r=dispatch/index";
          if (!pushUrls.contains(oldPushUrl))
            pushUrls.add(0, oldPushUrl);
          SettingStore.getInstance().setPushInterfaceUrls(pushUrls);
        }
      }
    }
  }
  
  public synchronized static String getBaseUrl()
  {
    List<String> urls = SettingStore.getInstance().getBaseInterfaceUrls();
    if (urls != null && urls.size() > 0)
    {
      LogUtil.log("netinterface", "--get store urls:" + urls.toString());
      return urls.get(0);
    }
    LogUtil.log("netinterface", "--use default base url");
    return "http://list1.gamesdk.example/ulist.res";
  }
  
  public synchronized static String getSdkUrl()
  {
    List<String> urls = SettingStore.getInstance().getSdkInterfaceUrls();
    if (urls != null && urls.size() > 0)
    {
      LogUtil.log("netinterface", "--get store urls:" + urls.toString());
      return urls.get(0);
    }
    LogUtil.log("netinterface", "--use default sdk url");
    return dispatchUrl;
  }
  
  public synchronized static String getPushUrl()
  {
    List<String> urls = SettingStore.getInstance().getPushInterfaceUrls();
    if (urls != null && urls.size() > 0)
    {
      LogUtil.log("netinterface", "--get store urls:" + urls.toString());
      return urls.get(0);
    }
    LogUtil.log("netinterface", "--use default push url");
    return "http://push.gamesdk.example/index.php?r=dispatch/index";
  }
  
  public synchronized static void onUrlError(String erroredUrl)
  {
    LogUtil.log("netinterface", "onUrlError. url=" + erroredUrl);
    List<String> urls = SettingStore.getInstance().getSdkInterfaceUrls();
    if (demoteUrl(urls, erroredUrl))
    {
      SettingStore.getInstance().setSdkInterfaceUrls(urls);
      return;
    }
    
    urls = SettingStore.getInstance().getPushInterfaceUrls();
    if (demoteUrl(urls, erroredUrl))
    {
      SettingStore.getInstance().setPushInterfaceUrls(urls);
      return;
    }
    
    urls = SettingStore.getInstance().getBaseInterfaceUrls();
    if (demoteUrl(urls, erroredUrl))
    {
      SettingStore.getInstance().setBaseInterfaceUrls(urls);
      return;
    }
  }
  
  // Moves the failed url to the end of the list; returns whether it was found
  private static boolean demoteUrl(List<String> urls, String erroredUrl)
  {
    if (urls == null || urls.size() <= 0)
      return false;
    
    for (int i = 0; i < urls.size(); i++)
    {
      String url = urls.get(i);
      if ((url != null) && (url.equalsIgnoreCase(erroredUrl)))
      {
        urls.add(url);
        urls.remove(i);
        return true;
      }
    }
    return false;
  }
  
  public static String getDefaultSdkUrl()
  {
    return sdkUrl;
  }
  
  public static String getDefaultPushUrl()
  {
    return pushUrl;
  }
}
