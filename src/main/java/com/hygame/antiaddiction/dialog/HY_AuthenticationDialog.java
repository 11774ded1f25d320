/*
 * Binds its views by resource name in onCreate, checks the name and ID number on submit, and posts
 * them with the logged-in user's guid and token to the real-name URL. isRunning is set when the
 * request starts and cleared when it ends, and submit taps are ignored while it is set. On status
 * 0 the number is stored locally under the user name, the dialog closes and authenticationSuccess
 * is called; otherwise the message is toasted, authenticationFail is called and the dialog stays
 * open for another try.
 */
package com.hygame.antiaddiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证弹窗: 填写真实姓名和身份证号，提交到服务器; 成功后按用户名保存到本地实名数据
 */
public class HY_AuthenticationDialog extends Dialog implements View.OnClickListener {

	/**
	 * The callback may be null; every call to it is checked first.
	 */
	public interface AuthenticationCallback {
		void authenticationSuccess(String name);

		void authenticationFail(String errorMsg);
	}

	private Activity mActivity;
	private AuthenticationCallback mCallback;
	private int success_verify_send_gift;
	private EditText mNameEt, mNumberEt;
	private Button mSubmitBtn;
	private ImageView mCloseIv;
	/**
	 * True while a submit request is in flight; onClick ignores submit taps while it is set.
	 */
	private boolean isRunning = false;

	public HY_AuthenticationDialog(Activity activity, AuthenticationCallback callback, int success_verify_send_gift) {
		super(activity);
		this.mActivity = activity;
		this.mCallback = callback;
		this.success_verify_send_gift = success_verify_send_gift;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The layout and the views are found by resource name at run time through HY_Utils.
		setContentView(HY_Utils.getLayoutId(mActivity, "hy_authentication_dialog"));
		setCanceledOnTouchOutside(false);
		mNameEt = (EditText) findViewById(HY_Utils.getId(mActivity, "hy_auth_dialog_name"));
		mNumberEt = (EditText) findViewById(HY_Utils.getId(mActivity, "hy_auth_dialog_number"));
		mSubmitBtn = (Button) findViewById(HY_Utils.getId(mActivity, "hy_auth_dialog_submit"));
		mCloseIv = (ImageView) findViewById(HY_Utils.getId(mActivity, "hy_auth_dialog_close"));
		TextView giftTip = (TextView) findViewById(HY_Utils.getId(mActivity, "hy_auth_dialog_gift_tip"));
		// The gift tip is shown only for the value 1; any other value hides it.
		giftTip.setVisibility(success_verify_send_gift == 1 ? View.VISIBLE : View.GONE);
		mSubmitBtn.setOnClickListener(this);
		mCloseIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseIv) {
			// Closing does not call the callback, so the game hears neither success nor failure.
			dismiss();
			return;
		}
		if (v == mSubmitBtn && !isRunning) {
			String name = mNameEt.getText().toString().trim();
			String number = mNumberEt.getText().toString().trim();
			// Checked in order: name, number format, then login; the first check that fails shows
			// its toast and nothing is posted.
			if (TextUtils.isEmpty(name)) {
				HY_ToastUtils.show(mActivity, "请填写真实姓名");
			} else if (!number.matches("^\\d{17}[0-9Xx]$")) {
				HY_ToastUtils.show(mActivity, "请填正确身份证号码");
			} else if (HYGame_SDK.mUser == null) {
				HY_ToastUtils.show(mActivity, "请先登录");
			} else {
				// Upper-cased, so a lower-case x is sent and stored as "X".
				submit(HYGame_SDK.mUser, name, number.toUpperCase());
			}
		}
	}

	private void submit(final HYGame_User user, final String name, final String number) {
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(mActivity);
		// The common fields come first, then the user's guid and token, then the name and the
		// number.
		map.put("guid", user.getUserId());
		map.put("token", user.getToken());
		map.put("realname", name);
		map.put("id_number", number);
		new HYGame_HttpUtils().doPost(mActivity, HY_Constants.URL_REAL_NAME, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
				isRunning = true;
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				isRunning = false;
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// A null result is treated as a failure with a generic message.
				if (vo != null && vo.status == 0) {
					// The local record is saved before the dialog closes and before the game hears
					// the success.
					storageRealName(user.getUserName(), number);
					HY_ToastUtils.show(mActivity, "实名认证成功");
					dismiss();
					if (mCallback != null) {
						mCallback.authenticationSuccess(name);
					}
				} else {
					String msg = vo == null ? "实名认证失败" : vo.message;
					HY_ToastUtils.show(mActivity, msg);
					if (mCallback != null) {
						mCallback.authenticationFail(msg);
					}
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				isRunning = false;
				// The request's URL and raw reply are logged to help trace the failure.
				HY_Log.e("urlRequestException:" + result.url + "," + result.backString);
				HY_ToastUtils.show(mActivity, "网络异常，请稍后再试");
				if (mCallback != null) {
					mCallback.authenticationFail("网络异常");
				}
			}
		}, new HY_UserInfoParser());
	}

	// 与实名认证页相同: "RealName_Data" 中按用户名保存身份证号
	private void storageRealName(String userName, String number) {
		try {
			// RealName_Data holds one JSON object that maps each user name to an ID number; when
			// nothing is stored yet, a new object is started.
			String data = HY_Utils.getData(mActivity, "RealName_Data", "");
			JSONObject json = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
			// A user name that is already there gets its number replaced.
			json.put(userName, number);
			HY_Utils.storageData(mActivity, "RealName_Data", json.toString());
			// Keeps the in-memory copy equal to what was just stored.
			HY_Constants.realNameJson = json.toString();
		} catch (Exception e) {
			// A storage failure, e.g. stored data that isn't JSON, is only logged; the success is
			// still reported.
			HY_Log.e("实名数据存储异常:" + e.toString());
		}
	}
}
