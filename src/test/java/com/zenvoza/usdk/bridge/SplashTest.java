/*
 * Checks the two splash activities: the game's ZenvoZaSplashActivity subclass shows the portrait
 * splash image and then hands over, while SplashActivity with no channel config finishes at once.
 */
package com.zenvoza.usdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.SplashActivity;
import com.zenvoza.usdk.api.ZenvoZaSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends SdkTestBase {

    public static class GameSplash extends ZenvoZaSplashActivity {
        boolean splashFinished;

        @Override
        public void onZenvoZaSplashFinish(Activity splash) {
            splashFinished = true;
        }
    }

    @Test
    public void debugSplashShowsItsImageThenHandsOver() {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        // The first child of the content view is the splash's container, and the container's first
        // child is the image.
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) container.getChildAt(0);
        int portrait = app.getResources().getIdentifier("cgx_img_splash_port_official", "drawable", app.getPackageName());
        assertEquals(portrait, shadowOf(image.getDrawable()).getCreatedFromResId());

        // 1900 ms does not reach the handover and 100 ms more does, which places the delay after
        // 1900 ms and no later than 2000 ms after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.splashFinished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.splashFinished);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void channelSplashWithoutConfigFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
    }
}
