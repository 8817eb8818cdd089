/*
 * Exercises the login dialog against StandInServer and the permission flow behind login. The
 * account tests register through the register dialog, log out and log in again, checking the
 * events and messages the handler receives. The permission test calls PermissionActivity directly,
 * builds the activity it asked for from the recorded intent, and delivers answers by reflection.
 * State carries over within a test: the saved account prefills the dialog, and PermissionActivity
 * keeps its request in static fields.
 */
package com.zenvoza.usdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.permission.OnPermissionListener;
import com.zenvoza.usdk.permission.PermissionActivity;
import com.zenvoza.usdk.util.ResourceIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class LoginTest extends SdkTestBase {

    /**
     * Leaves the dialog open with its fields filled; the caller decides which view to click.
     */
    private Dialog openLogin(String name, String password) {
        ZenvoZaSDK.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.Ids.usernameEdit)).setText(name);
        ((EditText) dialog.findViewById(ResourceIds.Ids.passwordEdit)).setText(password);
        return dialog;
    }

    @Test
    public void registerLoginAndLogout() throws Exception {
        // register already waits for the login-success event and clears the recorded events.
        UserInfo registered = register("player1", "secret1");
        assertEquals("player1", registered.getUserName());
        ZenvoZaSDK.logout(activity);
        awaitEvent(IEventHandler.EVENT_ACCOUNT_LOGOUT);
        assertFalse(ZenvoZaSDK.isLogin());

        // The saved account fills the dialog in.
        ZenvoZaSDK.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("player1", ((EditText) dialog.findViewById(ResourceIds.Ids.usernameEdit)).getText().toString());
        // Only confirm is clicked and no password is typed, so the login relies on what the dialog
        // filled in from the saved account.
        dialog.findViewById(ResourceIds.Ids.confirmButton).performClick();
        UserInfo user = (UserInfo) awaitEvent(IEventHandler.EVENT_LOGIN_SUCCESS).getSerializable(IEventHandler.KEY_USER);
        assertEquals(registered.getUserId(), user.getUserId());
        assertTrue(ZenvoZaSDK.isLogin());
        assertSame(user, ZenvoZaSDK.getCurrentUser());
        // The dialog may close only after the event is delivered, so its state is waited for
        // instead of being asserted at once.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void wrongPasswordFailsWithServerMessage() throws Exception {
        register("player2", "right");
        ZenvoZaSDK.logout(activity);
        openLogin("player2", "wrong").findViewById(ResourceIds.Ids.confirmButton).performClick();
        // The failure event carries the server's message text.
        assertEquals("wrong user name or password", awaitEvent(IEventHandler.EVENT_LOGIN_FAILED).getString(IEventHandler.KEY_MSG));
        assertFalse(ZenvoZaSDK.isLogin());
    }

    @Test
    public void takenUserNameFailsWithServerMessage() throws Exception {
        register("player3", "pw");
        ZenvoZaSDK.logout(activity);
        ZenvoZaSDK.login(activity);
        // Registering again from a fresh login dialog uses the name that was registered above.
        fillRegisterDialog("player3", "other");
        assertEquals("user name player3 is taken", awaitEvent(IEventHandler.EVENT_LOGIN_FAILED).getString(IEventHandler.KEY_MSG));
    }

    @Test
    public void emptyUserNameSendsNothing() throws Exception {
        Dialog dialog = openLogin("", "");
        dialog.findViewById(ResourceIds.Ids.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(ResourceIds.StringIds.usernameEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The sleep leaves time for a request to be answered, so an empty event list shows that
        // none was sent.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void testAccountLinkFillsTheDialog() {
        Dialog dialog = openLogin("someone", "pw");
        // The test-account link overwrites what was typed, replacing "someone" with "sdktest".
        dialog.findViewById(ResourceIds.Ids.testAccount).performClick();
        assertEquals("sdktest", ((EditText) dialog.findViewById(ResourceIds.Ids.usernameEdit)).getText().toString());
        dialog.findViewById(ResourceIds.Ids.registerLink).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        // Going back from register to login dismisses the register dialog, and a LoginDialog
        // becomes the latest dialog.
        register.findViewById(ResourceIds.Ids.loginLink).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertFalse(register.isShowing());
    }

    @Test
    public void permissionsAreAskedAndAnswered() {
        // READ_PHONE_STATE, granted in setUp, is revoked here so that the check has to start
        // PermissionActivity.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        List<String> answers = new ArrayList<>();
        OnPermissionListener listener = new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                answers.add("denied");
            }
        };

        PermissionActivity.checkAndRequestPermissions(activity, permissions, false, listener);
        PermissionActivity asking = startedPermissionActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // A denial without forcing answers the listener with "denied" and finishes the activity.
        answer(asking, PackageManager.PERMISSION_DENIED);
        assertTrue(asking.isFinishing());

        // An interrupted request brings no results, which grants nothing.
        PermissionActivity.checkAndRequestPermissions(activity, permissions, false, listener);
        asking = startedPermissionActivity();
        ReflectionHelpers.callInstanceMethod(asking, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 0x10), ClassParameter.from(Intent.class, null));
        assertEquals(List.of("denied", "denied"), answers);

        // Forced: a denial asks again instead of answering.
        PermissionActivity.checkAndRequestPermissions(activity, permissions, true, listener);
        asking = startedPermissionActivity();
        Object firstRequest = shadowOf(asking).getLastRequestedPermission();
        answer(asking, PackageManager.PERMISSION_DENIED);
        // After a forced denial the activity asks again later; three seconds of looper time reach
        // that new request, which is a different object from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(firstRequest, shadowOf(asking).getLastRequestedPermission());
        answer(asking, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("denied", "denied", "granted"), answers);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionActivity.checkAndRequestPermissions(activity, permissions, false, listener);
        // With the permission already granted, the listener is answered at once, without any
        // looper idle.
        assertEquals(List.of("denied", "denied", "granted", "granted"), answers);

        // Recreated after the process died, with no request left: it closes.
        ReflectionHelpers.setStaticField(PermissionActivity.class, "sPermissions", null);
        ReflectionHelpers.setStaticField(PermissionActivity.class, "sOnPermissionListener", null);
        assertTrue(Robolectric.buildActivity(PermissionActivity.class).setup().get().isFinishing());
    }

    @Test
    public void deniedPermissionsStartNoLogin() {
        // Revoking storage permission makes login ask for it first; after the denial, no dialog
        // has been shown at all.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZenvoZaSDK.login(activity);
        PermissionActivity asking = startedPermissionActivity();
        answer(asking, PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Delivers the answer to the last request the way the platform does. */
    private static void answer(PermissionActivity asking, int result) {
        // Reads what the activity last asked for, so the answer covers exactly those permissions
        // with one result each.
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // These extras carry the permission names and results in the Intent that
        // dispatchRequestPermissionsResult reads.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(asking, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 0x10), ClassParameter.from(Intent.class, data));
    }

    private PermissionActivity startedPermissionActivity() {
        // Takes the intent that the call recorded on the test activity and builds
        // PermissionActivity from it, so the activity receives its extras as on a real start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

}
