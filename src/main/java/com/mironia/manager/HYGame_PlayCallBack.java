/*
 * Pay page outcome, stored by HYGame_SDK.playWeb: success, failure with state code, or cancel.
 */
package com.mironia.manager;

public interface HYGame_PlayCallBack {
	void onPaySuccess();

	void onPayFaile(int stateCode, String message);

	void onPayCancel();
}
