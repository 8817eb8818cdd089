/*
 * Defines the callback the SDK uses to report login, payment and logout results. handleEvent
 * receives one of the EVENT_ codes and a Bundle whose entries are read with the KEY_ names.
 */
package com.zenvoza.usdk.api;

import android.os.Bundle;

/**
 * 事件回调接口
 *
 */
public interface IEventHandler{

	/**
	 * 登录成功事件
	 */
	public static final int EVENT_LOGIN_SUCCESS = 17;
    /**
     * 登录失败事件
     */
	public static final int EVENT_LOGIN_FAILED = 18;
    /**
     * 支付成功事件
     */
	public static final int EVENT_PAY_SUCCESS = 20;
    /**
     * 支付失败事件
     */
	public static final int EVENT_PAY_FAILED = 21;
    /**
     * 支付取消事件
     */
	public static final int EVENT_PAY_CANCEL = 22;
    /**
     * 注销登录事件
     */
	public static final int EVENT_ACCOUNT_LOGOUT = 23;

    /**
     * Keys for reading values out of the args Bundle passed to handleEvent.
     */
    public static final String KEY_MSG = "key_msg";
    public static final String KEY_USER = "key_user";
    public static final String KEY_OUT_ORDER_ID ="key_out_order_id";
    
	/**
	 * 事件回调处理
	 *
	 * @param event
	 * @param args
	 */
	public void handleEvent(int event, Bundle args);
}
