/*
 * Builds form bodies, posts them to the HY server on a pooled background thread, and reports each
 * request's progress through a stage callback. doPost adapts that to UrlRequestCallBack. post
 * records the url and body in the shared CallBackResult and signals start on the caller's thread;
 * a worker then fills backString and the parsed obj, and the outcome is posted to the main thread
 * as end or exception. getHYHttpRequest supplies the fields every request starts from.
 */
package com.mironia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the HY server. The request runs off the main thread; start, end and exception are
 * told on the main thread. com.hy.gametools.utils.HttpUtils hands on to post().
 */
public class HYGame_HttpUtils {
	/**
	 * Cached pool, so overlapping requests each get a thread instead of waiting in line.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** What a request tells its caller: 0 start, 1 end, 2 exception. */
	public interface Stage {
		void on(int stage);
	}

	/** What turns the answer's body into result.obj. */
	public interface Parser {
		Object parse(String body) throws Exception;
	}

	public void doPost(Context context, String url, Map<String, String> params, final UrlRequestCallBack callBack,
			final HY_UserInfoParser parser) {
		final CallBackResult result = new CallBackResult();
		// The same result object is handed to every callback, so each callback reads what the
		// worker wrote into it.
		post(url, params, result, parser, new Stage() {
			@Override
			public void on(int stage) {
				if (stage == 0) {
					callBack.urlRequestStart(result);
				} else if (stage == 1) {
					callBack.urlRequestEnd(result);
				} else {
					callBack.urlRequestException(result);
				}
			}
		});
	}

	public static void post(final String url, Map<String, String> params, final CallBackResult result,
			final Parser parser, final Stage stage) {
		final String body = encode(params);
		result.url = url;
		result.param = body;
		// Start is told synchronously on the calling thread before the work is queued; callers
		// rely on this to set their running flag.
		stage.on(0);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					result.backString = request(url, body);
					if (parser != null) {
						// A parser exception counts as a failure like a network error, so the
						// caller gets exception rather than end. With no parser, obj stays null
						// and end is reported.
						result.obj = parser.parse(result.backString);
					}
					ok = true;
				} catch (Exception e) {
					HY_Log.e("post " + url + ":" + e.toString());
					ok = false;
				}
				final boolean done = ok;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Exactly one of end or exception follows each start.
						stage.on(done ? 1 : 2);
					}
				});
			}
		});
	}

	/** POSTs the form, or GETs when body is null; the answer's text, and an exception unless 200. */
	public static String request(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		// post always passes an encoded string, never null, so every request made through post is
		// a POST.
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		int code = conn.getResponseCode();
		// Any status other than 200, such as 404 or 500, throws and so becomes an exception stage.
		if (code != 200) {
			throw new java.io.IOException("HTTP " + code);
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Separators go only between pairs: keys a and b with values 1 and "x y" give
				// a=1&b=x+y. A null value becomes an empty value, and HashMap iteration means the
				// pair order is not fixed.
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				} catch (Exception ex) {
					HY_Log.e("encode:" + ex.toString());
				}
			}
		}
		return sb.toString();
	}

	/** The fields every request carries: game, channel, plan and device. */
	public static Map<String, String> getHYHttpRequest(Context context) {
		// Builds a fresh map on each call, so callers can add their own fields without affecting
		// other requests.
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_id", HY_Constants.APPID);
		map.put("channel_code", HY_Constants.CHANNEL_CODE);
		map.put("sub_channel", HY_Constants.CHANNEL_ID);
		map.put("plan_id", HY_Constants.PLAN_ID);
		map.put("sdk_version", HY_Constants.HY_SDK_VERSION_CODE);
		map.put("imei", HY_SimResolve.imei);
		map.put("device_id", HY_SimResolve.deviceId);
		map.put("os", "android");
		return map;
	}

	/** The common fields plus the account and its (MD5) password. */
	public static Map<String, String> getLoginInfoRequest(Context context, HYGame_AccountInfo info) {
		Map<String, String> map = getHYHttpRequest(context);
		if (info != null) {
			map.put("username", info.getAccount() == null ? "" : info.getAccount());
			map.put("password", info.getPassword() == null ? "" : info.getPassword());
		}
		return map;
	}

	public static boolean isNetworkAvaiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing connectivity service and a missing active network both count as offline.
		return info != null && info.isConnected();
	}
}
