/*
 * Posts login credentials and turns a successful reply into a new HYGame_User that becomes the
 * global HYGame_SDK.mUser. The guid and token stored there are what later profile requests send.
 * startWork posts through HYGame_HttpUtils, which reports back through urlRequestStart and then
 * urlRequestEnd or urlRequestException. Each path ends in one onSuccess or onFailed call on the
 * caller's callback.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class HYGame_AuthenticationHttp implements UrlRequestCallBack {
    private Activity mActivity;
    private HYGame_HttpUtils mHttpUtils;
    public boolean isRunning = false;
    private ProgressDialog mProgress;
    private HYGame_HttpCallback httpCallback;
    private HYGame_User mUser;

    public HYGame_AuthenticationHttp() {
        mHttpUtils = new HYGame_HttpUtils();
    }

    /**
     * This is ignored while a request is in flight. A caller-supplied parameter map is sent as is;
     * only a null map is built from the account info.
     */
    public void startWork(Activity mActivity, String url, HYGame_AccountInfo info, Map<String, String> mMap, HYGame_HttpCallback lis) {
        if (!isRunning) {
            this.httpCallback = lis;
            this.mActivity = mActivity;

            HY_UserInfoParser rp = new HY_UserInfoParser();
            if (mMap == null) {
                mMap = HYGame_HttpUtils.getLoginInfoRequest(mActivity, info);
            }
            mHttpUtils.doPost(mActivity, url, mMap, this, rp);
        }
    }

    @Override
    public void urlRequestStart(CallBackResult result) {
        isRunning = true;
    }

    @Override
    public void urlRequestEnd(CallBackResult result) {
        HY_Log.d("result:" + result.toString());
        isRunning = false;
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
        try {
            if (result != null && result.obj != null) {
                ResponseResultVO mResult = (ResponseResultVO) result.obj;
                if (mResult.status != 0) {
                    httpCallback.onFailed(mResult.status + "", mResult.message);
                } else {
                    JSONObject j = new JSONObject(mResult.data);
                    // A fresh user object replaces the old one. Every one of the five keys is
                    // required: a missing key throws and is reported through the catch below.
                    mUser = new HYGame_User();
                    mUser.setUserId(j.getString("guid"));
                    mUser.setUserName(j.getString("username"));
                    mUser.setUid(j.getString("uid"));
                    mUser.setToken(j.getString("token"));
                    mUser.setMobile(j.getString("mobile"));
                    HY_Log.d("token:" + mUser.getToken());
                    // The global is set before onSuccess, so the callback already sees the new
                    // logged-in user.
                    HYGame_SDK.mUser = mUser;
                    httpCallback.onSuccess(mUser, mResult.data);
                }
                HY_Log.d("result:" + result.obj.toString());
            }
        } catch (Exception e) {
            // A malformed data string or a missing login field ends here and is reported as code
            // "1" with a login-failure message.
            HY_Log.e("网络异常，请稍后再试" + e.toString());
            httpCallback.onFailed("1", "登录异常");
        }
    }

    @Override
    public void urlRequestException(CallBackResult result) {
        isRunning = false;

        HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
        HY_ToastUtils.show(mActivity, "网络异常，请稍后再试");
        httpCallback.onFailed("1", "登录异常");
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
    }


}
