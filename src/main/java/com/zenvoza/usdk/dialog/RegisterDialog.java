/*
 * Shows a sign-up form and sends the entered name and encrypted password to the server as command
 * 102 on a worker thread, then treats a successful registration as an immediate login. The first
 * reply item whose cmd is 102 decides the result. On success its data becomes a UserInfo stored on
 * the plugin, a login-success event carries that user, and the credentials are saved so
 * LoginDialog can prefill them; a refusal or an error is reported as a login failure.
 * showResultAndDismiss then shows a toast and closes the dialog on the UI thread, and the login
 * link swaps back to a LoginDialog with the same plugin.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.util.Crypto;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.ToastUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterDialog extends CommonDialog {

    private EditText usernameEdit, passwordEdit;

    private TextView loginLink;

    /**
     * Assigned after super(activity) and read only when the link is clicked or a request finishes,
     * so by then it holds the value the constructor set.
     */
    private DebugPlugin plugin;

    @Override
    protected View createView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceIds.Layouts.registerDialog, null);
        usernameEdit = (EditText) view.findViewById(ResourceIds.Ids.usernameEdit);
        passwordEdit = (EditText) view.findViewById(ResourceIds.Ids.passwordEdit);
        loginLink = (TextView) view.findViewById(ResourceIds.Ids.loginLink);
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login form with the same plugin, then closes this one, so the two
                // dialogs hand the plugin back and forth.
                new LoginDialog(activity, plugin).show();
                dismiss();
            }
        });
        return view;
    }

    public RegisterDialog(Activity activity, DebugPlugin plugin) {
        super(activity);
        this.plugin = plugin;
        setCanceledOnTouchOutside(false);
        setTitle(activity.getString(ResourceIds.StringIds.registerTitle));
        closeable(false);
        setConfirmText(activity.getString(ResourceIds.StringIds.registerButton));
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank name or password shows a toast and returns before the button label
                // changes, so the user can correct the field and press again.
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    ToastUtil.show(RegisterDialog.this.activity.getString(ResourceIds.StringIds.usernameEmpty));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtil.show(RegisterDialog.this.activity.getString(ResourceIds.StringIds.passwordEmpty));
                    return;
                }
                setConfirmText(RegisterDialog.this.activity.getString(ResourceIds.StringIds.registering));
                // Keeps back-press from closing the dialog while the request runs.
                setCancelable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits one second, then makes the request on this worker thread,
                            // since httpRequest returns the body directly.
                            Thread.sleep(1 * 1000);
                            Hashtable hashtable = new Hashtable();
                            // 102: register command
                            hashtable.put("cmd", 102);
                            hashtable.put("username", usernameEdit.getText().toString());
                            // The request has the same shape as the login request apart from cmd,
                            // and only the password is encrypted.
                            hashtable.put("password", Crypto.encrypt(passwordEdit.getText().toString()));
                            String res = DebugPlugin.httpRequest(hashtable);
                            JSONArray jsonArray = new JSONArray(res);
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                int cmd = item.getInt("cmd");
                                int code = item.getInt("code");
                                String msg = item.getString("message");
                                // Replies for other commands are skipped, and the break stops at
                                // the first item for 102.
                                if (cmd == 102) {
                                    if (code == BaseResponse.CODE_SUCCESS) {
                                        UserInfo userInfo = new UserInfo();
                                        // getJSONObject throws when data is absent, which leads to
                                        // the catch and a reported failure; fields that are
                                        // missing or null inside it are left unset.
                                        JSONObject userInfoJson = item.getJSONObject("data");
                                        if (!userInfoJson.isNull("userid")) {
                                            userInfo.setUserId(userInfoJson.getString("userid"));
                                        }
                                        if (!userInfoJson.isNull("username")) {
                                            userInfo.setUserName(userInfoJson.getString("username"));
                                        }
                                        if (!userInfoJson.isNull("nickname")) {
                                            userInfo.setNickName(userInfoJson.getString("nickname"));
                                        }
                                        if (!userInfoJson.isNull("unixtime")) {
                                            userInfo.setUnixTime(userInfoJson.getString("unixtime"));
                                        }
                                        if (!userInfoJson.isNull("token")) {
                                            userInfo.setToken(userInfoJson.getString("token"));
                                        }
                                        if (!userInfoJson.isNull("coin")) {
                                            // coin is read as an int, while the other fields are
                                            // read as strings.
                                            userInfo.setCoinNum(userInfoJson.getInt("coin"));
                                        }

                                        // LoginDialog calls notifyLoginSuccess. Here the event is
                                        // sent directly with a bundle built from the user, after
                                        // the user has been set on the plugin.
                                        plugin.setCurrentUser(userInfo);
                                        // A new account is logged in at once.
                                        DebugPlugin.sendEvent(IEventHandler.EVENT_LOGIN_SUCCESS, DebugPlugin.toUserBundle(userInfo));

                                        // The plain typed password is saved, so LoginDialog can
                                        // prefill both fields the next time it opens.
                                        SettingStore.getInstance().setUserName(usernameEdit.getText().toString());
                                        SettingStore.getInstance().setUserPwd(passwordEdit.getText().toString());
                                        showResultAndDismiss(RegisterDialog.this.activity.getString(ResourceIds.StringIds.registerSuccess), RegisterDialog.this);
                                    } else {
                                        // A refused registration is a failed login.
                                        DebugPlugin.notifyLoginFailed(msg);
                                        showResultAndDismiss(msg, RegisterDialog.this);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from the request, the JSON parsing or the sleep are
                            // reported as a login failure with the exception message, while the
                            // user sees the generic registration-failed string.
                            DebugPlugin.notifyLoginFailed(e.getMessage());
                            showResultAndDismiss(RegisterDialog.this.activity.getString(ResourceIds.StringIds.registerFailed), RegisterDialog.this);
                        }
                    }
                }).start();
            }
        }, false);

    }

    /**
     * Behaves like LoginDialog's method: ToastUtil.show runs on the calling thread, and the
     * dismissal is posted to the UI thread and happens only if the dialog is still showing.
     */
    void showResultAndDismiss (final String msg, final CommonDialog dialog) {
        ToastUtil.show(msg);
        DebugPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
