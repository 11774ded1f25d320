/*
 * Dialog that shows six avatar images and a close icon; tapping an avatar dismisses the dialog and
 * passes that avatar's index to the callback as text. Views are found by the ids
 * hy_head_portrait_close and hy_head_portrait_0 through hy_head_portrait_5.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hy.gametool.other.HY_HttpCallback;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

/**
 * 选择头像: 点击 personal_avatar_0..5 中的一个，把其编号("0".."5")交给回调后关闭
 */
public class HYGame_DialogHeadPortraitFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Sets both the array size and the id suffixes 0 to 5, so changing it needs matching layout
	 * ids.
	 */
	private static final int AVATAR_COUNT = 6;

	private Activity mActivity;
	private HY_HttpCallback mCallback;
	private ImageView mCloseIv;
	private ImageView[] mAvatars = new ImageView[AVATAR_COUNT];

	/**
	 * Used when the system recreates the fragment. In that case activity and callback are null,
	 * onCreateView falls back to getActivity, and a chosen avatar reaches no callback.
	 */
	public HYGame_DialogHeadPortraitFragment() {
	}

	@SuppressLint("ValidFragment")
	public HYGame_DialogHeadPortraitFragment(Activity activity, HY_HttpCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		View view = inflater.inflate(HY_Utils.getLayoutId(mActivity, "hygame_float_head_portrait_frag"), container, false);
		mCloseIv = (ImageView) view.findViewById(HY_Utils.getId(mActivity, "hy_head_portrait_close"));
		mCloseIv.setOnClickListener(this);
		for (int i = 0; i < AVATAR_COUNT; i++) {
			mAvatars[i] = (ImageView) view.findViewById(HY_Utils.getId(mActivity, "hy_head_portrait_" + i));
			mAvatars[i].setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseIv) {
			dismiss();
			return;
		}
		for (int i = 0; i < AVATAR_COUNT; i++) {
			if (v == mAvatars[i]) {
				HY_Log.d("选择头像:" + i);
				dismiss();
				if (mCallback != null) {
					// For example, the third avatar gives "2"; dismiss is called before the
					// callback runs.
					mCallback.onSuccess(String.valueOf(i));
				}
				return;
			}
		}
	}
}
