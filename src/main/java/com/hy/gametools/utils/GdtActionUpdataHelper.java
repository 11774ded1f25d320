/*
 * Reports app-start, retention, order and purchase events to the GDTAction SDK. initGDTActionSDK
 * reads the set ID and secret key from HY config and sets a static flag that every report method
 * checks first. Each report optionally builds a JSON payload and logs a named action. When the
 * flag is false, events are dropped: most methods log a notice, but appStartNextDay drops them
 * silently.
 */
package com.hy.gametools.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.hy.gametools.manager.HY_Utils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtActionUpdataHelper {
    /**
     * Set true once GDTAction.init has returned. A later init with missing config resets it to
     * false, which stops all reporting.
     */
    private static boolean isInit = false;
    /**
     * 广点通上报初始化
     *
     * @param context
     */
    public static void initGDTActionSDK(Context context) {
        String gdtUserActionSetID = HY_Utils.getHYConfigDecide(context, "gdtUserActionSetID");//获取广点通设置的ID
        String gdtAppSecretKey = HY_Utils.getHYConfigDecide(context, "gdtAppSecretKey");//获取广点通设置的key
        // A null or empty value for either setting aborts init. The log masks the key as "***", so
        // it shows only whether the key is present.
        if (TextUtils.isEmpty(gdtUserActionSetID) || TextUtils.isEmpty(gdtAppSecretKey)) {
            isInit = false;
            HY_Log.i("广点通初始化失败缺少参数 gdtUserActionSetID:" + gdtUserActionSetID + ";gdtAppSecretKey:" + (TextUtils.isEmpty(gdtAppSecretKey) ? "" : "***"));
            return;
        }
        Log.i("HY", "广点通初始化>>>");
        GDTAction.init(context, gdtUserActionSetID, gdtAppSecretKey);
        isInit = true;
    }

    /**
     * 开机
     */
    public static void appStartAction(Activity activity){
        if(isInit) {
            // On API 23 and above, START_APP is logged here only if READ_PHONE_STATE is already
            // granted. Otherwise this start event is not sent, and a permission request is made
            // instead.
            if(Build.VERSION.SDK_INT>=23){
                int state= ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE);
                if(state== PackageManager.PERMISSION_GRANTED) {
                    GDTAction.logAction("START_APP");
                    HY_Log.d("HY","GDT_START_APP...1");

                }else{
                    HY_Log.d("HY","申请权限中...");
                    AndroidPermissionHelp help = AndroidPermissionHelp.getInstance();
                    // Requests the whole ALL_PERMISSION_ARRAY group, not just the phone-state
                    // permission checked above.
                    help.requestPermisson(activity, PermissionArrayMode.PermissionGroup.ALL_PERMISSION_ARRAY);
                }
            }else{
                // Below API 23, permissions are granted at install time, so the event is reported
                // without a check.
                GDTAction.logAction("START_APP");
                HY_Log.d("HY","GDT_START_APP...start");
            }
        }else{
            HY_Log.i("广点通SDK未初始化appStartAction");
        }
    }


    /**
     * 新增留存数(开机统计)
     */
    public static void appStartNextDay() {
        if(isInit) {
            JSONObject data = null;
            try {
                data = new JSONObject();
                // Adds length_of_stay = 1 to a START_APP event, which sets it apart from the plain
                // start report in appStartAction.
                data.put("length_of_stay", 1);
                GDTAction.logAction("START_APP", data);
                HY_Log.d("HY","GDT_START_APP...length_of_stay");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     *
     * @param goodsName-角色名
     */
    public static void completeOrderAction(String goodsName) {
        if(isInit) {
            JSONObject data = new JSONObject();
            try {
                data.put("goodsName", goodsName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If put fails, the exception is only printed, and the event is still sent with
            // whatever the payload holds.
            GDTAction.logAction("COMPLETE_ORDER", data);
        }else{
            HY_Log.i("广点通SDK未初始化");
        }
    }


    /**
     *
     * @param goodsName-角色名
     * @param price-金额
     * @param outer_action_id-第三方订单
     *                        上报广点通-下单成功
     */
    public static void purChaseAction(String goodsName,String price,String outer_action_id){
        if(isInit) {
            JSONObject data = new JSONObject();
            try {
                data.put("goodsName", goodsName);
                data.put("price", price);
                //购买第三方订单号
                data.put("outer_action_id", outer_action_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Logs the third-party order ID just before the PURCHASE event is sent.
            HY_Log.d("HY","gdt下单成功" + outer_action_id);
            GDTAction.logAction("PURCHASE", data);
        }else{
            HY_Log.i("广点通SDK未初始化");
        }
    }

    /**
     *
     * @param goodsName-角色名
     * @param price-金额
     */
    public static void purChaseAction2(String goodsName,String price){
        // Same payload and action as purChaseAction, but without outer_action_id.
        if(isInit) {
            JSONObject data = new JSONObject();
            try {
                data.put("goodsName", goodsName);
                data.put("price", price);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HY_Log.d("HY","gdt下单成功上报");
            GDTAction.logAction("PURCHASE", data);
        }else{
            HY_Log.i("广点通SDK未初始化");
        }
    }
}
