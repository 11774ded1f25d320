// Stand-in for Crashlytics, the crash-reporting kit: setString keeps the key and value it would
// attach to a crash report.
package com.crashlytics.android;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {
	/** The keys and values set, as a crash report would carry them. */
	public static final Map<String, String> VALUES = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	public static void setString(String key, String value) {
		VALUES.put(key, value);
	}
}
