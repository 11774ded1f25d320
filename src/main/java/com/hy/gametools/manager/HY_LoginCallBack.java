package com.hy.gametools.manager;

public interface HY_LoginCallBack {
	void onLoginSuccess(HY_User user);

	/** status 2: the user cancelled. */
	void onLoginFailed(int status, String msg);
}
