package com.zenvoza.usdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.zenvoza.usdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请辅助类， 暂不支持6.0 以下的浮动权限
 */

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private static int REQUEST_PERMISSION_CODE = 0x10;

	/**
	 * Permissions, mode and listener pass through static fields rather than the Intent, so only
	 * one request can be in progress at a time.
	 */
	private static String[] sPermissions;

	private static boolean sIsForce;

	private static OnPermissionListener sOnPermissionListener;

	/**
	 * Bound to the main looper so the repeated request runs on the UI thread; any message,
	 * whatever its code, triggers it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			requestPermissions();
		};
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request lives in static fields, which are gone when the activity is recreated after
		// the process died: nothing is left to ask.
		if (sPermissions == null) {
			finish();
			return;
		}
		// 当targetSdkVersion>=23
		requestPermissions();

	}

	private void requestPermissions() {
		List<String> notGrantedList = getNotGrantedPermissions(PermissionActivity.this, sPermissions);
		if (notGrantedList.size() > 0) {
			// 如果权限未授权，则请求权限
			ActivityCompat.requestPermissions(this, notGrantedList.toArray(new String[notGrantedList.size()]), REQUEST_PERMISSION_CODE);
		} else {
			// 所有权限都已经授权
			sOnPermissionListener.onPermissionGranted();
			sPermissions = null;
			sOnPermissionListener = null;
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A result with another request code counts as denied; with the matching code, an empty
		// grantResults (an interrupted request) does too.
		boolean isAllGranted = false;
		if (requestCode == REQUEST_PERMISSION_CODE) {
			// 判断是否全部通过授权
			isAllGranted = grantResults.length > 0;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					break;
				}
			}
		}

		if (isAllGranted) {
			// 如果所有权限都已经授权，则告知调用者处理
			sOnPermissionListener.onPermissionGranted();
			sPermissions = null;
			sOnPermissionListener = null;
			finish();
		} else {
			if (sIsForce) {
				// 如果是强制授权
				Toast.makeText(this, "应用缺少必要的权限，需要您再次授权", Toast.LENGTH_LONG).show();
				// Under force mode the request repeats 3000 ms (3 s) after the long toast, and
				// keeps repeating until every permission is granted or the activity is destroyed,
				// so the listener is never told of a denial.
				mHandler.sendEmptyMessageDelayed(0, 3000);

			} else {
				Toast.makeText(this, "应用缺少必要的权限", Toast.LENGTH_LONG).show();
				// 如果所有权限没有完全通过授权， 则传给调用者进行处理
				sOnPermissionListener.onPermissionDenied();
				sPermissions = null;
				sOnPermissionListener = null;
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A forced retry still waiting would otherwise run on the finished activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 返回没有授权的权限
	 */
	public static List<String> getNotGrantedPermissions(Context context, String... permissions) {
		List<String> notGrantedList = new ArrayList<>();
		// An empty permission list yields an empty result, which callers read as all granted.
		for (String permission : permissions) {
			int checkRet = ContextCompat.checkSelfPermission(context, permission);
			if (checkRet != PackageManager.PERMISSION_GRANTED) {
				notGrantedList.add(permission);
			}
		}
		return notGrantedList;
	}

	/**
	 * 检测和申请自定义权限
	 */
	public static void checkAndRequestPermissions(Activity activity, String[] permissions, boolean isForce, OnPermissionListener onPermissionListener) {
		// Null arguments return silently, and no callback is made.
		if (activity == null || permissions == null || onPermissionListener == null) {

			return;
		}

		PackageInfo pi = SdkUtils.getPackageInfo(activity);
		int targetSdkVersion = pi.applicationInfo.targetSdkVersion;
		// 系统版本或 targetSdkVersion 小于 23（6.0）时，使用原始的浮动权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
			sPermissions = permissions;
			sIsForce = isForce;
			sOnPermissionListener = onPermissionListener;
			List<String> notGrantedList = PermissionActivity.getNotGrantedPermissions(activity, sPermissions);
			if (notGrantedList.size() <= 0) {
				// 所有权限都已授权
				sOnPermissionListener.onPermissionGranted();
			} else {
				activity.startActivity(new Intent(activity, PermissionActivity.class));
			}

		} else {
			onPermissionListener.onPermissionGranted();

		}

	}

}
