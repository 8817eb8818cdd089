/*
 * Base for splash plugins. A plugin is configured through the setters. showSplash then sets the
 * requested orientation, optionally goes full screen, shows one drawable, and after the delay
 * hands over to the game. The hand-over either calls back a ZenvoZaSplashActivity or starts the
 * named launch activity by class name, and always finishes the splash activity.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvoza.usdk.api.ZenvoZaSplashActivity;
import com.zenvoza.usdk.util.LogUtil;

/**
 * 闪屏插件的基类, built by name with a Context from splash_plugin.cfg.
 */
public abstract class AbsSplashPlugin {

    protected Context mContext;
    private String gameLaunchActivity;
    /**
     * Defaults used when nothing is set: "0", full screen "1", and 2000 ms. screenOrientation must
     * parse as an int, since showSplash passes it to Integer.parseInt, which throws
     * NumberFormatException otherwise.
     */
    private String screenOrientation = "0";
    private String isFullScreen = "1";
    private long delayTime = 2000L;
    private String extra;

    public AbsSplashPlugin(final Context context) {
        this.mContext = context;
    }

    public void setGameLaunchActivityString(final String gameLaunchActivity) {
        this.gameLaunchActivity = gameLaunchActivity;
    }

    /**
     * An ActivityInfo screen orientation, "0" landscape and "1" portrait.
     */
    public void setScreenOrientationString(final String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setIsFullScreen(final String isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setDelayTime(final long delayTime) {
        this.delayTime = delayTime;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    /**
     * The name is looked up in the activity's own package; the result is 0 when no such resource
     * exists.
     */
    public int getResId(final String name, final String type, final Activity activity) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Shows the channel's splash image for the delay time, then starts the game.
     */
    public void showSplash(final Activity activity) {
        LogUtil.log(getClass().getSimpleName() + ".showSplash. extra=" + extra);
        // Orientation and the full-screen flag are applied before setContentView, so the splash is
        // laid out with them from the start.
        activity.setRequestedOrientation(Integer.parseInt(screenOrientation));
        if ("1".equals(isFullScreen)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final ImageView iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The drawable name is fixed, so a game without cgx_img_splash_channel gets id 0 from
        // getResId.
        iv.setImageResource(getResId("cgx_img_splash_channel", "drawable", activity));
        activity.setContentView(iv);

        // new Handler() binds to the calling thread's looper, so the hand-over runs on that thread
        // delayTime ms later; with the default, 2000 ms after showSplash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameLaunchActivity(activity);
            }
        }, delayTime);
    }

    /**
     * A game's ZenvoZaSplashActivity gets its callback; otherwise the configured game launch
     * activity is started. The splash finishes either way.
     */
    public void startGameLaunchActivity(final Activity activity) {
        // A ZenvoZaSplashActivity always takes this branch, and gameLaunchActivity is then
        // ignored.
        if (activity instanceof ZenvoZaSplashActivity) {
            ((ZenvoZaSplashActivity) activity).onZenvoZaSplashFinish(activity);
        } else if (!TextUtils.isEmpty(gameLaunchActivity)) {
            // When gameLaunchActivity is null or empty, nothing is started, but the splash still
            // finishes below.
            activity.startActivity(new Intent().setClassName(activity, gameLaunchActivity));
        }
        // finish comes after the start request, so in both branches the splash leaves the back
        // stack once the game has been asked to open.
        activity.finish();
    }
}
