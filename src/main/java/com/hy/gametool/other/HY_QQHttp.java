/*
 * Requests a QQ VIP page URL from the server for the current user and role, and hands the outcome
 * to an HY_HttpCallback. startWork gathers the login type, QQ credentials and role data, and stops
 * early unless the login type is 1. It then builds the POST parameters and sends them with this
 * object as the request listener. The listener methods clear isRunning and turn the response into
 * onSuccess with the URL or onFailed with a code and message. Because httpCallback and the error
 * fields live on the instance, one instance serves one request at a time.
 */
package com.hy.gametool.other;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HY_QQHttp implements UrlRequestCallBack {
    /**
     * Set true by urlRequestStart and false by the end and exception callbacks; startWork does
     * nothing while it is true.
     */
    public boolean isRunning = false;
    private HYGame_HttpUtils mHttpUtils = new HYGame_HttpUtils();
    /**
     * Replaced on every startWork call; all listener methods report to whichever callback was set
     * last.
     */
    private HY_HttpCallback httpCallback;

    private int loginType = 0;//登录类型
    private String appid;//appid
    private String open_id;//openid
    private String open_key;//用户key
    private String pay_token;//pay_token
    private String role_id;//角色id
    private String zone_id;//区服id

    /**
     * Holds the last failed field check of the current startWork, else 9999; reported only when
     * the server answers status 0 without a usable URL.
     */
    private String code;//错误码
    private String msg;//错误信息
    /**
     * Pairs of error code and message handed to onFailed; the codes are strings, like the server
     * status that is passed to onFailed the same way.
     */
    class Result {
        private static final String LOGIN_TYPE_ERROR_MSG = "登录类型为空";
        private static final String LOGIN_TYPE_ERROR_CODE = "1";

        private static final String OPEN_ID_ERROR_MSG = "用户id为空";
        private static final String OPEN_ID_ERROR_CODE = "2";

        private static final String OPEN_KEY_ERROR_MSG = "用户key为空";
        private static final String OPEN_KEY_ERROR_CODE = "3";


        private static final String ROLE_ID_ERROR_MSG = "角色id为空";
        private static final String ROLE_ID_ERROR_CODE = "4";


        private static final String ZONE_ID_ERROR_MSG = "区服id为空";
        private static final String ZONE_ID_ERROR_CODE = "5";


        private static final String PAY_TOKEN_ERROR_MSG = "支付token为空";
        private static final String PAY_TOKEN_ERROR_CODE = "6";


        private static final String APPID_ERROR_MSG = "应用Id为空";
        private static final String APPID_ERROR_CODE = "6";


    }

    /**
     * Values are read fresh on each call: loginType, open_id, open_key and pay_token from stored
     * data, appid from the manifest, and role and zone from HY_GameRoleInfo.
     */
    public void startWork(Activity mContext, String url, HY_HttpCallback QQVipHttpCallback) {
        if (!isRunning) {
            this.httpCallback = QQVipHttpCallback;
            code = "9999";
            msg = "初始化异常";
            loginType = HY_Utils.getData(mContext, "loginType", 0);
            appid = HY_Utils.getManifestMeta(mContext, "QQ_APP_ID");
            open_id = HY_Utils.getData(mContext, "open_id", "");
            open_key = HY_Utils.getData(mContext, "open_key", "");
            pay_token = HY_Utils.getData(mContext, "pay_token", "");

            role_id = HY_GameRoleInfo.roleId;
            zone_id = HY_GameRoleInfo.zoneId;

            //登录类型
            if (loginType != 1) {
                httpCallback.onFailed(Result.LOGIN_TYPE_ERROR_CODE, Result.LOGIN_TYPE_ERROR_MSG);
                return;
            }
            HY_UserInfoParser parser = new HY_UserInfoParser();
            Map<String, String> params = new HashMap<String, String>();
            params.put("channel", HY_Constants.CHANNEL_CODE);
            params.put("sub_channel", HY_Constants.CHANNEL_ID);
            params.put("u9uid", HY_UserInfoVo.userId);
            params.put("app", HY_Constants.APPID);

            //openid
            if (TextUtils.isEmpty(open_id)) {
                code = Result.OPEN_ID_ERROR_CODE;
                msg = Result.OPEN_ID_ERROR_MSG;
            }
            params.put("openid", open_id);

            //用户key
            if (TextUtils.isEmpty(open_key)) {

                code = Result.OPEN_KEY_ERROR_CODE;
                msg = Result.OPEN_KEY_ERROR_MSG;
            }
            params.put("openkey", open_key);

            //角色id
            if (TextUtils.isEmpty(role_id)) {
                code = Result.ROLE_ID_ERROR_CODE;
                msg = Result.ROLE_ID_ERROR_MSG;
            }
            params.put("roleid", role_id);

            //区服id
            if (TextUtils.isEmpty(zone_id)) {
                code = Result.ZONE_ID_ERROR_CODE;
                msg = Result.ZONE_ID_ERROR_MSG;
            }
            params.put("partition", zone_id);

            //支付token
            if (TextUtils.isEmpty(pay_token)) {
                code = Result.PAY_TOKEN_ERROR_CODE;
                msg = Result.PAY_TOKEN_ERROR_MSG;
            }
            params.put("paytoken", pay_token);

            //应用id
            if (TextUtils.isEmpty(appid)) {
                code = Result.PAY_TOKEN_ERROR_CODE;
                msg = Result.APPID_ERROR_MSG;
            }
            params.put("appid", appid);


            // The device id is added only when known, so the server may receive no device key at
            // all.
            if (!TextUtils.isEmpty(HY_SimResolve.deviceId)) {

                params.put("device", HY_SimResolve.deviceId);

            }

            // Posts to Constants.U9_QQVIP; the parser turns the reply into a ResponseResultVO that
            // reaches urlRequestEnd as callBackResult.obj.
            mHttpUtils.doPost(mContext, Constants.U9_QQVIP, params, this, parser);

        }
    }


    @Override
    public void urlRequestStart(CallBackResult callBackResult) {
        isRunning = true;
    }


    @Override
    public void urlRequestEnd(CallBackResult callBackResult) {
        HY_Log.d("result:" + callBackResult.backString.toString());
        isRunning = false;
        try {

            // When there is no parsed object, the failure is reported as 9999.
            if (callBackResult != null && callBackResult.obj != null) {
                ResponseResultVO response = (ResponseResultVO) callBackResult.obj;
                // Any non-zero status is a server-side failure, and its number becomes the code
                // string, e.g. status 3 is reported as "3".
                if (response.status != 0) {

                    httpCallback.onFailed(response.status + "", response.message);

                } else {
                    //正确
                    JSONObject jsonObject = new JSONObject(response.data);
                    // getString throws when the key is missing, which lands in the catch below as
                    // code 9999.
                    String qq_vip_url = jsonObject.getString("qq_vip_url");
                    //空判断
                    if (!TextUtils.isEmpty(qq_vip_url) && !"null".equals(qq_vip_url)) {
                        HY_Log.d("qq_vip_url:" + qq_vip_url);
                        httpCallback.onSuccess(qq_vip_url);
                    } else {
                        httpCallback.onFailed(code, msg);
                    }
                }
                HY_Log.d("result:" + callBackResult.obj.toString());
            } else {
                httpCallback.onFailed("9999", "初始化异常");
            }
        } catch (Exception e) {
            // Cast, JSON and callback errors all end here and are reported with the same code 9999
            // as a network exception.
            HY_Log.e("HY_QQHttp.java  网络异常，请稍后再试" + e.toString());
            httpCallback.onFailed("9999", "初始化异常");
        }
    }


    @Override
    public void urlRequestException(CallBackResult callBackResult) {
        // Clearing the flag first lets a later startWork run again after a failed request.
        isRunning = false;
        HY_Log.e("urlRequestException:" + callBackResult.url + "," + callBackResult.param + "," + callBackResult.backString);
        httpCallback.onFailed("9999", "初始化异常");

    }
}
