/*
 * Asks the server whether the current user may pay a given amount before a payment goes ahead, and
 * passes the answer to the caller. play builds a form from the common request fields plus the
 * amount, user id, role id and, when the SDK has a logged-in user, that user's guid and token,
 * then posts it to the check-user URL. The response is read twice: first for a pay_limit flag that
 * can send the user to a limit dialog or a real-name verification screen, then for Code and url,
 * which decide between doAfter.afterSuccess and afterFailed. The prd progress dialog is shared
 * between initPayType, which may open it, and the response handlers, which dismiss it.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.hygame.antiaddiction.OpenAuthenticationDialogHelp;
import com.hygame.antiaddiction.OpenPayLimitDialogHelp;
import com.mironia.manager.HYGame_SDK;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.utils.HY_ProgressUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏检测用户
 */
public class HY_GameCheckUser {

	/**
	 * log tag
	 */
	protected static final String TAG = "HY";
	/**
	 * Activity
	 */
	private Activity mActivity;
	/**
	 * 网络请求
	 */
	private HttpUtils mHttpUtils;
	/**
	 * 等待提示框
	 */
	private ProgressDialog prd;

	/**
	 * 构造方法
	 * 
	 * @param mActivity
	 */
	public HY_GameCheckUser(Activity mActivity) {
		this.mActivity = mActivity;
		// One HttpUtils is created per instance and reused for every play call.
		mHttpUtils = new HttpUtils();
	}

	/**
	 * 获取支付方式
	 */
	private void initPayType() {// 获取支付信息

		// The wait dialog is shown only when the channel code is anything other than the string
		// "100"; its cancel listener is empty, so cancelling only closes the dialog.
		if (!"100".equals(com.mironia.utils.HY_Constants.CHANNEL_CODE)) {

			prd = HY_ProgressUtil.showByString(mActivity, "正在获取支付信息...",
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
	}

	/**
	 * 把参数传到服务器，
	 * 
	 * @param params
	 * @param payCallBack
	 *            支付回调
	 */
	public void play(final com.hy.gametools.manager.HY_PayParams params, final com.hy.gametools.manager.HY_PayCallBack payCallBack, final com.hy.gametools.start.CheckAfter<String> doAfter) {
		Map<String, String> param = HYGame_HttpUtils.getHYHttpRequest(mActivity);
		// Any exception while filling the map is logged and swallowed, so the post below still
		// runs with whatever fields were added before the failure.
		try {
			param.put("total_fee", "" + params.getAmount());
			param.put("u9uid", HY_UserInfoVo.userId);
			param.put("role_id", HY_GameRoleInfo.roleId);
			HY_Log.d("role_id:" + HY_GameRoleInfo.roleId);
			// guid and token are sent only when HYGame_SDK has a current user; otherwise the
			// request goes out without them.
			if (HYGame_SDK.mUser != null) {
				param.put("guid", HYGame_SDK.mUser.getUserId());
				param.put("token", HYGame_SDK.mUser.getToken());
			}
			param.put("api_version", "1");// 接口版本号
		} catch (Exception e) {
			HY_Log.e(TAG, "检查请求异常:" + e.toString());
		}

		mHttpUtils.doPost(mActivity, Constants.URL_CHECK_USER, param, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(CallBackResult result) {
				HY_Log.d(TAG, "HY_GameCheckUser-->urlRequestStart");
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_Log.d(TAG, "HY_GameCheckUser-->urlRequestException");
				HY_ToastUtils.show(mActivity, "网络请求异常,请稍后再试");
				HY_ProgressUtil.dismiss(prd);
				// A network failure reaches the caller as afterFailed with a null exception, after
				// the toast and the dialog dismissal.
				doAfter.afterFailed(result.backString, null);
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				String checkResult = "";
				String code = "";
				HY_Log.d(TAG, "HY_GameCheckUser-->result.backString:" + result.backString);
				try {
					JSONObject jsonObject = new JSONObject(result.backString);
					// First pass: a pay_limit of 1 or 2 ends handling here, and on those two paths
					// neither doAfter callback runs and prd is not dismissed. Any other value, a
					// missing key or unparsable JSON falls through to the Code and url check
					// below.
					if(!jsonObject.isNull("pay_limit")){
						int pay_limit = jsonObject.getInt("pay_limit");
						if(pay_limit == 1){
							String available_balance = "";
							if(!jsonObject.isNull("available_balance")){
								 // available_balance stays an empty string when the server omits
								 // it or sends null.
								 available_balance = jsonObject.getString("available_balance");
							}
							//打开限额弹窗
							OpenPayLimitDialogHelp.openPayLimitDialog(mActivity, payCallBack, available_balance);
							return;
						}else  if(pay_limit == 2){
							if (payCallBack != null) {
								// The pay callback is told of failure with status 1 before the
								// verification screen opens, whatever the user then does there.
								payCallBack.onPayCallback(1, "支付失败,请先进行实名认证!");
							}
							int success_verify_send_gift = 0;
							// success_verify_send_gift defaults to 0 when it is absent or null.
							if(!jsonObject.isNull("success_verify_send_gift"))
								success_verify_send_gift = jsonObject.getInt("success_verify_send_gift");
							//打开完善信息
							OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity , null ,	success_verify_send_gift);
							
							return;
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					HY_Log.d(TAG, "判断pay_limit时json 异常");
				}
				  
				try {
					JSONObject jsonObject = new JSONObject(result.backString.toString());
					// Both Code and url are required: a missing key throws, and the catch reports
					// afterFailed with that exception. For example, a body of {"Code":"0"} with no
					// url fails here instead of succeeding.
					code = jsonObject.getString("Code");
					checkResult = jsonObject.getString("url");
					
					HY_Log.d(TAG, "resCode:" + code);
					HY_Log.d(TAG, "url:" + checkResult);
				} catch (Exception e) {
					doAfter.afterFailed(result.backString, e);
					HY_Log.e(TAG, "切换异常");
					HY_ProgressUtil.dismiss(prd);
					HY_Log.e(TAG, "HY_GameCheckUser:Exception-->afterFailed：" + result.backString);
					return;
				}
				// Only a Code equal to the string "0" counts as success; every other code goes to
				// afterFailed with the raw response body.
				if ("0".equals(code)) {// 如果成功
					doAfter.afterSuccess(checkResult);
					HY_ProgressUtil.dismiss(prd);
				} else {// 如果失败了
					doAfter.afterFailed(result.backString, null);
					HY_ProgressUtil.dismiss(prd);
					HY_Log.i(TAG, "afterFailed：" + result.backString + ",resCode:" + code);
				}

			}

		}, null);
	}

}
