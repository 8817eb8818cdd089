/*
 * Dialog base that keeps its owning Activity and routes Handler messages to the overridable
 * handleDialogMessage, on the thread whose looper created the dialog.
 */
package com.zenvoza.usdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseDialog extends Dialog {
    protected Activity activity;
    private Handler handler = new DialogHandler(this);

    /**
     * Holds the dialog only weakly, so queued messages do not keep it alive. Messages that arrive
     * after the dialog is collected are dropped.
     */
    private static class DialogHandler extends Handler {
        private final WeakReference<BaseDialog> owner;

        public DialogHandler(BaseDialog owner) {
            this.owner = new WeakReference<BaseDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner.get() != null) {
                owner.get().handleDialogMessage(msg);
            }
        }
    };

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Clears every pending message and callback, so none runs against a detached dialog.
    	handler.removeCallbacksAndMessages(null);
    }
    

    public void handleDialogMessage(Message msg) {
    }

    public void handleWorkerMessage(Message msg) {
    }
}
