/*
 * Base for the plugins that carry out login, pay and the other SDK jobs. Subclasses must implement
 * login and pay; every lifecycle and game hook defaults to a log line, and exit defaults to
 * calling the listener at once. The static helpers are how a plugin reports back: sendEvent and
 * the notify methods queue events through EventDispatcher for the game's handler, and httpRequest
 * posts one command with UrlRequest. Per-plugin settings are filled by setters after construction,
 * while dynamicChannelId is one value shared by every plugin.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.core.EventDispatcher;
import com.zenvoza.usdk.core.PayHelper;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.request.UrlRequest;
import com.zenvoza.usdk.util.LogUtil;

import java.util.Hashtable;

/**
 * SDK插件的基类: the debug plugin and the channel plugins, built by name with a Context.
 */
public abstract class AbsSDKPlugin {

    /**
     * A channel plugin that learns its channel id at run time sets it here; init prefers it to the
     * package's channel.
     */
    protected static String dynamicChannelId;

    /**
     * Set once by the constructor; getContext returns this same Context for the plugin's whole
     * life.
     */
    private final Context context;
    /**
     * These four start null and are filled by their setters after construction.
     * onApplicationCreate only logs three of them, so an unset one shows there as "null".
     */
    private String sdkId;
    private String isDebug;
    private String extra;
    private String sdkParams;

    public AbsSDKPlugin(final Context context) {
        this.context = context;
    }

    /**
     * Static, so every caller reads the one shared value; it is null until some plugin assigns
     * dynamicChannelId.
     */
    public static String getDynamicChannelId() {
        return dynamicChannelId;
    }

    public Context getContext() {
        return context;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(final String sdkId) {
        this.sdkId = sdkId;
    }

    public void setIsDebug(final String isDebug) {
        this.isDebug = isDebug;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    /**
     * @return the channel package's tsdk_params.cfg, as read at application start.
     */
    public String getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(final String sdkParams) {
        this.sdkParams = sdkParams;
    }

    /**
     * The user is stored in SdkCore, not in the plugin. PayHelper.startPay reads it from there for
     * the order's user id.
     */
    public void setCurrentUser(final UserInfo userInfo) {
        SdkCore.setUserInfo(userInfo);
    }

    public void onApplicationCreate(final Application application) {
        LogUtil.log(getClass().getSimpleName() + ".onApplicationCreate. sdkId=" + sdkId + ", isDebug=" + isDebug + ", extra=" + extra);
    }

    public void onUSDKInit() {
        LogUtil.log(getClass().getSimpleName() + ".onUSDKInit");
    }

    public abstract void login(Activity activity);

    /**
     * PayHelper calls this on the main thread only after the order was accepted, with params
     * already carrying serverPayData and flagMsg. The outcome reaches the game through
     * notifyPaySuccess, notifyPayFailed or notifyPayCancel.
     */
    public abstract void pay(Activity activity, PayParams params);

    public void logout(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".logout");
    }

    public void onSubmitGameInfo(final GameInfo gameInfo) {
        LogUtil.log(getClass().getSimpleName() + ".onSubmitGameInfo->" + gameInfo);
    }

    public void onGameEvent(final int gameEvent, final Bundle extra) {
        LogUtil.log(getClass().getSimpleName() + ".onGameEvent->" + gameEvent);
    }

    /**
     * The default has nothing to show, so the game may quit at once.
     */
    public void exitInternal(final Activity activity, final GameInfo gameInfo, final IExitGameListener listener) {
        // The listener is called directly, so it must not be null.
        listener.onSdkExit();
    }

    public void onCreate(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onCreate");
    }

    public void onStart(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onStart");
    }

    public void onResume(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onResume");
    }

    public void onRestart(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onRestart");
    }

    public void onBackPressed(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onBackPressed");
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        LogUtil.log(getClass().getSimpleName() + ".onNewIntent");
    }

    public void onPause(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onPause");
    }

    public void onStop(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onStop");
    }

    public void onDestroy(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".onDestroy");
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        LogUtil.log(getClass().getSimpleName() + ".onActivityResult->requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    /**
     * Sends one command to the SDK server.
     *
     * @return the server's reply, or null when it could not be had.
     */
    public static String httpRequest(final Hashtable<String, Object> params) {
        // Nothing here moves the call to another thread, so it runs on whatever thread calls
        // httpRequest. A null result from UrlRequest becomes a null reply rather than an
        // exception.
        final UrlRequest.Result result = new UrlRequest().postRequest(params);
        return result == null ? null : result.getResult();
    }

    public static long getAppId() {
        return SdkCore.getAppId();
    }

    /**
     * Handler.post always queues, so even a call made on the main thread runs after the current
     * message, not at once.
     */
    public static void runOnUiThread(final Runnable task) {
        EventDispatcher.post(task);
    }

    /**
     * Returns at once. The event is delivered later on the main thread, and it is dropped if no
     * handler is registered by then.
     */
    public static void sendEvent(final int event, final Bundle args) {
        EventDispatcher.dispatchEvent(event, args);
    }

    /**
     * UserInfo travels as a Serializable under KEY_USER; notifyLoginSuccess sends this bundle.
     */
    public static Bundle toUserBundle(final UserInfo userInfo) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(IEventHandler.KEY_USER, userInfo);
        return bundle;
    }

    public static void notifyLoginSuccess(final UserInfo userInfo) {
        sendEvent(IEventHandler.EVENT_LOGIN_SUCCESS, toUserBundle(userInfo));
    }

    public static void notifyLoginFailed(final String msg) {
        final Bundle bundle = new Bundle();
        bundle.putString(IEventHandler.KEY_MSG, msg);
        sendEvent(IEventHandler.EVENT_LOGIN_FAILED, bundle);
    }

    public static void notifyPaySuccess() {
        sendEvent(IEventHandler.EVENT_PAY_SUCCESS, payBundle());
    }

    /**
     * Same bundle as the success event, plus KEY_MSG with the reason.
     */
    public static void notifyPayFailed(final String msg) {
        final Bundle bundle = payBundle();
        bundle.putString(IEventHandler.KEY_MSG, msg);
        sendEvent(IEventHandler.EVENT_PAY_FAILED, bundle);
    }

    public static void notifyPayCancel() {
        sendEvent(IEventHandler.EVENT_PAY_CANCEL, payBundle());
    }

    /**
     * Pay events carry the game's order id of the payment in progress.
     */
    private static Bundle payBundle() {
        final Bundle bundle = new Bundle();
        // Reads the current payment when the event is built, so it needs PayHelper.startPay to
        // have run first. A later startPay changes which order id later events report.
        bundle.putString(IEventHandler.KEY_OUT_ORDER_ID, PayHelper.getInstance().getPayParams().getOrderId());
        return bundle;
    }

    /**
     * 下单结果, as PayRequest fills it.
     */
    public static class PayResponse extends BaseResponse {
        /**
         * PayRequest fills all of these from the order reply. PayHelper reads only payData and
         * flagMsg, plus isSuccess and getRespMsg from BaseResponse.
         */
        private String orderId;
        private String channelOrderId;
        private String payData;
        private String flagMsg;
        private int weixinType;

        public void setOrderId(final String orderId) {
            this.orderId = orderId;
        }

        public void setChannelOrderId(final String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(final String payData) {
            this.payData = payData;
        }

        public String getFlagMsg() {
            return flagMsg;
        }

        public void setFlagMsg(final String flagMsg) {
            this.flagMsg = flagMsg;
        }

        public void setWeixinType(final int weixinType) {
            this.weixinType = weixinType;
        }
    }
}
