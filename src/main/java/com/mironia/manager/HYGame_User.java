/*
 * Holds one HY account's identity and server-sent settings as plain fields with getters and
 * setters and no logic. Strings stay null and ints stay 0 until they are set, so readers must
 * allow for either.
 */
package com.mironia.manager;

/** The logged-in HY account and what the server tells of it. */
public class HYGame_User {
	/**
	 * userId goes out as guid, and token as token, in the check, logout, password and product
	 * requests. A null token goes through encode as an empty value, so the form carries token=.
	 */
	private String uid, userId, userName, token, sessionId, mobile;
	private String bbsUrl, bbsReferer, quiteImgUrl, noticeUrl, memberCenter, csVipLevel;
	private int isShow, isNews, isShowGift;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The user name is the key under which a changed password hash is saved in AccountInfo.
	 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBBSUrl() {
		return bbsUrl;
	}

	public void setBBSUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	public String getBBSReferer() {
		return bbsReferer;
	}

	public void setBBSReferer(String bbsReferer) {
		this.bbsReferer = bbsReferer;
	}

	public String getQuiteImgUrl() {
		return quiteImgUrl;
	}

	public void setQuiteImgUrl(String quiteImgUrl) {
		this.quiteImgUrl = quiteImgUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getMember_center() {
		return memberCenter;
	}

	public void setMember_center(String memberCenter) {
		this.memberCenter = memberCenter;
	}

	public void setCs_vip_level(String csVipLevel) {
		this.csVipLevel = csVipLevel;
	}

	public int getIs_show() {
		return isShow;
	}

	public void setIs_show(int isShow) {
		this.isShow = isShow;
	}

	public int getIs_news() {
		return isNews;
	}

	public void setIs_news(int isNews) {
		this.isNews = isNews;
	}

	public int getIs_show_gift() {
		return isShowGift;
	}

	public void setIs_show_gift(int isShowGift) {
		this.isShowGift = isShowGift;
	}
}
