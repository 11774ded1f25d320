// Stand-in for the ByteDance (头条) AppLog ad tracker SDK: records the events in memory.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
	/** Every call, in order, e.g. "init:<aid>/<channel>", "user:<id>", "register:wechat,true". */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
	private static InitConfig config;
	private static boolean enableLog;

	public static void setEnableLog(boolean enable) {
		enableLog = enable;
	}

	public static void init(Context context, InitConfig initConfig) {
		config = initConfig;
		EVENTS.add("init:" + initConfig.aid + "/" + initConfig.channel);
	}

	public static void setUserUniqueID(String id) {
		record("user:" + id);
	}

	static void record(String event) {
		if (config != null) {
			EVENTS.add(event);
			if (enableLog) {
				android.util.Log.d("AppLog", event);
			}
		}
	}
}
