/*
 * Moves SDK tasks and events onto the Android main thread through one static Handler bound to the
 * main looper.
 */
package com.zenvoza.usdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.util.LogUtil;

public class EventDispatcher
{
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  
  // Runs the task on the main thread, after what is already queued there
  public static void post(Runnable task)
  {
    mainHandler.post(task);
  }
  
  // Hands the event to the game's IEventHandler on the main thread
  public static void dispatchEvent(final int event, final Bundle args)
  {
    post(new Runnable() {
      @Override
      public void run()
      {
        // The handler is looked up when the task runs, not when dispatchEvent is called, so a
        // handler registered in between still receives the event.
        IEventHandler handler = SdkCore.getEventHandler();
        LogUtil.log("EventDispatcher.dispatchEvent->event=" + event + ", handler=" + handler);
        if (handler != null)
          handler.handleEvent(event, args);
      }
    });
  }
}
