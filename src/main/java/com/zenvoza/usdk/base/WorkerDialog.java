/*
 * Dialog that adds a private HandlerThread, started in the constructor. The thread's handler
 * delivers messages to handleWorkerMessage off the UI thread, and its looper is quit when the
 * dialog detaches from its window.
 */
package com.zenvoza.usdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WorkerDialog extends BaseDialog {
    private HandlerThread workerThread =
            new HandlerThread("dialog worker:" + WorkerDialog.this.getClass().getSimpleName());
    private WorkerHandler workerHandler;

    private static class WorkerHandler extends Handler {
        private final WeakReference<WorkerDialog> owner;

        WorkerHandler(WorkerDialog owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<WorkerDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner.get() != null) {
                owner.get().handleWorkerMessage(msg);
            }
        }
    }

    public WorkerDialog(Activity context, int theme) {
        super(context, theme);

        workerThread.start();
        // getLooper blocks until the started thread has its looper, so the handler is ready when
        // the constructor returns.
        workerHandler = new WorkerHandler(this, workerThread.getLooper());
    }

    @Override
    public void onDetachedFromWindow() {
        // The parent clears the UI-thread queue first. Quitting here then drops any pending worker
        // messages and ends the thread.
        super.onDetachedFromWindow();

        if (workerHandler != null && workerHandler.getLooper() != null) {
            workerHandler.getLooper().quit();
        }
    }
}
