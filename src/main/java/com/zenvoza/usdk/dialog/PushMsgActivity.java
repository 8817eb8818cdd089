/*
 * Shows one pushed message from the launching intent inside the AbsDialogActivity frame, with the
 * layout chosen by the message type. Three type values are handled: a notice, a download prompt
 * and an action prompt. Acting on a message records its id in SettingStore, and later launches
 * finish at once for a recorded id unless showType is 2. In the notice and action types a
 * forceExit of 1 adds an exit button that finishes paused activities and kills the process; for
 * any type it also makes the back key do nothing.
 */
package com.zenvoza.usdk.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.model.MsgInfo;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.SdkUtils;

public class PushMsgActivity extends AbsDialogActivity {
    private TextView messageView;

    private MsgInfo msgInfo;

    @Override
    protected View createContentView() {
        // Called from the base onCreate before the message is read, so it only inflates the body
        // and keeps the text view, forcing left gravity on it.
        View view = getLayoutInflater().inflate(ResourceIds.Layouts.pushMsgContent, null);
        messageView = (TextView) view.findViewById(ResourceIds.Ids.messageText);
        messageView.setGravity(Gravity.LEFT);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame has already finished when the core is not ready.
        if (isFinishing()) {
            return;
        }

        // A missing extra closes the dialog; an unrecognised type falls through with nothing
        // filled in.
        msgInfo = (MsgInfo) getIntent().getSerializableExtra("key_msginfo");
        if (msgInfo != null) {
            String msgType = msgInfo.type;
            if ("10000".equals(msgType)) {
                showNoticeMsg();

            } else if ("10001".equals(msgType)) {
                showDownloadPrompt();

            } else if ("10002".equals(msgType)) {
                showActionPrompt();
            }

        } else {
            finish();
        }
    }

    private void showNoticeMsg() {
        final String msgId = msgInfo.msgId;
        int showStyle = msgInfo.showType;
        // showType 2 shows the notice again even when the id is already recorded; any other value
        // finishes for a seen id.
        if (showStyle != 2 && SettingStore.getInstance().hasPushMsgId(msgId)) {
            finish();
            return;
        }

        setTitle(msgInfo.title);
        // Content is rendered as HTML, and LinkMovementMethod makes its links tappable.
        messageView.setText(Html.fromHtml(msgInfo.content));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        boolean forceClose = (msgInfo.forceExit == 1);

        // Hides cancel and the button bar, leaving confirm as the button configured below.
        setButtonsVisible(false);
        if (!forceClose) {
            setConfirmText(getString(ResourceIds.StringIds.ok));
            // The confirm flag stays at its default true, so the id is recorded and the dialog
            // then finishes.
            setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingStore.getInstance().addPushMsgId(msgId);
                }
            });
        } else {
            setConfirmText(getString(ResourceIds.StringIds.exitGame));
            setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingStore.getInstance().addPushMsgId(msgId);

                    // Records the id first so the notice is not repeated, then closes paused
                    // activities and kills this process.
                    SdkUtils.finishPausedActivities();
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }

    private void showDownloadPrompt() {
        final String msgId = msgInfo.msgId;
        int showStyle = msgInfo.showType;
        String downloadPackage = msgInfo.packageName;

        // Finishes without showing when the target package is already installed, or when the id
        // was seen and showType is not 2; forceExit plays no part in this type.
        if (SdkUtils.isPackageInstalled(getBaseContext(), downloadPackage) || (showStyle != 2 && SettingStore.getInstance().hasPushMsgId(msgId))) {
            finish();
            return;
        }

        setTitle(msgInfo.title);
        messageView.setText(Html.fromHtml(msgInfo.content));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        setConfirmText(getString(ResourceIds.StringIds.go));
        // Confirm and cancel both record the id and finish by default, while the close icon
        // finishes without recording, so the prompt can appear again.
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingStore.getInstance().addPushMsgId(msgId);
                SdkUtils.openUrl(getBaseContext(), msgInfo.downloadUrl);
            }
        });

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingStore.getInstance().addPushMsgId(msgId);
            }
        });
    }

    private void showActionPrompt() {
        final String msgId = msgInfo.msgId;
        int showStyle = msgInfo.showType;
        boolean forceClose = (msgInfo.forceExit == 1);

        // A forced message skips the seen-id check and always shows; a non-forced one is skipped
        // when seen unless showType is 2.
        if (showStyle != 2 && SettingStore.getInstance().hasPushMsgId(msgId) && !forceClose) {
            finish();
            return;
        }

        setTitle(msgInfo.title);
        messageView.setText(Html.fromHtml(msgInfo.content));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        setConfirmText(getString(ResourceIds.StringIds.go));
        // With forceClose, confirm keeps the dialog open after opening the URL, so the prompt
        // stays up until the user exits.
        boolean finishOnClick = !forceClose;
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingStore.getInstance().addPushMsgId(msgId);
                SdkUtils.openUrl(getBaseContext(), msgInfo.downloadUrl);
            }
        }, finishOnClick);

        if (forceClose) {
            setCancelText(getString(ResourceIds.StringIds.exitGame));
            setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingStore.getInstance().addPushMsgId(msgId);

                    SdkUtils.finishPausedActivities();
                    Process.killProcess(Process.myPid());
                }
            }, finishOnClick);

        } else {
            // Non-forced prompts drop the cancel button and the button bar.
            setButtonsVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume: the width stays from onCreate, and the height becomes 80% of
        // the display in landscape, e.g. 864 of 1080, or 50% otherwise, e.g. 960 of 1920.
        if (SdkCore.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setSizeRatio(-1, 0.8);
        } else {
            setSizeRatio(-1, 0.5);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Forced messages consume back, so the frame's buttons and close icon are the only
            // ways out.
            if (msgInfo != null && msgInfo.forceExit == 1) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
