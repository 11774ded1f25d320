/*
 * Posts the init request to a URL the caller gives, stores the server's open_only_mobile_reg value
 * in HY_Constants on success, and reports the outcome to an HYGame_HttpCallback. isRunning keeps a
 * second request from starting while one is in flight.
 */
package com.mironia.activity.login;

import android.content.Context;

import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import org.json.JSONObject;

/**
 * 初始化请求: 成功时从返回数据中读取是否只允许手机注册(open_only_mobile_reg)
 */
public class HYGame_InitHttp implements UrlRequestCallBack {
	public boolean isRunning = false;
	private HYGame_HttpCallback httpCallback;

	public void startWork(Context context, String url, HYGame_HttpCallback callback) {
		if (isRunning) {
			return;
		}
		this.httpCallback = callback;
		new HYGame_HttpUtils().doPost(context, url, HYGame_HttpUtils.getHYHttpRequest(context), this,
				new HY_UserInfoParser());
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		// doPost calls this before it queues the request, so isRunning is already true when
		// startWork returns, and any repeat call is ignored.
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		isRunning = false;
		HY_Log.d("init result:" + result.toString());
		ResponseResultVO vo = (ResponseResultVO) result.obj;
		if (vo == null) {
			httpCallback.onFailed("1", "初始化异常");
		} else if (vo.status != 0) {
			httpCallback.onFailed(vo.status + "", vo.message);
		} else {
			try {
				JSONObject data = new JSONObject(vo.data);
				// A missing key stores an empty string. A data string that fails to parse is only
				// logged, and success is still reported with the raw data.
				HY_Constants.OPEN_ONLY_MOBILE_REG = data.optString("open_only_mobile_reg", "");
				HY_Log.d("OPEN_ONLY_MOBILE_REG:" + HY_Constants.OPEN_ONLY_MOBILE_REG);
			} catch (Exception e) {
				HY_Log.e("初始化数据解析异常:" + e.toString());
			}
			httpCallback.onSuccess(null, vo.data);
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
		httpCallback.onFailed("1", "网络异常");
	}
}
