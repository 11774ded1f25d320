package com.hy.gametools.manager;

public interface HY_UserListener {
	/** code 0: switched to user; 2: cancelled. */
	void onSwitchUser(HY_User user, int code);

	/** code 0: logged out. */
	void onLogout(int code, Object obj);
}
