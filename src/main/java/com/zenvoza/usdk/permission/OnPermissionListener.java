package com.zenvoza.usdk.permission;

/**
 * 权限申请监听
 */
public interface OnPermissionListener {

	/**
	 * 权限全部已经授权时回调此方法
	 */
	void onPermissionGranted();

	/**
	 * 权限被拒绝时回调此方法
	 */
	void onPermissionDenied();

}
