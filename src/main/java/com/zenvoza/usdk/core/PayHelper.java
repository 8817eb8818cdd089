/*
 * Runs one payment. startPay records the parameters as the current payment and places the order on
 * a new thread. On success it writes the reply's pay data and flag into those same parameters and
 * calls the active plugin's pay on the main thread. A missing or refused reply ends the flow with
 * a pay-failed event instead.
 */
package com.zenvoza.usdk.core;

import android.app.Activity;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.request.PayRequest;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.ResourceIds;

public class PayHelper
{
  private static PayHelper instance;
  
  private PayParams payParams;
  
  /**
   * synchronized, so two threads calling it for the first time at once still share one instance.
   */
  public synchronized static PayHelper getInstance()
  {
    if (instance == null)
      instance = new PayHelper();
    return instance;
  }
  
  // The parameters of the payment in progress
  public PayParams getPayParams()
  {
    return payParams;
  }
  
  // Asks the server for the order off the main thread, fills the parameters with its pay data and
  // flag, then hands them to the active plugin on the main thread
  public void startPay(final Activity activity, final PayParams params)
  {
    payParams = params;
    // The user is read once on the calling thread, before the worker starts; the order uses that
    // user's id.
    final UserInfo user = SdkCore.getUserInfo();
    new Thread(new Runnable() {
      @Override
      public void run()
      {
        AbsSDKPlugin.PayResponse response = new PayRequest().requestPay(user.getUserId(), SdkCore.getAppId(), params.getPrice(),
            params.getOrderId(), params.getServerId(), params.getRoleId(), params.getExt1(), params.getExt2(), 0, 0, 0, 0);
        if (response == null || !response.isSuccess())
        {
          // A null reply gets the SDK's own pay-failed text, while a refused reply carries the
          // server's message.
          String msg = response == null ? activity.getString(ResourceIds.StringIds.payFailed) : response.getRespMsg();
          LogUtil.log("PayHelper.startPay->order refused: " + msg);
          AbsSDKPlugin.notifyPayFailed(msg);
          return;
        }
        params.setServerPayData(response.getPayData());
        params.setFlagMsg(response.getFlagMsg());
        EventDispatcher.post(new Runnable() {
          @Override
          public void run()
          {
            SdkCore.getActivePlugin().pay(activity, params);
          }
        });
      }
    }).start();
  }
}
