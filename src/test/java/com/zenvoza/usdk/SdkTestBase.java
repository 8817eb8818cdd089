/*
 * Shared setup for the SDK's Robolectric tests. Before each test the settings store is replaced,
 * the user is cleared, MultiplierState is reset, phone and storage permissions are granted, the
 * SDK is initialized with a handler that records every event in order, and a plain activity is
 * built to pass to calls. Helpers synchronize with the SDK's threads, either by joining them or by
 * idling the main looper until a condition holds, and replay the login and register dialogs by
 * clicking their views.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.stub.StandInServer;
import com.zenvoza.usdk.util.MultiplierState;
import com.zenvoza.usdk.util.ResourceIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the SDK as a game does: the manifest's ZenvoZaApplication, then ZenvoZaSDK.init, against
 * the server stand-in. The SDK's singletons outlive a test, so the settings store starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * events and eventArgs are parallel lists: the handler appends to both, so index i in one
     * matches index i in the other.
     */
    protected final List<Integer> events = new ArrayList<>();
    protected final List<Bundle> eventArgs = new ArrayList<>();
    protected final IEventHandler handler = (event, args) -> {
        events.add(event);
        eventArgs.add(args);
    };
    protected final SDKConfig config = new SDKConfig(1001L, "app-key", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    protected Application app;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        StandInServer.start();
        // Threads still running from the previous test are joined first, so they cannot write into
        // the store that is about to be replaced.
        awaitSdkThreads();
        Field store = SettingStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Nulls the private static singleton field by reflection, so that settings written by
        // earlier tests do not carry over.
        store.set(null, null);
        SdkCore.setUserInfo(null);
        MultiplierState.enabled = false;
        MultiplierState.multiplier = 1;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(ZenvoZaSDK.init(config, handler));
        // Joined again so that work started by init has finished before the test body runs.
        awaitSdkThreads();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the url-list refresh and the message request that start and init run. */
    protected static void awaitSdkThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                // Matches frames of nested classes of ZenvoZaApplication or SdkUtils, such as the
                // Runnables SdkUtils gives to new threads. Each thread found is joined for at most
                // ten seconds, and one that outlives that is left running.
                if (frame.getClassName().matches("com\\.zenvoza\\.usdk\\..*(ZenvoZaApplication|SdkUtils)\\$.*")) {
                    thread.join(10000);
                    break;
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, as worker threads post there. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after ten seconds; the condition is checked once after a first
        // idle, before any sleep, so a condition that already holds costs no wait.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Bundle awaitEvent(int event) throws InterruptedException {
        waitFor(() -> events.contains(event));
        // Returns the arguments of the event's first occurrence, relying on the two lists staying
        // in step.
        return eventArgs.get(events.indexOf(event));
    }

    /** Registers a new account through the login dialog's register link. */
    protected UserInfo register(String name, String password) throws Exception {
        ZenvoZaSDK.login(activity);
        fillRegisterDialog(name, password);
        UserInfo user = (UserInfo) awaitEvent(IEventHandler.EVENT_LOGIN_SUCCESS).getSerializable(IEventHandler.KEY_USER);
        // The lists are cleared so that a later awaitEvent sees only events that follow the
        // registration.
        events.clear();
        eventArgs.clear();
        return user;
    }

    /** Goes from the login dialog on screen to the register dialog and sends it. */
    protected static void fillRegisterDialog(String name, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        // Must be called with the login dialog showing; clicking the register link replaces it
        // with the register dialog, which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Ids.registerLink).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.Ids.usernameEdit)).setText(name);
        ((EditText) dialog.findViewById(ResourceIds.Ids.passwordEdit)).setText(password);
        dialog.findViewById(ResourceIds.Ids.confirmButton).performClick();
    }
}
