/*
 * Holds one game role's identity and server for a single reported event, plus an optional Bundle
 * of extra values. The type field says which event it describes, using one of the TYPE_ constants.
 * Callers fill it through setters, and toString and copy read every field.
 */
package com.zenvoza.usdk.api;

import android.os.Bundle;

import com.zenvoza.usdk.util.SdkUtils;

/**
 * 游戏角色信息
 *
 */
public class GameInfo {
	/**
	 * Event codes for type run from 1 to 5. The field starts at 0, which matches none of them
	 * until setType is called.
	 */
	public static int TYPE_ROLE_CREATE = 1; // 角色创建
	public static int TYPE_ENTER_GAME = 2; // 进入游戏
	public static int TYPE_ROLE_UPDATE = 3; // 角色数据更新
	public static int TYPE_EXIT_GAME = 4; // 退出游戏
	public static int TYPE_EXIT_GAME_UNION = 5; // 联运退出游戏
	private String roleId;// 角色ID
	private String roldName; // 角色名
	private String roleLevel; // 角色等级
	private String serverId; // 区服ID
	private String serverName; // 区服名称
	private Bundle extra;
	private int type = 0;

	/**
	 * @return the roleId
	 * 角色ID
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * @param roleId
	 * 角色ID
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * @return the roldName
	 * 角色名
	 */
	public String getRoldName() {
		return roldName;
	}

	/**
	 * @param roldName
	 * 角色名
	 */
	public void setRoldName(String roldName) {
		this.roldName = roldName;
	}

	/**
	 * @return the roleLevel
	 * 角色等级
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * @param roleLevel
	 * 角色等级
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * @return the serverId
	 * 区服ID
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param serverId
	 * 区服ID
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	
	/**
	 * @return the serverName
	 * 区服名称
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName
	 * 区服名称
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public Bundle getExtra() {
		return extra;
	}

	public void setExtra(Bundle extra) {
		this.extra = extra;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("roleId=").append(roleId).append(", ");
		s.append("roldName=").append(roldName).append(", ");
		s.append("roleLevel=").append(roleLevel).append(", ");
		s.append("serverId=").append(serverId).append(", ");
		s.append("serverName=").append(serverName).append(", ");
		s.append("type=").append(type).append(", ");
		s.append("extra=").append(SdkUtils.bundleToString(extra));
		return s.toString();
	}

	/**
	 * Returns a new instance with the same field values. The string fields are immutable, but
	 * extra is the same Bundle reference, so changing its contents through either object shows in
	 * both.
	 */
	public GameInfo copy() {
		GameInfo info = new GameInfo();
		info.roleId = this.roleId;
		info.roldName = this.roldName;
		info.roleLevel = this.roleLevel;
		info.serverId = this.serverId;
		info.serverName = this.serverName;
		info.type = this.type;
		info.extra = this.extra;
		return info;
	}

}
