package com.mironia.utils;

/**
 * Ids and flags shared by the SDK, and every server URL. The URLs are built from one server
 * address (HY_SERVER_URL of assets/hy_config.properties, or the domain the server names) by
 * setDomain; com.hy.gametools.utils.Constants hands on to this class.
 */
public class HY_Constants {
	public static final String HY_SDK_VERSION_CODE = "1";

	public static String APPID = "";
	public static String CHANNEL_CODE = "";
	public static String CHANNEL_ID = "";
	public static String PLAN_ID = "";
	/** "1": new accounts only by mobile; set from the init answer. */
	public static String OPEN_ONLY_MOBILE_REG = "";
	/** "1": real-name authentication is on; set from the login answer. */
	public static String OPEN_REAL_NAME_AUTH = "";
	public static String realNameJson = "";

	public static String DOMAIN = "";
	public static String URL_GETSERVER, URL_INIT, U9_INIT, URL_IMEI_CHANGE_UPLOAD;
	public static String URL_LOGIN, URL_REGISTER, URL_ONEKEYREGISTER, URL_CHECK_TOKEN, URL_LOGOUT;
	public static String URL_PHONE_GET, URL_PHONE_LOGIN, URL_RESETPASS_PHONE, URL_SUPER_ADMIN,
			URL_CHANGE_PASSWORD;
	public static String URL_BIND_PHONE, URL_CHANGE_MOBILE, URL_REAL_NAME, URL_REAL_NAME_INTO_QUERY;
	public static String URL_PRODUCT_INFO, URL_USER_INFO, URL_UPLOAD_AVATAR, URL_XINYAO_VIP, U9_QQVIP;
	public static String URL_CHECK_USER, URL_PAY, URL_CHECKPAY, URL_GAMECENTER, URL_ROLE_REPORT,
			URL_ROLE_ACTION_REPORT;
	public static String URL_QYCS_HY, URL_CSURL_GAME;

	/** Points every URL at the given server address, e.g. http://127.0.0.1:18765. */
	public static void setDomain(String domain) {
		String d = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
		DOMAIN = d;
		URL_GETSERVER = d + "/sdk/domain";
		URL_INIT = d + "/sdk/init";
		U9_INIT = d + "/u9/init";
		URL_IMEI_CHANGE_UPLOAD = d + "/u9/imei_change";
		URL_LOGIN = d + "/user/login";
		URL_REGISTER = d + "/user/register";
		URL_ONEKEYREGISTER = d + "/user/onekey_register";
		URL_CHECK_TOKEN = d + "/user/check_token";
		URL_LOGOUT = d + "/user/logout";
		URL_PHONE_GET = d + "/mobile/send_code";
		URL_PHONE_LOGIN = d + "/mobile/login";
		URL_RESETPASS_PHONE = d + "/mobile/reset_password";
		URL_SUPER_ADMIN = d + "/mobile/admin_login";
		URL_CHANGE_PASSWORD = d + "/user/change_password";
		URL_BIND_PHONE = d + "/mobile/bind";
		URL_CHANGE_MOBILE = d + "/mobile/change";
		URL_REAL_NAME = d + "/user/real_name";
		URL_REAL_NAME_INTO_QUERY = d + "/user/real_name_query";
		URL_PRODUCT_INFO = d + "/game/product_info";
		URL_USER_INFO = d + "/user/info";
		URL_UPLOAD_AVATAR = d + "/user/avatar";
		URL_XINYAO_VIP = d + "/user/vip";
		U9_QQVIP = d + "/u9/qq_vip";
		URL_CHECK_USER = d + "/pay/check_user";
		URL_PAY = d + "/pay/create_order";
		URL_CHECKPAY = d + "/pay/check";
		URL_GAMECENTER = d + "/pay/page";
		URL_ROLE_REPORT = d + "/role/report";
		URL_ROLE_ACTION_REPORT = d + "/role/action";
		URL_QYCS_HY = d + "/cs/index";
		URL_CSURL_GAME = d + "/cs/game";
	}
}
