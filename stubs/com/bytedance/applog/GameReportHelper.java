// Stand-in for the ByteDance (头条) AppLog ad tracker SDK: its game events, recorded through AppLog.
package com.bytedance.applog;

public class GameReportHelper {

	public static void onEventLogin(String method, boolean isSuccess) {
		AppLog.record("login:" + method + "," + isSuccess);
	}

	public static void onEventRegister(String method, boolean isSuccess) {
		AppLog.record("register:" + method + "," + isSuccess);
	}

	public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		AppLog.record("purchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
				+ paymentChannel + "," + currency + "," + isSuccess + "," + currencyAmount);
	}
}
