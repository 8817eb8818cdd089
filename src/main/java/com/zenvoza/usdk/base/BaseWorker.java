/*
 * Gives subclasses two message queues: one on the main looper for UI work and one on a dedicated
 * HandlerThread started in the constructor. Subclasses post with the send, remove and obtain
 * helpers and override handleUiMessage and handleBackgroundMessage to receive the messages. Both
 * handlers hold the worker weakly, so messages for a collected worker are dropped. destroy quits
 * the background looper, and background sends after that no longer run.
 */
package com.zenvoza.usdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseWorker {

    private static class UiHandler extends Handler {
        private final WeakReference<BaseWorker> owner;

        public UiHandler(BaseWorker owner) {
            // Bound to the main looper, so handleUiMessage runs on the UI thread whichever thread
            // created the worker.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner.get() != null) {
                owner.get().handleUiMessage(msg);
            }
        }
    }

    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorker> owner;

        BackgroundHandler(BaseWorker owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner.get() != null) {
                owner.get().handleBackgroundMessage(msg);
            }
        }
    }

    private Handler mUiHandler = new UiHandler(this);
    /**
     * Named after the concrete subclass, so a subclass Foo gets the thread "background
     * worker:Foo".
     */
    private HandlerThread mHandlerThread = new HandlerThread("background worker:" + BaseWorker.this.getClass().getSimpleName());
    private BackgroundHandler mBackgroundHandler;

    public BaseWorker() {
        // The thread must be started before getLooper is called, because getLooper blocks until
        // the looper exists. The background handler is built on that looper, so background
        // messages run on this thread.
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    /**
     * 停止后台线程
     */
    protected void destroy() {
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // quit discards pending background messages, including delayed ones, and ends the
            // thread. UI messages already queued on the main looper are not removed here.
            mBackgroundHandler.getLooper().quit();
        }
    }

    /**
     * 更新ui
     *
     * @param msg
     */
    public void handleUiMessage(Message msg) {

    }

    /**
     * 更新ui
     *
     * @param msg
     */
    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    /**
     * 延时
     *
     * @param msg
     * @param delayMillis
     */
    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        // The delay counts from now, and a still-pending message can be cancelled by its what code
        // through removeUiMessages.
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送空消息
     *
     * @param what
     */
    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    /**
     * 延时
     *
     * @param what
     * @param delayMillis
     */
    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 移除消息
     *
     * @param what
     */
    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    /**
     * 获取一个消息对象
     *
     * @return
     */
    protected Message obtainUiMessage() {
        // The returned Message comes from the shared pool with the UI handler as its target, so
        // msg.sendToTarget() reaches handleUiMessage.
        return mUiHandler.obtainMessage();
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    public void handleBackgroundMessage(Message msg) {

    }

    /**
     * 发送消息
     *
     * @param msg
     */
    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    /**
     * 延时
     *
     * @param msg
     * @param delayMillis
     */
    protected void sendBackgroundMessageDelayed(Message msg, long delayMillis) {
        mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送空消息
     *
     * @param what
     */
    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    /**
     * 延时
     *
     * @param what
     * @param delayMillis
     */
    protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 移除消息
     *
     * @param what
     */
    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    /**
     * 获取一个消息对象
     *
     * @return
     */
    protected Message obtainBackgroundMessage() {
        // Like obtainUiMessage, but the Message targets the background handler and so reaches
        // handleBackgroundMessage.
        return mBackgroundHandler.obtainMessage();
    }


}
