package com.hy.gametools.manager;

import android.app.Activity;

import com.hy.gametools.start.CheckAfter;
import com.mironia.activity.login.HYGame_CheckToken;
import com.mironia.manager.HYGame_User;

/** Checks that the user's token still holds, i.e. the account has not logged in elsewhere since. */
public class HY_CheckReLogin {
	private Activity mActivity;

	public HY_CheckReLogin(Activity activity) {
		this.mActivity = activity;
	}

	public void checkLogin(HY_User user, CheckAfter<String> after) {
		HYGame_User hyUser = new HYGame_User();
		hyUser.setUserId(user.getUserId());
		hyUser.setToken(user.getToken());
		new HYGame_CheckToken(mActivity).startWork(hyUser, after);
	}
}
