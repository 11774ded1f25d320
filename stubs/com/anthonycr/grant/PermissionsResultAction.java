// Stand-in for the Grant permissions library (com.anthonycr.grant, no registry serves it): what
// a permission request reports back to; it keeps the permissions still awaited.
package com.anthonycr.grant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {
	private final Set<String> waiting = new HashSet<String>();

	public abstract void onGranted();

	public abstract void onDenied(String permission);

	void await(String[] permissions) {
		waiting.addAll(Arrays.asList(permissions));
	}

	/** True once the action has reported: all granted, or one denied. */
	boolean onResult(String permission, boolean granted) {
		if (!waiting.remove(permission)) {
			return false;
		}
		if (!granted) {
			waiting.clear();
			onDenied(permission);
			return true;
		}
		if (waiting.isEmpty()) {
			onGranted();
			return true;
		}
		return false;
	}
}
