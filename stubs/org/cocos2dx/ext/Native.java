// Stand-in for the cocos2dx game engine's native bridge (the C++ game's JNI entry points):
// every call the Java side makes to the game is recorded in CALLS, so a run can read what the game
// was told; nativeGetConfig answers from CONFIG, "" for a key it does not hold.
package org.cocos2dx.ext;

import org.dalvaria.IF.Net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Native {
	/** Every call in order, as "name(arg, ...)"; a dictionary argument shows as its entries. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
	/** The game's config values nativeGetConfig answers from. */
	public static final Map<String, String> CONFIG = Collections.synchronizedMap(new HashMap<String, String>());

	private static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? ", " : "").append(args[i]);
		}
		CALLS.add(sb.append(')').toString());
	}

	public static void nativeSetPlatformUID(String uid) {
		record("nativeSetPlatformUID", uid);
	}

	public static void nativeSetPlatformGUID(String guid) {
		record("nativeSetPlatformGUID", guid);
	}

	public static void nativeSetPlatformUIDList(String uidList) {
		record("nativeSetPlatformUIDList", uidList);
	}

	public static void nativeSetPlatformToken(String token) {
		record("nativeSetPlatformToken", token);
	}

	public static void nativeOnPlatformLoginFinish(int status) {
		record("nativeOnPlatformLoginFinish", status);
	}

	/** The dictionary made through Net; recorded with its entries, e.g. {status=2}. */
	public static void nativeOnPlatformAuthFinish(long dictionary) {
		record("nativeOnPlatformAuthFinish", Net.dictionary(dictionary));
	}

	public static void nativeShowQuitGameDialog() {
		record("nativeShowQuitGameDialog");
	}

	public static void nativeAndroidPaymentFail() {
		record("nativeAndroidPaymentFail");
	}

	public static void nativePostNotification(String name) {
		record("nativePostNotification", name);
	}

	public static String nativeGetConfig(String key) {
		String value = CONFIG.get(key);
		return value == null ? "" : value;
	}

	/** A voice status code of GVoiceController.GvoiceStatus. */
	public static void nativeSetGvoiceStatus(int status) {
		record("nativeSetGvoiceStatus", status);
	}

	public static void nativeGvoiceStopPlay() {
		record("nativeGvoiceStopPlay");
	}

	/** A voice message: the recognised text, the file id and its length in seconds. */
	public static void nativeSendGvoiceMsg(String msg, String fileId, String time) {
		record("nativeSendGvoiceMsg", msg, fileId, time);
	}
}
