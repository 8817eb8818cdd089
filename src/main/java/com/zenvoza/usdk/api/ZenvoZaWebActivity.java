/*
 * Abstract full-screen WebView activity that links page JavaScript to the SDK. onCreate reports
 * itself to ZenvoZaSDK, builds the view through WebViewFactory with a JavaWebExternal object, and
 * loads the URL the subclass supplies. Each lifecycle callback is passed to the matching
 * ZenvoZaSDK method after the superclass call. JavaWebExternal turns JSON strings from the page
 * into GameInfo or PayParams and calls the SDK; SDK events go back to the page through
 * handleEvent, and the back key is handed to the page's onBackPressed script.
 */
package com.zenvoza.usdk.api;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenvoza.usdk.base.BaseActivity;
import com.zenvoza.usdk.core.WebViewFactory;

import org.json.JSONObject;

/**
 * 继承此类，并实现其中的js支持.
 */
@SuppressLint("NewApi")
public abstract class ZenvoZaWebActivity extends BaseActivity implements IEventHandler {

    /**
     * web view的帮助类.
     */
    private WebViewFactory mJsHelper;

    /**
     * web视图.
     */
    private View mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ZenvoZaSDK.onCreate runs before mJsHelper and the view exist, so the SDK hears of this
        // activity even when the view fails below.
        ZenvoZaSDK.onCreate(this);

        // 创建脚本帮助类.
        mJsHelper = new WebViewFactory(ZenvoZaWebActivity.this);

        // 创建web视图.
        mWebView = createWebView();
        // A subclass may override createWebView to return null; the activity then closes without
        // setting content or loading a URL.
        if (mWebView == null) {
            finish();
            return;
        }

        // 设置视图.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(mWebView, layoutParams);

        // 加载页面url.
        loadUrl(initWebUrl());
    }

    /**
     * 创建web view.<br>
     * 是否加入js支持，请在子类中自行决定.
     * @return web view视图.
     */
    protected View createWebView() {

        // The factory gets the JavaWebExternal object whose @JavascriptInterface methods the page
        // script calls.
        return mJsHelper.createWebView(new JavaWebExternal());
    }

    /**
     * 获取web view视图对象.
     * @return web view视图对象.
     */
    protected View getWebView() {
        return mWebView;
    }
    
    /**
     * 有cg提供的js支持接口
     */
    public class JavaWebExternal {

        /**
         * 登录接口
         */
        @JavascriptInterface
        public void login() {
            // 调用sdk自己的界面进行登录.
            ZenvoZaSDK.login(ZenvoZaWebActivity.this);
        }

        /**
         * 上报游戏数据
         * @param json 游戏数据
         */
        @JavascriptInterface
        public void submitGameInfo(String json) {
            // @JavascriptInterface methods are called on a WebView background thread, not the main
            // thread; the SDK calls they reach hand their plugin work to EventDispatcher.post.
            try {
                // Missing keys become empty strings through optString, so partial JSON still
                // yields a GameInfo; only unparsable JSON throws, and that is caught and printed,
                // so the page gets no error back.
                JSONObject jo = new JSONObject(json);
                GameInfo gameInfo = new GameInfo();
                gameInfo.setRoleId(jo.optString("role_id"));
                gameInfo.setRoldName(jo.optString("role_name"));
                gameInfo.setRoleLevel(jo.optString("role_level"));
                gameInfo.setServerId(jo.optString("server_id"));
                gameInfo.setServerName(jo.optString("server_name"));

                ZenvoZaSDK.submitGameInfo(gameInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 启动充值界面
         */
        @JavascriptInterface
        public void pay(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                PayParams payParams = new PayParams();
                // optInt turns a missing or non-numeric price into 0 and coerces numeric strings,
                // so {"price":"600"} gives 600 and {} gives 0; the other fields default to empty
                // strings.
                payParams.setPrice(jo.optInt("price"));
                payParams.setOrderId(jo.optString("order_id"));
                payParams.setRoleId(jo.optString("role_id"));
                payParams.setRoleName(jo.optString("role_name"));
                payParams.setRoleLevel(jo.optString("role_level"));
                payParams.setServerId(jo.optString("server_id"));
                payParams.setServerName(jo.optString("server_name"));
                payParams.setExt1(jo.optString("ext1"));
                payParams.setExt2(jo.optString("ext2"));

                // pay empties the server pay data and flag on these params before posting, or
                // shows a toast and returns when the SDK is not ready or no user is logged in.
                ZenvoZaSDK.pay(ZenvoZaWebActivity.this, payParams);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 退出应用
         */
        @JavascriptInterface
        public void exit(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                GameInfo gameInfo = new GameInfo();
                gameInfo.setRoleId(jo.optString("role_id"));
                gameInfo.setRoldName(jo.optString("role_name"));
                gameInfo.setRoleLevel(jo.optString("role_level"));
                gameInfo.setServerId(jo.optString("server_id"));
                gameInfo.setServerName(jo.optString("server_name"));

                // The listener ends the activity when the SDK exit completes.
                ZenvoZaSDK.exit(ZenvoZaWebActivity.this, gameInfo, new IExitGameListener() {

                    @Override
                    public void onSdkExit() {
                        // finish runs only if the plugin's exitInternal calls onSdkExit; when the
                        // SDK is not ready the listener is never called and the activity stays
                        // open.
                        finish();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 注销
         */
        @JavascriptInterface
        public void logout() {
            ZenvoZaSDK.logout(ZenvoZaWebActivity.this);
        }
    }

    /**
     * 初始化初始访问地址.
     * @return 初始访问地址.
     */
    protected abstract String initWebUrl();

    /**
     * 加载url.
     * @param url 加载的url.
     */
    public void loadUrl(String url) {
        // The instanceof check also covers null, and when a subclass's createWebView returns some
        // other View, loadUrl does nothing.
        if (mWebView != null && mWebView instanceof WebView) {
            ((WebView) mWebView).loadUrl(url);
        }
    }

    @Override
    public void handleEvent(int eventId, Bundle eventData) {
        // SDK events are passed on to the page through the same factory that built the web view.
        mJsHelper.notifyWebView(eventId, eventData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to the page script, so super.onKeyDown is skipped
        // for it and the page decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.loadUrl("javascript:onBackPressed()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ZenvoZaSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ZenvoZaSDK.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ZenvoZaSDK.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the SDK is told, so for a plain Activity the finish is
        // already requested when the plugin hears of it.
        super.onBackPressed();

        ZenvoZaSDK.onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ZenvoZaSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ZenvoZaSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ZenvoZaSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK's onDestroy comes after super.onDestroy, like every other lifecycle call
        // forwarded here.
        super.onDestroy();

        ZenvoZaSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ZenvoZaSDK.onActivityResult(this, requestCode, resultCode, data);
    }
}
