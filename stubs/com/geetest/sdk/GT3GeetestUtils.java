/*
 * Stand-in for the Geetest captcha SDK's utility (com.geetest.sdk.GT3GeetestUtils) and its dialog.
 * Custom flow: startCustomFlow asks the listener's onButtonClick for API1; getGeetest reads the API1
 * JSON set on the config and shows the challenge; the "user" solves it at once (the answer for a
 * challenge is the MD5 of challenge + gt, what hyserver.CaptchaApi checks) and the dialog hands its
 * result to onDialogResult. The dialog's end (success, failed, error) is recorded for a run to read.
 */
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.security.MessageDigest;

public class GT3GeetestUtils {
	public static final String DIALOG_SUCCESS = "success";
	public static final String DIALOG_FAILED = "failed";
	/** API1 gave no usable challenge: the SDK's own error, told through onFailed. */
	public static final String DIALOG_ERROR = "error";

	private static volatile GT3GeetestUtils latest;

	private Context context;
	private GT3ConfigBean config;
	private long startedAt;
	private volatile String dialog;
	private volatile boolean released;

	public GT3GeetestUtils(Context context) {
		this.context = context;
		latest = this;
	}

	public void init(GT3ConfigBean config) {
		this.config = config;
	}

	public void startCustomFlow() {
		if (released || config == null) {
			return;
		}
		startedAt = System.currentTimeMillis();
		dialog = null;
		config.getListener().onButtonClick();
	}

	public void getGeetest() {
		if (released || config == null) {
			return;
		}
		GT3Listener listener = config.getListener();
		JSONObject api1 = config.getApi1Json();
		listener.onApi1Result(String.valueOf(api1));
		String challenge = api1 == null ? "" : api1.optString("challenge");
		String gt = api1 == null ? "" : api1.optString("gt");
		if (api1 == null || api1.optInt("success") != 1 || challenge.isEmpty() || gt.isEmpty()) {
			dialog = DIALOG_ERROR;
			listener.onFailed(new GT3ErrorBean("api1", "no challenge: " + api1));
			return;
		}
		listener.onDialogReady(String.valueOf(System.currentTimeMillis() - startedAt));
		String result;
		try {
			JSONObject answer = new JSONObject();
			answer.put("geetest_challenge", challenge);
			answer.put("geetest_validate", md5(challenge + gt));
			result = answer.toString();
		} catch (Exception e) {
			dialog = DIALOG_ERROR;
			listener.onFailed(new GT3ErrorBean("dialog", e.toString()));
			return;
		}
		listener.onDialogResult(result);
	}

	public void showSuccessDialog() {
		dialog = DIALOG_SUCCESS;
	}

	public void showFailedDialog() {
		dialog = DIALOG_FAILED;
	}

	public void destory() {
		released = true;
		config = null;
		context = null;
	}

	/** The utility made last. */
	public static GT3GeetestUtils latest() {
		return latest;
	}

	/** How the last dialog ended: DIALOG_SUCCESS, DIALOG_FAILED, DIALOG_ERROR, or null while open. */
	public String dialog() {
		return dialog;
	}

	public boolean isReleased() {
		return released;
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
