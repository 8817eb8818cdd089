/*
 * Checks the calls a game makes after start-up. Role reports must reach StandInServer with the
 * logged-in user's fields and a toast naming the role, and a submit with no one logged in shows
 * only a refusal toast. The exit listener must be called, and game events and lifecycle calls must
 * be forwarded to the active plugin.
 */
package com.zenvoza.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.stub.StandInServer;
import com.zenvoza.usdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameJobsTest extends SdkTestBase {

    /**
     * Level and server are fixed, so the two reports differ only in role id, name and type.
     */
    private GameInfo role(String id, String name, int type) {
        GameInfo info = new GameInfo();
        info.setRoleId(id);
        info.setRoldName(name);
        info.setRoleLevel("7");
        info.setServerId("s1");
        info.setServerName("First");
        info.setType(type);
        return info;
    }

    @Test
    public void submittedRolesReachTheServerAndTheToast() throws Exception {
        UserInfo user = register("gamer", "pw");
        ZenvoZaSDK.submitGameInfo(role("r1", "Knight", GameInfo.TYPE_ROLE_CREATE));
        // Each report is awaited before the next is sent, which keeps submission order at the
        // server, so index 0 is the Knight report.
        waitFor(() -> StandInServer.roleReports().size() == 1);
        ZenvoZaSDK.submitGameInfo(role("r2", "Mage", GameInfo.TYPE_ENTER_GAME));
        waitFor(() -> StandInServer.roleReports().size() == 2);
        JSONObject first = StandInServer.roleReports().get(0);
        JSONObject second = StandInServer.roleReports().get(1);
        assertEquals(user.getUserId(), first.getString("userid"));
        assertEquals("gamer", first.getString("username"));
        assertEquals("Knight", first.getString("rolename"));
        assertEquals("First", first.getString("servername"));
        assertEquals(GameInfo.TYPE_ROLE_CREATE, first.getInt("type"));
        assertEquals("r2", second.getString("role"));
        assertEquals(GameInfo.TYPE_ENTER_GAME, second.getInt("type"));
        // Waits until the latest toast names Mage, because the first report's toast may be the
        // latest one until the second arrives.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("roldName=Mage"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(ResourceIds.StringIds.gameInfoTitle)));
    }

    @Test
    public void submitBeforeLoginReportsNothing() throws Exception {
        ZenvoZaSDK.submitGameInfo(role("r1", "Knight", GameInfo.TYPE_ROLE_CREATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(ResourceIds.StringIds.sdkLoginBeforeSubmit), ShadowToast.getTextOfLatestToast());
        // The sleep gives any report thread time to reach the server, so an empty list means that
        // none was sent.
        Thread.sleep(200);
        assertTrue(StandInServer.roleReports().isEmpty());
    }

    @Test
    public void exitCallsTheListener() {
        List<String> exits = new ArrayList<>();
        ZenvoZaSDK.exit(activity, role("r1", "Knight", GameInfo.TYPE_EXIT_GAME), () -> exits.add("exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit"), exits);
    }

    @Test
    public void gameEventsAndLifecycleReachThePlugin() {
        List<String> calls = new ArrayList<>();
        // An anonymous DebugPlugin subclass records the calls; its class name still starts with
        // com.zenvoza.usdk., so SdkUtils.isInnerPlugin counts it as inner.
        SdkCore.setSdkPlugin(new DebugPlugin(app) {
            @Override
            public void onGameEvent(int gameEvent, Bundle extra) {
                calls.add("event " + gameEvent);
            }

            @Override
            public void onResume(Activity resumed) {
                calls.add("resume");
            }
        });
        ZenvoZaSDK.onGameEvent(5, new Bundle());
        ZenvoZaSDK.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Resume is expected before event 5 despite the call order, so the game event reaches the
        // plugin later than onResume does.
        assertEquals(List.of("resume", "event 5"), calls);
        assertSame(activity, SdkCore.getCurrentActivity());
    }
}
