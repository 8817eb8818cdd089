/*
 * Static entry point the game calls for version and config queries, one-time application init,
 * init with an event handler, account, payment, exit, game-data and game-event calls, and each
 * Activity lifecycle callback. Every account, payment, exit and event call first checks
 * SdkCore.isReady, and pay and submitGameInfo also need a logged-in user; the plugin work is then
 * handed to EventDispatcher.post instead of being called in place. Lifecycle methods reject a null
 * activity and require the main thread, and when a plugin is active they record the activity as
 * current in SdkCore before forwarding the call. Login state is whatever SdkCore holds as user
 * info.
 */
package com.zenvoza.usdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.usdk.core.EventDispatcher;
import com.zenvoza.usdk.core.PayHelper;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.permission.OnPermissionListener;
import com.zenvoza.usdk.permission.PermissionActivity;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.SdkUtils;
import com.zenvoza.usdk.util.ToastUtil;

/**
 * SDK的接口类.
 */
public class ZenvoZaSDK {

    /**
     * 获取sdk的版本号.
     * @return sdk的版本号.
     */
    public static int getSDKVersionCode() {
        // An int build number from SdkCore, kept separate from the string that getSDKVersionName
        // returns.
        return SdkCore.getBuildNumber();
    }

    /**
     * 获取sdk的版本名称.
     * @return sdk的版本名称.
     */
    public static String getSDKVersionName() {
        return SdkCore.getSdkVersionName();
    }

    /**
     * 获取当前SDK的配置信息.
     * @return 当前SDK的配置信息.
     */
    public static SDKConfig getSDKConfig() {

        // Reads the config straight from SdkCore and hands back that same object.
        return SdkCore.getConfig();
    }

    /**
     * application初始化.<br>
     * 这里是游戏application的时机.<br>
     * CP接入{@link ZenvoZaApplication}时，需要通知sdk进行初始化..
     * @param application 游戏application实例.
     * @throws IllegalArgumentException 抛出application实例为null的异常.
     */
    public static void onApplicationCreate(Application application) {

        // The null check comes before the thread check, so a null application throws even when the
        // call is made off the main thread.
        if (application == null) {
            throw new IllegalArgumentException("app参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onApplicationCreate函数需要在主线程中执行.");

        // Guard for apps whose Application is not ZenvoZaApplication. The flag is set inside
        // initZenvoZaApplication, so only the first call initialises and later calls only log.
        if (!SdkCore.isInitialized()) {

            // A throwaway ZenvoZaApplication runs the init steps against the game's application and
            // is never attached by the framework. Any exception is caught and logged, so the
            // caller gets no error and cannot tell whether init finished.
            try {
                // 调用CGamexApplication进行SDK初始化.
                new ZenvoZaApplication().initZenvoZaApplication(application);

                // Reached only when initZenvoZaApplication returned without throwing, including
                // its SdkCore setup and plugin callbacks.
                LogUtil.log("ZenvoZaSDK.onApplicationCreate->ZenvoZaApplication实例化成功.");
            } catch (Exception ex) {
                ex.printStackTrace();

                LogUtil.log("ZenvoZaSDK.onApplicationCreate->ZenvoZaApplication实例化失败. " + ex.getMessage());
            }

        } else {
            LogUtil.log("ZenvoZaSDK.onApplicationCreate->ZenvoZaApplication已经实例化.");
        }
    }

    /**
     * 初始化sdk.<br>
     * @param sdkConfig sdk的配置参数.
     * @param eventHandler 登录、支付、登出等回调接口.
     * @return true表示sdk初始化成功, false表示sdk初始化失败.
     */
    public static boolean init(final SDKConfig sdkConfig, IEventHandler eventHandler) {

        // 检测线程.
        SdkUtils.checkMainThread("init函数需要在主线程中执行.");

        // usdk初始化.
        boolean result = SdkCore.init(sdkConfig, eventHandler);

        // The result is only logged and returned; nothing in this method reacts to a failed init,
        // so the caller must check the return value.
        if (result) {
            // 初始化成功.
            LogUtil.log("ZenvoZaSDK.init->sdk初始化成功.");

        } else {
            // 初始化失败.
            LogUtil.log("ZenvoZaSDK.init->sdk初始化失败.");
        }

        return result;
    }

    /**
     * 登录界面.
     * @param activity 当前界面的activity.
     */
    public static void login(final Activity activity) {

        // A not-ready SDK is reported with a toast and a silent return rather than an exception,
        // and logout, pay, submitGameInfo and onGameEvent follow the same pattern.
        if (!SdkCore.isReady()) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.sdkPleaseInit));
            return;
        }

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        LogUtil.log("ZenvoZaSDK.login. activity=" + activity);

        // Phone-state and storage read and write permissions are checked first, and login only
        // goes on from onPermissionGranted.
        PermissionActivity.checkAndRequestPermissions(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, false, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {

                // The current activity is recorded and SdkUtils.login is called inside the posted
                // runnable, not in the permission callback itself.
                EventDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        // 保存当前界面的activity.
                        SdkCore.setCurrentActivity(activity);

                        SdkUtils.login(activity);
                    }
                });
            }

            // Denial ends the flow: no toast, no event to the handler, and no retry of login.
            @Override
            public void onPermissionDenied() {
                // 拒绝权限.
            }
        });
    }

    /**
     * 登出.<br>
     * 会将登出的消息通知给回调接口.
     * @param activity 当前界面的activity.
     */
    public static void logout(final Activity activity) {

        if (!SdkCore.isReady()) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.sdkPleaseInit));
            return;
        }

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        LogUtil.log("ZenvoZaSDK.logout. activity=" + activity);

        // Order inside the runnable matters: user info is cleared before the plugin logout and the
        // LOGOUT event, so isLogin already returns false while the event is handled.
        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // 清空用户信息.
                SdkCore.setUserInfo(null);

                // 保存当前界面的activity.
                SdkCore.setCurrentActivity(activity);

                // 插件的logout接口.
                SdkCore.getActivePlugin().logout(activity);

                // 通知回调接口登出事件.
                EventDispatcher.dispatchEvent(IEventHandler.EVENT_ACCOUNT_LOGOUT, null);

                // 版本码为130时，登出后重新调用登录.
                if (SdkCore.getVersionCode(activity) == 130) {
                    // This re-enters login, which checks readiness and permissions again before
                    // posting a new login.
                    ZenvoZaSDK.login(activity);
                }
            }
        });
    }

    /**
     * 启动支付界面.
     * @param activity 当前界面的activity.
     * @param payParams 支付的基本参数.{@link PayParams}
     * @throws IllegalArgumentException 抛出activity或者payParams实例为null的异常.
     * @see PayHelper
     */
    public static void pay(final Activity activity, final PayParams payParams) {

        // Readiness and login each fail with their own toast string and an early return; neither
        // throws.
        if (!SdkCore.isReady()) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.sdkPleaseInit));
            return;
        }

        if (!isLogin()) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.sdkPleaseLogin));
            return;
        }

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        if (payParams == null) {
            throw new IllegalArgumentException("payParams参数不能为null.");
        }

        LogUtil.log("ZenvoZaSDK.pay. activity=" + activity);

        // 清空支付数据和标识.
        payParams.setServerPayData("");
        // Both fields are reset on the caller's own PayParams before posting, so values left from
        // an earlier pay with the same object do not reach PayHelper.
        payParams.setFlagMsg("");

        // The runnable passes the same activity and params objects the caller gave to PayHelper's
        // shared instance.
        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {

                // 启动SDK支付界面.
                PayHelper.getInstance().startPay(activity, payParams);
            }
        });
    }

    /**
     * 退出游戏.
     * @param activity 当前界面的activity.
     * @param gameInfo 当前用户信息.
     * @param listener 退出的监听器.
     */
    public static void exit(final Activity activity, final GameInfo gameInfo, final IExitGameListener listener) {

        // When the SDK is not ready, exit only writes a log line: no toast is shown and listener
        // is not called, so a caller waiting on onSdkExit gets no callback.
        if (!SdkCore.isReady()) {
            LogUtil.log("sdk还没初始化.");
            return;
        }

        // exit does not check activity, gameInfo or listener; they reach the plugin's exitInternal
        // as given.
        LogUtil.log("ZenvoZaSDK.exit->activity=" + activity);
        LogUtil.log("ZenvoZaSDK.exit->gameInfo=" + gameInfo);

        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // 执行插件的退出操作.
                SdkCore.getActivePlugin().exitInternal(activity, gameInfo, listener);
            }
        });
    }

    /**
     * 提交游戏数据.
     * @param gameInfo 游戏数据.
     */
    public static void submitGameInfo(final GameInfo gameInfo) {

        // With no activity parameter, this method builds its toast text from the application
        // context held in SdkCore.
        if (!SdkCore.isReady()) {
            ToastUtil.show(SdkCore.getAppContext().getString(ResourceIds.StringIds.sdkPleaseInit));
            return;
        }

        // Needs a logged-in user and uses its own message string, separate from the one pay uses.
        if (!isLogin()) {
            ToastUtil.show(SdkCore.getAppContext().getString(ResourceIds.StringIds.sdkLoginBeforeSubmit));
            return;
        }

        if (gameInfo == null) {
            throw new IllegalArgumentException("gameInfo参数不能为null.");
        }

        LogUtil.log("ZenvoZaSDK.submitGameInfo->gameInfo=" + gameInfo.toString());

        // 上报游戏数据.
        SdkUtils.reportGameInfo(gameInfo);

        // The report above runs on its own worker thread; the plugin's handler is deferred through
        // EventDispatcher.
        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // 执行插件的提交游戏数据操作.
                SdkCore.getActivePlugin().onSubmitGameInfo(gameInfo);
            }
        });
    }

    /**
     * 事件信息.
     * @param gameEvent 事件类型.
     * @param extra 扩展数据.
     */
    public static void onGameEvent(final int gameEvent, final Bundle extra) {

        // onGameEvent needs readiness only, not login, and extra goes to the plugin as the
        // caller's Bundle object.
        if (!SdkCore.isReady()) {
            ToastUtil.show(SdkCore.getAppContext().getString(ResourceIds.StringIds.sdkPleaseInit));
            return;
        }

        LogUtil.log("ZenvoZaSDK.onGameEvent->gameEvent=" + gameEvent + ", extra=" + SdkUtils.bundleToString(extra));

        EventDispatcher.post(new Runnable() {

            @Override
            public void run() {
                SdkCore.getActivePlugin().onGameEvent(gameEvent, extra);
            }
        });
    }

    /**
     * 是否登录.
     * @return true返回已登录.
     */
    public static boolean isLogin() {
        // Logged in means SdkCore holds user info; logout clears it by setting user info to null.
        return SdkCore.hasUserInfo();
    }

    /**
     * 获取当前用户信息.
     * @return 当前用户的信息.
     */
    public static UserInfo getCurrentUser() {
        // Returns what SdkCore currently holds, which logout sets to null.
        return SdkCore.getUserInfo();
    }

    /**
     * 设置游戏的入口activity<br>
     * 游戏的入口，表示游戏包括主页不包括任意子页面.
     * @param activity 游戏的入口activity.
     */
    public static void setGameMainActivity(Activity activity) {

        // Stored as SdkCore's top activity, separate from the current activity that login, logout
        // and the lifecycle methods overwrite.
        SdkCore.setTopActivity(activity);
    }

    /**
     * 將當前activity的onCreate生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onCreate(Activity activity) {

        // Every lifecycle method below follows the same order: null check, main-thread check, log,
        // then forward only if a plugin is active.
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onCreate函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onCreate->activity=" + activity);

        // When getActivePlugin returns null, the call ends after the log and the current activity
        // is not updated either.
        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onCreate接口.
            SdkCore.getActivePlugin().onCreate(activity);
        }
    }

    /**
     * 將當前activity的onStart生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onStart(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onStart函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onStart->activity=" + activity);

        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onStart接口.
            SdkCore.getActivePlugin().onStart(activity);
        }
    }

    /**
     * 將當前activity的onResume生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onResume(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onResume函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onResume->activity=" + activity);

        // The current activity is overwritten on every forwarded callback, so SdkCore holds
        // whichever activity reported last.
        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onResume接口.
            SdkCore.getActivePlugin().onResume(activity);
        }
    }

    /**
     * 將當前activity的onRestart生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onRestart(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onRestart函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onRestart->activity=" + activity);

        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onRestart接口.
            SdkCore.getActivePlugin().onRestart(activity);
        }
    }

    /**
     * 將當前activity的onBackPressed生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onBackPressed(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onBackPressed函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onBackPressed->activity=" + activity);

        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onBackPressed接口.
            SdkCore.getActivePlugin().onBackPressed(activity);
        }
    }

    /**
     * 將當前activity的onNewIntent生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @param intent 当前activity的新的intent.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onNewIntent(Activity activity, Intent intent) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onNewIntent函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onNewIntent->activity=" + activity);

        // intent is not checked and goes to the plugin unchanged, and may be null.
        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onNewIntent接口.
            SdkCore.getActivePlugin().onNewIntent(activity, intent);
        }
    }

    /**
     * 將當前activity的onPause生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onPause(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onPause函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onPause->activity=" + activity);

        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onPause接口.
            SdkCore.getActivePlugin().onPause(activity);
        }
    }

    /**
     * 將當前activity的onStop生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onStop(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onStop函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onStop->activity=" + activity);

        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onStop接口.
            SdkCore.getActivePlugin().onStop(activity);
        }
    }

    /**
     * 將當前activity的onDestroy生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onDestroy(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onDestroy函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onDestroy->activity=" + activity);

        // The activity being destroyed is still recorded as current before the plugin is told, and
        // this method does not clear it afterwards.
        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onDestroy接口.
            SdkCore.getActivePlugin().onDestroy(activity);
        }
    }

    /**
     * 將當前activity的onActivityResult生命周期通知sdk.
     * @param activity 當前界面的activity.
     * @param requestCode 请求码.
     * @param resultCode 結果碼.
     * @param data 結果.
     * @throws IllegalArgumentException 抛出activity参数为null的异常.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }

        // 检测线程.
        SdkUtils.checkMainThread("onActivityResult函数需要在主线程中执行.");

        LogUtil.log("ZenvoZaSDK.onActivityResult->activity=" + activity);

        // requestCode, resultCode and data go to the plugin unchanged; no request code is filtered
        // here.
        if (SdkCore.getActivePlugin() != null) {
            // 保存当前界面的activity.
            SdkCore.setCurrentActivity(activity);

            // 插件的onActivityResult接口.
            SdkCore.getActivePlugin().onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
