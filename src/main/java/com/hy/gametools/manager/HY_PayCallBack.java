package com.hy.gametools.manager;

public interface HY_PayCallBack {
	/** code 0: paid; 1: failed; 2: cancelled; 3: in progress. */
	void onPayCallback(int code, String message);
}
