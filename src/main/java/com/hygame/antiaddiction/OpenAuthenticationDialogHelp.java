/*
 * Opens the real-name dialog for a live activity.
 */
package com.hygame.antiaddiction;

import android.app.Activity;

import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;

/**
 * 打开实名认证弹窗
 */
public class OpenAuthenticationDialogHelp {

	/**
	 * @param callback                 认证结果回调，可为null
	 * @param success_verify_send_gift 1: 认证成功赠送礼包，弹窗中给出提示
	 */
	public static void toAuthenticationActivity(Activity activity, HY_AuthenticationDialog.AuthenticationCallback callback,
			int success_verify_send_gift) {
		// A null or finishing activity can't host a dialog; the call returns and the callback
		// hears nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new HY_AuthenticationDialog(activity, callback, success_verify_send_gift).show();
	}
}
