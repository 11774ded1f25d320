/*
 * Runs a phone-number-plus-SMS-code screen inside a caller's Activity. init inflates the layout,
 * wires the views and switches to password-reset mode when type is 11, and onClick turns taps into
 * Register calls with a request kind. Register fills a request map, picks an endpoint by kind (0
 * send code, 1 phone login, 2 reset password, 3 super-admin login) and hands it to
 * HYGame_PhoneHttp. The success callback stores user fields, then starts the countdown, saves
 * credentials, reports to mLoginCallback or finishes the Activity. A code request with type 4 can
 * turn on super-admin mode, which changes what the main button sends. init must run before any
 * click or getSmsFromPhone call.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HyLog;
import com.mironia.activity.floats.HYGame_FloatCustomerService;
import com.mironia.activity.floats.HYGame_ServiceTermActivity;
import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_User;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码登录
 */
public class HYGame_Login_Phone implements View.OnClickListener {
    /**
     * Static so that the static getSmsFromPhone can fill it; it refers to the code field of
     * whichever instance last ran init, and is null until init has run once.
     */
    private static EditText smsCode;
    private TextView back_login;
    private Button register_btn;
    private TextView switch_register_common;
    private EditText phoneNum;
    private TextView get_phone_key;
    private TextView title;
    private EditText userNameEt;
    private String userName;
    private Activity mActivity;
    private ProgressDialog prd;
    private String phone;
    private EditText new_password; // 找回密码的新密码
    /**
     * Screen mode passed to init: 11 means change password for a known mobile, 4 allows
     * super-admin detection, any other value is ordinary phone login.
     */
    private int type = 0;
    private HYGame_AccountInfo mAccountInfo;
    /**
     * Rebuilt from HYGame_HttpUtils.getHYHttpRequest on every Register call, so parameters from an
     * earlier request kind never carry over.
     */
    private Map<String, String> phoneInfo; // Map集合参数
    private ImageView mContactCustomer;// 联系客服
    private HYGame_LoginCallBack mLoginCallback;
    private LinearLayout mNewPsdLayout; //新密码布局
    private ImageView mAgreementImg;
    private View mAgreementLayout;
    private TextView mAgreement;
    protected boolean isAgreementCheck;
    private LinearLayout mSuperUserLayout; // vip登陆状态layout
    /**
     * Only set to true by a successful code request (kind 0) whose response has is_admin_mobile
     * equal to "1" while type is 4; once set, the main button sends kind 1 or 3 instead of
     * checking the agreement.
     */
    private boolean isSuperAdmin = false;//是否为超级管理员 true 为超级管理员
    /**
     * Overwritten from the login response's is_create; value 1 triggers the new-user reports in
     * the kind 1 success branch.
     */
    private int is_create = 1; // 是否为新用户
    /**
     * Only stores the Activity and callback; no view exists until init is called.
     */
    public HYGame_Login_Phone(Activity mActivity,HYGame_LoginCallBack mLoginCallback) {
        this.mActivity = mActivity;
        this.mLoginCallback = mLoginCallback;
    }

    /**
     * mobile is used only when type is 11, where it is written into the locked phone field; in
     * every other mode the field may be prefilled from HY_SimResolve.phoneNum instead.
     */
    public void init(String mobile,int type) {
        this.type = type;
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_activity_phone"));
        mAccountInfo = new HYGame_AccountInfo();
        mContactCustomer = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_customer_service_img"));
        mContactCustomer.setVisibility(View.VISIBLE);
        mContactCustomer.setOnClickListener(this);
        mAgreementImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,"hy_phone_login_cb"));
        mAgreementImg.setOnClickListener(this);
        // The stored isFirstRegister flag is set after a registration with the agreement ticked,
        // so later visits start with the box already ticked.
        if (HY_Utils.getData(mActivity,"isFirstRegister",false)){
            mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,"hy_login_argrement_selected"));
            isAgreementCheck = true;
        }
        mAgreement = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,"hy_phone_login_agree_tv"));
        mAgreementLayout = mActivity.findViewById(HY_Utils.getId(mActivity,"hy_phone_login_agree_layout"));
        // The last four characters of the agreement label become a tappable link and are coloured;
        // for a 20-character label the spans cover indices 16 to 20, so the label text must end
        // with the agreement title.
        SpannableString span = new SpannableString(mAgreement.getText().toString());
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, HYGame_ServiceTermActivity.class);
                intent.putExtra("url", "https://sdk.vendor.example/h5game/userAgreement.html");
                // Opened with REQUESTCODE_TO_OTHER so the hosting Activity can tell this result
                // from others.
                mActivity.startActivityForResult(intent,REQUESTCODE_TO_OTHER);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off linear text on the link paint; underline and colour are left to
                // ClickableSpan and the ForegroundColorSpan below.
                ds.setLinearText(false);
            }
        }, span.length() -4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity,"hy_text_color_green","color"))),
                span.length() -4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreement.setText(span);
        // LinkMovementMethod is what makes the ClickableSpan receive taps; without it the text
        // would only be coloured.
        mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight stops the link from flashing a background colour when pressed.
        mAgreement.setHighlightColor(Color.TRANSPARENT);
        switch_register_common = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_switch_register_common_btn"));
        userNameEt = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,"hy_edit_user_name"));
        mSuperUserLayout = (LinearLayout) mActivity.findViewById(HY_Utils.getId(mActivity,"hy_super_phone_layout"));
        back_login = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_back"));
        title = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_title_text"));
        register_btn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_register_btn"));
        get_phone_key = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_get_phone_key"));

        switch_register_common.setOnClickListener(this);
        get_phone_key.setOnClickListener(this);
        back_login.setOnClickListener(this);
        register_btn.setOnClickListener(this);

        phoneNum = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user_phone"));
        if (!TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
            phoneNum.setText(HY_SimResolve.phoneNum);
        }
        smsCode = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_phone_key"));
        // Length filters are built with 11 for the phone number and 6 for the SMS code.
        phoneNum.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 11, "") });
        smsCode.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 6, "") });
        if (TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
            phone = HY_SimResolve.phoneNum;
            phoneNum.setText(phone);
        }
        // Reset mode hides the agreement, customer service, back and switch controls, shows the
        // new-password row and locks the phone field to the passed mobile, so the code is always
        // sent to that number.
        if (type == 11){
            mAgreementLayout.setVisibility(View.GONE);
            mContactCustomer.setVisibility(View.GONE);
            new_password = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_password_phone"));
            mNewPsdLayout =  (LinearLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_password_layout"));
            mNewPsdLayout.setVisibility(View.VISIBLE);
            back_login.setVisibility(View.GONE);
            switch_register_common.setVisibility(View.GONE);
            phoneNum.setText(mobile);
            phoneNum.setFocusableInTouchMode(false);
            title.setText("修改密码");
            register_btn.setText("确认");
        } else {
            // When the constant is "1", the back and switch controls are hidden so only phone
            // login can be reached from this screen.
            if ("1".equals(HY_Constants.OPEN_ONLY_MOBILE_REG)) {
                back_login.setVisibility(View.GONE);
                switch_register_common.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Taps that come too close together are dropped before any branch runs, so one press
        // cannot fire two requests.
        if (HY_Utils.isFastDoubleClick()) {
            return;
        }
        // The checks are separate ifs, but a view matches at most one of them, so each tap runs
        // one branch.
        if (view == switch_register_common) {
            Intent intent = new Intent();
            intent.setClass(mActivity, HYGame_Login_Activity.class);
            intent.putExtra("type", 1);
            // The current Activity is finished before the login Activity starts, with type 1 here
            // and 0 for the back button, so the screens replace each other instead of stacking.
            mActivity.finish();
            mActivity.startActivity(intent);
        }
        if (view == get_phone_key) {
            phone = phoneNum.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                HY_ToastUtils.show(mActivity, "请输入手机号!");
            } else {
                // Kind 0 asks the server to send a code to the typed number; the countdown starts
                // only after that request succeeds.
                Register(0);
            }
        }
        if (view == back_login) {
            // In reset mode the back control is hidden, but if it fires it just closes the screen
            // without opening the login Activity.
            if (type == 11) {
                mActivity.finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 0);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
        }
        if (view == register_btn) {
            phone = phoneNum.getText().toString();
            String keys = smsCode.getText().toString();
            // Trimmed name matters only in super-admin mode: empty means an ordinary kind 1 login,
            // non-empty means a kind 3 super-admin login.
            userName = userNameEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                HY_ToastUtils.show(mActivity, "请输入手机号!");
            } else if (TextUtils.isEmpty(keys)) {
                HY_ToastUtils.show(mActivity, "请输入验证码!");
            } else {
                // Empty phone and code are rejected with a toast before any mode-specific check,
                // so every request below has both values.
                if(type == 11){
                    if(TextUtils.isEmpty(new_password.getText().toString())){
                        HY_ToastUtils.show(mActivity, "请输入新密码!");
                    }else {
                        /**
                         * 找回密码确定
                         */
                        Register(2);
                    }
                }else {
                    if (isSuperAdmin){
                        if (TextUtils.isEmpty(userName)){
                            //  userName为空 普通账号登陆
                            Register(1);
                            HY_ToastUtils.show(mActivity,"普通账号登录");
                        } else {
                            // userName不为空 超级管理员账号登陆
                            Register(3);
                        }
                    } else {
                        // Without the agreement ticked no request is sent; the terms page opens
                        // with isLoginCome set instead.
                        if (isAgreementCheck){
                            Register(1);
                            // The dialog is stored in prd after the request starts; the success
                            // and failure callbacks dismiss whatever prd holds when they run.
                            showProgressDig("正在注册中...");
                            HY_Utils.storageData(mActivity,"isFirstRegister",true);
                        } else {
                            Intent intent = new Intent(mActivity, HYGame_ServiceTermActivity.class);
                            intent.putExtra("url", "https://sdk.vendor.example/h5game/userAgreement.html");
                            intent.putExtra("isLoginCome",true);
                            mActivity.startActivityForResult(intent,REQUESTCODE_TO_OTHER);
                        }
                    }
                }
            }
        }
        if (view == mContactCustomer) {
            // Current milliseconds go into the t query parameter so every customer-service URL
            // differs.
            String time = String.valueOf(System.currentTimeMillis());
            String url = HY_Constants.URL_QYCS_HY + "?device=android&t=" + time;
            HyLog.d("登录页匿名访问客服系统url==" + url);
            Intent intent = new Intent();
            intent.setClass(mActivity, HYGame_FloatCustomerService.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }
        // Toggles the flag and the checkbox image together so the picture always matches
        // isAgreementCheck.
        if (view == mAgreementImg){
            if (!isAgreementCheck){
                mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,"hy_login_argrement_selected"));
                isAgreementCheck = true;
            } else {
                mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,"hy_login_argrement_uncheck"));
                isAgreementCheck = false;
            }
        }
    }

    /**
     * Sets the checkbox image from the current isAgreementCheck; the flag assignments keep the
     * value it already has, so only the picture changes.
     */
    protected void setPhoneAgreement() {
        if (isAgreementCheck){
            mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,"hy_login_argrement_selected"));
            isAgreementCheck = true;
        } else {
            mAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,"hy_login_argrement_uncheck"));
            isAgreementCheck = false;
        }
    }

    // 获取验证码 倒计时
    private void GetVerificationCode() {
        // 倒计时开始
        TimeCount time = new TimeCount(30 * 1000, 1000);
        time.start();
    }

    /**
     * Request code for both launches of the terms page.
     */
    private final int REQUESTCODE_TO_OTHER = 2;

    /**
     * 手机登陆注册
     * 先获取验证码 在登陆
     */
    protected void Register(final int requestType) {
        // The switch covers kinds 0 to 3; any other kind leaves url empty and sends the base map
        // unchanged.
        String url = "";
        HYGame_PhoneHttp http = new HYGame_PhoneHttp();
        phoneInfo = HYGame_HttpUtils.getHYHttpRequest(mActivity);
        switch (requestType) {
            case 0:
                // 发送验证码接口
                url = HY_Constants.URL_PHONE_GET;
                phoneInfo.put("action", "register");
                phoneInfo.put("mobile", phone);
                break;
            case 1:
                // 手机号登陆接口
                url = HY_Constants.URL_PHONE_LOGIN;
                phoneInfo.put("mobile", phone);
                phoneInfo.put("code", smsCode.getText().toString().trim());

                //获取10位随机数
                String randStr = com.hy.gametools.manager.HY_Utils.getRandomString(10);
                phoneInfo.put("nonce_str",randStr);
                // 生成签名sign
                String sign = com.hy.gametools.manager.HY_Utils.getSign(phoneInfo);
                // If getSign returns empty, the request goes out without a sign parameter.
                if (!TextUtils.isEmpty(sign)){
                    phoneInfo.put("sign",sign);
                }
                break;
            case 2:
                // 重置密码接口
                url = HY_Constants.URL_RESETPASS_PHONE;
                phoneInfo.put("mobile", phone);
                // The new password is passed through HY_Utils.getMD5Hex, so the typed text itself
                // is not a request parameter.
                phoneInfo.put("password", HY_Utils.getMD5Hex(new_password.getText().toString()));
                phoneInfo.put("code", smsCode.getText().toString().trim());
                break;
            case 3:
                // 超级管理员登陆接口
                url = HY_Constants.URL_SUPER_ADMIN;
                phoneInfo.put("username",userName);
                phoneInfo.put("mobile", phone);
                phoneInfo.put("code", smsCode.getText().toString().trim());
                break;
        }
        http.startWork(mActivity, url, phoneInfo, mLoginCallback, new HYGame_HttpCallback() {
            @Override
            public void onSuccess(HYGame_User user, String data) {
                // Every successful kind, including code sending, first saves the returned user
                // fields to storage and closes the progress dialog.
                setUserInfo(user);
                HY_ProgressUtil.dismiss(prd);
                HY_Log.d("data received");
                switch (requestType) {
                    case 1:
                        // is_create is read in its own try so a missing field skips only the
                        // new-user reports and still lets the account be saved and the login
                        // reported below.
                        try {
                            JSONObject json = new JSONObject(data);
                            is_create = json.getInt("is_create");
                            if (is_create == 1){ // 此用户为新用户，需要上报
                                HY_TouTiaoTrack.setTouTiaoCreate(user.getUserId());
                                HY_UcGismUtils.setUcGismRegister(true,"mobile");
                                HY_MonitorUtils.onRegister();
                            }
                        } catch (Exception e) {}

                        try {
                            JSONObject json = new JSONObject(data);
                            String username = json.getString("username");
                            String password = json.getString("password");
                            mAccountInfo.setAccount(username);
                            mAccountInfo.setPassword(password);
                            // The returned username and password are saved before the Activity
                            // finishes and the callback runs, so they are already stored when the
                            // login is reported.
                            storageAccountInfo();
                            HY_Utils.storageData(mActivity,"isLogin",true);
                            mActivity.finish();

                            mLoginCallback.onLoginSuccess(user);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HY_Log.e("注册异常:" + e);
                        }
                        break;
                    case 0:
                        // The countdown starts before the response is parsed, so a missing
                        // is_admin_mobile field still locks the button for 30 seconds.
                        GetVerificationCode();
                        try {
                            JSONObject json = new JSONObject(data);
                            String is_admin = json.getString("is_admin_mobile");
                            if (!TextUtils.isEmpty(is_admin)){
                                // Super-admin mode needs both is_admin_mobile "1" and a screen
                                // opened with type 4; it shows the user-name row, retitles the
                                // screen and relabels the button.
                                if (is_admin.equals("1") && type == 4){
                                    isSuperAdmin = true;
                                    title.setText("内部登录");
                                    mSuperUserLayout.setVisibility(View.VISIBLE);
                                    register_btn.setText("登录");
                                }
                            } else {
                                HY_Log.d("超级权限字段值为空");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HY_Log.e("超级权限异常"+e);
                        }

                        break;
                    // Reset success saves the new credentials and marks the user logged in but
                    // never calls onLoginSuccess; it only closes the screen and shows a toast.
                    case 2:
                        try {
                            JSONObject json = new JSONObject(data);
                            String username = json.getString("username");
                            String password = json.getString("password");
                            mAccountInfo.setAccount(username);
                            mAccountInfo.setPassword(password);
                            storageAccountInfo();
                            HY_Utils.storageData(mActivity,"isLogin",true);
                            mActivity.finish();
                            HY_ToastUtils.show(mActivity,"密码修改成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            HY_Log.e("注册异常:" + e);
                        }
                        break;
                    case 3:
                        // Super-admin login reports the user directly and saves no username or
                        // password to the account store.
                        mLoginCallback.onLoginSuccess(user);
                        mActivity.finish();
                        break;
                }
            }

            @Override
            public void onFailed(String url, String error) {
                HY_ProgressUtil.dismiss(prd);
                HY_ToastUtils.show(mActivity, error);
            }
        });
    }

    /**
     * Inner class so it can update get_phone_key of the screen that started it; a new timer is
     * made for each successful code request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }

        @Override
        public void onFinish() {//计时完毕时触发  
            // After the last tick the button reads "重新获取" and can be tapped again.
            get_phone_key.setText("重新获取");
            get_phone_key.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  
            // The button stays unclickable on every tick; 29 999 ms left shows as "29秒" because of
            // integer division.
            get_phone_key.setClickable(false);
            get_phone_key.setText(millisUntilFinished / 1000 + "秒");

        }
    }


    /**
     * 获取验证码 自动填充
     *
     * @param msg
     */
    public static void getSmsFromPhone(String msg) {
        // \d* also matches empty strings, so the loop skips empty matches and keeps the first
        // non-empty run of digits; "code 482913, valid 5 min" yields "482913", and a message whose
        // first number is something else yields that number.
        Pattern patternCode = Pattern.compile("\\d*");// 匹配连续数字
        Matcher matcherCode = patternCode.matcher(msg);
        String dynamicPassword = "";
        while (matcherCode.find()) {
            if (!"".equals(matcherCode.group())) {
                System.out.println("验证码:" + matcherCode.group());
                dynamicPassword = matcherCode.group();
                break;
            }
        }
        // The field changes only when some digits were found; a message with no digits leaves what
        // the user typed.
        if (!TextUtils.isEmpty(dynamicPassword)) {
            smsCode.setText(dynamicPassword);
        }
        HY_Log.d("验证码:" + dynamicPassword);
    }

    /**
     * 加载进度条
     */
    private void showProgressDig(String text) {
        // Cancelling the dialog only logs; it does not stop the running request.
        prd = HY_ProgressUtil.showByString(mActivity, text, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HY_Log.i("进度条取消");
            }
        });
    }

    /**
     * 存储数据
     */
    private void storageAccountInfo() {
        // Account is stored only when the returned username is non-empty.
        if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
            HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
        }
        if (!TextUtils.isEmpty(mAccountInfo.getAccount()) || !TextUtils.isEmpty(mAccountInfo.getPassword())) {
            try {
                JSONObject json;
                // AccountInfo is a stored JSON object from account name to password; it is loaded
                // and merged so other saved accounts stay, e.g. {"a":"x"} plus b/y becomes
                // {"a":"x","b":"y"}, while saving a again replaces its password.
                String accountInfo = HY_Utils.getData(mActivity, "AccountInfo", "");
                if (!TextUtils.isEmpty(accountInfo)) {
                    json = new JSONObject(accountInfo);
                } else {
                    json = new JSONObject();
                }
                json.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
                HY_Utils.storageData(mActivity, "AccountInfo", json);
            } catch (JSONException e) {
                HY_Log.e("用户密码信息存储异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores each listed user field under its own key on every successful request, including code
     * sending and password reset.
     */
    private void setUserInfo(HYGame_User user) {
        HY_Utils.storageData(mActivity, "uid", user.getUid());
        HY_Utils.storageData(mActivity, "userId", user.getUserId());
        HY_Utils.storageData(mActivity, "userName", user.getUserName());
        HY_Utils.storageData(mActivity, "token", user.getToken());
        HY_Utils.storageData(mActivity, "session_id", user.getSessionId());
        HY_Utils.storageData(mActivity, "mobile", user.getMobile());
        HY_Utils.storageData(mActivity, "bbs_url", user.getBBSUrl());
        HY_Utils.storageData(mActivity, "bbs_referer", user.getBBSReferer());
        HY_Utils.storageData(mActivity, "bbs_prc_url", user.getQuiteImgUrl());
    }
}
