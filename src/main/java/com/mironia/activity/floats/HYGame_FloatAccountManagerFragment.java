/*
 * Shows a full-screen account-management dialog for the current user, with rows for binding a
 * phone, changing the password, changing the phone and real-name verification. onCreateView reads
 * the bound-phone flag, mobile and user name from the arguments bundle, wires the click handlers,
 * then posts a real-name query. The query's response either marks the user verified and shows the
 * name, or stores a gift flag that a later tap passes to the authentication dialog. Most rows open
 * HYGame_Login_Activity with an integer "type" extra, and whether a phone is bound decides which
 * type is sent. The verified flag is shared between the query callback, the authentication
 * callback and the click handler.
 */
package com.mironia.activity.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.hygame.antiaddiction.OpenAuthenticationDialogHelp;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGame_FloatAccountManagerFragment  extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private ImageView mBackIv;
    private ImageView mHelpCenterIv;
    private View mBindPhoneRv,mRealNameRv,mRevisePsdRv;
    private Bundle mBundle;
    /**
     * Comes from the "isBindPhone" argument and decides which login screen type the password, bind
     * and change-phone rows open.
     */
    private boolean isBindPhone;
    private String mUserMobileStr;
    private String mUserNameStr;
    private Activity mActivity;
    private TextView mBindPhoneTv;
    /**
     * Stays 0 unless the query returns a non-zero status with data, and is handed unchanged to
     * toAuthentication.
     */
    private int success_verify_send_gift=0;
    /**
     * Set by setRenameText or by a successful authentication; once true, tapping the real-name row
     * does nothing.
     */
    private boolean isRealNmaeVerfiy=false;
    /**
     * Starts empty, so a success response without data leaves the row unverified.
     */
    private String realname="";
    private RelativeLayout mChangePhoneRv;

    private TextView mTxtRealNmaeInfo;


    /**
     * With this constructor mActivity stays null until onCreateView fills it from getActivity().
     */
    public HYGame_FloatAccountManagerFragment() {
    }

    @SuppressLint("ValidFragment")
    public HYGame_FloatAccountManagerFragment(Activity activity) {

        this.mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized to fill the screen again on every resume.
        getDialog().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Fallback for instances built with the no-argument constructor.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The inflated root is kept, so a second onCreateView reuses it and initView rebinds the
        // same views.
        if (mRootView == null) {
            mRootView = inflater.inflate(HY_Utils.getLayoutId(mActivity, "hygame_float_account_manager"), container, false);
        }
        // Arguments are required: with no bundle, getBoolean below throws.
        mBundle = getArguments();
        isBindPhone = mBundle.getBoolean("isBindPhone");
        mUserMobileStr = mBundle.getString("userMobileStr");
        mUserNameStr = mBundle.getString("userName");
        initView(mRootView);
        // The real-name query is sent each time the view is created.
        realNmaeInfoRequest();
        return mRootView;
    }

    private void initView(View rootView) {
        mBackIv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_account_management_back"));
        mHelpCenterIv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_account_management_help"));
        mBindPhoneRv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_bindphone_layout"));
        mBindPhoneTv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_isbindphone"));


        mTxtRealNmaeInfo=rootView.findViewById(HY_Utils.getId(mActivity,"u9pay_float_realname_info"));



        // Only the bound case changes the label; otherwise the layout's own text stays.
        if (isBindPhone) {
            mBindPhoneTv.setText("(已绑定)");
            mBindPhoneTv.setTextColor(0xff28bc5c);
        }

        mRevisePsdRv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_password_layout"));
        mRealNameRv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_product_realName_layout"));
        mChangePhoneRv = rootView.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_changephone_layout"));

        HY_Log.d("HY","real_name_data="+HY_Utils.getData(mActivity, "RealName_Data",""));
        HY_Log.d("HY","OPEN_REAL_NAME_AUTH="+HY_Constants.OPEN_REAL_NAME_AUTH);


        mBackIv.setOnClickListener(this);
        mHelpCenterIv.setOnClickListener(this);
        mBindPhoneRv.setOnClickListener(this);
        mRevisePsdRv.setOnClickListener(this);
        mRealNameRv.setOnClickListener(this);
        mChangePhoneRv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches compare view identity, so at most one of them matches a tap.
        if (v == mBackIv) {
            this.dismiss();
        }

        if (v == mHelpCenterIv) {
            HY_ToastUtils.show(mActivity, "敬请期待...");
        }

        if (v == mRevisePsdRv) {
            // No bound phone opens type 2; a bound phone opens type 11 and passes the stored
            // mobile.
            if (!isBindPhone) {
                Intent intent = new Intent(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 2);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 11);
                intent.putExtra("mobile", mUserMobileStr);
                mActivity.startActivity(intent);
            }

        }
        if (v == mBindPhoneRv) {
            if (!isBindPhone) {
                Intent intent = new Intent(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 10);
                mActivity.startActivity(intent);
            } else {
                HY_ToastUtils.show(mActivity, "该账号已绑定手机号");
            }
        }

        if (v== mRealNameRv){

            // A user already verified gets no dialog.
            if (isRealNmaeVerfiy)
                return;
            HyLog.i("打开实名认证弹窗");
           toAuthentication(success_verify_send_gift);
        }


        // Type 17 is opened only when a phone is bound, and it also receives the stored mobile.
        if (v == mChangePhoneRv) {
            if (isBindPhone) {
                Intent intent = new Intent(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 17);
                intent.putExtra("mobile", mUserMobileStr);
                mActivity.startActivity(intent);
            } else {
                HY_ToastUtils.show(mActivity, "您还未绑定手机号");
            }
        }



    }

    /**
     * 以下为实名认证Client和监听
     */
    public void toAuthentication(int success_verify_send_gift) {

        // Success marks the user verified and updates the label; failure changes nothing.
        OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity, new HY_AuthenticationDialog.AuthenticationCallback() {
            @Override
            public void authenticationSuccess(String message) {
                isRealNmaeVerfiy=true;
                mTxtRealNmaeInfo.setText("已认证 ");
            }

            @Override
            public void authenticationFail(String message) {

            }
        }, success_verify_send_gift);



    }

    public void realNmaeInfoRequest(){
        HttpUtils httpUtils = new HttpUtils();
        Map parameter = new HashMap<>();

        // With no logged-in user the request goes out without a uid.
        if (HYGame_SDK.mUser != null) {
            parameter.put("uid",HYGame_SDK.mUser.getUid());
            HY_Log.d( "用户不为空");
        }

        parameter.put("channel_id", HY_Constants.CHANNEL_CODE);
        parameter.put("app_id", HY_Constants.APPID);
        HY_Log.d("实名认证网络请求前参数：" + parameter.toString());
        String url = HY_Constants.URL_REAL_NAME_INTO_QUERY;
        httpUtils.doPost(mActivity, url, parameter, new UrlRequestCallBack() {
            @Override
            public void urlRequestStart(CallBackResult result) {
            }

            @Override
            public void urlRequestEnd(CallBackResult result) {
                HY_Log.d("实名认证返回结果:" + result.backString);
                try {

                    // An empty body leaves the view and flags as they were.
                    if (TextUtils.isEmpty(result.backString))
                        return;
                    JSONObject jsonObject = new JSONObject(result.backString);
                    // Status is read as an int and turned into text, so a body like {"status":0}
                    // gives "0"; a missing status throws and is caught below.
                    String status = jsonObject.getInt("status") + "";
                    if (status.equals("0")) {
                        // A null data field keeps realname at its current value, "" at first.
                        if (!jsonObject.isNull("data")) {
                            JSONObject data_json = jsonObject.getJSONObject("data");
                            realname=data_json.getString("realname");
                        }
                        setRenameText(realname);

                    } else {
                        String desc = jsonObject.getString("message") ;

                        if (!jsonObject.isNull("data")) {
                            JSONObject data_json = jsonObject.getJSONObject("data");
                            // For example data {"success_verify_send_gift":1} stores 1 for the
                            // next tap on the real-name row.
                            success_verify_send_gift=data_json.getInt("success_verify_send_gift");
                        }

                    }

                } catch (JSONException e) {
                    // Bad JSON is only printed; the view stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void urlRequestException(CallBackResult result) {

            }
        }, null);
    }

    /**
     * Only a non-empty name counts: "张三" sets the flag and shows "已认证 张三", while "" leaves
     * everything unchanged.
     */
    private void setRenameText(String realname) {

        if (!TextUtils.isEmpty(realname)){
            isRealNmaeVerfiy=true;
                mTxtRealNmaeInfo.setText("已认证 "+realname);
        }
    }


}
