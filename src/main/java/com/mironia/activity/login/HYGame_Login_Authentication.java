/*
 * Collects a real name and ID card number, checks the number's format, and stores it in local
 * preferences under the current user name. A single JSON string under "RealName_Data" maps each
 * user name to its ID number. The mode given to init decides whether leaving the screen completes
 * login: mode 1 reports login success for HYGame_SDK.mUser on submit, skip or close, while mode 2
 * only closes. init must run before any click, because it binds the views and listeners.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页
 */

public class HYGame_Login_Authentication implements View.OnClickListener {

	private Activity mActivity;
	private HYGame_LoginCallBack mLoginCallback;
	private EditText name, number;
	private Button refer, skip;
	private ImageView quite;
	private String user_name, user_number;
	/**
	 * Holds the raw JSON last read from storage, kept only so it can be logged next to the updated
	 * value.
	 */
	private String real_name_data = "";

	private HYGame_AuthenticationHttp mHttp;
	/**
	 * 1 means the screen is part of first login and must end by reporting login success; any other
	 * value only finishes the activity.
	 */
	private int type = 1;

	public HYGame_Login_Authentication(Activity mActivity,
			HYGame_LoginCallBack mLoginCallback) {
		this.mActivity = mActivity;
		this.mLoginCallback = mLoginCallback;
	}

	public void init(int type){
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_authentication"));
		name = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_name"));
		number = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_number"));

		refer = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_refer"));
		quite = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_quite"));
		skip = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_authentication_skip"));

		refer.setOnClickListener(this);
		quite.setOnClickListener(this);
		skip.setOnClickListener(this);

		mHttp = new HYGame_AuthenticationHttp();

		this.type = type;
	}

	// 将身份证号按用户名存入本地的实名数据
	private void upDate(final String user_name, final String user_number) {
		// Read-modify-write: the whole JSON map is loaded, one key is replaced, and the whole map
		// is written back, so entries for other users are kept.
		real_name_data = HY_Utils.getData(mActivity, "RealName_Data", "");
		JSONObject object = null;
		if (TextUtils.isEmpty(real_name_data)) {
			object = new JSONObject();
		} else {
			try {
				object = new JSONObject(real_name_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// JSONObject.put replaces an existing key, so a user who submits again overwrites
			// their earlier number, e.g. {"u1":"A"} becomes {"u1":"B"}.
			object.put(HYGame_SDK.mUser.getUserName(), user_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HY_Log.i("real_name_data:" + real_name_data);
		HY_Log.i("RealName_Data:" + object.toString());
		HY_Utils.storageData(mActivity, "RealName_Data", object.toString());
		mActivity.finish();
		if (type == 1)
			mLoginCallback.onLoginSuccess(HYGame_SDK.mUser);
	}

	@Override
	public void onClick(View v) {
		// All clicks are dropped while a rapid repeat is detected, which stops a double tap from
		// storing twice or reporting login twice.
		if(!HY_Utils.isFastDoubleClick()){
			if (v == refer) {
				user_name = name.getText().toString();
				user_number = number.getText().toString();

				// The ID number is checked before the name, so with both fields empty the user
				// sees the ID number prompt.
				if(TextUtils.isEmpty(user_number)){
					HY_ToastUtils.show(mActivity, "请填写身份证号码");
					return;
				}

				if(TextUtils.isEmpty(user_name)){
					HY_ToastUtils.show(mActivity, "请填写真实姓名");
					return;
				}
				// 18位或15位身份证号码
				if(user_number.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)")
						||user_number.matches("(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)")){
					upDate(user_name,user_number);
					return;
				}
				else {
					HY_ToastUtils.show(mActivity, "请填正确身份证号码");
				}
			}

			if (v == quite) {
				mActivity.finish();
				if (type == 1)
					mLoginCallback.onLoginSuccess(HYGame_SDK.mUser);
			}

			if (v == skip) {
				mActivity.finish();
				if (type == 1)
					mLoginCallback.onLoginSuccess(HYGame_SDK.mUser);
			}
		}
	}
}
