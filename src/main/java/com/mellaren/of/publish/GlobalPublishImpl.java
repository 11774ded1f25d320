/*
 * Adapts the publishing layer to the current activity: platform auth, login, logout, user data,
 * quit, payment, support info and community calls are forwarded to IF.getInstance() cast to
 * EmpireActivity, so that instance must be an EmpireActivity or the cast throws. Channel names
 * come from the activity's channel type; purchase and event tracking go to the superclass, and the
 * SNS calls only log.
 */
package com.mellaren.of.publish;

import android.util.Log;

import com.mellaren.of.kings.EmpireActivity;

import java.util.HashMap;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.publish.AbstractPublishImpl;

public class GlobalPublishImpl extends AbstractPublishImpl {

    public GlobalPublishImpl() {
    }

    @Override
    public void initlize() {
        super.initlize();

    }

    @Override
    public String getPublishChannel() {
        // "HyAndroid" maps to "cn_hy"; any other type T becomes "cn_hy_T", e.g. "abc" gives
        // "cn_hy_abc".
        String publishType = ((EmpireActivity)IF.getInstance()).getChannelType();
        if(publishType.equals("HyAndroid"))
            return "cn_hy";
        else
            return "cn_hy_" + publishType;
    }

    @Override
    public String getPublishSubChannel() {
        // The sub-channel is always the same string as the channel.
        return getPublishChannel();
    }

    @Override
    public void doPlatformAuth() {
        ((EmpireActivity)IF.getInstance()).doAuth();
    }

    @Override
    public void doPlatformLogin() {
        ((EmpireActivity)IF.getInstance()).doLogin();
    }

    /**
     * Switching account does the same logout on the activity as doPlatformLogout.
     */
    @Override
    public void doPlatformSwitchAccount() {
        ((EmpireActivity)IF.getInstance()).doLoginOut();
    }

    @Override
    public void doPlatformLogout() {
        ((EmpireActivity)IF.getInstance()).doLoginOut();
    }

    @Override
    public void doPlatformSetUserData(HashMap<String, String> paramHashMap) {
        ((EmpireActivity)IF.getInstance()).doSetUserData(paramHashMap);
    }

    @Override
    public boolean needPlatformQuit() {
        return true;
    }

    @Override
    public void doPlatformQuit() {
        ((EmpireActivity)IF.getInstance()).doPlatformQuit();
    }

    @Override
    public void doPay(PayItemData item) {
        ((EmpireActivity)IF.getInstance()).doPay(item);
    }

    @Override
    public void triggerEventPurchase(String g_currency, String g_amount) {
        super.triggerEventPurchase(g_currency, g_amount);
    }

    @Override
    public void trackEvent(String eventName) {
        // Only the superclass records the event; the name checks below run no code.
        super.trackEvent(eventName);
        if ("two_days_login".equals(eventName)) {}
        if ("tutorial_over".equals(eventName)) {}
        if ("first_pay".equals(eventName)) {}
        if ("reach_level_4".equals(eventName)) {}
        if ("reach_level_6".equals(eventName)) {}
    }

    @Override
    public void queryHistoryPurchase() {
        Log.d("COK", "COK queryPurchaseOrder start");
        // The query runs on the UI thread and is skipped when m_payment is null; the finish line
        // is logged only when no exception was thrown.
        IF.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (IF.getInstance().m_payment != null) {
                        IF.getInstance().m_payment.queryPurchaseOrder();
                    }
                    Log.d("COK", "COK queryPurchaseOrder finish");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loginSNS(String platform) {
        // Only logs the platform name; no login is started.
        Log.d("COK", "loginPlatform " + platform);
    }

    @Override
    public void logoutSNS(String platform) {
        Log.d("COK", "logoutPlatform " + platform);
    }

    @Override
    public void uploadCSInfo(int type, String csinfo){
        ((EmpireActivity)IF.getInstance()).uploadCSInfo(type, csinfo);
    }

    @Override
    public void setFabricString(String key, String value){
        ((EmpireActivity)IF.getInstance()).setFabricString(key, value);
    }

    @Override
    public void getOppoCommunity(){
        ((EmpireActivity)IF.getInstance()).getOppoCommunity();
    }

}
