package com.zenvoza.usdk.api;

/**
 * 退出游戏回调
 *
 */
public interface IExitGameListener {
	/**
	 * sdk退出，退出游戏即可
	 */
	public void onSdkExit();
}
