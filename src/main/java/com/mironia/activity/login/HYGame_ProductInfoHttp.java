/*
 * Posts a product info request to a URL the caller gives, adding the logged-in user's guid and
 * token when there is one, and reports the outcome to an HYGame_HttpCallback. urlRequestStart sets
 * isRunning during doPost, and end or exception clears it, so each instance runs only one request
 * at a time.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;

import java.util.Map;

/**
 * 获取产品信息: 成功时把返回的data(含data_list)交给回调
 */
public class HYGame_ProductInfoHttp implements UrlRequestCallBack {
	public boolean isRunning = false;
	private HYGame_HttpCallback httpCallback;

	public void startWork(Activity activity, String url, HYGame_HttpCallback callback) {
		if (isRunning) {
			return;
		}
		this.httpCallback = callback;
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(activity);
		if (HYGame_SDK.mUser != null) {
			map.put("guid", HYGame_SDK.mUser.getUserId());
			map.put("token", HYGame_SDK.mUser.getToken());
		}
		new HYGame_HttpUtils().doPost(activity, url, map, this, new HY_UserInfoParser());
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		isRunning = false;
		ResponseResultVO vo = (ResponseResultVO) result.obj;
		// A missing parsed result is reported with the same code and text as a network exception.
		if (vo == null) {
			httpCallback.onFailed("1", "网络异常");
		} else if (vo.status != 0) {
			httpCallback.onFailed(vo.status + "", vo.message);
		} else {
			// The user passed is whoever is logged in when the answer arrives, and may be null.
			httpCallback.onSuccess(HYGame_SDK.mUser, vo.data);
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.backString);
		httpCallback.onFailed("1", "网络异常");
	}
}
