/*
 * Common result state for parsed server replies: a success flag, a message and the raw response
 * text, plus key names shared by the parsers.
 */
package com.zenvoza.usdk.base;

import android.text.TextUtils;

public abstract class BaseResponse {
    public static final int CODE_SUCCESS = 1;

    public static final String KEY_CMD = "cmd";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "message";
    public static final String KEY_DATA = "data";

    private boolean isSuccess;
    private String msg;
    private String srcResp;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * When msg is null or empty, returns "result_ok" or "result_failed" according to the success
     * flag, so callers always get non-empty text.
     */
    public String getRespMsg() {
        if(TextUtils.isEmpty(msg)) {
            if(isSuccess())
                return "result_ok";
            return "result_failed";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSrcResp() {
        return srcResp;
    }

    public void setSrcResp(String srcResp) {
        this.srcResp = srcResp;
    }
}
