/*
 * Drives the example game activity through its buttons as a player would: login through the
 * register dialog, a role report, a payment, logout and exit. After each click the test waits for
 * the SDK's effect to appear in the events text, at StandInServer, or as a started activity.
 */
package com.zenvoza.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.dialog.DebugPayActivity;
import com.zenvoza.usdk.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExampleGameTest extends SdkTestBase {

    /**
     * Depth-first search of the view tree for the first TextView whose text starts with the
     * prefix; buttons match too, since Button extends TextView. Returns null when no view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void buttonsReachTheSdkJobs() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        View screen = game.getWindow().getDecorView();
        TextView eventsView = (TextView) find(screen, "Events:");
        assertTrue(((TextView) find(screen, "Example game.")).getText().toString().contains("ready"));

        ((Button) find(screen, "Login")).performClick();
        fillRegisterDialog("example", "pw");
        // The SDK's threads post their results to the main looper, so waitFor keeps idling it
        // until the events view shows "event 17".
        waitFor(() -> eventsView.getText().toString().contains("event 17"));

        find(screen, "Submit game info").performClick();
        waitFor(() -> StandInServer.roleReports().size() == 1);

        find(screen, "Pay 6 yuan").performClick();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // peek only looks at the recorded intent, while getNextStartedActivity removes it from the
        // queue.
        assertEquals(DebugPayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        find(screen, "Logout").performClick();
        waitFor(() -> eventsView.getText().toString().contains("event 23"));

        find(screen, "Exit").performClick();
        waitFor(game::isFinishing);
    }
}
