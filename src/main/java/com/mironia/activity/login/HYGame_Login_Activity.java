/*
 * Hosts every SDK account screen in one activity, choosing which helper class builds the UI from
 * the "type" extra in the launching Intent. onCreate first adjusts that type from stored flags,
 * then dispatches through login1 or login2 depending on whether mobile-only registration is
 * switched on. The helpers it creates share this activity as their content host. Results from
 * sub-activities come back through onActivityResult to whichever helper that request code belongs
 * to. Back presses are routed by the same type value, so type must stay set for the life of the
 * activity.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.mironia.manager.HYGame_CheckAfter;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_Logout;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

public class HYGame_Login_Activity extends Activity {
    /**
     * Points at this same activity; the helpers and anonymous callbacks use it for context,
     * storage and finish().
     */
    private Activity mActivity;
    /**
     * Taken from HYGame_SDK.mUser when the activity is created and used only as the account passed
     * to logout.
     */
    private HYGame_User userInfo;
    private HYGame_LoginCallBack mLoginCallback;
    private HYGame_Login_Show showLayout;
    private HYGame_Login_Phone phoneLayout;
    private HYGame_Login_Password passwordLayout;
    private HYGame_Login_Register registerLayout;
    private HYGame_Login_Common commonLayout;
    private HYGame_Login_Product_Information productInformation;
    private HYGame_Quite_Game quiteGame;
    private HYGame_Login_Authentication authentication;
    private HYGame_Bind_Phone bindPhone;

    /**
     * Screen selector read from the "type" extra, possibly rewritten in onCreate, and read again
     * in onBackPressed.
     */
    private int type = 0;
    /**
     * Filled only for types 11 and 17, then handed to the phone registration or bind-phone screen.
     */
    protected String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content view is set, so it precedes
        // super.onCreate and every helper's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        userInfo = HYGame_SDK.mUser;
        mLoginCallback = HYGame_SDK.loginCallback;
        Intent mIntent = getIntent();
        type = mIntent.getIntExtra("type", 0);
        boolean isPhone = mIntent.getBooleanExtra("isPhone", false);
        // Keeps touches outside a dialog-themed window from closing the screen.
        setFinishOnTouchOutside(false);

        // Unless launched with isPhone, the requested type is rewritten from stored state.
        // Example: type 4 with a saved "Account" becomes 0, and if the "isLogin" flag is also true
        // it becomes 3. Type 4 with no saved account but isLogin true also becomes 3.
        if (!isPhone) {
            if (type == 4 && !TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))) {
                type = 0;
            }
            if (isLogin()) {
                if (type == 0 || type == 4)
                    type = 3;
            }
        }

        HY_Log.d("类型:" + type);

        // Only these two screens take a prefilled mobile number, so the extra is read only for
        // them.
        if (type == 11){
            mobile = mIntent.getStringExtra("mobile");
        }

        if (type == 17){
            mobile = mIntent.getStringExtra("mobile");
        }


        // Only the exact string "1" selects the mobile-only flow; any other value, including null,
        // falls back to login2.
        if ("1".equals(HY_Constants.OPEN_ONLY_MOBILE_REG)) {
            HY_Log.d("0");
            login1();
        } else {
            HY_Log.d("1");
            login2();
        }
    }

    /**
     * Mobile-only dispatch: login (0), register (1) and switch account (4) all open the phone
     * screen in mode 4, so no password registration form is reachable. Unlisted types create no
     * screen and leave the activity empty.
     */
    private void login1(){
        switch (type) {
            case 0: // 登录
                phoneLayout = new HYGame_Login_Phone(mActivity, mLoginCallback);
                phoneLayout.init("", 4);
                break;
            case 1: //注册
                phoneLayout = new HYGame_Login_Phone(mActivity, mLoginCallback);
                phoneLayout.init("", 4);
                break;
            case 2: // 修改密码
                passwordLayout = new HYGame_Login_Password(mActivity);
                passwordLayout.init();
                break;
            case 3: // 自动登录
                commonLayout = new HYGame_Login_Common(mActivity, mLoginCallback);
                commonLayout.initIsLogin(mActivity);
                break;
            case 4: // 切换账号
                phoneLayout = new HYGame_Login_Phone(mActivity, mLoginCallback);
                phoneLayout.init("", 4);
                break;
            case 5: // 注销
                doLogout();
                break;
            case 7: //展示登录
                showLayout = new HYGame_Login_Show(mActivity);
                showLayout.init();
                break;
            case 10:
                bindPhone = new HYGame_Bind_Phone(mActivity, HYGame_SDK.loginCallback);
                bindPhone.init(10);
                break;
            case 11: // 手机注册
                phoneLayout = new HYGame_Login_Phone(mActivity, mLoginCallback);
                phoneLayout.init(mobile, 11);
                break;
            case 12: // 查看产品信息
                productInformation = new HYGame_Login_Product_Information(mActivity);
                productInformation.init();
                break;
            case 13: // 退出游戏
                quiteGame = new HYGame_Quite_Game(mActivity);
                quiteGame.init();
                break;
            case 15: // 实名认证(首次登入显示)
                authentication = new HYGame_Login_Authentication(mActivity, mLoginCallback);
                authentication.init(1);
                break;
            case 16: // 实名认证（只能补填）
                authentication = new HYGame_Login_Authentication(mActivity, mLoginCallback);
                authentication.init(2);
                break;
            case 17:
                bindPhone = new HYGame_Bind_Phone(mActivity, HYGame_SDK.loginCallback);
                // The mobile number is set on the helper before init(17) so it is already in place
                // when the screen is built.
                bindPhone.mUserMobileStr = mobile;
                bindPhone.init(17);
                break;
            case 18:
                bindPhone = new HYGame_Bind_Phone(mActivity, HYGame_SDK.loginCallback);
                bindPhone.init(18);
                break;
        }
    }

    /**
     * Standard dispatch: identical to login1 except that type 0 opens the common account login and
     * type 1 opens the account registration form.
     */
    private void login2(){
        switch (type) {
            case 0: // 登录
                commonLayout = new HYGame_Login_Common(mActivity, mLoginCallback);
                commonLayout.init(0);
                break;
            case 1: //注册
                registerLayout = new HYGame_Login_Register(mActivity, mLoginCallback);
                registerLayout.init();
                break;
            case 2: // 修改密码
                passwordLayout = new HYGame_Login_Password(mActivity);
                passwordLayout.init();
                break;
            case 3: // 自动登录
                commonLayout = new HYGame_Login_Common(mActivity, mLoginCallback);
                commonLayout.initIsLogin(mActivity);
                break;
            case 4: // 切换账号
                phoneLayout = new HYGame_Login_Phone(mActivity, mLoginCallback);
                phoneLayout.init("", 4);
                break;
            case 5: // 注销
                doLogout();
                break;
            case 7: //展示登录
                showLayout = new HYGame_Login_Show(mActivity);
                showLayout.init();
                break;
            case 10:
                bindPhone = new HYGame_Bind_Phone(mActivity, HYGame_SDK.loginCallback);
                bindPhone.init(10);
                break;
            case 11: // 手机注册
                phoneLayout = new HYGame_Login_Phone(mActivity, mLoginCallback);
                phoneLayout.init(mobile, 11);
                break;
            case 12: // 查看产品信息
                productInformation = new HYGame_Login_Product_Information(mActivity);
                productInformation.init();
                break;
            case 13: // 退出游戏
                quiteGame = new HYGame_Quite_Game(mActivity);
                quiteGame.init();
                break;
            case 15: // 实名认证(首次登入显示)
                authentication = new HYGame_Login_Authentication(mActivity, mLoginCallback);
                authentication.init(1);
                break;
            case 16: // 实名认证（只能补填）
                authentication = new HYGame_Login_Authentication(mActivity, mLoginCallback);
                authentication.init(2);
                break;
            case 17:
                bindPhone = new HYGame_Bind_Phone(mActivity, HYGame_SDK.loginCallback);
                bindPhone.mUserMobileStr = mobile;
                bindPhone.init(17);
                break;
            case 18:
                bindPhone = new HYGame_Bind_Phone(mActivity, HYGame_SDK.loginCallback);
                bindPhone.init(18);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent makes both flags false, so a screen closed with no data never
        // triggers the login branches.
        boolean isAgree = data != null && data.getBooleanExtra("isAgree", false);
        boolean isLoginStr = data != null && data.getBooleanExtra("isLoginStr", false);

        // Request codes map to helpers: 1 and 4 to commonLayout, 2 to phoneLayout, 3 to
        // registerLayout. Within each, isLoginStr true continues the login or registration and
        // records "isFirstRegister", while false only copies the returned agreement choice into
        // the helper's checkbox. Results other than RESULT_OK are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (isLoginStr) {
                    commonLayout.loginHandle(0, "");
                    HY_Utils.storageData(mActivity, "isFirstRegister", true);
                } else {
                    commonLayout.isUserAgreementCheck = isAgree;
                    commonLayout.setUserAgreement();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (isLoginStr) {
                    phoneLayout.Register(1);
                    HY_Utils.storageData(mActivity, "isFirstRegister", true);
                } else {
                    phoneLayout.isAgreementCheck = isAgree;
                    phoneLayout.setPhoneAgreement();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (isLoginStr) {
                    registerLayout.registerHandle();
                    HY_Utils.storageData(mActivity, "isFirstRegister", true);
                } else {
                    registerLayout.isAgreementCheck = isAgree;
                    registerLayout.setPhoneAgreement();
                }
            }
        }else if (requestCode == 4){
            if (resultCode == RESULT_OK) {
                if (isLoginStr) {
                    commonLayout.loginHandle(2, "");
                    HY_Utils.storageData(mActivity, "isFirstRegister", true);
                }
            }
        }
    }

    //返回是否已登录
    private boolean isLogin() {
        // Reads the persisted "isLogin" flag, defaulting to false; doLogout clears this same flag.
        return HY_Utils.getData(mActivity, "isLogin", false);
    }

    @Override
    public void onBackPressed() {
        // Types 1, 4 and 8 return to the plain login screen, type 0 reports a cancelled login, and
        // type 7 reports success for the current user before closing. Types without a case, such
        // as 16, leave the activity open on back.
        switch (type) {
            case 0: //登录
                back();
                break;
            case 1: //注册
                backCommon();
                break;
            case 2: //修改密码
                mActivity.finish();
                break;
            case 3: //快速登录
                mActivity.finish();
                break;
            case 4: //切换账号
                backCommon();
                break;
            case 8:
                backCommon();
                break;
            case 5: //注销
                mActivity.finish();
                break;
            case 7: //展示登录成功前页
                HYGame_SDK.loginCallback.onLoginSuccess(HYGame_SDK.mUser);
                mActivity.finish();
                break;
            case 10:
                mActivity.finish();
                break;
            case 11: // 手机注册
                mActivity.finish();
                break;
            case 12:
                mActivity.finish();
                break;
            case 13:
                mActivity.finish();
                break;
            case 15:
                mActivity.finish();
                break;
            case 17:
                mActivity.finish();
                break;
            case 18:
                mActivity.finish();
       }
    }

    //注册返键，返回普通登陆
    private void backCommon() {
        // Relaunches this activity with type 0. The new instance reruns onCreate, so a user who is
        // still logged in is moved on to type 3.
        Intent in = new Intent();
        in.setClass(mActivity, HYGame_Login_Activity.class);
        in.putExtra("type", 0);
        mActivity.finish();
        mActivity.startActivity(in);
    }

    //点击返回
    private void back() {
        // The activity finishes before the game is told, and the callback is guarded so an
        // exception there cannot crash the back press.
        finish();
        try {
            // Code 2 together with the message is how the game hears that the user backed out of
            // login.
            mLoginCallback.onLoginFailed(2, "取消登录");
        } catch (Exception e) {
            e.printStackTrace();
            HY_Log.e("login_back_error:" + e.toString());
        }
    }


    //注销判断
    private void doLogout() {
        try {
            HYGame_Logout logout = new HYGame_Logout(mActivity);
            // On success the local login flag is cleared and the game is notified before the
            // screen closes. On failure the flag is kept and only a toast is shown.
            logout.doLogout(userInfo, new HYGame_CheckAfter<String>() {

                @Override
                public void afterSuccess(String res) {
                    HY_Utils.storageData(mActivity, "isLogin", false);
                    if (mLoginCallback != null)
                        mLoginCallback.onLogout();

                    mActivity.finish();
                }

                @Override
                public void afterFailed(String res, Exception e) {
                    HY_ToastUtils.show(mActivity, "注销失败");
                    mActivity.finish();
                }
            });
        } catch (Exception e) {
            // If building or starting the logout throws, the local flag is cleared anyway, so the
            // next launch is not treated as logged in.
            HY_Log.e("注销异常:" + e.toString());
            HY_Utils.storageData(mActivity, "isLogin", false);
            mActivity.finish();
        }
    }
}
