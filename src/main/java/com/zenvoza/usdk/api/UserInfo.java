/*
 * Carries the logged-in player's account data: ids, names, token, server time, sex, phone, avatar
 * URL, coin amount and a free-form extra map. The argument constructors chain down to the full
 * one, and toString serialises most fields to JSON for logging.
 */
package com.zenvoza.usdk.api;

import com.zenvoza.usdk.util.SdkUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * sdk登录信息
 *
 */
public class UserInfo implements Serializable {
	public static final int SEX_WOMEN = 0;// 性别 女
	public static final int SEX_MEN = 1; // 性别 男

	/**
	 * Unlike the other strings it has no default, so it is null after the no-arg constructor until
	 * setSid is called.
	 */
	private String sid;
	private String userId = "0"; // 玩家 ID
	private String userName = ""; // 玩家 用户名
	private String nickName = ""; // 玩家昵称
	private String unixTime = ""; // 当前服务器时间戳
	private String token = ""; // 通行令牌
	private int sex = SEX_MEN; // 玩家性别,值为0(女),1(男)
	private String bindPhoneNum ="";//玩家绑定手机号，未绑定可以用空字符串
	private String userHeadUrl = "";//用户头像，未取得头像可以用空字符串
	private int coinNum;// 虚拟货币金额
	private HashMap<String, Object> extra;

	/**
	 * Keeps the field initialisers, so sex is SEX_MEN and userId is "0" here, while the shorter
	 * argument constructors pass SEX_WOMEN.
	 */
	public UserInfo() {
	}
	
	/**
	 * Sets only userId and token. sid, names, time, phone and avatar become "", sex becomes
	 * SEX_WOMEN, coins 0 and extra null.
	 */
	public UserInfo(String userId, String token) {
		this("", userId, "", "", "", token, SEX_WOMEN,"",
				"",0);
	}
	
	public UserInfo(String sid, String userId, String userName, String nickName, String unixTime, String token) {
		this(sid, userId, userName, nickName, unixTime,
				token, SEX_WOMEN,"","",0);
	}

	/**
	 * Passes null for extra, so getExtra returns null and toString writes extra as "".
	 */
	public UserInfo(String sid, String userId, String userName, String nickName, String unixTime, String token, int sex,
			String bindPhoneNum ,String userHeadUrl ,int coinNum) {
		this(sid, userId, userName, nickName, unixTime, token, sex, bindPhoneNum,userHeadUrl,coinNum,null);
	}

	/**
	 * Assigns each argument as given with no null checks, so a null passed here replaces the
	 * field's "" default.
	 */
	public UserInfo(String sid, String userId, String userName, String nickName, String unixTime, String token, int sex,
			String bindPhoneNum ,String userHeadUrl ,int coinNum, HashMap<String, Object> extra) {
		super();
		this.sid = sid;
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.unixTime = unixTime;
		this.token = token;
		this.sex = sex;
		this.bindPhoneNum = bindPhoneNum;
		this.userHeadUrl = userHeadUrl;
		this.coinNum = coinNum;
		this.extra = extra;
	}

	/**
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * @param sid
	 *            the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @return 玩家用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            玩家用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return 玩家昵称
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName
	 *            玩家昵称
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return 当前服务器时间戳
	 */
	public String getUnixTime() {
		return unixTime;
	}

	/**
	 * @return 通行令牌
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param unixTime
	 *            当前服务器时间戳
	 */
	public void setUnixTime(String unixTime) {
		this.unixTime = unixTime;
	}

	/**
	 * @param token
	 *            通行令牌
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return 性别
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @param 性别 (0女，1男)
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	

	/**
	 * @return the bindPhoneNum
	 */
	public String getBindPhoneNum() {
		return bindPhoneNum;
	}

	/**
	 * @param bindPhoneNum 绑定手机号
	 */
	public void setBindPhoneNum(String bindPhoneNum) {
		this.bindPhoneNum = bindPhoneNum;
	}

	/**
	 * @return the userHeadUrl
	 */
	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	/**
	 * @param userHeadUrl 用户头像
	 */
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 * 玩家ID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return 游戏币
	 */
	public int getCoinNum() {
		return coinNum;
	}

	/**
	 * @return 游戏币金额
	 */
	public String getCoinNumStr(){
		// Groups digits in threes using the default locale's symbols. For example, 1234567 gives
		// "1,234,567" where the separator is a comma. The ".##" part adds nothing for an int
		// value.
		DecimalFormat df = new DecimalFormat(",###.##");
		return df.format(coinNum);
	}
	
	/**
	 * @param 游戏币
	 */
	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public HashMap<String, Object> getExtra() {
		return extra;
	}

	public void setExtra(HashMap<String, Object> extra) {
		this.extra = extra;
	}

	/**
	 * Writes null strings as "" and flattens extra through SdkUtils.mapToString. unixTime and
	 * coinNum are left out. If building the JSON throws, it falls back to Object's class@hash
	 * text.
	 */
	@Override
	public String toString() {
		try {
			JSONObject json = new JSONObject();
			json.put("sid", sid == null ? "" : sid);
			json.put("userid", userId == null ? "" : userId);
			json.put("token", token == null ? "" : token);
			json.put("username", userName == null ? "" : userName);
			json.put("nickname", nickName == null ? "" : nickName);
			json.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
			json.put("sex", sex);
			json.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
			json.put("extra", extra == null ? "" : SdkUtils.mapToString(extra));
			return json.toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}
