/*
 * Holds a role's details for the role report. Role id and zone id are class-wide statics that any
 * instance can set and read, so the pay and QQ requests see the most recent values; the other
 * fields belong to each instance.
 */
package com.hy.gametools.manager;

/** The game's role; the current role and zone ids are kept statically for the pay and QQ requests. */
public class HY_GameRoleInfo {
	/**
	 * Static, so setRoleId on any instance changes what getRoleId returns on every instance, and
	 * the value outlives the object.
	 */
	public static String roleId;
	public static String zoneId;
	private int typeId, balance;
	private String roleName, roleLevel, zoneName, vip, partyName, createTime;

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * This writes the class field, so the last call made through any instance wins.
	 */
	public void setRoleId(String roleId) {
		HY_GameRoleInfo.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Like setRoleId, this writes the shared static, not a field of this instance.
	 */
	public void setZoneId(String zoneId) {
		HY_GameRoleInfo.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
