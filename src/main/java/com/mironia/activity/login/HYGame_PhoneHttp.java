/*
 * Sends one POST through HYGame_HttpUtils with a user-info parser and turns the result into calls
 * on the HYGame_HttpCallback. urlRequestStart and urlRequestEnd bracket the request through
 * isRunning. A status of 0 builds a HYGame_User from the data JSON and stores it in
 * HYGame_SDK.mUser before onSuccess. A non-zero status, a parse error or a transport exception
 * ends in onFailed.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;

import java.util.Map;

import org.json.JSONObject;

public class HYGame_PhoneHttp implements UrlRequestCallBack {
	/**
	 * Becomes true only in urlRequestStart and false on end or exception. startWork ignores calls
	 * while it is true.
	 */
	public boolean isRunning = false;
	private HYGame_HttpUtils mHttpUtils;
	private ProgressDialog mProgress;
	private HYGame_HttpCallback httpCallback;
	private HYGame_User mUser;

	public HYGame_PhoneHttp() {
		mHttpUtils=new HYGame_HttpUtils();
	}
	public void startWork(Activity activity,
						  String url, Map<String, String> paramMap, HYGame_LoginCallBack loginCallback, HYGame_HttpCallback httpCallback) {
		if (!isRunning) {
			this.httpCallback=httpCallback;
			HY_UserInfoParser parser = new HY_UserInfoParser();
			mHttpUtils.doPost(activity, url, paramMap, this,parser);
		}

	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:"+result.toString());
		isRunning = false;
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		try {
			// A null result or result.obj produces neither onSuccess nor onFailed.
			if (result != null && result.obj != null) {
				ResponseResultVO resultVO = (ResponseResultVO) result.obj;
				// Any non-zero status is passed on as its string form together with the server
				// message.
				if (resultVO.status != 0) {
					httpCallback.onFailed(resultVO.status+ "", resultVO.message);
				} else {
					// If data is not valid JSON, the outer catch reports onFailed with code "1".
					JSONObject mJSONObject=new JSONObject(resultVO.data);
					// Failures inside this block are swallowed, and onSuccess still runs. For
					// example, a missing "mobile" key leaves mUser holding the token, guid,
					// username and uid, and HYGame_SDK.mUser is not updated.
					try {
						mUser=new HYGame_User();
						String tokenString=mJSONObject.getString("token");
						String userIdString=mJSONObject.getString("guid");
						String userNameString=mJSONObject.getString("username");
						String uidString=mJSONObject.getString("uid");
						mUser.setUserId(userIdString);
						mUser.setUserName(userNameString);
						mUser.setToken(tokenString);
						mUser.setUid(uidString);
						mUser.setMobile(mJSONObject.getString("mobile"));
						HYGame_SDK.mUser=mUser;
					} catch (Exception e) {
					}
					httpCallback.onSuccess(mUser, resultVO.data);
				}
				HY_Log.d("result:"+result.obj.toString());
			}
		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试"+e.toString());
			httpCallback.onFailed("1", "网络异常:" + e.toString());
		}


	}

	@Override
	public void urlRequestException(CallBackResult result) {
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}

		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
				+ result.backString);
		// Every transport exception is reported with code "1" and a fixed message.
		httpCallback.onFailed("1", "网络异常");

	}

}
