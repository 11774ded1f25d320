package com.hy.gametools.utils;

/** The logged-in user's ids, set at login for the pay and report requests. */
public class HY_UserInfoVo {
	public static String userId = "";
	public static String channelUserId = "";

	private String cacheUserId;

	public String getUserId() {
		return cacheUserId;
	}

	public void setUserId(String userId) {
		this.cacheUserId = userId;
	}
}
