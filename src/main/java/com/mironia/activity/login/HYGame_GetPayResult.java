/*
 * Sends one order-status POST to URL_CHECKPAY and turns the reply into a success or failure call
 * on the caller's callback. isRunning is set in urlRequestStart and cleared in both end paths.
 * While it is true, startWork returns without sending anything or calling back. Status 0 counts as
 * paid and passes the data string on; any other status, an empty result, or an exception becomes
 * onFailed.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class HYGame_GetPayResult implements UrlRequestCallBack{
	private Activity mActivity;
	private HYGame_User mUser;
	private HYGame_HttpCallback httpCallback;
	private ProgressDialog mProgress;
	/**
	 * Guards against overlapping requests; it is set only when the HTTP layer reports start, not
	 * in startWork itself.
	 */
	public boolean isRunning = false;

	private HYGame_HttpUtils mHttpUtils = new HYGame_HttpUtils();

	public HYGame_GetPayResult() {

	}

	public void startWork(Activity act,String order_id,HYGame_HttpCallback httpCallback) {
		if (isRunning) 
			return;

		this.httpCallback = httpCallback;
		this.mActivity = act;

		HY_UserInfoParser parser = new HY_UserInfoParser();

		Map<String, String> params = new HashMap<String, String>();

		params.put("order_id", order_id);

		HY_Log.d("check_pay"+ HY_Constants.URL_CHECKPAY);
		mHttpUtils.doPost(mActivity, HY_Constants.URL_CHECKPAY, params, this, parser);

		return;
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		this.isRunning = true;

	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		this.isRunning = false;
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		try {
			if(result != null&&result.obj!=null){
				ResponseResultVO Vo=(ResponseResultVO)result.obj;
				HY_Log.d("result:"+Vo.toString());
				if(Vo.status!=0){
					// The status number becomes the error code string, so status 2 gives
					// onFailed("2", message).
					httpCallback.onFailed(Vo.status+"", Vo.message);
				}else{
					// mUser is never assigned in this class, so onSuccess receives null as the
					// user.
					httpCallback.onSuccess(mUser, Vo.data);
				}
			}else{
				httpCallback.onFailed("1", "网络异常,请稍后再试");
			}
		} catch (Exception e) {
			HY_Log.e("HYGame_GetPayResult.java 网络异常，请稍后再试"+e.toString());
			httpCallback.onFailed("1", "网络异常,请稍后再试");
		}

	}

	@Override
	public void urlRequestException(CallBackResult result) {
		this.isRunning = false;
		// Besides the toast, callers always get onFailed with code "1".
		HY_Log.e("urlRequestException:"+result.url+","+result.param+","+result.backString);
		HY_ToastUtils.show(mActivity, "网络异常，请稍后再试");
		httpCallback.onFailed("1", "网络异常,请稍后再试");
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
	}

}
