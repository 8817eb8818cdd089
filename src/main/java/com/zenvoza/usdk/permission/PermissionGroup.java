package com.zenvoza.usdk.permission;

/**
 * 权限分组，详情请访问 https://developer.android.com/guide/topics/security/permissions.html
 */
public class PermissionGroup {

	/**
	 * 日历的的权限申请
	 */
	public interface CalendarGroup {
		/**
		 * 读取日历< uses-permission android:name="android.permission.READ_CALENDAR" />
		 */
		String READ_CALENDAR = "android.permission.READ_CALENDAR";
		/**
		 * 写入日历< uses-permission android:name="android.permission.WRITE_CALENDAR" />
		 */
		String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
	}

	/**
	 * 相机的权限申请
	 */
	public interface CameraGroup {
		/**
		 * 拍照< uses-permission android:name="android.permission.CAMERA" />
		 */
		String CAMERA = "android.permission.CAMERA";
	}

	/**
	 * 通讯录的权限申请
	 */
	public interface ContactsGroup {
		/**
		 * 读取通讯录< uses-permission android:name="android.permission.READ_CONTACTS" />
		 */
		String READ_CONTACTS = "android.permission.READ_CONTACTS";
		/**
		 * 写入通讯录< uses-permission android:name="android.permission.WRITE_CONTACTS" />
		 */
		String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
		/**
		 * 获取所有账户< uses-permission android:name="android.permission.GET_ACCOUNTS" />
		 */
		String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
	}

	/**
	 * 定位的权限申请
	 */
	public interface LocationGroup {
		/**
		 * 精确定位< uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
		 */
		String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
		/**
		 * 粗略定位< uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
		 */
		String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	}

	/**
	 * 麦克风的权限申请
	 */
	public interface MicroPhoneGroup {
		/**
		 * 声音录音< uses-permission android:name="android.permission.RECORD_AUDIO" />
		 */
		String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
	}

	/**
	 * 电话的权限申请
	 */
	public interface PhoneGroup {
		/**
		 * 读取电话状态< uses-permission android:name="android.permission.READ_PHONE_STATE" />
		 */
		String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
		/**
		 * 读取通话记录< uses-permission android:name="android.permission.READ_CALL_LOG" />
		 */
		String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
		/**
		 * 写入通话记录< uses-permission android:name="android.permission.WRITE_CALL_LOG" />
		 */
		String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
		/**
		 * 添加语音邮件<uses-permission android:name="com.android.voicemail.permission.ADD_VOICEMAIL"/>
		 */
		String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
		/**
		 * 使用SIP通话< uses-permission android:name="android.permission.USE_SIP" />
		 */
		String USE_SIP = "android.permission.USE_SIP";
		/**
		 * 处理拨出电话< uses-permission android:name="android.permission.PROCESS_OUTGOING_CALLS" />
		 */
		String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
	}

	/**
	 * 传感器的权限申请
	 */
	public interface SensorsGroup {
		/**
		 * 身体传感器< uses-permission android:name="android.permission.BODY_SENSORS" />
		 */
		String BODY_SENSORS = "android.permission.BODY_SENSORS";
	}

	/**
	 * 短信的权限申请
	 */
	public interface SMSGroup {
		/**
		 * 发送短信< uses-permission android:name="android.permission.SEND_SMS" />
		 */
		String SEND_SMS = "android.permission.SEND_SMS";
		/**
		 * 接收短信< uses-permission android:name="android.permission.RECEIVE_SMS" />
		 */
		String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
		/**
		 * 读取短信< uses-permission android:name="android.permission.READ_SMS" />
		 */
		String READ_SMS = "android.permission.READ_SMS";
		/**
		 * 接收WAP< uses-permission android:name="android.permission.RECEIVE_WAP_PUSH" />
		 */
		String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
		/**
		 * 接收MMS彩信< uses-permission android:name="android.permission.RECEIVE_MMS" />
		 */
		String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
	}

	/**
	 * 存储的权限申请
	 */
	public interface StorageGroup {
		/**
		 * 读取外部储存< uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
		 */
		String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
		/**
		 * 写入外部储存< uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
		 */
		String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	}

}
