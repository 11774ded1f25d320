/*
 * Stand-in for the Geetest captcha SDK's listener (com.geetest.sdk.GT3Listener): the callbacks the
 * SDK gives the app during a captcha, only those GeeTestAndroid implements.
 */
package com.geetest.sdk;

public abstract class GT3Listener {
	public abstract void onApi1Result(String result);

	public abstract void onDialogReady(String duration);

	public abstract void onDialogResult(String result);

	public abstract void onApi2Result(String result);

	public abstract void onStatistics(String result);

	public abstract void onClosed(int num);

	public abstract void onSuccess(String result);

	public abstract void onFailed(GT3ErrorBean errorBean);

	/** Custom flow: the app is to fetch API1 and hand it back through setApi1Json and getGeetest. */
	public abstract void onButtonClick();
}
