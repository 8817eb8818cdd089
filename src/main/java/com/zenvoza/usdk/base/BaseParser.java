/*
 * Base HTTP callback that captures the raw response bytes and turns them into a typed response.
 * onBytes must arrive before onResult. onResult decodes the bytes as a String, stores the text on
 * the response, and then either marks the response failed or hands the text to the subclass's
 * onResult(response, str). A failed request reports its URL to UrlDispatcher.
 */
package com.zenvoza.usdk.base;

import android.text.TextUtils;

import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpCallback;
import com.zenvoza.usdk.http.HttpRequest;
import com.zenvoza.usdk.util.LogUtil;

import org.json.JSONObject;

public abstract class BaseParser<T extends BaseResponse> implements HttpCallback<T> {
    private byte[] responseBytes;

    @Override
    public void onBytes(byte[] bytes) {
        responseBytes = bytes;
    }

    @Override
    public void onResult(T response) {
        // With no bytes captured (null or empty), the response is left untouched, so its success
        // flag keeps whatever value it already held.
        if (responseBytes != null && responseBytes.length > 0) {
            try {
                String str = new String(responseBytes);
                LogUtil.log("response", str);
                response.setSrcResp(str);

                if (!TextUtils.isEmpty(str)) {
                    // A body starting with "{" is always treated as a failure. Its "message"
                    // field, or "basal error" if absent, becomes msg. Only other bodies reach
                    // onResult(response, str).
                    if (str.startsWith("{")) {
                        JSONObject json = new JSONObject(str);
                        response.setSuccess(false);
                        response.setMsg(json.optString(BaseResponse.KEY_MSG, "basal error"));
                    } else {
                        onResult(response, str);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void onResult(T response, String str);

    @Override
    public void onError(HttpRequest req, String url) {
        UrlDispatcher.onUrlError(req.getUrl());
    }
}
