package com.mironia.utils;

import android.util.Log;

/**
 * SDK log. The one- and two-argument forms are both used across the SDK; the other log names
 * (com.hy.gametools.utils.HY_Log, HyLog) hand on to this class.
 */
public class HY_Log {
	public static final String TAG = "HY";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
