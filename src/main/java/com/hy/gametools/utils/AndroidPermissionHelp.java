/*
 * Asks only for those of the given permissions not granted yet, under request code 1024; when all
 * are held, no request is made.
 */
package com.hy.gametools.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Asks for those of the given permissions that are not granted yet. */
public class AndroidPermissionHelp {
	/**
	 * The activity's onRequestPermissionsResult receives the answer under this code.
	 */
	private static final int REQUEST_CODE = 1024;
	private static AndroidPermissionHelp instance;

	public static synchronized AndroidPermissionHelp getInstance() {
		if (instance == null) {
			instance = new AndroidPermissionHelp();
		}
		return instance;
	}

	public void requestPermisson(Activity activity, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		// Skipped when the list is empty, so no permission dialog appears when everything is
		// already granted.
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}
}
