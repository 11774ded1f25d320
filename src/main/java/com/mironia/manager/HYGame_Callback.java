/*
 * Result callback stored by HYGame_SDK.init: success text, failure code with error, or cancel.
 */
package com.mironia.manager;

public interface HYGame_Callback {
	void onSuccess(String msg);

	void onFaile(int code, String error);

	void onCannel();
}
