/*
 * Starts SDK initialisation: it resolves a device identifier, game id and channel code, copies
 * them into the shared HY_Constants fields, and sends the init request. Init_Web drives the whole
 * sequence. getPhoneInfo runs first, then the ids are read with fallbacks, and initData publishes
 * them before HYGame_InitHttp starts. The result reaches the game only through
 * HYGame_SDK.initCallback, and the progress dialog, when one is shown, is closed in both outcomes.
 */
package com.mironia.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

public class HYGame_Login_Init {
    private Context mContext;
    private String gameId;
    private String channelCode;
    private String channelId;
    private String planId;
    private String imeiFile;
    private String imeiStorage;
    private int mode=0;
    private ProgressDialog prd;

    public HYGame_Login_Init(Context context) {
        mContext = context;
    }

    public void Init_Web() {
        HY_Log.d("----------> hy初始化 <----------");
        getPhoneInfo();

        // This reads HY_Constants.CHANNEL_CODE before initData overwrites it, so the check uses
        // the value from before this call. Only a value other than "100" shows the dialog.
        if(!"100".equals(HY_Constants.CHANNEL_CODE)) {
            prd = HY_ProgressUtil.showByString(mContext,
                    "正在初始化...", new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }


        try {
            // Any failure or empty result falls back to the default "1000", so gameId is never
            // null when initData copies it.
            String id = HY_Utils.getHYGameId(mContext);
            if (!TextUtils.isEmpty(id)) {
                gameId = id;
                HY_Log.d("游戏号获取成功---->gameId:" + gameId);
            } else {
                gameId = "1000";
                HY_Log.d("游戏号获取失败---->gameId:" + gameId);

            }

        } catch (Exception e) {
            gameId = "1000";
            HY_Log.e("游戏号获取异常---->gameId:" + gameId);
        }

        try {
            // Same fallback pattern: empty or failing lookups leave channelCode at the default
            // "100".
            String code = HY_Utils.getHYChannelCode(mContext);
            if (!TextUtils.isEmpty(code)) {
                channelCode = code;
                HY_Log.d("渠道Code获取成功---->channelCode:" + channelCode);
            } else {
                channelCode = "100";
                HY_Log.d("渠道Code获取失败---->channelCode:" + channelCode);

            }

        } catch (Exception e) {
            channelCode = "100";
            HY_Log.e("渠道Code获取异常---->gameId:" + gameId);
        }

        // Must run after gameId and channelCode are resolved, because it copies them into
        // HY_Constants for later code to read.
        initData();
        String url = HY_Constants.URL_INIT;
        HYGame_InitHttp init = new HYGame_InitHttp();
        // A missing network only produces a toast; the request is still started and its failure
        // comes back through onFailed.
        if(!HYGame_HttpUtils.isNetworkAvaiable(mContext)){
            HY_ToastUtils.show(mContext, "网络异常请检查网络设置!");
        }
        init.startWork(mContext, url, new HYGame_HttpCallback() {

            @Override
            public void onSuccess(HYGame_User data, String res) {
                HY_Log.d("HYGame_Login_Init--初始化成功");
                HY_ProgressUtil.dismiss(prd);
                HYGame_SDK.initCallback.onSuccess("初始化成功");
            }

            @Override
            public void onFailed(String res, String msg) {
                // The game is told of the failure with code 1 before the dialog closes and the
                // toast is shown.
                HYGame_SDK.initCallback.onFaile(1, "初始化失败");
                HY_ProgressUtil.dismiss(prd);
                HY_ToastUtils.show(mContext, "初始化失败");
            }
        });

    }

    /**
     * Device info is loaded first. A stored identifier then overrides HY_SimResolve.imei, tried in
     * order: "imei.txt", then the app-specific file, then the "imei" preference. If all three are
     * empty, whatever getDeviceInfo left in place is kept.
     */
    public void getPhoneInfo(){
        HY_SimResolve.getDeviceInfo(mContext);

        try {
            //优先从file获取
            imeiFile= HY_Utils.getFile("imei.txt");
            if(TextUtils.isEmpty(imeiFile)){
                // HY_Constants.APPID here is the value held before initData runs later in
                // Init_Web, not the gameId resolved in this call.
                imeiFile=HY_Utils.getFile("imei_"+ HY_Constants.APPID+".txt");
            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception resets the file value to empty, so the preference source is still
            // tried.
            imeiFile="";
            HY_Log.e("hy_imei文件读取失败:"+e.toString());
        }

        try {
            imeiStorage=HY_Utils.getData(mContext,"imei","");
        }catch (Exception e){
            e.printStackTrace();
            imeiStorage="";
            HY_Log.e("hy_imei存储获取失败:"+e.toString());
        }

        if(!TextUtils.isEmpty(imeiFile)){
            HY_SimResolve.imei = imeiFile;
            HY_Log.d("hy_imei文件读取不为空:"+imeiFile);
            return;
        }

        if(!TextUtils.isEmpty(imeiStorage)){
            HY_SimResolve.imei = imeiStorage;
            HY_Log.d("hy_imei存储读取不为空:"+imeiStorage);
            return;
        }

    }


    /**
     * Writes to process-wide fields, so every later request and screen sees these channel values
     * until the next initialisation.
     */
    private void initData() {
        HY_Log.d("-----------------开始初始化渠道信息-------------------");
        channelId = HY_Utils.getChannelId(mContext);
        planId = HY_Utils.getPlanId(mContext);
        HY_Constants.APPID = gameId;
        HY_Constants.CHANNEL_ID = channelId;
        HY_Log.d("sub_channel:" + HY_Constants.CHANNEL_ID);
        HY_Constants.CHANNEL_CODE = channelCode;
        HY_Constants.PLAN_ID = planId;
    }


}
