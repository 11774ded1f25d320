// Stand-in for Fabric, the crash-reporting SDK's starter: with() keeps the kits it started.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
	/** The kits started, in order (e.g. a Crashlytics and a CrashlyticsNdk). */
	public static final List<Object> KITS = Collections.synchronizedList(new ArrayList<Object>());
	private static Fabric instance;

	public static synchronized Fabric with(Context context, Object... kits) {
		KITS.addAll(Arrays.asList(kits));
		if (instance == null) {
			instance = new Fabric();
		}
		return instance;
	}
}
