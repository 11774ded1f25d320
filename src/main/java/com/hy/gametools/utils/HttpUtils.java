package com.hy.gametools.utils;

import android.content.Context;

import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_UserInfoParser;
import com.mironia.net.HYGame_HttpUtils;

import java.util.Map;

/**
 * The facade's form POST; hands on to com.mironia.net.HYGame_HttpUtils. Its doPost takes the
 * facade's own callback and result types, which the SDK's doPost can't take.
 */
public class HttpUtils extends HYGame_HttpUtils {
	public void doPost(Context context, String url, Map<String, String> params, final UrlRequestCallBack callBack,
			final HY_UserInfoParser parser) {
		final CallBackResult result = new CallBackResult();
		post(url, params, result, parser, new Stage() {
			@Override
			public void on(int stage) {
				if (stage == 0) {
					callBack.urlRequestStart(result);
				} else if (stage == 1) {
					callBack.urlRequestEnd(result);
				} else {
					callBack.urlRequestException(result);
				}
			}
		});
	}

	/** The create-order form: the common fields, the user and the payment. */
	public static Map<String, String> getPayInfoRequest(HY_PayParams params, HY_UserInfoVo user) {
		Map<String, String> map = getHYHttpRequest(null);
		map.put("u9uid", user.getUserId());
		map.put("amount", String.valueOf(params.getAmount()));
		map.put("exchange", String.valueOf(params.getExchange()));
		map.put("product_id", params.getProductId());
		map.put("product_name", params.getProductName());
		map.put("callback_url", params.getCallBackUrl());
		map.put("app_order_id", params.getGameOrderId());
		return map;
	}
}
