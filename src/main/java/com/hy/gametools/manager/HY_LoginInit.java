/*
 * Runs the startup sequence. It first reads device details and any cached IMEI, then resolves the
 * game id, channel code and plan id for this build. Next it asks HY_URLReplace_Http for the domain
 * configuration and, whatever the outcome, sends the init request through HY_LoginInit_Http. The
 * identifiers are shared through static fields: the cached IMEI goes into HY_SimResolve.imei, and
 * the ids go into com.mironia.utils.HY_Constants. Code that runs after Init_Web reads them from
 * there. A separate private routine compares the cached IMEI with the device's current one and
 * posts both when they differ.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hy.gametools.utils.AndroidPermissionHelp;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.PermissionArrayMode;
import com.hy.gametools.utils.ResponseResultVO;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录初始化操作
 */
public class HY_LoginInit {
    /**
     * 游戏号、渠道号、策略ID及本地imei信息
     */
    private String gameId, channelCode, planId, imeiStorage, imeiFile,channelId;
    /**
     * 上下文
     */
    private Activity mActivity;

    /**
     * 构造
     *
     * @param activity 管理容器
     */
    public HY_LoginInit(Activity activity) {
        // The activity is kept for every later lookup. It is the context for reading stored data,
        // getting system services and making HTTP posts.
        this.mActivity = activity;
    }
    //初始化
    public void Init_Web() {
        HY_Log.d("------->u9初始化<--------");
        //收集imei、device信息
        getPhoneInfo();
        // Both the empty result and a thrown exception fall back to "1000", so gameId is never
        // empty after this block.
        try {
            //分包获取游戏号
            String mGameId = com.mironia.utils.HY_Utils.getHYGameId(mActivity);
            if (!TextUtils.isEmpty(mGameId)) {
                gameId = mGameId;
                HY_Log.d("游戏号获取成功---->gameId:" + gameId);
            } else {
                gameId = "1000";
                HY_Log.d("游戏号获取失败---->gameId:" + gameId);
            }
        } catch (Exception e) {
            gameId = "1000";
            HY_Log.e("游戏号获取异常---->gameId:" + gameId);
        }
        // This follows the same pattern as the game id, with "100" as the fallback, so channelCode
        // is always non-empty.
        try {
            //分包获取渠道号Code
            String mChannelCode = com.mironia.utils.HY_Utils.getHYChannelCode(mActivity);
            if (!TextUtils.isEmpty(mChannelCode)) {
                channelCode = mChannelCode;
                HY_Log.d("渠道Code获取成功---->channelCode:" + channelCode);
            } else {
                channelCode = "100";
                HY_Log.d("渠道Code获取失败---->channelCode:" + channelCode);
            }
        } catch (Exception e) {
            channelCode = "100";
            HY_Log.e("渠道Code获取异常---->gameId:" + gameId);
        }
        //获取策略ID
        planId = com.mironia.utils.HY_Utils.getPlanId(mActivity);
        // planId has no fallback. Whatever getPlanId returns, including null or empty, is copied
        // into PLAN_ID later.
        HY_URLReplace_Http mHyUrlReplace_Http = HY_URLReplace_Http.getInstance(mActivity
        );
        //请求地址
        mHyUrlReplace_Http.requestDomainUrl(new HY_URLReplace_Http.RequestDomianCallBack() {
            // The success and failure callbacks both continue to hyLoginInitRequest, so the init
            // request is attempted whether or not the domain lookup worked.
            @Override
            public void onRequestDomainSucces() {
                HY_Log.i("获取配置地址成功");
                hyLoginInitRequest();
            }

            @Override
            public void onRequestDomainFail() {
                HY_Log.i("获取配置地址失败");
                hyLoginInitRequest();
            }
        });
    }

    /**
     * 网络请求初始化
     */
    private void hyLoginInitRequest() {
        // These global constants are written only here, after the domain step. Each call to
        // Init_Web overwrites the values from the previous run.
        com.mironia.utils.HY_Constants.APPID = gameId;
        com.mironia.utils.HY_Constants.CHANNEL_CODE = channelCode;
        com.mironia.utils.HY_Constants.PLAN_ID = planId;
        // A new instance is made on every call, so its isRunning guard only blocks repeated starts
        // on that one instance.
        HY_LoginInit_Http loginInit_http = new HY_LoginInit_Http();
        loginInit_http.startWork(mActivity, Constants.U9_INIT, new HYGame_HttpCallback() {
            // Both outcomes are only logged. Init_Web returns before the request ends and passes
            // no result back to its caller.
            @Override
            public void onSuccess(HYGame_User hyUser, String data) {
                HY_Log.d("u9初始化成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                HY_Log.d("u9初始化失败");
            }
        });
    }
    //检测手机当前imei与缓存的imei是否不同，不同时将新旧imei上传给服务器
    private void imeiChangeUpload() {
        //通过两个imei号进行对比
        String imeiFile = HY_SimResolve.imei;
        // imeiNow starts as "" so that a failed lookup still leaves a string for the comparison
        // below.
        String imeiNow = "";
        try {
            //需要动态获取权限
            AndroidPermissionHelp.getInstance().requestPermisson(mActivity, PermissionArrayMode.PermissionGroup.ALL_PERMISSION_ARRAY);
            // If the permission is not granted, or the service is unavailable, getDeviceId throws.
            // The catch then leaves imeiNow empty.
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            imeiNow = tm.getDeviceId();
        } catch (Exception ex) {
            HY_Log.e("imei 获取异常:" + ex.toString());
            ex.printStackTrace();
        } finally {
            // A null from getDeviceId becomes "" here, so the equals check below never gets a
            // null.
            if (TextUtils.isEmpty(imeiNow)) {
                imeiNow = "";
            }
        }
        // An upload happens only when both values are non-empty and differ. For example, cached
        // "A" and current "B" post imei=B and cache_imei=A; an empty value or a match posts
        // nothing.
        if (TextUtils.isEmpty(imeiFile) || TextUtils.isEmpty(imeiNow) || imeiNow.equals(imeiFile)) {
            //如果为空或者相同则不执行上传操作
        } else {
            //进行通信操作
            //同时传递，一个是先前的imei，一个是新的imei
            String url = com.mironia.utils.HY_Constants.URL_IMEI_CHANGE_UPLOAD;
            HttpUtils mHttpUtils = new HttpUtils();
            HY_UserInfoParser parser = new HY_UserInfoParser();
            Map<String, String> map = new HashMap<>();
            map.put("imei", imeiNow);
            map.put("cache_imei", imeiFile);
            //device_id
            String device_id = HY_SimResolve.deviceId;
            // device_id is sent only when HY_SimResolve already holds one.
            if (!TextUtils.isEmpty(device_id)) {
                map.put("device_id", device_id);
            }
            // The response is only logged. No state changes on success or on failure.
            mHttpUtils.doPost(mActivity, url, map, new UrlRequestCallBack() {
                @Override
                public void urlRequestStart(CallBackResult c_result) {
                    HY_Log.d("开始网络交互");
                }

                @Override
                public void urlRequestEnd(CallBackResult result) {
                    try {
                        if (result != null && result.obj != null) {
                            ResponseResultVO vo = (ResponseResultVO) result.obj;
                            // The string "0" in responseCode counts as success; any other code is
                            // logged as a failure.
                            if (vo.responseCode.equals("0")) {
                                HyLog.d("接口返回success：" + vo.message);
                            } else {
                                HyLog.d("接口返回fail：" + vo.message);
                            }
                        }
                    } catch (Exception ex) {
                        HyLog.e("Hy_loginInit 网络异常，请稍后再试" + ex.toString());
                    }
                }

                @Override
                public void urlRequestException(CallBackResult result) {
                    HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
                }
            }, parser);
        }
    }

    /**
     * 读取本地手机信息
     */
    public void getPhoneInfo() {
        //通过系统的方式去获取手机的基本信息
        HY_SimResolve.getDeviceInfo(mActivity);
        // Each read has its own try, so a failing file read still lets the stored value be tried.
        // A failed read leaves that field as "".
        try {
            imeiFile = com.mironia.utils.HY_Utils.getFile("u9imei.txt");
        } catch (Exception ex) {
            ex.printStackTrace();
            imeiFile = "";
            HY_Log.e("u9ime文件读取失败:" + ex.toString());
        }
        try {
            imeiStorage = com.mironia.utils.HY_Utils.getData(mActivity, "u9imei", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            imeiStorage = "";
            HY_Log.e("imei存储获取失败:" + ex.toString());
        }
        //如果存储文件不为空，则优先用存储文件的imei进行填充
        if (!TextUtils.isEmpty(imeiFile)) {
            // The file value wins over the stored value. When both are empty, HY_SimResolve.imei
            // keeps whatever getDeviceInfo set.
            HY_SimResolve.imei = imeiFile;
            HY_Log.d("imei文件读取不为空:" + imeiFile);
        } else if (!TextUtils.isEmpty(imeiStorage)) {
            HY_SimResolve.imei = imeiStorage;
            HY_Log.d("imei存储读取不为空:" + imeiStorage);
        }
    }
}
