/*
 * Base GET request for the SDK server. getQueryString assembles device, app and SDK identifiers
 * from SdkCore and SdkUtils, serialises the optional parameter list into a JSON array, and appends
 * a sign computed over the app key, app id, channel id and that JSON. Subclasses supply the list
 * through setParamList before the query is built. getUrl resolves the endpoint once through
 * UrlDispatcher and caches it.
 */
package com.zenvoza.usdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpRequest;
import com.zenvoza.usdk.util.LogUtil;
import com.zenvoza.usdk.util.SdkUtils;
import com.zenvoza.usdk.util.SignUtil;
import com.zenvoza.usdk.util.UrlEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements HttpRequest {
    /**
     * An empty or null value makes getUrl ask UrlDispatcher again on its next call.
     */
    protected String cachedUrl;
    private ArrayList<Hashtable<String, Object>> paramList;

    public BaseRequest() {

    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getQueryString() {
        Context context = SdkCore.getAppContext();
        StringBuilder queryBuilder = new StringBuilder();

        // Free-text values are URL-encoded, while nettype, appid, the version codes, channelid,
        // region and sdkid are appended raw.
        queryBuilder.append("imei=").append(UrlEncoder.encode(SdkUtils.getDeviceIdLegacy(context)));
        queryBuilder.append("&imei3=").append(UrlEncoder.encode(SdkUtils.getDeviceUniqueId(context)));
        queryBuilder.append("&model=").append(UrlEncoder.encode(SdkUtils.getDeviceModel()));
        queryBuilder.append("&nettype=").append(SdkUtils.getNetworkType(context));
        queryBuilder.append("&appid=").append(SdkCore.getAppId());
        queryBuilder.append("&platform=1");
        queryBuilder.append("&sdktype=2");
        queryBuilder.append("&sdkversioncode=").append(SdkCore.getBuildNumber());
        queryBuilder.append("&sdkversionname=").append(SdkCore.getSdkVersionName());
        queryBuilder.append("&appversioncode=").append(SdkUtils.getVersionCode(context));
        queryBuilder.append("&appversionname=").append(UrlEncoder.encode(SdkUtils.getVersionName(context)));
        queryBuilder.append("&channelid=").append(SdkCore.getChannelId());
        queryBuilder.append("&region=").append(SdkUtils.getRegion(context));
        // Expects SdkCore to have an active plugin at this point, since getSdkId is called on it
        // directly.
        queryBuilder.append("&sdkid=").append(SdkCore.getActivePlugin().getSdkId());
        queryBuilder.append("&imei2=").append(UrlEncoder.encode(SdkUtils.getAndroidId(context)));

        String jsonParam = "";
        // Only a null list is skipped, leaving jsonParam as "". An empty list gives "[]".
        if (paramList != null) {
            int paramListLen = paramList.size();
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < paramListLen; i++) {
                    Hashtable<String, Object> hashtable = paramList.get(i);
                    JSONObject json = new JSONObject();
                    // Each table becomes one JSON object. For example, a list holding one table
                    // {k=1} yields the jsonparam [{"k":1}].
                    for (String key : hashtable.keySet()) {
                        json.put(key, hashtable.get(key));
                    }
                    array.put(json);
                }
                jsonParam = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        queryBuilder.append("&jsonparam=").append(UrlEncoder.encode(jsonParam));

        //sign校验
        String appKey = SdkCore.getAppKey();
        long appId = SdkCore.getAppId();
        String channelId = SdkCore.getChannelId();
        // The sign input uses the unencoded jsonParam, while the query carries the encoded form.
        // For example, key K, id 100, channel C and "[]" sign the string "K100C[]".
        String info = appKey + appId + channelId + jsonParam;
        String sign = SignUtil.sign(info);
        queryBuilder.append("&sign=").append(sign);

        String query = queryBuilder.toString();
        LogUtil.log("request", query);
        return query;
    }

    @Override
    public HttpEntity getEntity() {
        return null;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return null;
    }

    @Override
    public Hashtable<String, Object> getParams() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // Connection and socket timeouts passed to the HTTP layer, both set to 15000.
        params.put("conn-timeout", 15000);
        params.put("socket-timeout", 15000);
        return params;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = UrlDispatcher.getSdkUrl();
        }
        return cachedUrl;
    }

    public void setParamList(ArrayList<Hashtable<String, Object>> paramList) {
        this.paramList = paramList;
    }

}
