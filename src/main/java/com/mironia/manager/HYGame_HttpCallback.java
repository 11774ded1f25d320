/*
 * Request result: user and raw data on success, or code and message on failure.
 */
package com.mironia.manager;

public interface HYGame_HttpCallback {
	void onSuccess(HYGame_User user, String data);

	void onFailed(String code, String msg);
}
