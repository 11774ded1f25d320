// Stand-in for the Tencent GDT (广点通) user-action ad tracker SDK: records the actions in memory.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
	/** Every call, in order: "init:<setId>", then "<action>" or "<action> <json>". */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
	private static String userActionSetId;

	public static void init(Context context, String userActionSetId, String appSecretKey) {
		GDTAction.userActionSetId = userActionSetId;
		EVENTS.add("init:" + userActionSetId);
	}

	public static void logAction(String action) {
		logAction(action, null);
	}

	public static void logAction(String action, JSONObject params) {
		if (userActionSetId == null) {
			return;
		}
		EVENTS.add(params == null ? action : action + " " + params);
	}
}
