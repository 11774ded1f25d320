/*
 * Sends one role report to the server. The map combines the common request fields, the logged-in
 * user id and the role's fields, and the server's status is turned into onSuccess or onFailed. It
 * uses the same isRunning guard as the init request, set on request start and cleared on end or
 * exception.
 */
package com.hy.gametools.manager;

import android.app.Activity;

import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 角色上报
 * 网络请求
 */
public class HY_RoleReport_Http implements UrlRequestCallBack {
    /**
     * 回调
     */
    private HYGame_HttpCallback httpCallback;
    /**
     * 网络请求对象
     */
    private HYGame_HttpUtils mHttpUtils = new HYGame_HttpUtils();
    /**
     * 是否运行中
     */
    public boolean isRunning = false;
    /**
     * 上下文
     */
    private Activity mActivity;

    /**
     * Role data is read when startWork runs, not in the constructor, so later changes to this
     * object are included until the post is sent.
     */
    private HY_GameRoleInfo gameRoleInfo;

    public HY_RoleReport_Http(HY_GameRoleInfo roleInfo) {
        this.gameRoleInfo = roleInfo;
    }

    /**
     * 开始
     *
     * @param activity 管理容器
     */
    public void startWork(Activity activity, String url, HYGame_HttpCallback httpCallback) {
        if (!isRunning) {
            this.httpCallback = httpCallback;
            this.mActivity = activity;
            com.mironia.net.HY_UserInfoParser parser = new com.mironia.net.HY_UserInfoParser();
            Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(mActivity);
            // The user id is read from a static field at send time, so it must already be set by
            // login.
            map.put("u9uid", HY_UserInfoVo.userId);
            map.put("role_id", gameRoleInfo.getRoleId());
            // Only the role name is URL-encoded, using the one-argument form that relies on the
            // platform default charset.
            map.put("role_name", URLEncoder.encode(gameRoleInfo.getRoleName()));
            map.put("role_level", gameRoleInfo.getRoleLevel());
            map.put("zone_id", gameRoleInfo.getZoneId());
            map.put("zone_name", gameRoleInfo.getZoneName());
            // The balance is turned into a string by concatenating it with "".
            map.put("balance", gameRoleInfo.getBalance()+"");
            map.put("vip", gameRoleInfo.getVip());
            map.put("party_name", gameRoleInfo.getPartyName());
            mHttpUtils.doPost(activity, url, map, this, parser);
        }
    }

    @Override
    public void urlRequestStart(CallBackResult c_result) {
        // The guard turns on only after the request starts, matching the init request's behaviour.
        isRunning = true;
    }

    @Override
    public void urlRequestEnd(CallBackResult result) {
        HY_Log.d("result:" + result.toString());
        isRunning = false;
        if (result != null && result.obj != null) {
            try {
                ResponseResultVO vo = (ResponseResultVO) result.obj;
                // A non-zero status gives onFailed with that status as a string; zero gives
                // onSuccess with a null user.
                if (vo.status != 0) {
                    httpCallback.onFailed(vo.status + "", vo.message);
                } else {
                    httpCallback.onSuccess(null, vo.message);
                }
                HY_Log.d("result:" + result.obj.toString());
            } catch (Exception ex) {
                HY_Log.e("HY_RoleReport_Http.java 网络异常，请稍后再试" + ex.toString());
                // A failed cast of result.obj is reported as "9999".
                httpCallback.onFailed("9999", "上传异常");
            }
        } else {
            httpCallback.onFailed("9999", "上传异常");
        }
    }

    @Override
    public void urlRequestException(CallBackResult result) {
        isRunning = false;
        HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
        // Transport errors clear the flag and report the same "9999" code as the catch above.
        httpCallback.onFailed("9999", "上传异常");
    }
}
