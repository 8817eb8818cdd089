/*
 * A minimal game screen that drives the ZenvoZaSDK facade. onCreate initialises the SDK with this
 * activity as its event handler, then builds a vertical list: a status line, one button per SDK
 * call, and a running event log. Every lifecycle callback and activity result is passed to the SDK
 * after the platform's own handling. Events the SDK sends back arrive in handleEvent and are
 * appended to the log view.
 */
package com.zenvoza.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.util.SdkUtils;

/**
 * The game's part: init with itself as the event handler, lifecycle forwarding, and a button for
 * each SDK job. Its screen lists the events the SDK sends.
 */
public class ExampleGameActivity extends Activity implements IEventHandler {
    private TextView eventsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before ZenvoZaSDK.onCreate and before the status line reads the channel id,
        // which SDKConfig says init sets. ready only changes the status text; the buttons are
        // added either way.
        boolean ready = ZenvoZaSDK.init(new SDKConfig(1001L, "example-key", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), this);
        ZenvoZaSDK.onCreate(this);

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView status = new TextView(this);
        status.setText("Example game. SDK " + ZenvoZaSDK.getSDKVersionName() + (ready ? " ready" : " not ready")
                + ", channel " + ZenvoZaSDK.getSDKConfig().getChannelId());
        screen.addView(status);
        addButton(screen, "Login", v -> ZenvoZaSDK.login(this));
        // Each click builds fresh parameters, so every Pay press carries a new order id.
        addButton(screen, "Pay 6 yuan", v -> ZenvoZaSDK.pay(this, payParams()));
        addButton(screen, "Submit game info", v -> ZenvoZaSDK.submitGameInfo(gameInfo()));
        // finish is passed as the exit listener, so the activity closes only when the SDK calls
        // that listener back. With the base plugin's exitInternal, that call comes at once.
        addButton(screen, "Exit", v -> ZenvoZaSDK.exit(this, gameInfo(), this::finish));
        addButton(screen, "Logout", v -> ZenvoZaSDK.logout(this));
        eventsView = new TextView(this);
        eventsView.setText("Events:");
        screen.addView(eventsView);
        setContentView(screen);
    }

    private void addButton(LinearLayout screen, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        screen.addView(button);
    }

    /**
     * A fixed sample role on server s1, typed TYPE_ENTER_GAME. Submit and Exit both send this same
     * data.
     */
    private GameInfo gameInfo() {
        GameInfo info = new GameInfo();
        info.setRoleId("role-1");
        info.setRoldName("Knight");
        info.setRoleLevel("1");
        info.setServerId("s1");
        info.setServerName("First server");
        info.setType(GameInfo.TYPE_ENTER_GAME);
        return info;
    }

    /**
     * Price 6 uses the unit PayParams documents for it. The order id is "example-" followed by the
     * current milliseconds, so it differs per press. Fields not set here keep their "" defaults.
     */
    private PayParams payParams() {
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setOrderId("example-" + System.currentTimeMillis());
        params.setRoleId("role-1");
        params.setServerId("s1");
        return params;
    }

    @Override
    public void handleEvent(int event, Bundle args) {
        // Events sent through EventDispatcher run here on the main thread, after onCreate has
        // created eventsView. Each event adds one line with its number and the bundle's text.
        eventsView.append("\nevent " + event + " " + SdkUtils.bundleToString(args));
    }

    @Override
    protected void onStart() {
        // Every forward below comes after the super call, so the SDK sees a lifecycle step only
        // once the activity's own handling of it is done.
        super.onStart();
        ZenvoZaSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZenvoZaSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZenvoZaSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenvoZaSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZenvoZaSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZenvoZaSDK.onActivityResult(this, requestCode, resultCode, data);
    }
}
