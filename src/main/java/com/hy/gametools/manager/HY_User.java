package com.hy.gametools.manager;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user as the game sees it. */
public class HY_User {
	private String userId, hyUid, channelUserId, channelUserName, token;
	private List<String> pfIdList = new ArrayList<String>();

	public HY_User(String userId, String hyUid, String channelUserName, String token) {
		this.userId = userId;
		this.hyUid = hyUid;
		this.channelUserId = userId;
		this.channelUserName = channelUserName;
		this.token = token;
		pfIdList.add(hyUid == null ? "" : hyUid);
	}

	/** The u9 user id (the HY guid). */
	public String getUserId() {
		return userId;
	}

	/** The HY uid. */
	public String getHYUid() {
		return hyUid;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelUserName() {
		return channelUserName;
	}

	public String getToken() {
		return token;
	}

	public List<String> getPfIdList() {
		return pfIdList;
	}
}
