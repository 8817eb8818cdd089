/*
 * Puts JSON messages on StandInServer, runs ZenvoZaSDK.init, and checks whether the
 * PushMsgActivity it starts stays open or finishes at once, which is how a skipped message shows.
 * Seen ids are kept in SettingStore, so the tests check how showtype and stored ids together
 * decide whether a notice appears again.
 */
package com.zenvoza.usdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.model.MsgInfo;
import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.stub.StandInServer;
import com.zenvoza.usdk.util.ResourceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PushMsgTest extends SdkTestBase {

    /**
     * Builds a message with the fields these tests need; showType goes to showtype, which decides
     * whether an id already seen is shown again.
     */
    private static JSONObject message(String type, String id, int showType) throws Exception {
        return new JSONObject().put("msgtype", type).put("msgid", id).put("time", 1700000000L).put("showtype", showType)
                .put("title", "Maintenance").put("content", "Servers restart at noon.");
    }

    /** Runs init again and returns the message screen it opens. */
    private PushMsgActivity initAndAwaitMessage() throws Exception {
        assertTrue(ZenvoZaSDK.init(config, handler));
        Intent[] started = new Intent[1];
        // The screen is started from the application, not from activity, so the shadow of app is
        // polled; the array carries the intent out of the lambda.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PushMsgActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PushMsgActivity.class, started[0]).setup().get();
    }

    @Test
    public void noticeShowsUntilItIsSeen() throws Exception {
        StandInServer.addMessage(message("10000", "n1", 1));
        PushMsgActivity notice = initAndAwaitMessage();
        assertEquals("Maintenance", ((TextView) notice.findViewById(ResourceIds.Ids.title)).getText().toString());
        assertEquals("Servers restart at noon.", ((TextView) notice.findViewById(ResourceIds.Ids.messageText)).getText().toString());
        notice.findViewById(ResourceIds.Ids.confirmButton).performClick();
        assertTrue(notice.isFinishing());
        // Confirming records n1 as seen, so the second init, with the same message still on the
        // server, opens a screen that finishes at once.
        assertTrue(SettingStore.getInstance().hasPushMsgId("n1"));

        assertTrue(initAndAwaitMessage().isFinishing());
    }

    @Test
    public void showTypeTwoShowsASeenNoticeAgain() throws Exception {
        // The id is already seen, yet showtype 2 keeps the screen open.
        SettingStore.getInstance().addPushMsgId("n2");
        StandInServer.addMessage(message("10000", "n2", 2));
        assertFalse(initAndAwaitMessage().isFinishing());
    }

    @Test
    public void updateOfAnInstalledPackageIsSkipped() throws Exception {
        // The package name is this app's own, so the message is expected to be dropped and its
        // screen to finish.
        StandInServer.addMessage(message("10001", "u1", 1).put("name", "Game").put("filesize", 1024).put("filehash", "abc")
                .put("versioncode", "212").put("versionname", "2.1.2").put("packagename", app.getPackageName())
                .put("downloadurl", "http://localhost/game.apk").put("icon", "").put("acttype", 1));
        assertTrue(initAndAwaitMessage().isFinishing());
    }

    @Test
    public void messageRestoredBeforeInitCloses() {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.type = "10000";
        msgInfo.msgId = "r1";
        // Marks SdkCore not ready through reflection, then starts the screen directly with a
        // MsgInfo extra; with no init behind it, the screen must close.
        ReflectionHelpers.setStaticField(SdkCore.class, "ready", false);
        Intent intent = new Intent(app, PushMsgActivity.class).putExtra("key_msginfo", msgInfo);
        assertTrue(Robolectric.buildActivity(PushMsgActivity.class, intent).setup().get().isFinishing());
    }
}
