/*
 * Boots the SDK from an Application: it loads resource ids, loads the game's own application
 * delegate, creates the main and inner SDK plugins, and stores them with the context in SdkCore.
 * It then gives the main plugin its params, forwards attach and create to the delegate, tells both
 * plugins the application exists, and starts a background URL refresh. The same
 * initZenvoZaApplication path serves both the framework-created instance and the throwaway one
 * built by ZenvoZaSDK.onApplicationCreate. Configuration changes go only to the delegate, which is
 * held per instance.
 */
package com.zenvoza.usdk.api;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.plugin.PluginsManager;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.ResourceIds;

/**
 * 接入sdk的客户端代理Application.
 */
public class ZenvoZaApplication extends Application {

    /**
     * 客户端真正的application实例接口.
     */
    private ISDKApplication mProxyApplication;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("cgxsdk", "ZenvoZaApplication.onCreate");

        // The framework reaches this when it creates the class as the app's Application;
        // ZenvoZaSDK.onApplicationCreate reaches the same method with the game's own Application.
        initZenvoZaApplication(this);
    }

    /**
     * 将cgamex代理的application对象通知客户端application.
     * @param app cgamex代理的application对象.
     */
    void initZenvoZaApplication(Application app) {

        Log.d("cgxsdk", "ZenvoZaApplication.initZenvoZaApplication.");

        if (app == null) {
            throw new IllegalArgumentException("app is null.");
        }

        // Logs the running SDK version beside the version read from the app, so the log shows
        // whether the game was integrated against a different SDK version.
        Log.d("cgxsdk", "--当前的usdkVer=" + SdkCore.getSdkVersionName() + ", cp对接时的usdkVer=" + SdkCore.getVersionName(app));

        // 初始化资源id
        ResourceIds.init(app);

        // 构造客户端real application实例.
        mProxyApplication = PluginsManager.loadApplicationPlugin(app);

        // 创建sdk插件.
        AbsSDKPlugin sdkPlugin = PluginsManager.createSDKPlugin(app);

        // 创建内置sdk插件.
        AbsSDKPlugin innerPlugin = PluginsManager.createInnerSDKPlugin(app);
        if (innerPlugin != null) {
            // 内置插件的sdkId设为主sdk的sdkId.
            innerPlugin.setSdkId(sdkPlugin.getSdkId());
        }

        // 设置core.
        SdkCore.setInitialized(true);
        // SdkCore is filled in before setSDKParams and the callbacks below run, so by the time the
        // plugins and the delegate are called, SdkCore already holds the context and both plugins.
        SdkCore.setAppContext(app);
        SdkCore.setSdkPlugin(sdkPlugin);
        SdkCore.setExtraPlugin(innerPlugin);

        // 设置初始化时传入的参数.
        sdkPlugin.setSDKParams(PluginsManager.readSDKParams(app));

        // 通知客户端application的回调.
        if (mProxyApplication != null) {
            // The delegate gets attach-base-context and then create, the same order the framework
            // uses for a real Application, and both come before the plugins' onApplicationCreate.
            mProxyApplication.onProxyAttachBaseContext(app);
        }
        if (mProxyApplication != null) {
            mProxyApplication.onProxyCreate();
        }

        // 通知插件application被创建.
        if (sdkPlugin != null) {
            sdkPlugin.onApplicationCreate(app);
        }
        if (innerPlugin != null) {
            innerPlugin.onApplicationCreate(app);
        }

        // 从服务器端请求接口列表.
        requestNetInterfaceList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("cgxsdk", "ZenvoZaApplication.onConfigurationChanged");

        if (mProxyApplication != null) {
            // Only the delegate hears of configuration changes; neither SDK plugin is told here.
            mProxyApplication.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 从服务器端请求接口列表.
     */
    private static void requestNetInterfaceList() {

        LogUtil.log("--requestNetInterfaceList.");

        // The refresh runs on a new thread, so the network work stays off the main thread; init
        // returns without waiting, so URLs may not be refreshed yet when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 刷新url.
                UrlDispatcher.refreshUrlStore();
            }
        }).start();

    }
}
