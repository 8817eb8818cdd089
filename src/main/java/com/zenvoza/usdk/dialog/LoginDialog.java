/*
 * Shows a login form that is filled in advance from SettingStore, or with a fixed test account
 * when nothing is saved, and sends the entered name and encrypted password to the server as
 * command 101 on a worker thread. The reply is a JSON array, and the first entry whose cmd is 101
 * decides the result. On success its data becomes a UserInfo that is handed to the plugin and
 * announced, and the typed credentials are saved for next time; otherwise the server message is
 * reported as a login failure. showResultAndDismiss then shows a toast and closes the dialog on
 * the UI thread, and the register link swaps this dialog for a RegisterDialog that shares the same
 * plugin.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 登陆
 */
public class LoginDialog extends CommonDialog {

    /*
    user账号密码
     */
    private EditText usernameEdit, passwordEdit;

    /*
    注册切换
     */
    private TextView registerLink;
    /*
    test account
     */
    private TextView testAccountView;

    /**
     * Passed on to RegisterDialog and given the logged-in user. It is assigned in the constructor
     * after super(activity), so code that runs during that call sees null, while the click
     * listeners read it only when clicked.
     */
    private DebugPlugin plugin;

    @Override
    protected View createView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceIds.Layouts.loginDialog, null);
        usernameEdit = (EditText) view.findViewById(ResourceIds.Ids.usernameEdit);
        passwordEdit = (EditText) view.findViewById(ResourceIds.Ids.passwordEdit);
        registerLink = (TextView) view.findViewById(ResourceIds.Ids.registerLink);
        testAccountView = (TextView) view.findViewById(ResourceIds.Ids.testAccount);
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new dialog is shown before this one is dismissed, and plugin is read at
                // click time, so it carries the value the constructor set.
                new RegisterDialog(activity, plugin).show();
                dismiss();
            }
        });
        testAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the fixed test account, the same pair the constructor uses as the
                // default when nothing is saved.
                usernameEdit.setText("sdktest");
                passwordEdit.setText("SdkTest");
                Toast.makeText(activity, activity.getString(ResourceIds.StringIds.testAccountFilled), Toast.LENGTH_SHORT).show();
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the username also empties the password, so removing the name drops the
                // remembered password too; typing a different name without clearing first leaves
                // the password as it is.
                if (TextUtils.isEmpty(usernameEdit.getText().toString())){
                    passwordEdit.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return view;
    }

    /*
    构造函数
     */
    public LoginDialog(Activity activity, DebugPlugin plugin) {
        // The edit fields are used right after this call, so createView must have bound them by
        // the time super returns.
        super(activity);
        this.plugin = plugin;
        setCanceledOnTouchOutside(false);
        String name = SettingStore.getInstance().getUserName();
        String pwd = SettingStore.getInstance().getUserPwd();
        // Saved credentials are used only when both name and password are present; having one
        // without the other falls back to the test account.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            usernameEdit.setText(name);
            passwordEdit.setText(pwd);
        }else {
            usernameEdit.setText("sdktest");
            passwordEdit.setText("SdkTest");
        }
        //标题
        setTitle(activity.getString(ResourceIds.StringIds.loginTitle));
        //隐藏关闭按钮
        closeable(false);
        //设置确定按钮文字
        setConfirmText(activity.getString(ResourceIds.StringIds.loginButton));
        //设置确定按钮事件
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty checks run on the UI thread before anything is sent; a blank field
                // shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    ToastUtil.show(LoginDialog.this.activity.getString(ResourceIds.StringIds.usernameEmpty));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtil.show(LoginDialog.this.activity.getString(ResourceIds.StringIds.passwordEmpty));
                    return;
                }
                setConfirmText(LoginDialog.this.activity.getString(ResourceIds.StringIds.loggingIn));
                // Blocks back-press cancel while the request is running.
                setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits one second. httpRequest returns the response body directly, so
                            // the whole exchange runs on this worker thread rather than the UI
                            // thread.
                            Thread.sleep(1 * 1000);
                            Hashtable hashtable = new Hashtable();
                            // 101: login command
                            hashtable.put("cmd", 101);
                            hashtable.put("username", usernameEdit.getText().toString());
                            // Only the password goes through Crypto.encrypt; the username is sent
                            // as typed.
                            hashtable.put("password", Crypto.encrypt(passwordEdit.getText().toString()));
                            String res = DebugPlugin.httpRequest(hashtable);
                            // The reply must be a JSON array of per-command results; a body that
                            // is not an array, or an item missing cmd, code or message, throws and
                            // ends in the catch below.
                            JSONArray jsonArray = new JSONArray(res);
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                int cmd = item.getInt("cmd");
                                int code = item.getInt("code");
                                String msg = item.getString("message");
                                // Only the first item for command 101 counts, and the break
                                // ignores any later ones. For example, in
                                // [{cmd:100,...},{cmd:101,code:success,...}] the first item is
                                // skipped and the login comes from the second.
                                if (cmd == 101) {
                                    if (code == BaseResponse.CODE_SUCCESS) {
                                        UserInfo userInfo = new UserInfo();
                                        // data must be present on success, because getJSONObject
                                        // throws otherwise, but each field inside it is optional;
                                        // a missing or null field leaves that UserInfo property
                                        // unset.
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

                                        // The user is set on the plugin before the success
                                        // notification goes out.
                                        plugin.setCurrentUser(userInfo);
                                        DebugPlugin.notifyLoginSuccess(userInfo);
                                        // The plain typed password is saved, not the encrypted
                                        // one, so the constructor can refill the field next time.
                                        SettingStore.getInstance().setUserName(usernameEdit.getText().toString());
                                        SettingStore.getInstance().setUserPwd(passwordEdit.getText().toString());
                                        showResultAndDismiss(LoginDialog.this.activity.getString(ResourceIds.StringIds.loginSuccess), LoginDialog.this);
                                    } else {
                                        // The server's message is both reported to listeners and
                                        // shown as the toast.
                                        DebugPlugin.notifyLoginFailed(msg);
                                        showResultAndDismiss(msg, LoginDialog.this);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, whether from the request, the parsing or an
                            // interrupted sleep, is reported with its own message, while the user
                            // sees the generic failure string.
                            DebugPlugin.notifyLoginFailed(e.getMessage());
                            showResultAndDismiss(LoginDialog.this.activity.getString(ResourceIds.StringIds.loginFailed), LoginDialog.this);
                        }
                    }
                }).start();
            }
        }, false);
    }

    /**
     * Can be called from the worker thread. ToastUtil.show runs on the caller's thread, and the
     * dismissal is posted to the UI thread, where it is skipped if the dialog is null or no longer
     * showing.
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
