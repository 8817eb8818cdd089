/*
 * Runs ZenvoZaSDK.pay against StandInServer after a register call and checks which IEventHandler
 * event each path ends in. openPayScreen is the shared path: it pays, catches the activity that
 * pay starts, and builds DebugPayActivity from that intent so the test can click its buttons. The
 * other tests stop earlier, on a refused order, a bad price or no login, and check that no screen
 * was started.
 */
package com.zenvoza.usdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.stub.StandInServer;
import com.zenvoza.usdk.util.ResourceIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    private PayParams params(int price, String orderId) {
        PayParams params = new PayParams();
        params.setPrice(price);
        params.setOrderId(orderId);
        params.setRoleId("role-1");
        params.setServerId("s1");
        return params;
    }

    /** Pays and returns the debug pay screen that the server's order opens. */
    private DebugPayActivity openPayScreen(PayParams params) throws Exception {
        register("payer", "pw");
        ZenvoZaSDK.pay(activity, params);
        // A lambda cannot assign a local variable, so the one-slot array carries the started
        // intent out of it; each check takes the next started activity and stops the wait once one
        // exists.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Expects the order step to have set the pay data to the order id the caller passed.
        assertEquals(params.getOrderId(), params.getServerPayData());
        return Robolectric.buildActivity(DebugPayActivity.class, started[0]).setup().get();
    }

    @Test
    public void unpaidPaymentFailsWithTheServerMessage() throws Exception {
        DebugPayActivity screen = openPayScreen(params(6, "order-1"));
        assertEquals("6" + app.getString(ResourceIds.StringIds.priceUnit),
                ((TextView) screen.findViewById(ResourceIds.Ids.payPrice)).getText().toString());
        // StandInServer is not set to pay here, so the click fails with the server's own message,
        // and the screen then finishes.
        screen.findViewById(ResourceIds.Ids.payButton).performClick();
        Bundle failed = awaitEvent(IEventHandler.EVENT_PAY_FAILED);
        assertEquals("payment not made", failed.getString(IEventHandler.KEY_MSG));
        assertEquals("order-1", failed.getString(IEventHandler.KEY_OUT_ORDER_ID));
        waitFor(screen::isFinishing);
    }

    @Test
    public void paidPaymentKeepsTheServerCoinBalance() throws Exception {
        DebugPayActivity screen = openPayScreen(params(6, "order-2"));
        StandInServer.setPaying(true);
        screen.findViewById(ResourceIds.Ids.payButton).performClick();
        assertEquals("order-2", awaitEvent(IEventHandler.EVENT_PAY_SUCCESS).getString(IEventHandler.KEY_OUT_ORDER_ID));
        // For the account just registered, paying a price of 6 must leave 60 coins both on the
        // server and in SdkCore's user info.
        assertEquals(60, StandInServer.coinOf("payer"));
        assertEquals(60, SdkCore.getUserInfo().getCoinNum());
    }

    @Test
    public void closingThePayScreenCancels() throws Exception {
        DebugPayActivity screen = openPayScreen(params(6, "order-3"));
        screen.findViewById(ResourceIds.Ids.payClose).performClick();
        assertEquals("order-3", awaitEvent(IEventHandler.EVENT_PAY_CANCEL).getString(IEventHandler.KEY_OUT_ORDER_ID));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unsetOptionalStringsStillOrder() throws Exception {
        PayParams params = params(6, "order-6");
        // Null extras must not stop the order; reaching the pay screen inside openPayScreen is the
        // whole check.
        params.setExt1(null);
        params.setExt2(null);
        openPayScreen(params);
    }

    @Test
    public void refusedOrderFails() throws Exception {
        register("payer", "pw");
        // An empty order id is refused at the order step, so a failed event arrives and no screen
        // opens.
        ZenvoZaSDK.pay(activity, params(6, ""));
        assertTrue(awaitEvent(IEventHandler.EVENT_PAY_FAILED).getString(IEventHandler.KEY_MSG).startsWith("order refused"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void zeroPriceOpensNothing() throws Exception {
        register("payer", "pw");
        ZenvoZaSDK.pay(activity, params(0, "order-4"));
        // A price of 0 is stopped before any screen opens, with the payPriceInvalid toast.
        String invalid = app.getString(ResourceIds.StringIds.payPriceInvalid);
        waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payBeforeLoginOnlyShowsAToast() {
        ZenvoZaSDK.pay(activity, params(6, "order-5"));
        // Runs the tasks posted to the main looper so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(ResourceIds.StringIds.sdkPleaseLogin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
