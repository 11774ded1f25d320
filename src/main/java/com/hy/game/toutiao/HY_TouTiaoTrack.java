/*
 * Sets up the AppLog reporting library for two fixed sub-channels and reports login, register and
 * purchase events through GameReportHelper. init resolves the app id from persisted storage or
 * manifest meta-data, takes the plan id as the channel, and then initialises AppLog. The public
 * isTouTiao flag is set before AppLog.init and gates every report method, so those methods do
 * nothing until init has run on a matching sub-channel.
 */
package com.hy.game.toutiao;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HY_TouTiaoTrack {

    public static String appid = "";
    /**
     * Has no initial value, so it stays null if getPlanId throws on the first init call.
     */
    public static String channelCode;
    public static String sub_channel_id = "";
    /**
     * Public and mutable, so other code can read or change the gate used by the report methods.
     */
    public static boolean isTouTiao = false;

    // 初始化
    public static void init(Application application) {

        HY_Log.d("-------->toutiao init<---------");
        // 获取渠道
        sub_channel_id = "".equals(HY_Utils.getChannelId(application)) ? "0"
                : HY_Utils.getChannelId(application);

        // 当前渠道为--->2133 或者 2156  才添加sdk
        if ("2133".equals(sub_channel_id) || "2156".equals(sub_channel_id)) {
            appid = com.hy.gametools.manager.HY_Utils.getManifestMeta(application, "TOUTIAO_APPID");

            //从持久化中获取
            if (TextUtils.isEmpty(com.hy.gametools.manager.HY_Utils.getData(application, "TOUTIAO_APPID", ""))) {
                if (!TextUtils.isEmpty(appid)) {
                    com.hy.gametools.manager.HY_Utils.storageData(application, "TOUTIAO_APPID", appid);
                }
            } else {
                appid = com.hy.gametools.manager.HY_Utils.getData(application, "TOUTIAO_APPID", "");
            }

            // 默认方案号为0
            try {
                channelCode = "".equals(HY_Utils.getPlanId(application)) ? "0"
                        : HY_Utils.getPlanId(application);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(appid)) {
                isTouTiao = true;
            }

            if (isTouTiao) {
                HY_Log.d("toutiao_appid:" + appid);
                HY_Log.d("toutiao_channelCode:" + channelCode);
                HY_Log.d("TOUTIAO_APPID:" + com.hy.gametools.manager.HY_Utils.getData(application, "TOUTIAO_APPID", ""));

                // 初始化
                InitConfig config = new InitConfig(appid, channelCode);
                config.setUriConfig(0);
                config.setEnablePlay(true);
                AppLog.setEnableLog(false);

                HY_Log.d("HY", "TouTiao==>Init");
                AppLog.init(application, config);
            }
        } else {
            HY_Log.d("非头条渠道包:" + sub_channel_id);
        }
    }

    //登录
    public static void setTouTiaoLogin(String sdkUserName) {

        // The login flag is fixed at true and the method string is empty, so every call reports a
        // successful login for sdkUserName.
        if (isTouTiao) {
            HY_Log.d("HY", "TouTiao==>Login");

            // 是否登录成功
            boolean bLogin = true;

            // 用户注册、点击登录(游戏角色登录)后，设置用户id信息
            AppLog.setUserUniqueID(sdkUserName);

            // 游戏事件接入接口
            GameReportHelper.onEventLogin("", bLogin);
        }
    }

    /**
     * 上报Register注册事件
     *
     * @param username 用户名
     */
    public static void setTouTiaoCreate(String username) {

        // Always reports a successful registration with the fixed method wechat, after setting
        // username as the unique id.
        if (isTouTiao) {
            HY_Log.d("HY", "TouTiao==>Register");

            // 是否注册成功
            boolean bRegister = true;

            // 用户注册成功后，设置用户id信息
            AppLog.setUserUniqueID(username);

            // 游戏事件接入接口
            GameReportHelper.onEventRegister("wechat", bRegister);
        }
    }

    /**
     * 支付
     */
    public static void setPurchase() {
        if (isTouTiao) {
            HY_Log.d("HY", "TouTiao==>Pay");
            // Reports fixed placeholder values: text fields "unknown", count 1, success true and
            // amount 1, so the real order is not described.
            GameReportHelper.onEventPurchase("unknown", "unknown",
                    "unknown", 1, "unknown", "unknown",
                    true, 1);
        }
    }
}
