// Stand-in for the Kuaishou (快手) TurboAgent ad tracker SDK: records the events in memory.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
	/** Every call, in order, e.g. "init:<appId>/<channel>", "register", "pay:6.0". */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
	private static TurboConfig config;

	public static void init(TurboConfig turboConfig) {
		config = turboConfig;
		EVENTS.add("init:" + turboConfig.appId + "/" + turboConfig.appChannel);
	}

	private static void record(String event) {
		if (config != null) {
			EVENTS.add(event);
		}
	}

	public static void onRegister() {
		record("register");
	}

	public static void onGameCreateRole(String roleId) {
		record("createRole:" + roleId);
	}

	public static void onGameUpgradeRole(int level) {
		record("upgradeRole:" + level);
	}

	public static void onPay(double price) {
		record("pay:" + price);
	}

	public static void onOrderPayed(double price) {
		record("orderPayed:" + price);
	}

	public static void onPageResume(Activity activity) {
		record("pageResume:" + activity.getClass().getSimpleName());
	}

	public static void onPagePause(Activity activity) {
		record("pagePause:" + activity.getClass().getSimpleName());
	}
}
