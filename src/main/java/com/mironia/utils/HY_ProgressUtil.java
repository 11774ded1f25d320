/*
 * Shows and hides a cancelable wait dialog; showByString returns the dialog for a later dismiss
 * call.
 */
package com.mironia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The wait dialog shown while a request runs.
 */
public class HY_ProgressUtil {
	public static ProgressDialog showByString(Context context, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		// A dialog shown on a finishing activity can fail to attach its window, so none is made
		// and callers must accept null.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * Takes null; any error from dismissing is logged and not thrown.
	 */
	public static void dismiss(ProgressDialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			HY_Log.e("dismiss:" + e.toString());
		}
	}
}
