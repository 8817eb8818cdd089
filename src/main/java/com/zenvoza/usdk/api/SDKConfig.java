/*
 * Carries the values a game hands to init. App id, key and orientation are fixed by the
 * constructor. The channel id has only a setter and stays null until something sets it.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏接入SDK的配置.
 */
public class SDKConfig {
    private long appId;
    private String appKey;
    private String channelId;
    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) or SCREEN_ORIENTATION_PORTRAIT (1).
     */
    private int orientation;

    public SDKConfig(long appId, String appKey, int orientation) {
        this.appId = appId;
        this.appKey = appKey;
        this.orientation = orientation;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Set by ZenvoZaSDK.init.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }
}
