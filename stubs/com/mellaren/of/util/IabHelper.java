// Stand-in for the Google Play billing helper behind PayGoogle.m_helper: setup succeeds, and
// every purchase query answers that nothing is paid (no purchases); it runs no purchase flow, so
// no activity result is its own. QUERIES counts the queries asked.
package com.mellaren.of.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class IabHelper {
	public static final AtomicInteger QUERIES = new AtomicInteger();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(boolean success, String message);
	}

	public interface QueryInventoryFinishedListener {
		/** The ids of the purchases the store holds for the user. */
		void onQueryInventoryFinished(boolean success, List<String> purchases);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public IabHelper(Context context) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(!disposed, disposed ? "billing helper disposed" : "setup ok");
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		if (disposed) {
			throw new IllegalStateException("billing helper disposed");
		}
		QUERIES.incrementAndGet();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(true, new ArrayList<String>());
			}
		});
	}

	/** False: only the result of the helper's own purchase flow would be its to handle. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}
}
