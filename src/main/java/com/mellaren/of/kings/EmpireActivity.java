/*
 * Connects the cocos2d-x game engine to a channel SDK, reached through HY_GameProxy, for login,
 * logout, account switching, payment, role data, phone binding and customer service. It also
 * registers for Google Play purchase broadcasts and starts Crashlytics and the voice engine in
 * onCreate. Game code calls the do* methods, and SDK callbacks update the shared static mUser and
 * the init and login flags. Results reach native code in Runnables posted through
 * IF.getInstance().runOnGLThread, while most SDK calls that touch the UI are posted with
 * runOnUiThread. The SDK is not set up in onCreate: the first doLogin starts init and the login
 * resumes when the init callback reports success.
 */
package com.mellaren.of.kings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.mellaren.of.PayGoogle;
import com.mellaren.of.publish.GlobalPublishImpl;
import com.mellaren.of.util.IabBroadcastReceiver;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.manager.HY_CheckReLogin;
import com.hy.gametools.manager.HY_ExitCallback;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_PayCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserListener;
import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HyLog;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.mironia.activity.floats.HYGame_FloatCustomerService;
import com.mironia.utils.HY_Constants;
import com.dalrolio.chatservice.controller.ChatServiceController;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.Net;
import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.publish.IPublishChannel;

/**
 * Implements OnRequestPermissionsResultCallback so that permission results come back to this
 * activity and can be handed on to PermissionsManager.
 */
public class EmpireActivity extends CommonActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Log tag used by most messages in this activity, including those written through HyLog.
     */
    public static final String TAG = "cn_hy";
    /**
     * Codes passed to nativeOnPlatformLoginFinish, written into mLoginStatusCode by doLogin,
     * loginCallBack and loginFinish.
     */
    public static final int    STATUS_LOGIN_SUCCESS = 0;
    public static final int    STATUS_LOGIN_CANCEL = 1;
    public static final int    STATUS_LOGIN_FAIL = 2;
    public static final int    STATUS_OTHER_LOGIN_SUCCESS = 3;
    /**
     * Set by doLogin just before logon, so the status reads as pending until loginCallBack
     * reports.
     */
    public static final int    STATUS_LOGIN_UNKNOWN = -1;

    public static final String STATUS_SUCCESS_STR = "1";
    public static final String STATUS_FAIL_STR = "0";
    /**
     * Sent under the key "status" in the dictionary that loginOutFinish passes to native code.
     */
    public static final String STATUS_LOGOUT_STR = "2";

    /**
     * True from the moment doLogin starts init, cleared only by the init failure callback; while
     * true, doLogin calls logon instead of starting init again.
     */
    private boolean        mSdkInitSuccess = false;
    /**
     * True while an SDK init is in flight; doLogin does nothing while it is set, and both init
     * callbacks clear it.
     */
    private boolean        mSdkIniting = false;
    /**
     * Marks a login waiting on SDK init; the init success callback consumes it by calling doLogin
     * once more.
     */
    private boolean        mNeedLogin = false;
    /**
     * Static so that the static phone-binding and customer-service methods can read it; login
     * success and account switches set it, and a successful logout sets it to null.
     */
    static HY_User         mUser;
    /**
     * Last login outcome, one of the STATUS_LOGIN_* codes.
     */
    private int            mLoginStatusCode;

    public static StringBuffer sb = new StringBuffer();

    /**
     * Registered in onCreate and unregistered in onDestroy; the listener is kept in its own field.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    private IabBroadcastReceiver.IabBroadcastListener mBroadcastListener;

    /**
     * Saves the current command to the "crashCommand" preferences under "name", replacing any
     * earlier value.
     */
    @Override
    protected void recordCmd(String curCmd){
        final SharedPreferences crashCommandPreferences = this.getSharedPreferences("crashCommand", 0);
        final SharedPreferences.Editor crashCommandEditor = crashCommandPreferences.edit();
        crashCommandEditor.putString("name", curCmd);
        // commit writes synchronously, unlike apply, so the value is on disk before the method
        // returns even if the process dies soon after.
        crashCommandEditor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permissions are asked for at startup, but both result callbacks are empty, so the
        // activity goes on the same way whether they are granted or denied.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // do nothing yet
                    }
                    @Override
                    public void onDenied(String permission) {
                    }
                });

        // m_payment is an inherited field; it is created before the listener below, which reads it
        // when a broadcast arrives.
        m_payment = new PayGoogle();

        // Receiver for purchases and other updates from Google Play
        mBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
            // Runs on each purchases-updated broadcast from Google Play and re-queries the
            // purchase orders.
            @Override
            public void receivedBroadcast() {
                if (m_payment != null) {
                    m_payment.queryPurchaseOrder();
                }
                Log.d("COK", "COK IabBroadcastListener");
            }
        };
        mBroadcastReceiver = new IabBroadcastReceiver(mBroadcastListener);
        // Google Play's billing broadcast action for purchase changes, so the receiver only sees
        // those updates.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(mBroadcastReceiver, broadcastFilter);

        m_payment.init(this);

        Log.d("crash","test crash start init....");
        // The NDK kit is added alongside Crashlytics so crashes in native game code are reported
        // as well.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        //  语音
        GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);
        // Publishes this activity through a static field on ChatServiceController.
        ChatServiceController.hostActivity = this;
    }

    /**
     * Registers the user listener and the init callback with the SDK and always returns true; the
     * real outcome arrives later through sdkInitSuccessBack, whose callbacks reset mSdkIniting.
     */
    private boolean  initSdk() {
            // applicationInit and onCreate are forwarded here instead of from the lifecycle,
            // because SDK init is deferred until the first login.
            HY_GameProxy.getInstance().applicationInit(this, false);
            HY_GameProxy.getInstance().onCreate(this);
            //set user listener
            HY_GameProxy.getInstance().setUserListener(this, new HY_UserListener() {
                // Code 0 means the switch succeeded, 2 means cancelled; any other code is logged
                // as a failure and leaves mUser unchanged.
                public void onSwitchUser(HY_User user, int code) {
                    switch (code) {
                        case 0:
                            // Treated as a new account when either user is null or the user ids
                            // differ; for example ids "a" then "b" send native a logout so the
                            // game returns to login, while "a" then "a" only replaces the stored
                            // object without telling native.
                            if(mUser == null || user == null || !TextUtils.equals(mUser.getUserId(), user.getUserId())){
                                mUser = user;
                                if(mUser != null){
                                    mUser.getToken();
                                    mUser.getUserId();
                                    mUser.getChannelUserId();
                                    mUser.getChannelUserName();
                                }
                                loginOutFinish();
                                Log.d(TAG, "切换账号成功");
                            } else {
                                mUser = user;
                                Log.d(TAG, "切换账号成功,但角色一样");
                            }
                            break;
                        case 2:
                            Log.d(TAG, "切换账号取消");
                            break;
                        default:
                            Log.d(TAG, "切换账号失败");
                            break;
                    }
                }

                @Override
                public void onLogout(int code, Object obj){
                    switch (code) {
                        case 0:
                            mUser = null;
                            Log.d(TAG, "注销成功");
                            loginOutFinish();
                            break;
                        default:
                            Log.d(TAG, "注销失败");
                            break;
                    }
                }
            });

            // continue a pending login once the SDK has finished initializing
            HY_GameProxy.getInstance().sdkInitSuccessBack(this, new HY_HttpCallback() {
                public void onSuccess(String ext) {
                    mSdkIniting = false;
                    // The flag is cleared before calling doLogin, and since mSdkInitSuccess is
                    // still true that call goes straight to logon instead of restarting init.
                    if(mNeedLogin) {
                        mNeedLogin = false;
                        doLogin();
                    }
                }
                // Clearing both flags lets the next doLogin start init from scratch; mNeedLogin is
                // left as is and the next doLogin sets it again anyway.
                public void onFailed(String errorCode, String error) {
                    mSdkIniting = false;
                    mSdkInitSuccess = false;
                }
            });
        return true;
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Log.i(TAG, "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public void doAuth() {

    }

    /**
     * Runs on the UI thread. The first call starts SDK init and defers the login. mSdkInitSuccess
     * is set before init completes and cleared when init fails, so a later call after a failed
     * init starts init again.
     * Calls made while init is running are ignored.
     */
    public void doLogin() {
        IF.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if(mSdkIniting == false) {
                    Log.d(TAG, "doLogin is started.");
                    if(mSdkInitSuccess == false) {
                        Log.d(TAG, "init sdk.");
                        mSdkIniting = true;
                        mNeedLogin = true;
                        mSdkInitSuccess = true;
                        initSdk();
                    }else {
                        // The logon outcome arrives in loginCallBack, which then calls
                        // loginFinish.
                        mLoginStatusCode = STATUS_LOGIN_UNKNOWN;
                        HY_GameProxy.getInstance().logon(EmpireActivity.this, loginCallBack);
                    }
                }
            }
        });
    }

    /**
     * Asks the SDK to log off on the UI thread; this method sends nothing to native itself, and
     * native hears of the logout only when the listener's onLogout fires with code 0.
     */
    public void doLoginOut() {
        Log.d(TAG, "doLoginOut is started.");
        IF.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                HY_GameProxy.getInstance().logoff(EmpireActivity.this, "注销");
            }
        });
    }

    /// 检测是否在其他设备登陆
    public void doCheckLogin() {
        // Without a logged-in user there is nothing to check, so no request is made.
        if(mUser == null) {
            Log.d(TAG, "doCheckLogin.mUser is null");
            return;
        }
        // Results of the check are only logged; nothing is passed on to native code or to mUser.
        HY_CheckReLogin reLoginChecker = new HY_CheckReLogin(this);
        reLoginChecker.checkLogin(mUser, new CheckAfter<String>() {
            public void afterSuccess(String paramT) {
                Log.d(TAG, "doCheckLogin success.paramT:" + paramT);
            }

            public void afterFailed(String paramString, Exception paramException) {
                Log.d(TAG, "doCheckLogin failed.paramString:" + paramString + " paramException:" + paramException);
            }
        });
    }

    /**
     * Shared by every logon call made from doLogin.
     */
    HY_LoginCallBack loginCallBack = new HY_LoginCallBack() {
        @Override
        public void onLoginSuccess(HY_User paramUserInfo) {
            // mUser is stored before loginFinish so that the GL-thread Runnable can read the token
            // and ids from it.
            mUser = paramUserInfo;
            loginFinish(STATUS_LOGIN_SUCCESS);
        }

        @Override
        public void onLoginFailed(int status,String msg) {
            // Status 2 counts as a cancel; every other failure status counts as a plain failure.
            switch (status) {
                case 2:
                    mLoginStatusCode = STATUS_LOGIN_CANCEL;
                    HyLog.d(TAG, "取消登录");
                    break;
                default:
                    mLoginStatusCode = STATUS_LOGIN_FAIL;
                    HyLog.d(TAG, "登录失败:" + msg);
                    break;
            }
            Log.d(TAG, "login failed.code:" + status + " message:" + msg);
            loginFinish(mLoginStatusCode);
        }
    };

    /**
     * Runs on the GL thread; on success it sends native the token, ids and id list and then the
     * finish call, and on any other status it blanks UID, GUID and token before the finish call.
     */
    protected void loginFinish(final int loginStatusCode) {
        IF.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mLoginStatusCode = loginStatusCode;
                if(loginStatusCode == STATUS_LOGIN_SUCCESS){
                    // A success status with no stored user returns early, and native then gets no
                    // login-finished call for this attempt.
                    if(null == mUser) {
                        Log.d(TAG, "loginFinish.mUser is null");
                        return;
                    }
                    String Token = mUser.getToken();
                    String u9uid = mUser.getUserId();
                    // hyuid goes to native as the platform UID and u9uid as the platform GUID.
                    String hyuid = mUser.getHYUid();
                    mUser.getChannelUserId();
                    String channelUserName = mUser.getChannelUserName();

                    List<String> pfIdList = mUser.getPfIdList();
                    String pfIdListStr = "";
                    // Joins non-empty ids with commas; for example ["a", "", "b"] builds "a,b,"
                    // and the trim below gives "a,b", while an empty list stays "".
                    for (String tmp : pfIdList) {
                        if (tmp.length() > 0) {
                            pfIdListStr += (tmp + ",");
                        }
                    }
                    // Drops the trailing comma left by the loop; the length check skips the case
                    // where no id was added.
                    if(pfIdListStr.length() > 0) {
                        pfIdListStr = pfIdListStr.substring(0, pfIdListStr.length() - 1);
                    }

                    Log.d(TAG, "login success. u9uid(pfGuid):"+u9uid+" hyuid(pfId):"+hyuid
                        + " channelUserName" + channelUserName
                        + " pfIdList:" + pfIdListStr);
                    // The ids and token are set before nativeOnPlatformLoginFinish, so native code
                    // has them by the time it handles the finish.
                    org.cocos2dx.ext.Native.nativeSetPlatformUID(hyuid);
                    org.cocos2dx.ext.Native.nativeSetPlatformGUID(u9uid);
                    org.cocos2dx.ext.Native.nativeSetPlatformUIDList(pfIdListStr);
                    org.cocos2dx.ext.Native.nativeSetPlatformToken(Token);
                    org.cocos2dx.ext.Native.nativeOnPlatformLoginFinish(loginStatusCode);
                    return;
                }
                // On cancel or failure the previous ids and token are replaced with empty strings
                // before the finish call.
                org.cocos2dx.ext.Native.nativeSetPlatformUID("");
                org.cocos2dx.ext.Native.nativeSetPlatformGUID("");
                org.cocos2dx.ext.Native.nativeSetPlatformToken("");
                org.cocos2dx.ext.Native.nativeOnPlatformLoginFinish(loginStatusCode);
            }
        });
    }

    /**
     * Builds a native dictionary, referred to by the long handle Net returns, holding status
     * STATUS_LOGOUT_STR, and hands it to native on the GL thread.
     */
    protected void loginOutFinish() {
        IF.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                long ddata = Net.nativeCCDictionary();
                Net.nativeAddStringToCCDictionary(ddata, "status", STATUS_LOGOUT_STR);
                org.cocos2dx.ext.Native.nativeOnPlatformAuthFinish(ddata);
            }
        });
    }

    /**
     * Copies the game's role map into HY_GameRoleInfo and gives it to the SDK; type "0", "1" or
     * "2" sets the matching type id, and any other value leaves the type id unset.
     */
    public void doSetUserData(HashMap<String, String> map) {
        String type = map.get("type");
        String userId = map.get("userId");
        String userName = map.get("userName");
        String userLevel = map.get("userLevel");
        String serverId = map.get("serverId");
        String serverName = map.get("serverName");
        String gold = map.get("gold");
        String vip = map.get("vip");
        String allianceName = map.get("allianceName");
        // An empty alliance name is replaced by a fixed placeholder name before it is sent.
        if (allianceName.isEmpty()) {
            allianceName = "无帮派";
        }
        String registTime = map.get("registerTime");

        HY_GameRoleInfo roleinfo = new HY_GameRoleInfo();
        if (type.equals("0")) {
            roleinfo.setTypeId(0);
        } else if (type.equals("1")) {
            roleinfo.setTypeId(1);
        } else if (type.equals("2")) {
            roleinfo.setTypeId(2);
        }
        roleinfo.setRoleId(userId);
        roleinfo.setRoleName(userName);
        roleinfo.setRoleLevel(userLevel);
        roleinfo.setZoneId(serverId);
        roleinfo.setZoneName(serverName);
        // gold must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException, and setRoleData is then never called.
        roleinfo.setBalance(Integer.parseInt(gold));
        roleinfo.setVip(vip);
        roleinfo.setPartyName(allianceName);
        roleinfo.setCreateTime(registTime);
        HY_GameProxy.getInstance().setRoleData(this, roleinfo);
    }

    /**
     * The SDK chooses the quit path: onGameExit has native code show the game's own quit dialog,
     * and onChannelExit ends the game at once through finishGame.
     */
    public void doPlatformQuit() {
        Log.d(TAG, "doPlatformQuit");
        HY_GameProxy.getInstance().exit(this, new HY_ExitCallback() {
            @Override
            public void onGameExit() {
                IF.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        org.cocos2dx.ext.Native.nativeShowQuitGameDialog();
                    }
                });
            }
            @Override
            public void onChannelExit() {
                finishGame();
            }
        });
    }

    /**
     * Builds the SDK payment request from the item; amount starts as the item's price in CNY cents
     * and the callback URL comes from config.
     */
    public void doPay(PayItemData data) {

        String orderId = data.getOrderId();
        String itemId = data.getItemId();
        int amount = data.getPaidAmountInCents(PayItemData.Currency.CNY);
        String callbackUrl = org.cocos2dx.ext.Native.nativeGetConfig("pay_callback_url");
        // With no configured callback URL, one is built from the game server IP on port 8080 with
        // a fixed payment callback path.
        if (callbackUrl.isEmpty()) {
            callbackUrl = String.format("http://%s:8080/gameservice/paymentcallback/cn_hy", Net.getIP());
        }

        String payamount = org.cocos2dx.ext.Native.nativeGetConfig("pay_amount");
        // A non-empty pay_amount config replaces the item price outright; for example "1" charges
        // 1 for every item, and a non-numeric value makes parseInt throw.
        if (!payamount.isEmpty()) {
            amount = Integer.parseInt(payamount);
        }
        Log.d(TAG, "itemId:" + itemId + ",name:" + data.getProductName());
        HY_PayParams payParams = new HY_PayParams();
        payParams.setAmount(amount);
        payParams.setExchange(23);
        payParams.setProductId(itemId);
        payParams.setProductName(data.getProductName());
        payParams.setCallBackUrl(callbackUrl);
        payParams.setGameOrderId(orderId);
        HY_GameProxy.getInstance().startPay(this, payParams, new HY_PayCallBack() {
            public void onPayCallback(int status, String msg) {
                // Every non-zero status, including cancel (2) and in progress (3), reports a
                // payment failure to native code; success only shows a toast.
                if(status != 0) {
                    org.cocos2dx.ext.Native.nativeAndroidPaymentFail();
                }
                switch (status) {
                    case 0:
                        Log.d(TAG, "支付成功");
                        String showMsg = "支付成功请等待服务器处理";
                        IF.getInstance().showToast(showMsg);
                        break;

                    case 2:
                        Log.d(TAG, "支付取消");
                        break;

                    case 3:
                        Log.d(TAG, "支付进行中");
                        break;

                    default:
                        Log.d(TAG, "支付失败:" + msg);
                        break;
                }
            }
        });
    }

    /**
     * The channel type string from the SDK; onNewIntent compares it to decide whether to forward
     * intents.
     */
    public String getChannelType() {
        return HY_Utils.getHYChannelType(this);
    }

    /**
     * Needs a logged-in user with a non-empty id; that id is sent as u9uid and the answer is
     * posted to native as a notification on the GL thread. With a user but an empty id, nothing
     * happens at all.
     */
    public static void doBindPhone() {
        if (mUser != null) {
            if (!TextUtils.isEmpty(mUser.getUserId())) {
                Map<String ,String> map = new HashMap<String, String>();
                HyLog.d(TAG,"u9uid = "+mUser.getUserId());
                map.put("u9uid",mUser.getUserId());

                HY_GameProxy.getInstance().isMobileAuthentication(IF.getInstance(), map, new HY_HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        IF.getInstance().runOnGLThread(new Runnable(){
                            @Override
                            public void run(){
                                Native.nativePostNotification("isBindPhoneFalse");
                            }
                        });
                        return;
                    }

                    @Override
                    public void onFailed(String error, String fail) {
                        IF.getInstance().runOnGLThread(new Runnable(){
                            @Override
                            public void run(){
                                Native.nativePostNotification("isBindPhoneTrue");
                            }
                        });
                        return;
                    }
                });
            }
        } else {
            // Without a logged-in user only a toast is shown and no request is made.
            HY_ToastUtils.show(IF.getInstance(),"请登录后再重试");
            HyLog.d(TAG, "mUser为空");
        }

    }


    /**
     * Sends a verification code to the given phone number, with no login needed; the SDK's success
     * or error text is shown as a toast and nothing is sent to native code.
     */
    public static void doSendCode(String phoneNum) {
        HyLog.d(TAG,"phone = "+phoneNum);
        HY_GameProxy.getInstance().gameSendCode(IF.getInstance(), phoneNum, new HY_HttpCallback() {
            @Override
            public void onSuccess(String result) {
                HY_ToastUtils.show(IF.getInstance(), result);
                Log.d(TAG, "验证码发送成功");
                return;
            }

            @Override
            public void onFailed(String string1, String string2) {
                HY_ToastUtils.show(IF.getInstance(), string2);
                Log.d(TAG, "验证码发送失败"+"code="+string1+"msg="+string2);
                return;
            }
        });
    }


    /**
     * Copies code, call_back_url and mobile from the game's map and adds u9uid when a user with an
     * id is logged in.
     */
    public static void doBindPhoneSuccess(HashMap<String, String> stringHashMap){
        Map<String ,String> map = new HashMap<>();
        map.put("code",stringHashMap.get("code"));
        map.put("call_back_url",stringHashMap.get("call_back_url"));
        map.put("mobile",stringHashMap.get("mobile"));

        HyLog.d(TAG, "code = "+stringHashMap.get("code"));
        HyLog.d(TAG, "call_back_url = "+stringHashMap.get("call_back_url"));
        HyLog.d(TAG, "mobile = "+stringHashMap.get("mobile"));

        // The verification request below is sent in every case; without a user, or with an empty
        // id, the map just has no u9uid.
        if(mUser != null) {  // 判断是否登陆
            if(!TextUtils.isEmpty(mUser.getUserId())) { // 判断用户id是否为null
                map.put("u9uid",mUser.getUserId());
            } else {
                HyLog.d(TAG,"userId为空");
            }

        } else {
            Toast.makeText(IF.getInstance(), "您还没有登录", Toast.LENGTH_LONG).show();
        }

        // The result reaches native as the notification isBindPhoneSuccessTrue or
        // isBindPhoneSuccessFalse, posted on the GL thread after a toast.
        HY_GameProxy.getInstance().gamePhoneVerification(IF.getInstance(), map, new HY_HttpCallback() {
            @Override
            public void onSuccess(String result) {
                HY_ToastUtils.show(IF.getInstance(), result);
                HyLog.d(TAG,"手机认证成功");
                IF.getInstance().runOnGLThread(new Runnable(){
                    @Override
                    public void run(){
                        Native.nativePostNotification("isBindPhoneSuccessTrue");
                    }
                });
                return;
            }

            @Override
            public void onFailed(String string1, String string2) {
                HY_ToastUtils.show(IF.getInstance(), string2);
                HyLog.d(TAG,"手机验证失败"+"code="+string1+"msg="+string2);
                IF.getInstance().runOnGLThread(new Runnable(){
                    @Override
                    public void run(){
                        Native.nativePostNotification("isBindPhoneSuccessFalse");
                    }
                });
                return;
            }
        });
    }



    /**
     * On the UI thread, asks the SDK for customer-service parameters for the current user, then
     * opens HYGame_FloatCustomerService with a URL built from the channel user id, channel user
     * name and the returned result as the level.
     */
    public static void openCustomerService() {
        IF.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if(mUser != null) {
                    Map<String ,String > map = new HashMap<String, String>();
                    map.put("userId",mUser.getUserId());

                    HY_GameProxy.getInstance().gameGetCSParams(IF.getInstance(), map, new HY_HttpCallback() {
                        @Override
                        public void onSuccess(String result) {


                            HyLog.d(TAG,"用户vip等级为=="+result);

                            // Checked again because the callback runs later, and a logout in the
                            // meantime may have set mUser to null.
                            if (mUser != null) {
                                String URL = HY_Constants.URL_QYCS_HY + "?device=android" +
                                        "&guid=" +  mUser.getChannelUserId() +
                                        "&account=" + mUser.getChannelUserName() +
                                        "&level=" + result;

                                HyLog.d("悬浮球访问客服系统url=="+URL);
                                Intent intent = new Intent();
                                intent.setClass(IF.getInstance(), HYGame_FloatCustomerService.class);
                                intent.putExtra("url",URL);
                                IF.getInstance().startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailed(String string1, String string2) {
                            HY_ToastUtils.show(IF.getInstance(), string2);
                            HyLog.d(TAG,"用户vip等级获取失败");
                        }
                    });
       } else {
                    Toast.makeText(IF.getInstance(), "您还没有登陆", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * param has the form "main;extra": main holds exactly nine '|'-separated role fields and extra
     * holds fields specific to the type. For example type 3 with
     * "r1|Name|10|s1|Zone|3|Guild|x|a.png;5|50|1" reports amount "5", total "50" and first pay
     * "1". Input that fails a check is dropped without any report.
     */
    public void uploadCSInfo(int type ,String param){
        if(param.isEmpty()){
            return;
        }
        HyLog.d(TAG,"uploadCSInfo type="+type+"param="+param);
        // split drops trailing empty strings, so "a|b;" gives one part, not two, and returns here.
        String[] all=param.split("\\;");
        if(all.length != 2)
        {
            return;
        }
        String[] mainParamVec=all[0].split("\\|");
        String[] addParamVec=all[1].split("\\|");

        // extra splits to zero fields only when it consists of '|' characters alone, such as "||";
        // an empty extra part never gets here.
        if(addParamVec.length == 0) {
            return;
        }
        if(mainParamVec.length != 9) {
            return;
        }
        HY_RoleActionReportInfo roleActionReportInfo = new HY_RoleActionReportInfo();
        roleActionReportInfo.setRole_id(mainParamVec[0]);
        roleActionReportInfo.setRole_name(mainParamVec[1]);
        roleActionReportInfo.setRole_level(mainParamVec[2]);
        roleActionReportInfo.setZone_id(mainParamVec[3]);
        roleActionReportInfo.setZone_name(mainParamVec[4]);
        roleActionReportInfo.setVip(mainParamVec[5]);
        roleActionReportInfo.setParty_name(mainParamVec[6]);
        roleActionReportInfo.setAvatar(mainParamVec[8]);
        roleActionReportInfo.setType(type);
        //创建角色
        if(type == 1){
            int isCreate = 0;
            if(addParamVec.length == 3 && Integer.parseInt(addParamVec[2]) == 1) {
                isCreate = 1;
                HyLog.d(TAG, "uploadCSInfo type=1param=" + addParamVec[2]);
            }
            roleActionReportInfo.setIs_role_create(isCreate);
            HyLog.d(TAG, "uploadCSInfo type=1param=" + addParamVec[0]);
        }

        if(type == 2){
            roleActionReportInfo.setType(2);
        }
        // Type 3 needs exactly three extras (amount, total amount, first pay); any other count
        // drops the report.
        if(type == 3) {
            if(addParamVec.length != 3) {
                return;
            }
            roleActionReportInfo.setAmount(addParamVec[0]);
            roleActionReportInfo.setTotal_amount(addParamVec[1]);
            roleActionReportInfo.setFirst_pay(addParamVec[2]);
            HyLog.d(TAG,"uploadCSInfo type=3param="+addParamVec[0]);
            roleActionReportInfo.setGet_item("Default"); //字符串（留空默认即可）获得物品名称
        }
        if(type == 5) {
            roleActionReportInfo.setReason("充值活动赠送");
            roleActionReportInfo.setCoin_count(100);  //获得朕金数量
        }

        // Type 6 needs exactly one extra, the mobile number.
        if(type == 6) {
            if(addParamVec.length != 1) {
                return;
            }
            roleActionReportInfo.setMobile(addParamVec[0]);
            HyLog.d(TAG,"uploadCSInfo type=6param="+addParamVec[0]);
        }
        // Type 7 needs exactly three extras: chat area, content and recipient.
        if(type == 7) {
            if(addParamVec.length != 3) {
                return;
            }
            roleActionReportInfo.setChat_area(addParamVec[0]);
            roleActionReportInfo.setChat_area_id("Default");
            roleActionReportInfo.setChat_content(addParamVec[1]);
            roleActionReportInfo.setChat_to(addParamVec[2]);
            HyLog.d(TAG,"uploadCSInfo type=7param="+addParamVec[0]);
        }
        // Types without a branch above are reported with the main role fields and the type only.
        HY_GameProxy.getInstance().csRoleActionReport(this, roleActionReportInfo);
    }

    /**
     * Tells the SDK the application is being destroyed before the base class finishes the game;
     * onChannelExit also ends up here.
     */
    @Override
    public void finishGame() {
        HY_GameProxy.getInstance().applicationDestroy(this);
        super.finishGame();
    }

    /**
     * The Google sign-in and game-services hooks below are no-ops: sign-in reads as false, the
     * login info as empty, and Play Services as unavailable.
     */
    @Override
    public boolean isGoogleSignedIn() {
        return false;
    }

    @Override
    public void doGoogleSignIn() {

    }

    @Override
    public String getGoogleLoginInfo() {
        return "";
    }

    @Override
    public void doGoogleSignOut() {

    }

    @Override
    public boolean isGooglePlayServicesAvailable() {
        return false;
    }

    @Override
    public void openLeaderBoards() {

    }

    @Override
    public void openAchievements() {

    }

    @Override
    public void submitScore(int score) {

    }

    @Override
    public void unlockAchievements(String achName) {

    }

    /**
     * Always returns false, overriding the base activity's showCpb.
     */
    @Override
    protected boolean showCpb(){
        return false;
    }

    /**
     * The SDK gets onRestart here, not onStart; any exception it throws is caught and dropped so
     * the lifecycle carries on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            HY_GameProxy.getInstance().onRestart(this);
        }catch (Exception ex) {
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            HY_GameProxy.getInstance().onStop(this);
        }catch (Exception ex) {
        }
    }

    /**
     * Pauses the voice engine along with the SDK; exceptions from either are dropped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            HY_GameProxy.getInstance().onPause(this);
            GCloudVoiceEngine.getInstance().Pause();
        }catch (Exception ex) {
        }
    }

    /**
     * Resumes the SDK and the voice engine, mirroring onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            HY_GameProxy.getInstance().onResume(this);
            GCloudVoiceEngine.getInstance().Resume();
        }catch (Exception ex) {
        }
    }

    /**
     * Disposes the billing helper and unregisters the purchase receiver before the base class
     * tears down; the SDK is told only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        if(getPayment().m_helper != null) {
            try{
                getPayment().m_helper.dispose();
            }catch (Exception e){
                // A failure to dispose the billing helper is logged, and teardown continues.
                Log.d("Google Payment dispose",e.getMessage());
            }
        }
        if(mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
        HY_GameProxy.getInstance().onDestroy(this);
    }

    /**
     * Incoming intents reach the SDK only when the channel type equals "m921Game".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String hyChannelType = getChannelType();
        if ("m921Game".equals(hyChannelType)) {
            HY_GameProxy.getInstance().onNewIntent(intent);
        }
    }

    /**
     * Casts the inherited m_payment to PayGoogle; it is set in onCreate, so callers rely on
     * onCreate having run.
     */
    public PayGoogle getPayment(){
        return (PayGoogle)m_payment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public IPublishChannel getPublishImpl() {
        return new GlobalPublishImpl();
    }

    /**
     * The billing helper gets the result first and the base class only sees it if the helper is
     * missing or declines it; the SDK receives every result either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getPayment().m_helper == null || !getPayment().m_helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            getPayment().debugLog("onActivityResult handled by IABUtil.");
        }
        HY_GameProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Attaches a key and value to Crashlytics so they appear in later crash reports.
     */
    public void setFabricString(String key, String value) {
        Crashlytics.setString(key, value);
    }

    /**
     * Calls the SDK's community request; the result or failure code is only logged.
     */
    public void getOppoCommunity(){
        HY_GameProxy.getInstance().getOppoCommunity(this, new HY_HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"OPPO社区"+result);
            }

            @Override
            public void onFailed(String string1, String string2) {
                Log.d(TAG,"OPPO社区failed"+string1);
            }
        });
    }
}
