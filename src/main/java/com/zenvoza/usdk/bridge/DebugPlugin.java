/*
 * Debug implementation of the SDK plugin that replaces real login and payment with local screens.
 * Login opens a LoginDialog. Payment validates the parameters and launches DebugPayActivity.
 * Submitted game info is echoed in a long toast. Both login and pay check the network first and
 * stop with a toast if it is unavailable.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.dialog.DebugPayActivity;
import com.zenvoza.usdk.dialog.LoginDialog;
import com.zenvoza.usdk.util.NetworkUtil;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.ToastUtil;

/**
 * 适用于SDK调试的插件。
 */
public class DebugPlugin extends AbsSDKPlugin {

    public DebugPlugin(final Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(final Application context) {
        // 不做任何操作
    }

    @Override
    public void login(final Activity activity) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.networkUnavailable));
            return;
        }
        new LoginDialog(activity, this).show();
    }

    @Override
    public void pay(final Activity activity, final PayParams params) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.networkUnavailable));
            return;
        }

        // Null params are rejected before the price check, so getPrice is never called on null; a
        // price of 0 or below is then refused with its own toast.
        if (params == null) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.payParamsMissing));
            return;
        }

        if (params.getPrice() <= 0) {
            ToastUtil.show(activity.getString(ResourceIds.StringIds.payPriceInvalid));
            return;
        }

        final Intent in = new Intent(activity, DebugPayActivity.class);
        in.putExtra("payParams", params);
        activity.startActivity(in);
    }

    @Override
    public void onSubmitGameInfo(final GameInfo param) {
        // Super runs first, then the toast shows the localized title, a full-width colon, a line
        // break and param.toString().
        super.onSubmitGameInfo(param);

        final StringBuilder b = new StringBuilder();
        b.append(this.getContext().getString(ResourceIds.StringIds.gameInfoTitle)).append("：");
        b.append("\r\n").append(param.toString());
        ToastUtil.showLong(b.toString());
    }
}
