package com.zenvoza.usdk.bridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * SDK对于Application的接口，包含了功能代理、插件监听、以及环境初始化方法。
 */
public interface ISDKApplication {

    /**
     * 代理{@link Application#onCreate()}
     */
    void onProxyCreate();

    /**
     * 代理{@link Application#attachBaseContext(Context)}
     *
     * @param base
     */
    void onProxyAttachBaseContext(Context base);

    /**
     * 代理{@link Application#onConfigurationChanged(Configuration)}
     *
     * @param newConfig
     */
    void onProxyConfigurationChanged(Configuration newConfig);

    /**
     * 应用插件创建时调用。
     *
     * @param type
     */
    void onApplicationPluginCreate(String type);
}
