// Stand-in for the UC Gism (九州) ad tracker SDK: records the events in memory.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
	/** Every call, in order, e.g. "init:<appID>/<channel>", "register{success=true, type=login}", "launch". */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
	private static GismConfig config;

	public static void init(GismConfig gismConfig) {
		config = gismConfig;
		EVENTS.add("init:" + gismConfig.appID + "/" + gismConfig.appChannel);
	}

	private static void record(String event) {
		if (config != null) {
			EVENTS.add(event);
		}
	}

	public static void onEvent(GismEventBuilder.GismEvent event) {
		record(event.toString());
	}

	public static void onLaunchApp() {
		record("launch");
	}

	public static void onExitApp() {
		record("exit");
	}
}
