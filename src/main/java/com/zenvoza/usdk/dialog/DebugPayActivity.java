/*
 * Shows a portrait payment confirmation for the order carried in the launching intent and, on
 * confirm, sends a purchase request from a background thread. The paying flag, set once the pay
 * button is pressed, blocks a second submit and makes the close icon and back key show a tip
 * instead of cancelling. The worker thread reads the stored account credentials, posts the order
 * through DebugPlugin and parses a JSON array reply for the entry with cmd 204. Success, failure
 * and cancel are reported to DebugPlugin before the window closes, and showResultAndExit shows a
 * toast and finishes on the UI thread.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.storage.SettingStore;
import com.zenvoza.usdk.util.Crypto;
import com.zenvoza.usdk.util.ResourceIds;
import com.zenvoza.usdk.util.ToastUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏内支付窗口
 */
public class DebugPayActivity extends Activity {
    private ImageView closeImage;
    private TextView titleText;
    private ImageView arrowIcon;
    private TextView priceText;
    private TextView infoText;
    private Button payButton;

    private PayParams payParams;
    /**
     * Written on the UI thread when the pay button is pressed and not reset here, so once set, the
     * close icon, the back key and the pay button stay blocked until the activity finishes.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.debugPay);

        // The code below dereferences this, so the intent must carry a PayParams under
        // "payParams".
        payParams = (PayParams) getIntent().getSerializableExtra("payParams");

        closeImage = (ImageView) findViewById(ResourceIds.Ids.payClose);
        titleText = (TextView) findViewById(ResourceIds.Ids.payTitle);
        arrowIcon = (ImageView) findViewById(ResourceIds.Ids.payArrow);
        priceText = (TextView) findViewById(ResourceIds.Ids.payPrice);
        infoText = (TextView) findViewById(ResourceIds.Ids.payInfo);
        payButton = (Button) findViewById(ResourceIds.Ids.payButton);

        titleText.setText(getString(ResourceIds.StringIds.payTitleText));
        payButton.setText(getString(ResourceIds.StringIds.payConfirm));
        arrowIcon.setVisibility(View.INVISIBLE);
        // Price text is the number followed by the unit string.
        priceText.setText(payParams.getPrice() + getString(ResourceIds.StringIds.priceUnit));

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is in flight, close only shows a tip; otherwise the cancel is
                // reported before finishing.
                if (paying) {
                    Toast.makeText(DebugPayActivity.this.getBaseContext(), getString(ResourceIds.StringIds.payingTip), Toast.LENGTH_SHORT).show();
                    return;
                }
                DebugPlugin.notifyPayCancel();
                finish();
            }
        });

        StringBuilder sb = new StringBuilder();
        sb.append(getString(ResourceIds.StringIds.payInfoHeader));
        sb.append(getString(ResourceIds.StringIds.coinBalance, SdkCore.getUserInfo().getCoinNum()));
        // The coin amount is ten times the price, e.g. a price of 6 shows 60, and the request
        // sends the same figure as coin. The assembled strings are rendered as HTML.
        sb.append(getString(ResourceIds.StringIds.payAmount, payParams.getPrice(), payParams.getPrice() * 10));
        infoText.setText(Html.fromHtml(sb.toString()));

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paying) {
                    return;
                }
                // The flag is set and the button disabled before the thread starts, so repeated
                // taps cannot launch a second request.
                paying = true;
                payButton.setText(getString(ResourceIds.StringIds.payingTip));
                payButton.setEnabled(false);

                startPayRequest();
            }
        });
    }

    /**
     * Runs off the UI thread; any exception, including a JSON parse error, lands in the catch
     * branch, which reports failure and closes the window.
     */
    void startPayRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays the request by one second on the worker thread, leaving the UI thread
                    // free.
                    Thread.sleep(1000);

                    String username = SettingStore.getInstance().getUserName();
                    String password = SettingStore.getInstance().getUserPwd();
                    long appId = DebugPlugin.getAppId();
                    int target = 1;
                    int coin = payParams.getPrice() * 10;
                    String outOrderId = payParams.getServerPayData();
                    String serverId = payParams.getServerId();
                    String roleId = payParams.getRoleId();
                    String ext1 = payParams.getExt1();
                    String ext2 = payParams.getExt2();

                    // Hashtable rejects null values, so a null username, server id, role id or
                    // order data throws NullPointerException and ends as a reported failure; ext1
                    // and ext2 are added only when non-empty.
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("cmd", 204);
                    params.put("username", username);
                    params.put("password", Crypto.encrypt(password));
                    params.put("appid", appId);
                    params.put("target", target);
                    params.put("coin", coin);
                    params.put("outorderid", outOrderId);
                    params.put("serverid", serverId);
                    params.put("role", roleId);

                    if (!TextUtils.isEmpty(ext1)) {
                        params.put("ext1", ext1);
                    }

                    if (!TextUtils.isEmpty(ext2)) {
                        params.put("ext2", ext2);
                    }

                    String response = DebugPlugin.httpRequest(params);
                    // The reply must be a JSON array. Each element's cmd, code and message are
                    // read before the cmd check, so a malformed element of any cmd throws into the
                    // catch branch.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        int cmd = obj.getInt("cmd");
                        int code = obj.getInt("code");
                        String message = obj.getString("message");
                        // Only the first cmd 204 entry is handled; the break stops the scan after
                        // it.
                        if (cmd == 204) {
                            if (code == BaseResponse.CODE_SUCCESS) {
                                int realCoin = obj.getJSONObject("data").getInt("coin");
                                // A coin value of -1 leaves the cached balance unchanged;
                                // otherwise the local user info takes the server's balance.
                                if (realCoin != -1 && SdkCore.getUserInfo() != null) {
                                    SdkCore.getUserInfo().setCoinNum(realCoin);
                                }

                                DebugPlugin.notifyPaySuccess();
                                showResultAndExit(SdkCore.getAppContext().getString(ResourceIds.StringIds.paySuccess), DebugPayActivity.this);

                            } else {
                                DebugPlugin.notifyPayFailed(message);
                                showResultAndExit(message, DebugPayActivity.this);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugPlugin.notifyPayFailed(e.getMessage());
                    showResultAndExit(SdkCore.getAppContext().getString(ResourceIds.StringIds.payFailed), DebugPayActivity.this);
                }
            }
        }).start();
    }

    /**
     * Called from the worker thread, so the finish is posted to the UI thread through DebugPlugin.
     */
    void showResultAndExit(final String message, final Activity activity) {
        ToastUtil.show(message);
        DebugPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While paying, back is consumed with a tip and the window stays; otherwise the cancel is
        // reported and the default handling proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (paying) {
                Toast.makeText(this.getBaseContext(), getString(ResourceIds.StringIds.payingTip), Toast.LENGTH_SHORT).show();
                return true;
            }
            DebugPlugin.notifyPayCancel();
        }
        return super.onKeyDown(keyCode, event);

    }
}
