/*
 * Builds an exit-game screen inside a caller-supplied Activity. init replaces that Activity's
 * content with a layout looked up by name, wires four views to one click handler, and reads an
 * image address and a forum address from the SDK's current user. onClick then does one of three
 * things: it finishes the Activity and reports exit through the SDK's exit callback, opens the
 * forum page, or just closes the screen so play continues. init must run before any click, since
 * onClick compares against the view fields that init fills.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mironia.activity.floats.HYGame_FloatBBSActivity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_BitmapUtils;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HYGame_Quite_Game implements View.OnClickListener{

	private Button quite, bbs;
	private ImageView logo,close;
	private Activity mActivity;
	private String bbs_url;
	private String pictrue_url;
	private View lines;

	public HYGame_Quite_Game(Activity activity){
		mActivity = activity;
	}

	public void init(){
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_quite_game_layout"));
		quite = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_btn"));
		bbs = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_go_bbs_btn"));
		logo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_game_imgview"));
		close = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_game_close"));
		lines = mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_lines"));
		quite.setOnClickListener(this);
		bbs.setOnClickListener(this);
		close.setOnClickListener(this);
		logo.setOnClickListener(this);

		// When no user is set, both addresses stay null, and the emptiness check below treats that
		// as having no forum.
		if(HYGame_SDK.mUser != null){
			pictrue_url = HYGame_SDK.mUser.getQuiteImgUrl();
			bbs_url = HYGame_SDK.mUser.getBBSUrl();
		}
		HY_Log.d("pictrue_url:" + pictrue_url);
		HY_Log.d("bbs_url:" + bbs_url);
		
		// With no forum address, both the forum button and its divider line are removed from the
		// layout, leaving only the exit action and the logo.
		if(TextUtils.isEmpty(bbs_url)){
			lines.setVisibility(View.GONE);
			bbs.setVisibility(View.GONE);
		}
		
		try{
			new HY_BitmapUtils().display(logo, pictrue_url, 0);
		}catch(Exception e){
			e.printStackTrace();
			HY_Log.e("退出背景图片设置异常:" + e.toString());
		}
	}


	@Override
	public void onClick(View view) {
		if(view == quite){
			mActivity.finish();
			// The Activity is asked to finish before the exit callback runs, so the game receives
			// its exit notice after this screen has begun closing.
			HYGame_SDK.exitCallback.onExit();
		}
		if(view == bbs && !TextUtils.isEmpty(bbs_url)){
			mActivity.finish();
			Intent intent = new Intent(mActivity, HYGame_FloatBBSActivity.class);
			intent.putExtra("url", HYGame_SDK.mUser.getBBSUrl());
			mActivity.startActivity(intent);
		}
		// The logo is never hidden, so this emptiness guard is what stops a tap on it from opening
		// the forum page when no forum address exists.
		if(view == logo && !TextUtils.isEmpty(bbs_url)){
			mActivity.finish();
			Intent intent = new Intent(mActivity, HYGame_FloatBBSActivity.class);
			intent.putExtra("url", HYGame_SDK.mUser.getBBSUrl());
			mActivity.startActivity(intent);
		}
		
		if(view == close){
			mActivity.finish();
			HY_Log.d("继续游戏");
		}
	}
}
