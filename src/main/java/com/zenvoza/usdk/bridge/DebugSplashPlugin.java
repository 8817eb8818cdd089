/*
 * Debug splash screen. It picks a landscape or portrait drawable from the context's current
 * orientation and sets it, centred on a full-screen coloured background, as the activity's
 * content. After a fixed 2000 ms delay it calls startGameLaunchActivity to move on.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 用于SDK调试的插件。
 */
public class DebugSplashPlugin extends AbsSplashPlugin {

    public DebugSplashPlugin(final Context context) {
        super(context);
    }

    @Override
    public void showSplash(final Activity activity) {
        int resId = 0;
        // Any orientation other than landscape, including undefined, falls through to the portrait
        // image.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            resId = this.getResId("cgx_img_splash_land_official", "drawable", activity);
        } else {
            resId = this.getResId("cgx_img_splash_port_official", "drawable", activity);
        }
        activity.setContentView(initSplashView(activity, resId), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A Handler built with no arguments binds to the calling thread's Looper, so showSplash
        // must run on a thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startGameLaunchActivity(activity);
            }

        }, 2000L);
    }

    private View initSplashView(final Activity activity, final int resId) {
        final RelativeLayout splashContainer = new RelativeLayout(activity);
        splashContainer.setBackgroundColor(Color.parseColor("#ffce12"));

        final ImageView iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(resId);
        // MATCH_PARENT with CENTER_INSIDE lets the image take the whole container but only shrink
        // it, never enlarge it, keeping it centred.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        splashContainer.addView(iv, lp);
        return splashContainer;
    }

    private int getOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }
}
