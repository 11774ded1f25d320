/*
 * Static fields hold device facts for the requests. getDeviceInfo always sets model, sets the SIM
 * operator when the telephony service exists, and sets the phone number only when phone-state
 * permission is held and a number is reported.
 */
package com.hy.gametools.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.mironia.utils.HY_Log;

/** What the device tells of itself; the requests send these fields. */
public class HY_SimResolve {
	/**
	 * Fields start as "" so that a field never filled is empty rather than null; only model,
	 * spType and phoneNum are written here.
	 */
	public static String imei = "";
	public static String deviceId = "";
	public static String phoneNum = "";
	public static String macAddress = "";
	public static String model = "";
	public static String spType = "";
	public static double latitude;
	public static double longitude;

	public static void getDeviceInfo(Context context) {
		model = Build.MODEL;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				spType = tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
				// Without READ_PHONE_STATE, or when no line number is reported, phoneNum keeps its
				// earlier value.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
						&& tm.getLine1Number() != null) {
					phoneNum = tm.getLine1Number();
				}
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException, is only logged; model was already set
			// before the try.
			HY_Log.e("device info:" + e.toString());
		}
	}
}
