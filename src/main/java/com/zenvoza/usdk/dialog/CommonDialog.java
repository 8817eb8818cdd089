/*
 * Builds the same header-and-buttons frame as a Dialog rather than an activity. The constructor
 * inflates the shared frame layout, adds the body from createView and sizes the window from the
 * host activity's screen. Setters then adjust the title, the confirm text and state, and the
 * visibility of the title bar, footer, button bar and close button. onClick runs the stored
 * listener first and then dismisses according to the matching flag; footer visibility is
 * recomputed from the two buttons whenever setButtonsVisible runs.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.usdk.base.WorkerDialog;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.SdkUtils;

/**
 * 带头部和标题栏的弹窗基类
 */
public abstract class CommonDialog extends WorkerDialog implements View.OnClickListener {
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;
    private ImageView closeButton;
    private View buttonBar;

    private View titleBar;
    /**
     * Footer container; updateFooterVisibility shows it while either button is not GONE.
     */
    private View footerView;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * When true, a confirm click dismisses the dialog after the listener runs.
     */
    private boolean finishOnConfirm = true;
    private boolean finishOnCancel = true;

    private View contentView;

    public CommonDialog(Activity activity) {
        // Uses the SDK dialog theme from resources.
        this(activity, ResourceIds.Styles.dialogTheme);
    }

    /**
     * createView runs inside this constructor, before the subclass's field initialisers and
     * constructor body. It must not depend on them, and any field it sets that has an initialiser
     * is overwritten afterwards.
     */
    public CommonDialog(Activity activity, int theme) {
        super(activity, theme);

        // Inflated with no parent, so the frame is attached only through setContentView below.
        View rootView = getLayoutInflater().inflate(ResourceIds.Layouts.dialogFrame, null);

        titleBar = rootView.findViewById(ResourceIds.Ids.titleBar);
        footerView = rootView.findViewById(ResourceIds.Ids.footer);
        titleView = (TextView) rootView.findViewById(ResourceIds.Ids.title);
        confirmButton = (Button) rootView.findViewById(ResourceIds.Ids.confirmButton);
        cancelButton = (Button) rootView.findViewById(ResourceIds.Ids.cancelButton);
        buttonBar = rootView.findViewById(ResourceIds.Ids.buttonBar);
        closeButton = (ImageView) rootView.findViewById(ResourceIds.Ids.closeButton);

        // All three frame buttons share this dialog as listener, so onClick tells them apart by
        // view id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        LinearLayout contentArea = (LinearLayout) rootView.findViewById(ResourceIds.Ids.contentArea);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView = createView();
        contentArea.addView(contentView, contentParams);

        setContentView(rootView);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = window.getAttributes();

        int optimalWidth;
        // Screen size comes from the activity passed in: portrait takes 80% of the short side and
        // landscape half the long side, e.g. 1080x1920 gives 864 or 960 px wide.
        int[] screenSize = SdkUtils.getScreenSize(activity);
        if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            optimalWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            optimalWidth = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
        }
        params.width = optimalWidth;

        window.setAttributes(params);
    }

    /**
     * Same rule as the activity variant: -1 keeps a dimension, and any other ratio multiplies the
     * display metric, e.g. a width ratio of 0.9 on a 1080 px wide display gives 972.
     */
    public void setSizeRatio(double widthRatio, double heightRatio) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if (widthRatio != -1.0) {
            params.width = (int) (screenWidth * widthRatio);
        }

        if (heightRatio != -1.0) {
            params.height = (int) (screenHeight * heightRatio);
        }

        getWindow().setAttributes(params);
    }

    /**
     * Supplies the body; runs from the constructor, as the note above it describes.
     */
    protected abstract View createView();

    public void setConfirmListener(View.OnClickListener listener, boolean finishOnClick) {
        finishOnConfirm = finishOnClick;
        setConfirmListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * A disabled button receives no clicks, so neither the confirm listener nor the dismiss runs.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * Changes the cancel button and the button bar together, then recomputes the footer; with
     * confirm still visible the footer stays shown.
     */
    public void setButtonsVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateFooterVisibility();
    }

    private void updateFooterVisibility() {
        // Example: confirm VISIBLE and cancel GONE keeps the footer, while both GONE hides it.
        // INVISIBLE counts as visible here, so an invisible button keeps the footer.
        boolean hasButtonsVisible = confirmButton.getVisibility() != View.GONE || cancelButton.getVisibility() != View.GONE;// 有一个按钮是可见的
        if (!hasButtonsVisible) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the close icon only; the other frame buttons are unaffected.
     */
    public void closeable(boolean closeable) {
        closeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Sets the footer directly; a later setButtonsVisible call recomputes it and overrides this
     * value.
     */
    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Ids.confirmButton) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            if (finishOnConfirm) {
                dismiss();
            }
        } else if (id == ResourceIds.Ids.cancelButton) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }

            if (finishOnCancel) {
                dismiss();
            }
        } else if (id == ResourceIds.Ids.closeButton) {
            dismiss();
        }
    }
}
