/*
 * Turns a JSON order answer into the facade's ResponseResultVO; any missing key becomes "" instead
 * of null.
 */
package com.hy.gametools.manager;

import com.hy.gametools.utils.ResponseResultVO;
import com.mironia.net.HYGame_HttpUtils;

import org.json.JSONObject;

/** Reads an order answer {"TransType","Code","Message","OrderId"} into a ResponseResultVO. */
public class HY_UserInfoParser implements HYGame_HttpUtils.Parser {
	public Object parse(String body) throws Exception {
		// Throws JSONException when the body is not a JSON object; the exception passes to the
		// caller of parse.
		JSONObject json = new JSONObject(body);
		ResponseResultVO vo = new ResponseResultVO();
		vo.transType = json.optString("TransType", "");
		vo.responseCode = json.optString("Code", "");
		vo.message = json.optString("Message", "");
		vo.orderId = json.optString("OrderId", "");
		return vo;
	}
}
