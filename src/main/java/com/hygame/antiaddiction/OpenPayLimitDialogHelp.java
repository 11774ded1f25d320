/*
 * Reports a payment that was refused by the spending limit to the game.
 */
package com.hygame.antiaddiction;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.hy.gametools.manager.HY_PayCallBack;
import com.mironia.utils.HY_Log;

/**
 * 防沉迷支付限额弹窗: 显示本月剩余可充值额度，并告知支付回调本次支付因限额失败
 */
public class OpenPayLimitDialogHelp {
	public static final String PAY_LIMIT_MESSAGE = "支付失败,已达到支付限额";

	public static void openPayLimitDialog(Activity activity, HY_PayCallBack payCallBack, String available_balance) {
		HY_Log.d("支付限额,剩余额度:" + available_balance);
		if (payCallBack != null) {
			// The pay callback is told first, with code 1 (failed), before the activity check, so
			// the game gets the result even when no dialog can open.
			payCallBack.onPayCallback(1, PAY_LIMIT_MESSAGE);
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String content = "根据防沉迷规定，您的充值已达到限额。";
		// The balance line is added only when a balance is given, e.g. "100" adds a line ending in
		// "100元".
		if (!TextUtils.isEmpty(available_balance)) {
			content = content + "\n本月剩余可充值额度：" + available_balance + "元";
		}
		new AlertDialog.Builder(activity)
				.setTitle("充值限额")
				.setMessage(content)
				.setCancelable(false)
				.setPositiveButton("我知道了", null)
				.show();
	}
}
