/*
 * Drives the account registration screen on the shared login layout. init hides the one-key and
 * phone entries and shows the back and customer-service buttons. It also makes the tail of the
 * agreement text a link to the terms page and caps both inputs at 32 characters. onClick checks
 * the input, then either registers or, if the agreement box is unchecked, opens the terms page
 * instead. registerHandle posts the account and the MD5 hex of the password; on success the screen
 * stores the credentials and user fields, reports to the tracking helpers, tells the login
 * callback and finishes.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.utils.HyLog;
import com.mironia.activity.floats.HYGame_FloatCustomerService;
import com.mironia.activity.floats.HYGame_ServiceTermActivity;
import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGame_Login_Register implements View.OnClickListener {
	private Activity mActivity;
	private HYGame_LoginCallBack mLoginCallback;

	private EditText mEditUser,mEditPassword;
	private Button mRegisterBtn;
	private TextView mBackTv,mAgreement;
	private ProgressDialog prd;
	private ImageView mCheckAgreeImg;
	/**
	 * Set from the stored isFirstRegister flag in init and flipped by the checkbox; registration
	 * proceeds only while this is true.
	 */
	protected boolean isAgreementCheck;
	private HYGame_AccountInfo mAccountInfo;
	private ImageView delect_password;
	private ImageView more_account;
	private TextView title;

	private TextView mOneKeyLoginTv;
	private TextView mPhoneLoginTv;

	private ImageView mContactCustomer;
	/**
	 * Request code passed with both launches of the terms activity.
	 */
	private final int REQUESTCODE_TO_OTHER = 3;

	public HYGame_Login_Register(Activity activity, HYGame_LoginCallBack LoginCallback) {
		this.mActivity = activity;
		mLoginCallback = LoginCallback;
	}

	public void init(){
		mAccountInfo = new HYGame_AccountInfo();
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_activity_common"));
        mOneKeyLoginTv=(TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_quick_tv"));
        mOneKeyLoginTv.setVisibility(View.GONE);

        mContactCustomer=(ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_customer_service_img"));
        mContactCustomer.setVisibility(View.VISIBLE);
        mContactCustomer.setOnClickListener(this);

        mPhoneLoginTv=(TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_register_phone_tv"));
        mPhoneLoginTv.setVisibility(View.GONE);

		mBackTv=(TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_back"));
		mBackTv.setVisibility(View.VISIBLE);
		mBackTv.setOnClickListener(this);

		mCheckAgreeImg=(ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_user_argrement_img"));
		mCheckAgreeImg.setOnClickListener(this);

		// Defaults to false. It is written true once a registration request is sent, so later
		// visits start with the box checked.
		boolean isFirstRegister= HY_Utils.getData(mActivity, "isFirstRegister", false);
        if(isFirstRegister){
        	mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
    		isAgreementCheck=true;
        }

		mAgreement=(TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_agree_tv"));
		// The agreement text needs at least four characters, because both spans start at length
		// minus 4.
		SpannableString ss = new SpannableString(mAgreement.getText().toString());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent mGoToWebView = new Intent(mActivity, HYGame_ServiceTermActivity.class);
				mGoToWebView.putExtra("url","https://sdk.example/h5game/userAgreement.html");
				mActivity.startActivityForResult(mGoToWebView,REQUESTCODE_TO_OTHER);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// super is not called, so the link gets no default link colour or underline; the
				// green comes from the ForegroundColorSpan instead.
				ds.setLinearText(false);
			}
		};
		// 协议文字最后四个字符可点击
		ss.setSpan(clickableSpan, ss.length() -4 , ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_text_color_green","color"))), ss.length() -4 , ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
		mAgreement.setText(ss);
		// Without LinkMovementMethod the ClickableSpan never receives taps. The transparent
		// highlight stops the tapped text from flashing.
		mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		mAgreement.setHighlightColor(Color.TRANSPARENT);  //设置点击后的颜色为透明色

		mEditUser=(EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user"));
		mEditPassword=(EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_password"));

		// setFilters replaces any filters set by the layout, so each field has only this
		// 32-character filter.
		mEditUser.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32, "账号不能超过32位")});
		mEditPassword.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位")});

		more_account = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_account_more_btn"));
		more_account.setVisibility(View.INVISIBLE);
		delect_password = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_delect_psd_btn"));
		delect_password.setOnClickListener(this);

		title = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dialog_title_text"));
		title.setText("账号注册");

		mEditUser.setText("");
		mEditPassword.setText("");

		mRegisterBtn=(Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_btn"));
		mRegisterBtn.setText("注册");
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button here is ignored while HY_Utils reports a fast double click.
		if(!HY_Utils.isFastDoubleClick()) {
			if (v == mRegisterBtn) {
				// Checks run in this order: empty account, account under 6 characters, password
				// under 6 characters. For example, "abc12" stops at the length message, and an
				// empty password fails the third check.
				if (TextUtils.isEmpty(mEditUser.getText())){
					HY_Log.d("注册账号:"+mEditUser.getText().toString());
					HY_ToastUtils.show(mActivity,"请输入账号密码");
				} else if (mEditUser.getText().length() < 6) {
					HY_ToastUtils.show(mActivity,"账号长度须大于或等于6位");
				} else if (mEditPassword.getText().length() < 6 ) {
					HY_Log.d("1");
					try {
						// Uses the message from the string resource, falling back to the literal
						// text if the lookup throws.
						String pwdShow = HY_Utils.getStringId(mActivity, "u9pay_max_password_show");
						HY_ToastUtils.show(mActivity,pwdShow);
					}catch (Exception e){
						HY_ToastUtils.show(mActivity,"密码长度须大于或等于6位");
					}
				}else {
					// The isFirstRegister flag is stored as soon as the request starts, whatever
					// the server later answers.
					if(isAgreementCheck) {
						registerHandle();
						showProgressDig("正在注册中...");
						HY_Utils.storageData(mActivity,"isFirstRegister",true);
					}else{
						// With the agreement unchecked, no request is sent; the terms page opens
						// with isLoginCome set.
						Intent mGoToWebView = new Intent(mActivity, HYGame_ServiceTermActivity.class);
						mGoToWebView.putExtra("url","https://sdk.example/h5game/userAgreement.html");
						mGoToWebView.putExtra("isLoginCome",true);
						mActivity.startActivityForResult(mGoToWebView,REQUESTCODE_TO_OTHER);
					}
				}
			}
			if (v == mBackTv) {
				Intent intent = new Intent();
				intent.setClass(mActivity, HYGame_Login_Activity.class);
				intent.putExtra("type",0);
				// Closes this screen and starts the login activity again with type 0.
				mActivity.finish();
				mActivity.startActivity(intent);
			}
			if (v == delect_password) {
				mEditPassword.setText("");
			}
			if(v == mContactCustomer){
				// The anonymous customer-service URL carries the device and the current time in
				// milliseconds as query parameters.
				String t = String.valueOf(System.currentTimeMillis());
				String nowUrl = HY_Constants.URL_QYCS_HY+"?device=android&t="+t;
				HyLog.d("登录页匿名访问客服系统url=="+nowUrl);
				Intent intent = new Intent();
				intent.setClass(mActivity, HYGame_FloatCustomerService.class);
				intent.putExtra("url", nowUrl);
				mActivity.startActivity(intent);
			}
			// Flips the flag and swaps the checkbox icon to match.
			if(v==mCheckAgreeImg){
				if(!isAgreementCheck) {
					mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
					isAgreementCheck=true;
				}else {
					mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
					isAgreementCheck=false;
				}
			}
		}
	}


	/**
	 * Re-applies the icon that matches the current flag; the assignments leave the flag's value
	 * unchanged.
	 */
	protected void setPhoneAgreement() {
		if(isAgreementCheck) {
			mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
			isAgreementCheck=true;
		}else {
			mCheckAgreeImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_uncheck"));
			isAgreementCheck=false;
		}
	}

	/**
	 * mAccountInfo keeps the raw account and the hashed password, so the success callback can
	 * store them through storageAccountInfo.
	 */
	protected void registerHandle() {
		mAccountInfo.setAccount(mEditUser.getText().toString());
		mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));

		HYGame_HttpCallback methodListener = new HYGame_HttpCallback() {

			@Override
			public void onSuccess(HYGame_User user, String response) {
				// The account and user data are saved before the trackers are told and before
				// onLoginSuccess, so callers see stored data; the screen finishes last.
				storageAccountInfo();
				setUserInfo(user);
				HY_TouTiaoTrack.setTouTiaoCreate(user.getUserId());
				HY_Log.d("普通注册上报头条");
				HY_UcGismUtils.setUcGismRegister(true,"register");
				HY_Log.d("普通注册上报UC");
				HY_MonitorUtils.onRegister();
				HY_Log.d("普通注册上报快手");
				HY_Utils.storageData(mActivity,"isLogin",true);
				HY_ProgressUtil.dismiss(prd);
				mLoginCallback.onLoginSuccess(user);
				mActivity.finish();
			}

			@Override
			public void onFailed(String httpCode, String message) {
				// Reports code 1 with the server message and leaves the screen open so the user
				// can retry.
				mLoginCallback.onLoginFailed(1, message);
				HY_ProgressUtil.dismiss(prd);
				HY_ToastUtils.show(mActivity,message);
			}
		};

		HYGame_LoginHttp httpAsyncTask = new HYGame_LoginHttp();

		httpAsyncTask.startWork(mActivity, HY_Constants.URL_REGISTER, mAccountInfo, null, methodListener);
	}

	private void showProgressDig(String msg) {

			// Cancelling the dialog only logs; the request keeps running.
			prd = HY_ProgressUtil.showByString(mActivity, msg, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					HY_Log.i("进度条取消");
				}
			});

	}


	/**
	 * Saves the last account under "Account" and merges an account-to-password-hash entry into the
	 * "AccountInfo" JSON map. Registering "b" onto {"a":"h1"} gives {"a":"h1","b":"h2"}, and an
	 * existing key is overwritten. If the stored JSON cannot be parsed, the error is logged and
	 * the map is left unchanged.
	 */
	private void storageAccountInfo() {
		if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
			HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
		}

		if (!TextUtils.isEmpty(mAccountInfo.getAccount()) || !TextUtils.isEmpty(mAccountInfo.getPassword())) {
			JSONObject mJSONObject;
			try {
				String accountInfo = HY_Utils.getData(mActivity, "AccountInfo", "");
				if (!TextUtils.isEmpty(accountInfo)) {
					mJSONObject = new JSONObject(accountInfo);
				} else {
					mJSONObject = new JSONObject();
				}
				mJSONObject.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
				HY_Utils.storageData(mActivity, "AccountInfo", mJSONObject);

			} catch (JSONException e) {
				HY_Log.e("用户密码信息存储异常");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes each user field under a fixed key; note that "bbs_prc_url" receives getQuiteImgUrl().
	 */
	private void setUserInfo(HYGame_User user) {
		HY_Utils.storageData(mActivity, "uid",user.getUid());
		HY_Utils.storageData(mActivity, "userId",user.getUserId());
		HY_Utils.storageData(mActivity, "userName", user.getUserName());
		HY_Utils.storageData(mActivity, "token",user.getToken());
		HY_Utils.storageData(mActivity, "session_id", user.getSessionId());
		HY_Utils.storageData(mActivity, "mobile", user.getMobile());
		HY_Utils.storageData(mActivity, "bbs_url", user.getBBSUrl());
		HY_Utils.storageData(mActivity, "bbs_referer", user.getBBSReferer());
		HY_Utils.storageData(mActivity, "bbs_prc_url", user.getQuiteImgUrl());
	}

}
