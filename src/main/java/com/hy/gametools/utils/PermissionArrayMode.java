package com.hy.gametools.utils;

import android.Manifest;

/** The permission groups the SDK asks for. */
public class PermissionArrayMode {
	public static class PermissionGroup {
		public static final String[] ALL_PERMISSION_ARRAY = { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}
}
