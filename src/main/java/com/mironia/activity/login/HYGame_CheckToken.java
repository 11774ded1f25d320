/*
 * Asks the server whether a user's stored guid and token are still valid and reports the answer to
 * a CheckAfter. startWork posts the request with this object as the callback, so the answer comes
 * back through urlRequestEnd or urlRequestException. Both of those call the CheckAfter saved by
 * the most recent startWork.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.hy.gametools.start.CheckAfter;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import java.util.Map;

/**
 * 自动登录前向服务器校验保存的token是否仍然有效
 */
public class HYGame_CheckToken implements UrlRequestCallBack {
	private Activity mActivity;
	private CheckAfter<String> mAfter;

	public HYGame_CheckToken(Activity activity) {
		this.mActivity = activity;
	}

	public void startWork(HYGame_User user, CheckAfter<String> after) {
		this.mAfter = after;
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(mActivity);
		// With no user, the request still goes out, carrying only the common fields.
		if (user != null) {
			map.put("guid", user.getUserId());
			map.put("token", user.getToken());
		}
		new HYGame_HttpUtils().doPost(mActivity, HY_Constants.URL_CHECK_TOKEN, map, this, new HY_UserInfoParser());
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		ResponseResultVO vo = (ResponseResultVO) result.obj;
		if (vo != null && vo.status == 0) {
			HY_Log.d("token校验成功");
			mAfter.afterSuccess(vo.data);
		} else {
			HY_Log.d("token校验失败:" + (vo == null ? "" : vo.message));
			// When there is no parsed result, the raw response text is reported in place of a
			// server message.
			mAfter.afterFailed(vo == null ? result.backString : vo.message, null);
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		HY_Log.e("urlRequestException:" + result.url + "," + result.backString);
		mAfter.afterFailed(result.backString, null);
	}
}
