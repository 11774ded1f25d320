package com.mironia.manager;

import android.app.Activity;
import android.content.Intent;

import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.activity.login.HYGame_Login_Init;

/**
 * The HY channel SDK's entry: init, the account screens, the pay page and the quit screen. What
 * the screens need (the user, callbacks, pay parameters) is kept here in static fields.
 */
public class HYGame_SDK {
	public static HYGame_User mUser;
	public static HYGame_LoginCallBack loginCallback;
	public static HYGame_Callback initCallback;
	public static ExitCallback exitCallback;
	public static HYGame_PlayCallBack payCallback;
	public static HYGame_PayParams mPayParams;
	public static HY_RoleActionReportInfo roleActionReportInfo;

	/** Told when the user quits on the quit screen. */
	public interface ExitCallback {
		void onExit();
	}

	public void init(Activity activity, HYGame_Callback callback) {
		initCallback = callback;
		new HYGame_Login_Init(activity).Init_Web();
	}

	public void login(Activity activity, HYGame_LoginCallBack callback) {
		loginCallback = callback;
		startLoginActivity(activity, 4);
	}

	public void logout(Activity activity) {
		startLoginActivity(activity, 5);
	}

	public void exit(Activity activity, ExitCallback callback) {
		exitCallback = callback;
		startLoginActivity(activity, 13);
	}

	public void playWeb(Activity activity, HYGame_PayParams params, HYGame_PlayCallBack callback) {
		mPayParams = params;
		payCallback = callback;
		activity.startActivity(new Intent(activity, HYGame_GameCenter.class));
	}

	private static void startLoginActivity(Activity activity, int type) {
		Intent intent = new Intent(activity, HYGame_Login_Activity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
