/*
 * Logs an exception, with its stack trace, at error level under the tag "LogUtil".
 */
package com.dalrolio.chatservice.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void printException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
