/*
 * Input filter that trims typed or pasted text so the field never grows past a set length.
 */
package com.mironia.activity.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.mironia.utils.HY_ToastUtils;

/**
 * 输入长度限制: 超出部分不输入，提示语非空时弹出提示
 */
public class MaxTextLengthFilter implements InputFilter {
	private Context mContext;
	private int mMaxLength;
	private String mToast;

	public MaxTextLengthFilter(Context context, int maxLength, String toast) {
		this.mContext = context;
		this.mMaxLength = maxLength;
		this.mToast = toast;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Room left once the replaced range is removed. With a limit of 32, 30 characters present
		// and nothing selected, pasting 5 gives keep 2, so only 2 are kept.
		int keep = mMaxLength - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			return null;
		}
		if (!TextUtils.isEmpty(mToast)) {
			HY_ToastUtils.show(mContext, mToast);
		}
		if (keep <= 0) {
			return "";
		}
		return source.subSequence(start, start + keep);
	}
}
