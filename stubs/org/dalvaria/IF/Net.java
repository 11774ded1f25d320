// Stand-in for the game engine's network bridge (org.dalvaria.IF.Net of the game's Java framework,
// whose natives live in the cocos2dx C++ game): dictionaries are kept here in memory, so the engine
// stand-in (org.cocos2dx.ext.Native) can print what it was handed; getIP answers IP.
package org.dalvaria.IF;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Net {
	/** The game server's address as the engine knows it. */
	public static String IP = "127.0.0.1";
	private static final Map<Long, Map<String, String>> DICTIONARIES = new HashMap<Long, Map<String, String>>();
	private static long nextId = 1;

	/** A new, empty dictionary; the answer is its handle. */
	public static synchronized long nativeCCDictionary() {
		long id = nextId++;
		DICTIONARIES.put(id, new LinkedHashMap<String, String>());
		return id;
	}

	public static synchronized void nativeAddStringToCCDictionary(long dictionary, String key, String value) {
		DICTIONARIES.get(dictionary).put(key, value);
	}

	/** The entries of a dictionary, e.g. {status=2}. */
	public static synchronized Map<String, String> dictionary(long dictionary) {
		return DICTIONARIES.get(dictionary);
	}

	public static String getIP() {
		return IP;
	}
}
