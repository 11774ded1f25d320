/*
 * Drives the change-password screen: init builds the layout and wires the back icon and OK button,
 * onClick validates the three fields, and changePassword posts MD5 hashes of the old and new
 * passwords with the current user's guid and token. On a success answer, the new hash is saved
 * under the user name in the locally stored AccountInfo JSON and the screen closes; failures only
 * show a toast. init must run before any click, because the click handler reads the views it
 * finds.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码页: 原密码、新密码、确认新密码; 成功后把新密码(MD5)存入"AccountInfo"
 */
public class HYGame_Login_Password implements View.OnClickListener {
	private Activity mActivity;
	private ImageView mBackIv;
	private EditText mOldPassword, mNewPassword, mConfirmPassword;
	private Button mOkBtn;
	/**
	 * Progress dialog shown while the request runs; both the end callback and the exception
	 * callback dismiss it.
	 */
	private ProgressDialog prd;

	public HYGame_Login_Password(Activity activity) {
		this.mActivity = activity;
	}

	public void init() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_login_password"));
		mBackIv = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_password_back"));
		mOldPassword = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_password_old"));
		mNewPassword = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_password_new"));
		mConfirmPassword = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_password_confirm"));
		mOkBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_password_ok_btn"));

		// Each field is capped at 32 characters; typing past the cap is cut off and shows the
		// notice.
		mOldPassword.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位") });
		mNewPassword.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位") });
		mConfirmPassword.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位") });

		mBackIv.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == mBackIv) {
			mActivity.finish();
		}
		if (v == mOkBtn) {
			String oldPwd = mOldPassword.getText().toString();
			String newPwd = mNewPassword.getText().toString();
			String confirmPwd = mConfirmPassword.getText().toString();
			// Checks run in this order and stop at the first failure: old password empty, new
			// password shorter than six characters (five is refused, six accepted), confirmation
			// different, no logged-in user.
			if (TextUtils.isEmpty(oldPwd)) {
				HY_ToastUtils.show(mActivity, "请输入原密码");
			} else if (newPwd.length() < 6) {
				HY_ToastUtils.show(mActivity, "密码长度须大于6位");
			} else if (!newPwd.equals(confirmPwd)) {
				HY_ToastUtils.show(mActivity, "两次输入的新密码不一致");
			} else if (HYGame_SDK.mUser == null) {
				HY_ToastUtils.show(mActivity, "请先登录");
			} else {
				changePassword(HYGame_SDK.mUser, oldPwd, newPwd);
			}
		}
	}

	private void changePassword(final HYGame_User user, String oldPwd, String newPwd) {
		// The hash is held in a final local, so the callback stores exactly the value that was
		// sent.
		final String newMd5 = HY_Utils.getMD5Hex(newPwd);
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(mActivity);
		map.put("guid", user.getUserId());
		map.put("token", user.getToken());
		map.put("old_password", HY_Utils.getMD5Hex(oldPwd));
		map.put("new_password", newMd5);
		prd = HY_ProgressUtil.showByString(mActivity, "正在修改密码...", null);
		new HYGame_HttpUtils().doPost(mActivity, HY_Constants.URL_CHANGE_PASSWORD, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_ProgressUtil.dismiss(prd);
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				if (vo != null && vo.status == 0) {
					// Only a status of 0 counts as success, and the stored record is updated
					// before the screen finishes.
					storagePassword(user.getUserName(), newMd5);
					HY_ToastUtils.show(mActivity, "密码修改成功");
					mActivity.finish();
				} else {
					HY_ToastUtils.show(mActivity, vo == null ? "密码修改失败" : vo.message);
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_ProgressUtil.dismiss(prd);
				HY_Log.e("urlRequestException:" + result.url + "," + result.backString);
				HY_ToastUtils.show(mActivity, "网络异常，请稍后再试");
			}
		}, new HY_UserInfoParser());
	}

	/**
	 * 把新密码写入已保存的账号密码记录，下次登录使用
	 */
	private void storagePassword(String account, String passwordMd5) {
		if (TextUtils.isEmpty(account)) {
			return;
		}
		try {
			String accountInfo = HY_Utils.getData(mActivity, "AccountInfo", "");
			// An empty stored value starts a new object, and an existing entry for the same
			// account is overwritten. For example, {"a":"h1"} plus account b with h2 becomes
			// {"a":"h1","b":"h2"}. Stored text that cannot be parsed throws; the error is logged
			// and nothing is written.
			JSONObject json = TextUtils.isEmpty(accountInfo) ? new JSONObject() : new JSONObject(accountInfo);
			json.put(account, passwordMd5);
			HY_Utils.storageData(mActivity, "AccountInfo", json);
		} catch (Exception e) {
			HY_Log.e("用户密码信息存储异常:" + e.toString());
		}
	}
}
