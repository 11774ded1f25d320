/*
 * Initialises GismSDK for two fixed sub-channels and forwards register, pay, launch and exit
 * events to it. init reads the app id and name, preferring persisted copies over manifest
 * meta-data, takes the plan id as the channel and builds the Gism config. Success is recorded in
 * isUcInit. Each event method checks that flag and otherwise only logs that init did not succeed,
 * so init must be called before any of them.
 */
package com.hy.game.ucgism;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HY_UcGismUtils {

    private static String ucAppid = "";
    private static String ucAppName = "";
    /**
     * Stays empty when getPlanId throws on the first init call.
     */
    private static String ucChannelCode = "";
    private static String uc_sub_channel_id = "";

    /**
     * Set true right after GismSDK.init and false when id or name is missing; left untouched on
     * other sub-channels.
     */
    private static boolean isUcInit = false;
    /**
     * Becomes true once both id and name are non-empty.
     */
    private static boolean isUcGism = false;

    public static void init(Application application) {
        HY_Log.d("-------->uc gism init<---------");
        // 获取渠道
        uc_sub_channel_id = "".equals(HY_Utils.getChannelId(application)) ? "0" : HY_Utils.getChannelId(application);

        // 当前渠道为--->2154 或者 2136  才添加sdk
        if ("2154".equals(uc_sub_channel_id) || "2136".equals(uc_sub_channel_id)) {
            ucAppid = HY_Utils.getManifestMeta(application, "UCGISM_APPID");
            ucAppName = HY_Utils.getManifestMeta(application, "UCGISM_APPNAME");


            // If either stored key is empty, the manifest pair is used and, when both parts exist,
            // saved; otherwise both stored values replace the manifest ones.
            if (TextUtils.isEmpty(HY_Utils.getData(application, "UCGISM_APPID", "")) || TextUtils.isEmpty(HY_Utils.getData(application, "UCGISM_APPNAME", ""))) {
                if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppName)) {
                    HY_Utils.storageData(application, "UCGISM_APPID", ucAppid);
                    HY_Utils.storageData(application, "UCGISM_APPNAME", ucAppName);
                }
            } else {
                ucAppid = HY_Utils.getData(application, "UCGISM_APPID", "");
                ucAppName = HY_Utils.getData(application, "UCGISM_APPNAME", "");
            }


            // 默认方案号为0
            try {
                ucChannelCode = "".equals(HY_Utils.getPlanId(application)) ? "0" : HY_Utils.getPlanId(application);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppName)) {
                isUcGism = true;
            }

            if (isUcGism) {
                HY_Log.d("uc_appid:" + ucAppid);
                HY_Log.d("uc_channelCode:" + ucChannelCode);
                HY_Log.d("UCGISM_APPID:" + com.hy.gametools.manager.HY_Utils.getData(application, "UCGISM_APPID", ""));

                // Only the id, the name and the plan-id channel go into the config.
                GismSDK.init(GismConfig.newBuilder(application)
                        .appID(ucAppid)
                        .appName(ucAppName)
                        .appChannel(ucChannelCode)
                        .build());

                isUcInit = true;
                HY_Log.d("-------->uc gism init ok<---------");

            }else {
                isUcInit = false;
            }

        } else {
            HY_Log.d("非UC渠道包:" + uc_sub_channel_id);
        }


    }



    /**
     * 用户注册
     * @param isRegisterSuccess 是否注册成功
     * @param registerType 注册类型
     * 例如: QQ等
     */
    public static void setUcGismRegister(boolean isRegisterSuccess, String registerType) {
        // registerType is passed through as given, e.g. QQ per the method doc; nothing here
        // validates it.
        if(isUcInit) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(isRegisterSuccess)
                    .registerType(registerType)
                    .build());
            HY_Log.d("-------->uc gism register<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

    /**
     * 支付
     * @param isPaySuccess 是否支付成功
     * @param payAmount 支付金额
     */
    public static void setUcGismPay(boolean isPaySuccess, float payAmount) {
        // Success flag and amount go straight into the pay event builder; nothing is checked or
        // converted.
        if(isUcInit) {
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(isPaySuccess)
                    .payAmount(payAmount)
                    .build());
            HY_Log.d("-------->uc gism pay<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

    /**
     * 启动app时调用
     */
    public static void setOnLaunchApp() {
        // Meant to be paired with setUcExitApp; when init failed, both only write a log line.
        if(isUcInit) {
            GismSDK.onLaunchApp();
            HY_Log.d("-------->uc gism launch app<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

    /**
     * 退出app时调用
     */
    public static void setUcExitApp() {
        if(isUcInit) {
            GismSDK.onExitApp();
            HY_Log.d("-------->uc gism exit app<---------");
        } else {
            HY_Log.d("-------->uc gism 初始化没成功<---------");
        }
    }

}
