/*
 * Drives a ZenvoZaWebActivity through its JavaScript bridge object as a page would, calling login,
 * pay and exit on the bridge. SDK events come back as javascript: URLs loaded into the WebView,
 * and the back key is passed on to the page.
 */
package com.zenvoza.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.core.WebViewFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivityTest extends SdkTestBase {
    private static final String GAME_URL = "http://localhost/game.html";

    /**
     * A subclass is needed because initWebUrl supplies the page the activity loads; the test
     * checks that it is the first URL loaded.
     */
    public static class WebGame extends ZenvoZaWebActivity {
        @Override
        protected String initWebUrl() {
            return GAME_URL;
        }
    }

    @Test
    public void pageDrivesTheSdkAndHearsItsEvents() throws Exception {
        WebGame game = Robolectric.buildActivity(WebGame.class).setup().get();
        WebView web = (WebView) game.getWebView();
        assertEquals(GAME_URL, shadowOf(web).getLastLoadedUrl());
        // The activity itself is passed as the event handler, which is how events become
        // handleEvent calls in the page.
        assertTrue(ZenvoZaSDK.init(config, game));
        ZenvoZaWebActivity.JavaWebExternal bridge =
                (ZenvoZaWebActivity.JavaWebExternal) shadowOf(web).getJavascriptInterface(WebViewFactory.JS_NAME);

        bridge.login();
        fillRegisterDialog("webber", "pw");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:handleEvent(17,"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("webber"));

        bridge.pay("{\"price\":6,\"order_id\":\"web-1\",\"role_id\":\"r1\",\"server_id\":\"s1\"}");
        Intent[] started = new Intent[1];
        // The array element carries the intent out of the lambda, since getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        PayParams params = (PayParams) started[0].getSerializableExtra("payParams");
        assertEquals(6, params.getPrice());
        assertEquals("web-1", params.getOrderId());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:onBackPressed()", shadowOf(web).getLastLoadedUrl());

        bridge.exit("{\"role_id\":\"w1\"}");
        waitFor(game::isFinishing);
    }
}
