/*
 * Shows a compact panel for the shared multiplier held in MultiplierState: a toggle switches it on
 * or off, and two buttons step the value down or up within 1 to 5 while it is on. Every change is
 * passed to SdkUtils.setPluginLevel and then redrawn by refreshViews, which reads only the static
 * state, so a panel opened later shows whatever value was last set. The title bar and footer are
 * hidden, and the size depends on the orientation reported by SdkCore.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.util.MultiplierState;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.SdkUtils;

public class MultiplierDialog extends CommonDialog {

    private View decreaseButton;
    private View increaseButton;
    private Button toggleButton;
    private TextView valueText;
    private TextView hintText;

    public MultiplierDialog(Activity activity) {
        super(activity);
        super.setTitleBarVisibility(View.GONE);
        super.setFooterVisibility(View.GONE);
        // Landscape uses 0.55 by 0.6. Every other orientation value, including unspecified, takes
        // the portrait ratios.
        if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setSizeRatio(0.55, 0.6);
        } else {
            setSizeRatio(-1.0, 0.3);
        }
        // refreshViews writes to the bound views, so createView must already have run inside
        // super(activity).
        refreshViews();
    }

    @Override
    protected View createView() {
        final LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceIds.Layouts.multiplierDialog, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View v) {

        decreaseButton = v.findViewById(ResourceIds.Ids.decrease);
        increaseButton = v.findViewById(ResourceIds.Ids.increase);
        toggleButton = (Button) v.findViewById(ResourceIds.Ids.toggle);
        valueText = (TextView) v.findViewById(ResourceIds.Ids.multiplierValue);
        hintText = (TextView) v.findViewById(ResourceIds.Ids.multiplierHint);

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled the step buttons do nothing, so the value stays where the toggle
                // left it, which is 1.
                if (!MultiplierState.enabled) {
                    return;
                }
                --MultiplierState.multiplier;
                // Clamped at the bottom: pressing decrease at 1 goes to 0, is reset to 1, and 1 is
                // sent again.
                if (MultiplierState.multiplier < 1) {
                    MultiplierState.multiplier = 1;
                }
                SdkUtils.setPluginLevel(getContext(), MultiplierState.multiplier);
                refreshViews();
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MultiplierState.enabled) {
                    return;
                }
                ++MultiplierState.multiplier;
                // Clamped at the top: 4 becomes 5, and a further press goes to 6, is reset to 5,
                // and still sends 5 to setPluginLevel.
                if (MultiplierState.multiplier > 5) {
                    MultiplierState.multiplier = 5;
                }
                SdkUtils.setPluginLevel(getContext(), MultiplierState.multiplier);
                refreshViews();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches reset the value to 1, so turning the feature off or on always
                // starts from X1 and sends level 1.
                if ( MultiplierState.enabled ) {
                    MultiplierState.enabled = false;
                    MultiplierState.multiplier = 1;
                    SdkUtils.setPluginLevel(getContext(), MultiplierState.multiplier);
                } else {
                    MultiplierState.enabled = true;
                    MultiplierState.multiplier = 1;
                    SdkUtils.setPluginLevel(getContext(), MultiplierState.multiplier);
                }
                refreshViews();
            }
        });

    }

    private void refreshViews() {
        if (MultiplierState.enabled) {
            // While enabled the label shows the live value, for example X3 for multiplier 3, and
            // the toggle offers disabling.
            valueText.setText("X" + MultiplierState.multiplier);
            toggleButton.setText(SdkCore.getAppContext().getString(ResourceIds.StringIds.multiplierDisable));
            hintText.setText(SdkCore.getAppContext().getString(ResourceIds.StringIds.multiplierEnabledHint));
        } else {
            // While disabled the label always reads X1 and the hint is cleared, whatever
            // multiplier holds.
            valueText.setText("X1");
            toggleButton.setText(SdkCore.getAppContext().getString(ResourceIds.StringIds.multiplierEnable));
            hintText.setText("");
        }
    }
}
