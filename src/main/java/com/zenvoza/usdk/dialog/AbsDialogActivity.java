/*
 * Hosts a dialog-styled activity whose frame (title, confirm, cancel and close buttons, button
 * bar) is inflated from a shared layout, with the body supplied by subclasses through
 * createContentView. onCreate stops early when the SDK core is not ready. Otherwise it locks the
 * orientation, builds the frame, inserts the body and sizes the window from the screen. Callers
 * then set texts and listeners through the setters, which write into the views captured in
 * onCreate. Clicks on the three frame buttons go through onClick, which runs the stored listener
 * first and then finishes according to the matching flag.
 */
package com.zenvoza.usdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.usdk.base.BaseWorkerActivity;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.SdkUtils;

/**
 * 带头部和标题栏的弹窗基类
 */
public abstract class AbsDialogActivity extends BaseWorkerActivity implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;
    private ImageView closeButton;
    private View buttonBar;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * When true, a confirm click finishes the activity after the confirm listener runs; the
     * two-argument setters change these flags.
     */
    private boolean finishOnConfirm = true;
    private boolean finishOnCancel = true;

    private View contentView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate still has to run before finish, because an Activity that skips it throws;
        // on this path the view fields stay null, so subclasses check isFinishing before using the
        // setters.
        if (!SdkCore.isReady()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Orientation is requested before super.onCreate so the window starts in the SDK's
        // configured orientation; any value other than portrait maps to landscape.
        if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        context = this;
        // Must run before setContentView below, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Transparent background means only the inflated frame is drawn, with no window background
        // around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (SdkUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            // Tapping outside the window does not close it; the guard skips the call below API 11,
            // where the method does not exist.
            setFinishOnTouchOutside(false);
        }

        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(ResourceIds.Layouts.dialogFrame, null);
        titleView = (TextView) rootView.findViewById(ResourceIds.Ids.title);
        confirmButton = (Button) rootView.findViewById(ResourceIds.Ids.confirmButton);
        cancelButton = (Button) rootView.findViewById(ResourceIds.Ids.cancelButton);
        buttonBar = rootView.findViewById(ResourceIds.Ids.buttonBar);
        closeButton = (ImageView) rootView.findViewById(ResourceIds.Ids.closeButton);

        // All three frame buttons share this activity as listener, so onClick tells them apart by
        // view id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        LinearLayout contentArea = (LinearLayout) rootView.findViewById(ResourceIds.Ids.contentArea);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The body is laid out to fill the content area in both directions.
        contentView = createContentView();
        contentArea.addView(contentView, contentParams);

        setContentView(rootView);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = window.getAttributes();

        int optimalWidth;
        int[] screenSize = SdkUtils.getScreenSize(this);
        // Portrait takes 80% of the short side, e.g. 1080x1920 gives 864 px; landscape takes half
        // the long side, e.g. 960 px. Only the width is set; the height stays as the window's own
        // value.
        if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            optimalWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            optimalWidth = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
        }
        params.width = optimalWidth;

        window.setAttributes(params);
    }

    /**
     * Resizes from the application display metrics; -1 for either ratio leaves that dimension as
     * it is. For example (-1, 0.5) on a 1920 px tall display keeps the width from onCreate and
     * sets the height to 960.
     */
    public void setSizeRatio(double widthRatio, double heightRatio) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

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
     * Builds the dialog body; called once from onCreate after the frame views are looked up and
     * before setContentView.
     */
    protected abstract View createContentView();

    /**
     * Stores the finish flag along with the listener so both apply to the next confirm click.
     */
    public void setConfirmListener(View.OnClickListener listener, boolean finishOnClick) {
        finishOnConfirm = finishOnClick;
        setConfirmListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener, boolean finishOnClick) {
        finishOnCancel = finishOnClick;
        setCancelListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * This String overload writes the frame's title view rather than the window title; like the
     * other setters it needs the views set up by a completed onCreate.
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Hides or shows the cancel button and the whole button bar together; the confirm button's own
     * visibility is not touched.
     */
    public void setButtonsVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Ids.confirmButton) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            if (finishOnConfirm) {
                finish();
            }
        } else if (id == ResourceIds.Ids.cancelButton) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }

            if (finishOnCancel) {
                finish();
            }
        } else if (id == ResourceIds.Ids.closeButton) {
            finish();
        }
    }
}
