package com.mironia.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HY_JsonResolve {
	/** The keys of a JSON object, in its order. */
	public static String[] getKeyString(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		return keys.toArray(new String[0]);
	}
}
