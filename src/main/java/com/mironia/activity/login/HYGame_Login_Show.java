/*
 * Shows the account and password passed in the launching Intent, and finishes at once if either
 * extra is empty. The OK button reports success to the SDK's static loginCallback, passing the
 * stored HYGame_SDK.mUser, and then closes.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Utils;

public class HYGame_Login_Show implements View.OnClickListener {
	private Activity mActivity;
	
	private TextView account, password;
	private Button play;
	private String userName;
	
	public HYGame_Login_Show(Activity activity) {
		this.mActivity=activity;
	}

	public void init(){
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_show"));
		account = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_account_text"));
		password = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_password_text"));
		play = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_toast_ok_btn"));
		play.setOnClickListener(this);

		Intent loginIntent = mActivity.getIntent();

		// If either extra is empty the screen closes with its text views unfilled.
		if(TextUtils.isEmpty(loginIntent.getStringExtra("account"))){
			mActivity.finish();
		}else {
			if (TextUtils.isEmpty(loginIntent.getStringExtra("password"))) {
				mActivity.finish();
			} else {
				account.setText("账号:  " + loginIntent.getStringExtra("account"));
				password.setText("密码:  " + loginIntent.getStringExtra("password"));
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(v == play) {
			// Sends whatever user HYGame_SDK.mUser holds when the button is pressed;
			// HYGame_PhoneHttp, for one, sets it on a successful login.
			HYGame_SDK.loginCallback.onLoginSuccess(HYGame_SDK.mUser);
			mActivity.finish();
		}
	}
}
