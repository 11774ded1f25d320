/*
 * Loads a picture from a URL on a shared cached thread pool, then posts the decoded bitmap to the
 * main thread to set on the view. A failed load is only logged, so any default image stays in
 * place. The pool and the main-thread handler are static, so every instance shares them.
 */
package com.mironia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from the network in an ImageView: downloaded off the main thread, set on it.
 */
public class HY_BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * @param defaultResId shown while the picture loads and when it cannot be had; 0 for none
	 */
	public void display(final ImageView view, final String url, final int defaultResId) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		// The download runs off the main thread because Android forbids network access on it, and
		// the result is posted back because views may only be changed on the main thread.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							HY_Log.e("图片加载失败:" + url);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null for a non-200 answer, a body BitmapFactory cannot decode, or any exception; the
	 * connection is disconnected in every case.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			HY_Log.e("download " + url + ":" + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
