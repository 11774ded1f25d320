/*
 * Fetches the signed-in player's profile from the server and copies it onto the shared SDK user
 * object. startWork builds the request from the device parameters plus the stored guid and token.
 * HYGame_HttpUtils then calls back into urlRequestStart, and later into urlRequestEnd or
 * urlRequestException. urlRequestEnd requires the "user" section of the response and treats the
 * "app" and "service" sections and the member-centre flags as optional. It finishes with exactly
 * one onSuccess or onFailed call on the supplied callback whenever a parsed result arrives.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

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

import java.util.Map;

import org.json.JSONObject;

/**
 * One instance handles one request at a time: isRunning is raised when the request starts and
 * cleared by either end callback.
 */
public class HYGame_GetUserInfo implements UrlRequestCallBack {
    private HYGame_HttpUtils mHttpUtils;
    public boolean isRunning = false;
    private ProgressDialog mProgress;
    private String url;
    private JSONObject userInfo;
    private JSONObject appInfo;
    private JSONObject serviceInfo;
    private HYGame_HttpCallback httpCallback;
    private HYGame_User mUser;

    public HYGame_GetUserInfo() {
        mHttpUtils = new HYGame_HttpUtils();
    }

    /**
     * Calls made while a request is in flight are ignored, so the callback is not replaced. An
     * empty or null mUrl falls back to HY_Constants.URL_GETSERVER. The callback is stored before
     * doPost, because the end callbacks read it.
     */
    public void startWork(Activity activity, String mUrl, HYGame_HttpCallback lis) {
        if (!isRunning) {
            url = HY_Constants.URL_GETSERVER;
            if (!TextUtils.isEmpty(mUrl)) {
                url = mUrl;
            }
            this.httpCallback = lis;

            Map<String, String> mMap = HYGame_HttpUtils.getHYHttpRequest(activity);
            // Without a logged-in SDK user the request goes out with only the device parameters,
            // and no guid or token.
            if (HYGame_SDK.mUser != null) {
                mMap.put("guid", HYGame_SDK.mUser.getUserId());
                mMap.put("token", HYGame_SDK.mUser.getToken());
                HY_Log.d("GetUserInfo--》UserId=" + HYGame_SDK.mUser.getUserId());

            }

            HY_UserInfoParser rp = new HY_UserInfoParser();
            mHttpUtils.doPost(activity, url, mMap, this, rp);
        }
    }

    @Override
    public void urlRequestStart(CallBackResult result) {
        // The guard in startWork is raised only here, so it depends on doPost calling
        // urlRequestStart before the response arrives.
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
                // A non-zero server status is passed straight to the caller, and the data field is
                // not parsed.
                if (mResult.status != 0) {
                    httpCallback.onFailed(mResult.status + "", mResult.message);
                } else {
                    JSONObject j = new JSONObject(mResult.data);
                    // This aliases the global SDK user, so every setter below updates
                    // HYGame_SDK.mUser in place rather than a copy. If the global is null, the
                    // first setter throws and is handled by the catch below.
                    mUser = HYGame_SDK.mUser;
                    // The user section is mandatory. Any missing key or parse error reports
                    // failure with the response's status, which is "0" on this branch, and returns
                    // before onSuccess.
                    try {
                        userInfo = new JSONObject(j.getString("user"));
                        mUser.setMobile(userInfo.getString("mobile"));
                        mUser.setUserName(userInfo.getString("username"));
                        mUser.setCs_vip_level(userInfo.getString("cs_vip_level"));
                    } catch (Exception e1) {
                        httpCallback.onFailed(mResult.status + "", mResult.message);
                        HY_Log.e("用户信息获取失败:"+e1.toString());
                        return;
                    }

                    // Each optional field has its own try, so a missing key is only logged and the
                    // remaining fields are still read.
                    try {
                        appInfo = new JSONObject(j.getString("app"));
                        mUser.setBBSUrl(appInfo.getString("bbs_url"));
                    } catch (Exception e2) {
                        HY_Log.e("bbs_url信息获取失败:"+e2.toString());
                    }
                    try {
                        mUser.setBBSReferer(appInfo.getString("bbs_referer"));
                    } catch (Exception e3) {
                        HY_Log.e("bbs_referer信息获取失败:"+e3.toString());
                    }
                    try {
                        mUser.setQuiteImgUrl(appInfo.getString("bbs_pic_url"));
                    } catch (Exception e4) {
                        HY_Log.e("bbs_pic_url信息获取失败:"+e4.toString());
                    }
                    try {
                        serviceInfo = new JSONObject(j.getString("service"));
                        mUser.setNoticeUrl(serviceInfo.getString("notice_url"));
                    } catch (Exception e4) {
                        HY_Log.e("bbs_pic_url信息获取失败:"+e4.toString());
                    }
                    try {
                        mUser.setIs_news(j.getInt("is_news"));
                        mUser.setIs_show(j.getInt("is_show"));
                        mUser.setMember_center(j.getString("member_center"));
                        mUser.setIs_show_gift(j.getInt("is_show_gift"));
                    }catch (Exception e6){
                        HY_Log.e("未获取到心耀会员中心数据:"+e6.toString());
                    }
                    // The caller receives the updated shared user and also the raw data string,
                    // for any fields not copied above.
                    httpCallback.onSuccess(mUser, mResult.data);
                }
                HY_Log.d("result:" + result.obj.toString());
            }
        } catch (Exception e) {
            // This catches a malformed data string or a result object that is not a
            // ResponseResultVO. Both are reported with code "1".
            HY_Log.e("网络异常，请稍后再试" + e.toString());
            httpCallback.onFailed("1", "网络异常");
        }

    }

    @Override
    public void urlRequestException(CallBackResult result) {
        if (mProgress != null) {
            HY_ProgressUtil.dismiss(mProgress);
            mProgress = null;
        }
        isRunning = false;
        HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
        httpCallback.onFailed("1", "网络异常");
    }

}
