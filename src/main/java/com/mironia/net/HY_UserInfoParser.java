/*
 * Turns a server answer body into a ResponseResultVO, using status -1 and an empty message when
 * those fields are absent.
 */
package com.mironia.net;

import org.json.JSONObject;

/** Reads {"status":..,"message":..,"data":..} into a ResponseResultVO. */
public class HY_UserInfoParser implements HYGame_HttpUtils.Parser {
	public Object parse(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		ResponseResultVO vo = new ResponseResultVO();
		vo.status = json.optInt("status", -1);
		vo.message = json.optString("message", "");
		Object data = json.opt("data");
		// A missing or JSON null data becomes "", so data is never null here; an object or array
		// keeps its JSON text.
		vo.data = data == null || data == JSONObject.NULL ? "" : data.toString();
		return vo;
	}
}
