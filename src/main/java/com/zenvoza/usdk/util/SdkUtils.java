/*
 * Static helpers the SDK calls from many places: process and thread checks, package and device
 * facts, and a few jobs that run on their own threads. Settings persist through the SettingStore
 * and SdkStorage singletons, and the plugin level is mirrored into the static fields of
 * MultiplierState. After a restart those fields hold the stored level only once loadPlugin has
 * run. reportGameInfo and requestPushMessages start a new Thread on each call and return at once,
 * so their outcome reaches only the log or newly started activities.
 */
package com.zenvoza.usdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.dialog.PushMsgActivity;
import com.zenvoza.usdk.model.MsgInfo;
import com.zenvoza.usdk.request.MessageRequest;
import com.zenvoza.usdk.request.RoleReportRequest;
import com.zenvoza.usdk.storage.SdkStorage;
import com.zenvoza.usdk.storage.SettingStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SdkUtils {
    /**
     * Settings key under which setPluginLevel stores the level and loadPlugin reads it back, so
     * both must use the same key.
     */
    private static final String KEY_PLUGIN_LEVEL = "cgx_plugin_level";

    /**
     * Throws with the caller's message off the main thread; a thread with no looper fails too,
     * since myLooper then returns null.
     */
    public static void checkMainThread(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Finds this process among the running ones by pid and compares its name with the package
     * name, so a secondary process named "package:suffix" gives false; a pid missing from the list
     * also gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    /**
     * The channel id from the application's meta-data "cgx_channel", or null.
     */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data or a missing key gives null, and a value that is not a string,
            // such as a number, is turned into text by toString.
            Object channel = meta == null ? null : meta.get("cgx_channel");
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean checkEnvironmentValid(Context context) {
        return context != null && isMainProcess(context);
    }

    /**
     * Brings back the level the plugin last ran with.
     */
    public static void loadPlugin(Context context) {
        // Defaults to 1 when nothing is stored, and enabled is true only above 1: a stored 3 gives
        // multiplier 3 and enabled true, a stored 1 gives false.
        int level = SettingStore.getInstance().getInt(KEY_PLUGIN_LEVEL, 1);
        MultiplierState.multiplier = level;
        MultiplierState.enabled = level > 1;
        LogUtil.log("SdkUtils.loadPlugin->level=" + level);
    }

    /**
     * Sets the level the plugin runs with and keeps it for the next start.
     */
    public static void setPluginLevel(Context context, int level) {
        // Only multiplier changes here; enabled keeps its value until the next loadPlugin derives
        // it from the stored level, e.g. 3 stored now means enabled true after that call.
        MultiplierState.multiplier = level;
        SettingStore.getInstance().putInt(KEY_PLUGIN_LEVEL, level);
        LogUtil.log("SdkUtils.setPluginLevel->level=" + level);
    }

    /**
     * Plugins that ship inside the SDK itself, as DebugPlugin does.
     */
    public static boolean isInnerPlugin(AbsSDKPlugin plugin) {
        // Judged by package name alone, so any class under com.zenvoza.usdk., including an
        // anonymous subclass declared in that package, counts as inner.
        return plugin.getClass().getName().startsWith("com.zenvoza.usdk.");
    }

    public static void login(Activity activity) {
        SdkCore.getActivePlugin().login(activity);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while it runs, so the checked exception is
            // rethrown unchecked instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reports the role of the current user to the server (command 602) on a worker thread.
     */
    public static void reportGameInfo(final GameInfo gameInfo) {
        // The user is read on the calling thread before the worker starts, so a logout after this
        // call does not change whose role the report names.
        final UserInfo user = SdkCore.getUserInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking request, kept off the caller's thread; its result is only logged and
                // never handed back.
                RoleReportRequest.RoleReportResult result = new RoleReportRequest().reportRole(user.getUserId(), user.getUserName(),
                        gameInfo.getRoleId(), gameInfo.getRoldName(), gameInfo.getServerId(), gameInfo.getServerName(),
                        gameInfo.getRoleLevel(), gameInfo.getType());
                LogUtil.log("SdkUtils.reportGameInfo->" + (result == null ? "no response" : result.getRespMsg()));
            }
        }).start();
    }

    /**
     * Copies the extras into a map and formats it through mapToString; a null bundle gives ""
     * rather than "{}".
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return mapToString(map);
    }

    public static String mapToString(Map<String, Object> map) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // JSONObject.put rejects some values, such as NaN or infinite doubles, with a
                // JSONException; the catch then falls back to the map's own toString.
                json.put(entry.getKey(), entry.getValue());
            }
            return json.toString();
        } catch (Exception e) {
            return String.valueOf(map);
        }
    }

    /**
     * Asks the push server for messages on a worker thread and shows each one it gets.
     */
    public static void requestPushMessages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageRequest.MessageResult result = new MessageRequest().requestMessages();
                if (result == null || !result.isSuccess()) {
                    LogUtil.log("SdkUtils.requestPushMessages->no messages");
                    return;
                }
                // Up to three activities can start, one for each non-null message, in the order
                // notice, update, forceUpdate; NEW_TASK is needed because the application context,
                // not an activity, starts them.
                for (MsgInfo msgInfo : new MsgInfo[]{result.notice, result.update, result.forceUpdate}) {
                    if (msgInfo != null) {
                        Intent intent = new Intent(SdkCore.getAppContext(), PushMsgActivity.class);
                        intent.putExtra("key_msginfo", msgInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SdkCore.getAppContext().startActivity(intent);
                    }
                }
            }
        }).start();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finishes the game's activities that stand paused under an SDK screen.
     */
    public static void finishPausedActivities() {
        // Entries that are null are skipped, e.g. when no activity has been recorded yet.
        for (Activity activity : new Activity[]{SdkCore.getCurrentActivity(), SdkCore.getTopActivity()}) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The IMEI, which newer systems refuse to apps: "" then.
     */
    public static String getDeviceIdLegacy(Context context) {
        // Any exception, including a SecurityException when READ_PHONE_STATE is not granted,
        // becomes ""; a null from getDeviceId is passed on as null.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id kept in the SDK's storage, made on first use.
     */
    public static String getDeviceUniqueId(Context context) {
        SdkStorage storage = SdkStorage.getInstance();
        String uuid = storage.getUuid();
        // An empty stored id counts as missing: a fresh random UUID is made and saved, so every
        // later call returns that same value.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            storage.setUuid(uuid);
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The ConnectivityManager type of the active network, -1 with none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A phone on Wi-Fi gives ConnectivityManager.TYPE_WIFI; with no active network the result
        // is -1.
        return info == null ? -1 : info.getType();
    }

    public static int getVersionCode(Context context) {
        // Both version getters go through getPackageInfo, so they throw rather than fall back to a
        // default.
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getRegion(Context context) {
        // The country part of the configuration's locale, e.g. "US" for en_US; it is empty when
        // the locale names no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
