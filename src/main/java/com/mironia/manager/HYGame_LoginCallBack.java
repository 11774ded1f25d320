package com.mironia.manager;

public interface HYGame_LoginCallBack {
	void onLoginSuccess(HYGame_User user);

	/** code 2: the user cancelled. */
	void onLoginFailed(int code, String msg);

	void onLogout();
}
