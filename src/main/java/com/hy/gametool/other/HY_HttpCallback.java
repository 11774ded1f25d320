/*
 * The outcome of an SDK request: a result text on success, or an error code and message.
 */
package com.hy.gametool.other;

public interface HY_HttpCallback {
	void onSuccess(String result);

	void onFailed(String errorCode, String error);
}
