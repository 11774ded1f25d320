/*
 * Wires the TurboAgent tracking library into the app for two fixed sub-channels and forwards game
 * events to it. init must run first with the Application. It picks the app id and name from
 * persisted storage or manifest meta-data, reads the plan id as the channel, and builds the
 * TurboAgent config. It also sets the shared isMonitorInit flag, which every event method checks,
 * so events sent before a successful init, or on any other sub-channel, are dropped without a log
 * line.
 */
package com.hy.game.kuaishou;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HY_MonitorUtils {

    /**
     * Credentials handed to TurboAgent; init fills them from stored data or manifest meta-data.
     */
    private static String monitorAppID = "";
    private static String monitorAppName = "";
    /**
     * Plan id passed to TurboAgent as the app channel; stays empty if getPlanId throws on the
     * first init call.
     */
    private static String monitorAppChannel = "";
    private static String monitor_sub_channel_id = "";
    /**
     * True only after TurboAgent.init has returned; this is the gate checked by every event method
     * below.
     */
    private static boolean isMonitorInit = false;

    /**
     * Set when both id and name are non-empty, and decides whether init calls TurboAgent.init at
     * all.
     */
    private static boolean isMonitor = false;

    /**
     * Must be called before any event method, with the Application so manifest meta-data and
     * stored values can be read.
     */
    public static void init(Application application) {
        HY_Log.d("-------->kuaishou monitor init<---------");
        // 获取渠道
        monitor_sub_channel_id = "".equals(HY_Utils.getChannelId(application)) ? "0" : HY_Utils.getChannelId(application);


        //  当前渠道为--->2144 或者 2136  才添加sdk
        if ("2144".equals(monitor_sub_channel_id) || "2136".equals(monitor_sub_channel_id)) {
            // Manifest values are only defaults; the block below may replace them with persisted
            // ones.
            monitorAppID = HY_Utils.getManifestMeta(application, "KUAISHOU_APPID");
            monitorAppName = HY_Utils.getManifestMeta(application, "KUAISHOU_APPNAME");

            // 从持久化中获取
            if (TextUtils.isEmpty(HY_Utils.getData(application, "KUAISHOU_APPID", "")) || TextUtils.isEmpty(HY_Utils.getData(application, "KUAISHOU_APPNAME", ""))) {
                // Storage is written only when both manifest values exist, so a half-filled
                // manifest never persists a partial pair.
                if (!TextUtils.isEmpty(monitorAppID) && !TextUtils.isEmpty(monitorAppName)) {
                    HY_Utils.storageData(application, "KUAISHOU_APPID", monitorAppID);
                    HY_Utils.storageData(application, "KUAISHOU_APPNAME", monitorAppName);
                }
            } else {
                // Once both keys are stored they win over the manifest: a first launch stores
                // manifest pair A/B, and a later build whose manifest says C/D still initialises
                // with A/B.
                monitorAppID = HY_Utils.getData(application, "KUAISHOU_APPID", "");
                monitorAppName = HY_Utils.getData(application, "KUAISHOU_APPNAME", "");
            }

            // 默认方案号为0
            try {
                // A failure here is printed and swallowed, so init goes on with whatever channel
                // value was already held.
                monitorAppChannel = "".equals(HY_Utils.getPlanId(application)) ? "0" : HY_Utils.getPlanId(application);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(monitorAppID) && !TextUtils.isEmpty(monitorAppName)) {
                isMonitor = true;
            }

            if (isMonitor) {
                HY_Log.d("kuaishou_appid:" + monitorAppID);
                HY_Log.d("kuaishou_channelCode:" + monitorAppChannel);
                HY_Log.d("KUAISHOU_APPID:" + com.hy.gametools.manager.HY_Utils.getData(application, "KUAISHOU_APPID", ""));

                // The config carries id, name and plan-id channel. The OAID proxy returns null, so
                // this code gives TurboAgent no OAID, and debug output is switched on.
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application) // TurboConfig builder
                        .setAppId(monitorAppID)
                        .setAppName(monitorAppName)
                        .setAppChannel(monitorAppChannel)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                return null;
                            }
                        })
                        .setEnableDebug(true)
                        .build());
                HY_Log.d("-------->kuai_shou sdk init ok<---------");
                // Set only after TurboAgent.init returns; if that call throws, the flag stays
                // false and all events stay off.
                isMonitorInit = true;
            } else {
                isMonitorInit = false;
            }
        } else {
            // Other sub-channels leave every flag untouched, so the event methods below do
            // nothing.
            HY_Log.d("非快手渠道包：" + monitor_sub_channel_id);
        }
    }

    /**
     * 事件监测  表示注册
     */
    public static void onRegister() {
        // Same gate in every event method: no call reaches TurboAgent unless init succeeded, and
        // skipped calls leave no trace.
        if(isMonitorInit) {
            TurboAgent.onRegister();
            HY_Log.d("-------->kuai_shou register<---------");
        }
    }


    /**
     * 快手 创建角色接入
     *
     * @param roleId 角色id
     */
    public static void onGameCreateRole(String roleId) {
        if(isMonitorInit) {
            TurboAgent.onGameCreateRole(roleId);
            HY_Log.d("-------->kuai_shou CreateRole<---------");
        }
    }

    /**
     * 快手 游戏升级接入
     *
     * @param level 升到1级 填写1
     */
    public static void onGameUpgradeRole(int level) {
        if(isMonitorInit) {
            TurboAgent.onGameUpgradeRole(level);
            HY_Log.d("-------->kuai_shou GameUpgradeRole<---------");
        }
    }

    /**
     * 快手 支付接入
     * @param price 订单金额
     */
    public static void onPay(double price) {
        // The price is forwarded unchanged as a double; no rounding or currency handling happens
        // here.
        if(isMonitorInit) {
            TurboAgent.onPay(price);
            HY_Log.d("-------->kuai_shou onPay<---------");
        }
    }

    /**
     * 快手 订单成功时 接入
     * @param price 订单金额
     */
    public static void onOrderPayed(double price) {
        if(isMonitorInit) {
            TurboAgent.onOrderPayed(price);
            HY_Log.d("-------->kuai_shou onOrderPayed<---------");
        }
    }

    /**
     * 快手 进入游戏
     */
    public static void onPageResume(Activity activity) {
        if(isMonitorInit) {
            TurboAgent.onPageResume(activity);
            HY_Log.d("-------->kuai_shou 进入游戏<---------");
        }
    }

    /**
     * 快手 退出游戏
     */
    public static void onPagePause(Activity activity) {
        if(isMonitorInit) {
            TurboAgent.onPagePause(activity);
            HY_Log.d("-------->kuai_shou 退出游戏<---------");
        }
    }

}
