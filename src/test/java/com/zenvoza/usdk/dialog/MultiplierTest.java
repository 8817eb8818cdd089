/*
 * Drives MultiplierDialog with button clicks and checks both its shown text and the static
 * MultiplierState, which ZenvoZaSDK.init is expected to restore. Each click is one step, so the
 * asserted values trace the dialog's limits: off until toggled, at most 5, at least 1.
 */
package com.zenvoza.usdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.util.MultiplierState;
import com.zenvoza.usdk.util.ResourceIds;

import org.junit.Test;

public class MultiplierTest extends SdkTestBase {

    private static void click(MultiplierDialog dialog, int id, int times) {
        View button = dialog.findViewById(id);
        for (int i = 0; i < times; i++) {
            button.performClick();
        }
    }

    @Test
    public void multiplierStepsWithinItsRangeAndComesBackAtInit() {
        MultiplierDialog dialog = new MultiplierDialog(activity);
        dialog.show();
        TextView value = dialog.findViewById(ResourceIds.Ids.multiplierValue);
        assertEquals("X1", value.getText().toString());
        click(dialog, ResourceIds.Ids.increase, 1);
        assertEquals("X1", value.getText().toString());

        click(dialog, ResourceIds.Ids.toggle, 1);
        // From X1, six increases would reach X7, so reading X5 shows the value stops at 5.
        click(dialog, ResourceIds.Ids.increase, 6);
        assertEquals("X5", value.getText().toString());
        assertEquals(5, MultiplierState.multiplier);

        // The state is cleared by hand before init, so the 5 and true asserted after it can only
        // come from what init restores.
        MultiplierState.enabled = false;
        MultiplierState.multiplier = 1;
        assertTrue(ZenvoZaSDK.init(config, handler));
        assertEquals(5, MultiplierState.multiplier);
        assertTrue(MultiplierState.enabled);

        click(dialog, ResourceIds.Ids.decrease, 6);
        assertEquals("X1", value.getText().toString());
        // Two increases would show X3; toggling off afterwards puts both the text and the state
        // back to 1.
        click(dialog, ResourceIds.Ids.increase, 2);
        click(dialog, ResourceIds.Ids.toggle, 1);
        assertEquals("X1", value.getText().toString());
        assertEquals(1, MultiplierState.multiplier);
    }
}
