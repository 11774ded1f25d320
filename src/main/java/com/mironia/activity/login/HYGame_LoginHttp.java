/*
 * Posts a login request. On success it builds an HYGame_User from the JSON reply, stores it in
 * HYGame_SDK.mUser and passes it to the callback. When no parameters are given, the body is built
 * from the account info plus a ten-character nonce and a signature. The same isRunning guard as in
 * the pay check drops overlapping calls.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.hy.gametools.manager.HY_Utils;
import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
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

import java.util.Map;

import org.json.JSONObject;

public class HYGame_LoginHttp implements UrlRequestCallBack {
	private Activity mActivity;
	private HYGame_User mUser;
	private HYGame_HttpCallback httpCallback;
	private ProgressDialog mProgress;
    public boolean isRunning = false;
    
    private HYGame_HttpUtils mHttpUtils = new HYGame_HttpUtils();
    public HYGame_LoginHttp() {
     
    }
    public void startWork(Activity act,String httpUrl,HYGame_AccountInfo accountInfo,Map<String,String> param,HYGame_HttpCallback httpCallback) {
        if (isRunning) 
        	return;
        
        this.httpCallback = httpCallback;
        this.mActivity = act;
        
        HY_UserInfoParser parser = new HY_UserInfoParser();
        StringBuffer logStr = new StringBuffer();
        // With a null param, nonce_str is put into the map before getSign runs, so the map passed
        // to getSign includes it; sign is added only when non-empty, and the second nonce put
        // writes the same value again.
        if (param== null) {
        	Map<String,String> req = HYGame_HttpUtils.getLoginInfoRequest(mActivity,accountInfo);
    		String nonce_str= HY_Utils.getRandomString(10);
			req.put("nonce_str", nonce_str);

			String  sign = HY_Utils.getSign(req);
			if(!TextUtils.isEmpty(sign)){
				req.put("sign", sign);
				req.put("nonce_str", nonce_str);
			}
			param = req;
		}
        mHttpUtils.doPost(mActivity, httpUrl, param, this, parser);
       
        return;
    }
    
	@Override
	public void urlRequestStart(CallBackResult result) {
		this.isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:"+result.toString());
		this.isRunning = false;
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
		try {
			// When result or its obj is null, neither callback is called.
			if(result != null&&result.obj!=null){
				ResponseResultVO Vo=(ResponseResultVO)result.obj;
				if(Vo.status!=0){
					httpCallback.onFailed(Vo.status+"", Vo.message);
				}else{
					// guid, username, uid, token and mobile are all required. If any is missing,
					// getString throws, the outer catch reports onFailed("1", "登录异常"), and
					// HYGame_SDK.mUser keeps its old value.
					JSONObject msg = new JSONObject(Vo.data);
					mUser = new HYGame_User();
					mUser.setUserId(msg.getString("guid"));
					mUser.setUserName(msg.getString("username"));
					mUser.setUid(msg.getString("uid"));
					mUser.setToken(msg.getString("token"));
					mUser.setMobile(msg.getString("mobile"));
					// Logs only whether a token is present, never its value.
					HY_Log.d("token:"+(TextUtils.isEmpty(mUser.getToken()) ? "empty" : "***"));
					HYGame_SDK.mUser=mUser;

					// open_real_name_auth is optional: if it is missing, the error is logged, the
					// previous constant value stays, and the login still succeeds.
					try {
						HY_Constants.OPEN_REAL_NAME_AUTH  = msg.getString("open_real_name_auth");
						HY_Log.i("OPEN_REAL_NAME_AUTH:"+HY_Constants.OPEN_REAL_NAME_AUTH);
					} catch (Exception e) {
						HY_Log.e("open_real_name_auth_error:"+e.toString());
						e.printStackTrace();
					}

					// The caller gets both the built user and the raw data string.
					httpCallback.onSuccess(mUser, Vo.data);
				}
				HY_Log.d("result:"+result.obj.toString());
			}
		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试"+e.toString());
			httpCallback.onFailed("1", "登录异常");
		}

	}
	
	@Override
	public void urlRequestException(CallBackResult result) {
		this.isRunning = false;
		HY_Log.e("urlRequestException:"+result.url+","+result.param+","+result.backString);
		HY_ToastUtils.show(mActivity, "网络异常，请稍后再试");
		// Network errors show a toast and report the same code and message as a failed JSON parse.
		httpCallback.onFailed("1", "登录异常");
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
	}
}
