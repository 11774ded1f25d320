/*
 * Posts the logout request with the user's guid and token, or only the common fields when user is
 * null. It then calls the CheckAfter exactly once with the outcome.
 */
package com.mironia.manager;

import android.app.Activity;

import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import java.util.Map;

/** Tells the server the account logs out, and answers through the check-after. */
public class HYGame_Logout {
	private Activity mActivity;

	public HYGame_Logout(Activity activity) {
		this.mActivity = activity;
	}

	public void doLogout(HYGame_User user, final HYGame_CheckAfter<String> after) {
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(mActivity);
		if (user != null) {
			map.put("guid", user.getUserId());
			map.put("token", user.getToken());
		}
		new HYGame_HttpUtils().doPost(mActivity, HY_Constants.URL_LOGOUT, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				if (vo != null && vo.status == 0) {
					// Success passes the server's message, not its data.
					after.afterSuccess(vo.message);
				} else {
					// A failure status reports the server message and a missing parsed result
					// reports an empty string, while a network exception reports the raw response
					// text.
					after.afterFailed(vo == null ? "" : vo.message, null);
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_Log.e("logout:" + result.url);
				after.afterFailed(result.backString, null);
			}
		}, new HY_UserInfoParser());
	}
}
