// Stand-in for the Grant permissions library (com.anthonycr.grant, no registry serves it): asks
// the activity for the permissions it lacks and reports granted/denied when the activity passes
// the result on through notifyPermissionsChange; already granted reports onGranted at once.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {
	private static final int REQUEST_CODE = 1;
	private static PermissionsManager instance;
	private final List<PermissionsResultAction> pending = new ArrayList<PermissionsResultAction>();

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			PermissionsResultAction action) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			action.onGranted();
			return;
		}
		String[] asked = missing.toArray(new String[0]);
		action.await(asked);
		pending.add(action);
		activity.requestPermissions(asked, REQUEST_CODE);
	}

	public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
		for (int i = 0; i < permissions.length && i < results.length; i++) {
			Iterator<PermissionsResultAction> it = pending.iterator();
			while (it.hasNext()) {
				if (it.next().onResult(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED)) {
					it.remove();
				}
			}
		}
	}
}
