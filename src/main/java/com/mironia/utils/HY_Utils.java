/*
 * Gathers static helpers for the SDK screens. It looks up resources by name through getIdentifier,
 * reads and writes typed values in one private SharedPreferences file, and reads a properties file
 * from assets that is loaded once and cached. It also reads manifest meta-data, makes MD5 hex
 * digests and request signs, guards against double clicks, and keeps text files in a folder on
 * external storage. The cached config and the last-click time are static state shared by every
 * caller.
 */
package com.mironia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Resource ids by name, the SDK's stored data, the channel settings of assets/hy_config.properties,
 * the manifest meta-data, and the small helpers the screens share.
 */
public class HY_Utils {
	private static final String PREFS = "hygame_sdk";
	private static final String CONFIG = "hy_config.properties";
	/**
	 * Filled on the first getHYConfigDecide call and kept; it stays an empty Properties, not null,
	 * when the asset cannot be read.
	 */
	private static Properties config;
	/**
	 * Elapsed-realtime millis of the previous isFastDoubleClick call.
	 */
	private static long lastClickTime;

	public static int getId(Context context, String name) {
		return getId(context, name, "id");
	}

	/**
	 * Returns 0 when the package has no resource of that name and type.
	 */
	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	/** The text of a string resource. */
	public static String getStringId(Context context, String name) {
		// getString throws for id 0, so an unknown name fails here rather than returning empty
		// text.
		return context.getString(getId(context, name, "string"));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void storageData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Booleans and Integers keep their type. Anything else, including Long, is stored as its
		// toString text, and null as "", so it must be read back with the String form of getData.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, value == null ? "" : value.toString());
		}
		// apply writes to disk in the background, but reads in this process see the new value at
		// once.
		editor.apply();
	}

	public static String getData(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getData(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getData(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getMD5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives the unsigned byte value, so each byte yields exactly two lowercase
				// hex digits (-1 gives "ff") and an MD5 digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			HY_Log.e("md5:" + e.toString());
			// Returns an empty string when hashing fails.
			return "";
		}
	}

	/** True for a second click within half a second of the last one. */
	public static boolean isFastDoubleClick() {
		// elapsedRealtime is used so a change to the wall clock cannot shift the gap.
		long now = SystemClock.elapsedRealtime();
		// Clicks at 1000 ms and 1400 ms make the second call return true. The stored time moves on
		// every call, so a run of clicks 400 ms apart counts as fast after the first one.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0,
		// which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A value of assets/hy_config.properties, or "" when it is not set. */
	public static String getHYConfigDecide(Context context, String key) {
		if (config == null) {
			Properties p = new Properties();
			// Read as UTF-8 so non-ASCII values survive; a missing asset is logged and an empty
			// Properties is cached.
			try (InputStream in = context.getAssets().open(CONFIG)) {
				p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				HY_Log.e("config:" + e.toString());
			}
			config = p;
		}
		// Values are trimmed, and a key that is not set gives "".
		return config.getProperty(key, "").trim();
	}

	public static String getHYGameId(Context context) {
		return getHYConfigDecide(context, "HY_GAME_ID");
	}

	public static String getHYChannelCode(Context context) {
		return getHYConfigDecide(context, "HY_CHANNEL_CODE");
	}

	public static String getChannelId(Context context) {
		return getHYConfigDecide(context, "HY_CHANNEL_ID");
	}

	public static String getPlanId(Context context) {
		return getHYConfigDecide(context, "HY_PLAN_ID");
	}

	public static String getHYChannelType(Context context) {
		return getHYConfigDecide(context, "HY_CHANNEL_TYPE");
	}

	/** A meta-data value of the application in the manifest, or "". */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Meta-data values can be of any type, so a number given in the manifest comes back as
			// its toString text.
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			HY_Log.e("meta:" + e.toString());
			return "";
		}
	}

	public static String getRandomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		// Each character is drawn from 36 letters and digits; a length of 0 or less gives "".
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** MD5 of the parameters sorted by name, "k=v" joined by "&", without sign itself. */
	public static String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys, so the order of params does not change the sign: {b=2, a=1,
		// sign=x} hashes "a=1&b=2". Null values are skipped, while empty values still appear as
		// "k=".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if ("sign".equals(e.getKey()) || e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return getMD5Hex(sb.toString());
	}

	private static File sdkFile(String name) {
		// Files sit under hygame/ at the external storage root, outside the app's private storage.
		return new File(Environment.getExternalStorageDirectory(), "hygame/" + name);
	}

	/** The text of a file kept on shared storage, or "" when there is none. */
	public static String getFile(String name) throws Exception {
		File file = sdkFile(name);
		// A missing file gives ""; read errors are thrown to the caller.
		if (!file.exists()) {
			return "";
		}
		try (FileInputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops at -1, the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8").trim();
		}
	}

	public static void saveFile(String name, String content) {
		File file = sdkFile(name);
		// Creates the hygame folder first. Write errors are only logged, so the caller cannot tell
		// whether the save worked.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			HY_Log.e("saveFile:" + e.toString());
		}
	}
}
