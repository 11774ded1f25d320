/*
 * Keeps one shared instance bound to the activity passed most recently. getInstance sets
 * HY_Constants' domain from the HY_SERVER_URL config, but only when no domain is set yet.
 * requestDomainUrl then posts to the get-server URL; a status-0 answer carrying a non-empty domain
 * replaces the domain and reports success, and every other outcome reports failure.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import org.json.JSONObject;

/**
 * Points the URLs at the configured server (HY_SERVER_URL), then asks that server for the domain
 * to use and re-points the URLs at it.
 */
public class HY_URLReplace_Http {
	private static HY_URLReplace_Http instance;
	private Activity mActivity;

	public interface RequestDomianCallBack {
		void onRequestDomainSucces();

		void onRequestDomainFail();
	}

	public static synchronized HY_URLReplace_Http getInstance(Activity activity) {
		if (instance == null) {
			instance = new HY_URLReplace_Http();
		}
		// Each call rebinds the activity, so requestDomainUrl posts with the one passed last.
		instance.mActivity = activity;
		// A domain that is already set, e.g. by an earlier successful requestDomainUrl, is not
		// overwritten by the config value.
		if (TextUtils.isEmpty(HY_Constants.DOMAIN)) {
			HY_Constants.setDomain(HY_Utils.getHYConfigDecide(activity, "HY_SERVER_URL"));
		}
		return instance;
	}

	public void requestDomainUrl(final RequestDomianCallBack callBack) {
		new HYGame_HttpUtils().doPost(mActivity, HY_Constants.URL_GETSERVER, HYGame_HttpUtils.getHYHttpRequest(mActivity),
				new UrlRequestCallBack() {
					@Override
					public void urlRequestStart(CallBackResult result) {
					}

					@Override
					public void urlRequestEnd(CallBackResult result) {
						try {
							ResponseResultVO vo = (ResponseResultVO) result.obj;
							// A non-zero status gives an empty domain, the same as a missing
							// "domain" key, and both end in onRequestDomainFail.
							String domain = vo.status == 0 ? new JSONObject(vo.data).optString("domain") : "";
							if (!TextUtils.isEmpty(domain)) {
								HY_Constants.setDomain(domain);
								callBack.onRequestDomainSucces();
								// The early return makes sure only one of the two callbacks fires.
								return;
							}
						} catch (Exception e) {
							// Unparsable data is only logged here and then falls through to the
							// failure call.
							HY_Log.e("domain:" + e.toString());
						}
						callBack.onRequestDomainFail();
					}

					@Override
					public void urlRequestException(CallBackResult result) {
						callBack.onRequestDomainFail();
					}
				}, new HY_UserInfoParser());
	}
}
