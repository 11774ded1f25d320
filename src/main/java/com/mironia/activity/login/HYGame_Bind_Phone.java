/*
 * Runs the phone-binding screens inside a login activity. init picks one of four layouts by type
 * code, wires their buttons to this listener, and onClick checks the input before calling Bind
 * with a request kind. Bind builds the URL and parameter map, posts them through HYGame_PhoneHttp,
 * and the success callback acts on that kind: it starts a 60-second resend countdown, stores the
 * new mobile on HYGame_SDK.mUser, finishes the activity, or relaunches it for the second change
 * step. The fields are shared between handlers: mPhoneNumStr must be set before Bind runs, and
 * mStep chooses the step-specific behaviour. init must run before any click, because it assigns
 * the views that onClick compares against.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick serves every screen and tells buttons apart by comparing the clicked view with
 * fields, so fields not assigned for the current screen stay null and never match.
 */
public class HYGame_Bind_Phone implements View.OnClickListener {

	private TextView 	hy_bindphone_title;
	private Activity mActivity;
	private HYGame_LoginCallBack mLoginCallback;
	private Button 		register_btn;					// 确认
	private TextView 	get_phone_key;				// 获取验证码
	private TextView 	hy_bindphone_toast;
    private RelativeLayout mUserAgreementRv;		// 协议layout;
    private RelativeLayout switch_login_common_rv;	// 切换普通登陆
	private ImageView mCSImg; // 客服图标
	private EditText		phoneNum;					// 手机号码
	private ProgressDialog prd;
	/**
	 * Nothing in this class assigns it, yet step 1 reads it both for the masked display and as the
	 * mobile it sends.
	 */
	protected String 	mUserMobileStr;				// 用户当前手机号
	private String	 	mPhoneNumStr;				// 输入的手机号码	
	/**
	 * Set only by initChangeBindPhone; on the plain bind screens it stays 0, so neither step
	 * branch in onClick matches.
	 */
	private int 		mStep;					// 换绑步骤 1 验证原手机号 2 绑定新手机号 
	private Map<String, String> phoneInfo;
	/**
	 * Static so that getSmsFromPhone can reach it without an instance; it holds the code field of
	 * whichever bind screen was built last.
	 */
	private static EditText smsCode;		// 验证码
	private TextView mOldPhoneNumTv;
	private TextView mGetCodeTv;
	private EditText mInputCodeEt;
	private TextView mTitleTv;
	private LinearLayout mMobileLayout;
	private EditText mInputNewMobile;
	private Button mNextBtn;
	private	HYGame_User userInfo;	

	public HYGame_Bind_Phone(final Activity mActivity,
							 HYGame_LoginCallBack callBack) {
		super();
		this.mActivity = mActivity;
		this.mLoginCallback = callBack;
	}

	/**
	 * Type 9 shows the bind prompt, 10 the bind form, 17 the step that verifies the old number,
	 * and 18 the step that enters the new number; any other value leaves the activity's content
	 * untouched.
	 */
	public void init(int type) {
		switch (type) {
		case 9:
			initToast();
			break;
		case 10:
			initBindPhone();
			break;
		case 17:
			initChangeBindPhone(1);
			break;
		case 18:
			initChangeBindPhone(2);
			break;

		default:
			break;
		}
	}

	/* 初始化绑定手机号toast */
	private void initToast() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_bindphone_toast"));
		hy_bindphone_toast = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_dilog_layout_toast"));
		// Reads HYGame_SDK.mUser directly, so a logged-in user must exist before type 9 is shown.
		hy_bindphone_toast.setText("尊敬的用户:  " + HYGame_SDK.mUser.getUserName() + "\n为了您的账号安全,请绑定手机号");
		Button	btn_Confirm = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_confirm_btn"));
		btn_Confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the prompt for the bind form by starting the login activity again with
				// type 10 and finishing the current one, rather than changing the layout in place.
				Intent intent = new Intent();
				 intent.setClass(mActivity,HYGame_Login_Activity.class);
				 intent.putExtra("type", 10);
				 mActivity.startActivity(intent);
			     mActivity.finish();
			}
		});
		TextView	cannel_Confirm = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_cannel_btn"));
		cannel_Confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/* 初始化绑定手机号 */
	private void initBindPhone() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_activity_phone"));
		mUserAgreementRv = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_phone_login_agree_layout"));
        mUserAgreementRv.setVisibility(View.GONE);
        switch_login_common_rv = (RelativeLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_bind_phone_bottom"));
        switch_login_common_rv.setVisibility(View.GONE);
        register_btn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_register_btn"));
        mCSImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_customer_service_img"));
        mCSImg.setVisibility(View.GONE);
        // The cast requires the button's parent in this layout to be a RelativeLayout; the button
        // then gets a 15dp top margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) register_btn.getLayoutParams();
        params.topMargin = HY_Utils.dip2px(mActivity, 15.0F);
        register_btn.setLayoutParams(params);
		get_phone_key = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_get_phone_key"));
		hy_bindphone_title = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_title_text"));
		hy_bindphone_title.setText("绑定手机号");
		get_phone_key.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		register_btn.setText("确认");
		phoneNum = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user_phone"));
		// Prefills the field with the number read from the SIM when one is available.
		if (!TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
			phoneNum.setText(HY_SimResolve.phoneNum);
		}
		smsCode = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_phone_key"));
		// Limits the phone number to 11 characters and the code to 6.
		phoneNum.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 11, "") });
		smsCode.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 6, "") });
		if (TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
			mPhoneNumStr = HY_SimResolve.phoneNum;
			phoneNum.setText(mPhoneNumStr);
		}
	}
	
	/* 初始化换绑手机号 */
	private void initChangeBindPhone(int step) {
		mStep = step;
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,"hygame_login_change_phone_layout"));
		mTitleTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_title"));
		mOldPhoneNumTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_old"));
		mInputCodeEt = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_input_code"));
		mGetCodeTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_get_code"));
		mNextBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_next"));
		// Step 1 shows only the last four digits inside a string resource; for example,
		// "13800001234" yields "1234". A stored number shorter than four characters would make
		// substring throw.
		if(mStep == 1 ) {
			if (!TextUtils.isEmpty(mUserMobileStr)) {
				
				String string = HY_Utils.getStringId(mActivity, "hygame_login_change_phone_old");
				String string1 = String.format(string, 
						mUserMobileStr.substring(mUserMobileStr.length()-4));
				mOldPhoneNumTv.setText(string1);
			}
			
		}else if(mStep == 2) {
			// Step 2 hides the old number and shows the new-number input that onClick later reads.
			mOldPhoneNumTv.setVisibility(View.GONE);
			mMobileLayout = (LinearLayout) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_account_layout"));
			mMobileLayout.setVisibility(View.VISIBLE);
			mTitleTv.setText("绑定新手机号");
			mNextBtn.setText("确认修改");
			mInputNewMobile = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_change_phone_input_mobile"));
		}
		mGetCodeTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 解决快速点击的问题
		if (HY_Utils.isFastDoubleClick()) {
			return;
		} 
		// 获取验证码
		if (v == get_phone_key) {
			mPhoneNumStr = phoneNum.getText().toString().trim();
			if (TextUtils.isEmpty(mPhoneNumStr)) {
				HY_ToastUtils.show(mActivity, "请输入手机号!");
			} else {
				this.Bind(0);
			}
		}

		// 绑定手机号
		if (v == register_btn) {
			mPhoneNumStr = phoneNum.getText().toString().trim();
			String _smsCode = smsCode.getText().toString();
			if (TextUtils.isEmpty(mPhoneNumStr)) {
				HY_ToastUtils.show(mActivity, "请输入手机号!");
			} else if (TextUtils.isEmpty(_smsCode)) {
				HY_ToastUtils.show(mActivity, "请输入验证码!");
			} else {
				this.Bind(1);
				// The dialog appears after the request is started and is dismissed by either
				// callback.
				showProgressDig("正在绑定中...");
			}

		}
		// Step 1 always sends the code to the stored number; step 2 needs a non-empty new number
		// first.
		if(v == mGetCodeTv) {
			if (mStep == 1) {
				mPhoneNumStr = mUserMobileStr;
				this.Bind(3);
				
			}else if (mStep == 2) {
				mPhoneNumStr = mInputNewMobile.getText().toString().trim();
				if(!TextUtils.isEmpty(mPhoneNumStr)) {
					this.Bind(3);
				}else {
					HY_ToastUtils.show(mActivity, "请先输入手机号码");
				}
				
			}
		}
		// The code is required in both steps, and only the mobile differs between them; Bind(2)
		// also sends mStep, so the server knows which stage is being confirmed.
		if(v == mNextBtn) {
			if(!TextUtils.isEmpty(mInputCodeEt.getText().toString().trim())) {
				if (mStep == 1) {
					mPhoneNumStr = mUserMobileStr;
				}else if (mStep == 2) {
					String newMobile = mInputNewMobile.getText().toString().trim();
					if (TextUtils.isEmpty(newMobile)) {
						HY_ToastUtils.show(mActivity, "手机号码不能为空");
						return;
					}
					mPhoneNumStr = newMobile;
				}
				this.Bind(2);
			}else {
				 HY_ToastUtils.show(mActivity, "验证码不能为空");
			}
		}
	}

	private void GetVerificationCode() {
		// 间隔60秒
		TimeCount time = new TimeCount(60000, 1000);
		time.start();
	}
	
	/**
	 * Disables get_phone_key and shows the seconds left on every tick, then restores the resend
	 * label and clickability when it finishes.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_phone_key.setText("重新获取");
			get_phone_key.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_phone_key.setClickable(false);
			get_phone_key.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	
	/**
	 * Kinds 0 and 1 start from the common request map from getHYHttpRequest; kinds 2 and 3 start
	 * from an empty HashMap, so only the keys put here are sent.
	 */
	private void Bind(final int	type) {
		HYGame_PhoneHttp phoneHttp = new HYGame_PhoneHttp();
		String urlString = "";
		switch (type) {
		case 0:				// 获取验证码
			phoneInfo = HYGame_HttpUtils.getHYHttpRequest(mActivity);
			urlString = HY_Constants.URL_PHONE_GET;
			phoneInfo.put("action", "bind_mobile");
			phoneInfo.put("mobile", mPhoneNumStr);
			break;
			
		case 1:				// 绑定手机号
			phoneInfo = HYGame_HttpUtils.getHYHttpRequest(mActivity);
			urlString = HY_Constants.URL_BIND_PHONE;
			phoneInfo.put("guid", HYGame_SDK.mUser.getUserId());
			phoneInfo.put("token", HYGame_SDK.mUser.getToken());
			phoneInfo.put("mobile", mPhoneNumStr);
			phoneInfo.put("code", smsCode.getText().toString().trim());
			break;
		
		case 2:				// 修改手机号
			phoneInfo = new HashMap<String, String>();
			urlString = HY_Constants.URL_CHANGE_MOBILE;
			userInfo = HYGame_SDK.mUser;
			phoneInfo.put("mobile", mPhoneNumStr);
			phoneInfo.put("code", mInputCodeEt.getText().toString().trim());
			// Sends the current step, so the same URL handles both checking the old number and
			// confirming the new one.
			phoneInfo.put("step", String.valueOf(mStep));
			if (userInfo != null) {
				phoneInfo.put("guid",userInfo.getUserId());
				phoneInfo.put("token", userInfo.getToken());
				HY_Log.d("HY","guid="+userInfo.getUserId());
			} else {
				HY_ToastUtils.show(mActivity, "账号信息异常,请重新登录后再试");
			}
			break;
		case 3:				//  重新绑定获取验证码
			phoneInfo = new HashMap<String, String>();
			urlString = HY_Constants.URL_PHONE_GET;
			phoneInfo.put("mobile", mPhoneNumStr);
			// Only step 2 marks the code request with action bind_mobile; step 1 sends just the
			// mobile.
			if (mStep == 2) {
				phoneInfo.put("action", "bind_mobile");
			}
			// Case 3 falls through into default, which only breaks, so the fall-through has no
			// effect.
			default:		
			break;
		}
		// The callback reads type through the final parameter, so each response is handled
		// according to the request that produced it.
		phoneHttp.startWork(mActivity, urlString, phoneInfo, mLoginCallback,
				new HYGame_HttpCallback() {
					@Override
					public void onSuccess(HYGame_User user, String data) {
						// prd is created only for kind 1; other kinds pass whatever dialog was
						// last assigned here.
						HY_ProgressUtil.dismiss(prd);
						HY_Log.d("data:"+data);
						switch (type) {
						case 0:				// 获取验证码
							GetVerificationCode();
							break;
						case 1:				// 绑定手机号
							try {
								HY_ToastUtils.show(mActivity, "手机号绑定成功");
								HYGame_SDK.mUser.setMobile(mPhoneNumStr);
								mActivity.finish();
							} catch (Exception e) {
								HY_Log.e("注册异常:"+e);
							}
							break;
							
						case 2:				// 修改手机号
							// Passing step 1 relaunches the activity with type 18, so init builds
							// the step-2 screen.
							if (mStep == 1) {
								Intent intent = new Intent(mActivity, HYGame_Login_Activity.class);
								intent.putExtra("type", 18);
								mActivity.finish();
								mActivity.startActivity(intent);
							}else if (mStep == 2) {
								// Step 2 updates the cached mobile but leaves the screen open.
								HY_ToastUtils.show(mActivity, "修改成功");
								HYGame_SDK.mUser.setMobile(mPhoneNumStr);
							}
							break;
							
						case 3:				// 重新绑定获取验证码
							HY_Log.d("HY","验证码发送成功");
							// Starts the countdown on mGetCodeTv rather than get_phone_key,
							// because this response comes from the change-binding screen.
							GetChangePhoneCode();
							break;

						default:
							break;
						}
					}

					@Override
					public void onFailed(String errorCode, String errorMsg) {
						HY_ProgressUtil.dismiss(prd);
						// Shows the server's message and keeps the screen open so the user can
						// retry.
						HY_ToastUtils.show(mActivity, errorMsg);
					}

				});
	}
	
	//验证码捕获
	public static void getSmsFromPhone(String string) {
		// "\\d*" also matches the empty string at each non-digit, so the loop skips empty matches
		// and keeps the first run of digits; for example, "验证码123456," gives "123456".
		String regex = "\\d*";
		Pattern r = Pattern.compile(regex);
		Matcher m = r.matcher(string);
		String code = "";
		while (m.find()) {
			if (!"".equals(m.group())) {
				System.out.println("验证码:" + m.group());
				code = m.group();
				break;
			}
		}
		// Writes only when digits were found; smsCode must already be set by a bind screen at that
		// point.
		if (!TextUtils.isEmpty(code)) {
			smsCode.setText(code);
		}
		HY_Log.d("验证码:" + code);
	}
	
	
	// 显示进度条
	private void showProgressDig(String text) {
		// Cancelling the dialog only logs a line; the request keeps running and its callback still
		// fires.
		prd = HY_ProgressUtil.showByString(mActivity, text, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				HY_Log.i("进度条取消");
			}
		});
	}
	
	// 换绑验证码倒计时
	private void GetChangePhoneCode() {
		// 间隔60秒
		TimeCountChangePhone time = new TimeCountChangePhone(60000, 1000);
		time.start();
	}
		
	/**
	 * Does the same countdown as TimeCount, but on mGetCodeTv of the change-binding layout.
	 */
	class TimeCountChangePhone extends CountDownTimer {
		TimeCountChangePhone(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeTv.setClickable(false);
			mGetCodeTv.setText(millisUntilFinished / 1000 + "秒");
		}
		@Override
		public void onFinish() {
			mGetCodeTv.setText("重新获取");
			mGetCodeTv.setClickable(true);
		}
	}
}
