package org.dalvaria.IF;

import android.util.Log;

import com.mironia.net.HYGame_HttpUtils;

/**
 * Blocking GET and POST for GeeTestAndroid's background tasks; the answer's body, or null on
 * failure. Hands on to HYGame_HttpUtils.request.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    public static String requestGet(String url) {
        return request(url, null);
    }

    public static String requestPost(String url, String body) {
        return request(url, body == null ? "" : body);
    }

    private static String request(String url, String body) {
        try {
            return HYGame_HttpUtils.request(url, body);
        } catch (Exception e) {
            Log.e(TAG, "request " + url + ": " + e);
            return null;
        }
    }
}
