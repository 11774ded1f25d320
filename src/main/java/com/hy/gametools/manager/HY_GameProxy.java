/*
 * Routes the game's SDK calls to the HY channel SDK and the HY server, and turns their answers
 * into the game's callbacks. applicationInit has to run first: it starts the tracking SDKs and the
 * channel init, and keeps that init's outcome in initState, so sdkInitSuccessBack still hears the
 * result whether it is called before or after the init ends. logon keeps the login callback and
 * the pending flag, so each later channel event becomes a login result, a switch of user or a
 * logout. The phone, customer-service and role-action requests are built by userRequest, which
 * adds the logged-in user's guid and token, and answered through post, which maps the server's
 * reply onto HY_HttpCallback.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.manager.HYGame_Callback;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK facade the game calls: init, login, logout, pay, role data, quit, the bind-phone and
 * customer-service requests, and the activity lifecycle. It joins the u9 layer (HY_LoginInit,
 * HY_GameCheckUser, HY_GamePlayManager, HY_RoleReport_Http) to the HY channel SDK (HYGame_SDK).
 */
public class HY_GameProxy {
	/**
	 * Created lazily on the first getInstance call and shared from then on.
	 */
	private static HY_GameProxy instance;

	/**
	 * Stays null until setUserListener is called; while it is null, every login success goes to
	 * loginCallBack and logouts reach no one.
	 */
	private HY_UserListener userListener;
	/**
	 * The channel listeners read this field when they fire rather than holding their own copy, so
	 * the callback from the latest logon call hears every later result.
	 */
	private HY_LoginCallBack loginCallBack;
	/**
	 * True from logon() until a login succeeds (a refused try leaves the screen open for another):
	 * a login success arriving otherwise is a switch of user.
	 */
	private boolean loginPending;
	/**
	 * Kept so that an init result arriving after sdkInitSuccessBack still reaches the game; only
	 * the most recently registered callback hears it.
	 */
	private HY_HttpCallback initCallBack;
	/** 0 running, 1 succeeded, 2 failed. */
	private int initState;

	public static synchronized HY_GameProxy getInstance() {
		if (instance == null) {
			instance = new HY_GameProxy();
		}
		return instance;
	}

	public void applicationInit(final Activity activity, boolean isLandscape) {
		// Reset to running first, so a callback registered during this init waits for its result
		// instead of replaying an earlier one.
		initState = 0;
		new HY_LoginInit(activity).Init_Web();
		Application app = activity.getApplication();
		HY_TouTiaoTrack.init(app);
		HY_MonitorUtils.init(app);
		HY_UcGismUtils.init(app);
		GdtActionUpdataHelper.initGDTActionSDK(activity);
		HY_UcGismUtils.setOnLaunchApp();
		GdtActionUpdataHelper.appStartAction(activity);
		new HYGame_SDK().init(activity, new HYGame_Callback() {
			@Override
			public void onSuccess(String msg) {
				// The state is written before the callback is called, so a callback registered
				// afterwards gets the same result replayed.
				initState = 1;
				if (initCallBack != null) {
					initCallBack.onSuccess(msg);
				}
			}

			@Override
			public void onFaile(int code, String error) {
				initState = 2;
				if (initCallBack != null) {
					// The channel's int code is passed on as text, e.g. code 5 becomes "5".
					initCallBack.onFailed(String.valueOf(code), error);
				}
			}

			@Override
			public void onCannel() {
			}
		});
	}

	/** The callback hears the init's result, at once when init has already ended. */
	public void sdkInitSuccessBack(Activity activity, HY_HttpCallback callback) {
		// When init is still running (state 0), nothing is called now; the stored callback is
		// called later by the init listener in applicationInit.
		initCallBack = callback;
		if (initState == 1) {
			callback.onSuccess("初始化成功");
		} else if (initState == 2) {
			// The replayed failure always carries the code "1", whatever code the channel
			// reported.
			callback.onFailed("1", "初始化失败");
		}
	}

	public void setUserListener(Activity activity, HY_UserListener listener) {
		userListener = listener;
	}

	public void logon(Activity activity, HY_LoginCallBack callBack) {
		loginCallBack = callBack;
		// Marks the next login success as the answer to this call rather than as a switch of user.
		loginPending = true;
		new HYGame_SDK().login(activity, new HYGame_LoginCallBack() {
			@Override
			public void onLoginSuccess(HYGame_User user) {
				HY_User hyUser = new HY_User(user.getUserId(), user.getUid(), user.getUserName(), user.getToken());
				// Both static ids take the same HY user id; HY_User copies it into its channel
				// user id as well.
				HY_UserInfoVo.userId = user.getUserId();
				HY_UserInfoVo.channelUserId = user.getUserId();
				HY_TouTiaoTrack.setTouTiaoLogin(user.getUserName());
				// After logon, the first success goes to loginCallBack and clears the flag; a
				// later success, e.g. after an account switch on the channel's screen, goes to
				// onSwitchUser with code 0, but when no listener is set it goes to loginCallBack
				// again.
				if (loginPending || userListener == null) {
					loginPending = false;
					loginCallBack.onLoginSuccess(hyUser);
				} else {
					userListener.onSwitchUser(hyUser, 0);
				}
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				// A failure leaves loginPending set, so a later success on the same screen still
				// counts as the answer to this login.
				loginCallBack.onLoginFailed(code, msg);
			}

			@Override
			public void onLogout() {
				// Cleared so that later pay and report requests carry no user id.
				HY_UserInfoVo.userId = "";
				HY_UserInfoVo.channelUserId = "";
				if (userListener != null) {
					userListener.onLogout(0, null);
				}
			}
		});
	}

	public void logoff(Activity activity, String msg) {
		new HYGame_SDK().logout(activity);
	}

	public void exit(Activity activity, final HY_ExitCallback callback) {
		// Only the channel's quit path is reported; this method never calls onGameExit.
		new HYGame_SDK().exit(activity, new HYGame_SDK.ExitCallback() {
			@Override
			public void onExit() {
				HY_UcGismUtils.setUcExitApp();
				callback.onChannelExit();
			}
		});
	}

	/** Checks the user may pay, then creates the order and opens the pay page. */
	public void startPay(final Activity activity, final HY_PayParams params, final HY_PayCallBack callBack) {
		// The check's success value is the pay URL, which HY_GamePlayManager uses to create the
		// order and show the page.
		new HY_GameCheckUser(activity).play(params, callBack, new CheckAfter<String>() {
			@Override
			public void afterSuccess(String payUrl) {
				new HY_GamePlayManager(activity, params, payUrl, callBack).doPlay();
			}

			@Override
			public void afterFailed(String error, Exception cause) {
				// A refusal (e.g. not logged in) is told to the user with the server's message.
				try {
					// The error text is read as JSON with a "Message" key; text that is not JSON
					// is only logged and no toast appears.
					HY_ToastUtils.show(activity, new JSONObject(error).optString("Message"));
				} catch (Exception e) {
					HY_Log.e("check user:" + error);
				}
				// Code 1 means failed, and it is sent whether or not the toast could be shown.
				callBack.onPayCallback(1, "支付失败");
			}
		});
	}

	public void setRoleData(Activity activity, HY_GameRoleInfo roleInfo) {
		// The result is only logged; the game is told nothing either way.
		new HY_RoleReport_Http(roleInfo).startWork(activity, HY_Constants.URL_ROLE_REPORT, new HYGame_HttpCallback() {
			@Override
			public void onSuccess(HYGame_User user, String data) {
				HY_Log.d("角色上报成功");
			}

			@Override
			public void onFailed(String code, String msg) {
				HY_Log.e("角色上报失败:" + code + "," + msg);
			}
		});
	}

	public void csRoleActionReport(Activity activity, HY_RoleActionReportInfo info) {
		// The latest report is also kept statically on the channel SDK.
		HYGame_SDK.roleActionReportInfo = info;
		// The report's fields are laid over the common fields, then guid and token are set last.
		Map<String, String> map = userRequest(activity, info.toMap());
		post(activity, HY_Constants.URL_ROLE_ACTION_REPORT, map, new HY_HttpCallback() {
			@Override
			public void onSuccess(String result) {
				HY_Log.d("角色行为上报成功");
			}

			@Override
			public void onFailed(String errorCode, String error) {
				HY_Log.e("角色行为上报失败:" + error);
			}
		}, null);
	}

	/** onSuccess when the user has no bound mobile yet, onFailed when one is bound. */
	public void isMobileAuthentication(Activity activity, Map<String, String> map, final HY_HttpCallback callback) {
		// The "mobile" field makes post read data.user.mobile and treat an empty value as success.
		post(activity, HY_Constants.URL_USER_INFO, userRequest(activity, map), callback, "mobile");
	}

	public void gameSendCode(Activity activity, String phoneNum, HY_HttpCallback callback) {
		// Built without userRequest, so only the common fields, the action and the number are
		// sent, with no guid or token.
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(activity);
		map.put("action", "bind_mobile");
		map.put("mobile", phoneNum);
		post(activity, HY_Constants.URL_PHONE_GET, map, callback, null);
	}

	public void gamePhoneVerification(Activity activity, Map<String, String> map, HY_HttpCallback callback) {
		post(activity, HY_Constants.URL_BIND_PHONE, userRequest(activity, map), callback, null);
	}

	/** onSuccess with the user's customer-service VIP level. */
	public void gameGetCSParams(Activity activity, Map<String, String> map, HY_HttpCallback callback) {
		// Succeeds with "" when data has no user object or no such field, because post swallows
		// the parse error.
		post(activity, HY_Constants.URL_USER_INFO, userRequest(activity, map), callback, "cs_vip_level");
	}

	/** The HY channel has no OPPO community. */
	public void getOppoCommunity(Activity activity, HY_HttpCallback callback) {
		// Fails at once with code "1"; no request is made.
		callback.onFailed("1", "当前渠道不支持");
	}

	public void onCreate(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onPause(Activity activity) {
		// Only pause and resume are passed on, to the monitoring SDK.
		HY_MonitorUtils.onPagePause(activity);
	}

	public void onResume(Activity activity) {
		HY_MonitorUtils.onPageResume(activity);
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The result is logged and goes nowhere else.
		HY_Log.d("onActivityResult:" + requestCode + "," + resultCode);
	}

	public void applicationDestroy(Activity activity) {
		HY_UcGismUtils.setUcExitApp();
	}

	/**
	 * The extra fields are put after the common ones, so they replace any common key they share;
	 * guid and token are put last and replace any that the caller passed, e.g. a "token" in extra.
	 * With no user logged in, neither key is added.
	 */
	private Map<String, String> userRequest(Activity activity, Map<String, String> extra) {
		Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(activity);
		map.putAll(extra);
		if (HYGame_SDK.mUser != null) {
			map.put("guid", HYGame_SDK.mUser.getUserId());
			map.put("token", HYGame_SDK.mUser.getToken());
		}
		return map;
	}

	/**
	 * Posts and answers with the server's message; with a userField, the answer is that field of
	 * data.user instead, and for "mobile" an empty mobile is the success.
	 */
	private void post(Activity activity, String url, Map<String, String> map, final HY_HttpCallback callback,
			final String userField) {
		new HYGame_HttpUtils().doPost(activity, url, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				// The cast requires the HY_UserInfoParser given below to yield a ResponseResultVO.
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// Any non-zero status fails with that status as text and the server's message,
				// before any userField handling.
				if (vo.status != 0) {
					callback.onFailed(String.valueOf(vo.status), vo.message);
					return;
				}
				if (userField == null) {
					callback.onSuccess(vo.message);
					return;
				}
				// Stays "" when data is not JSON or has no user object, so for "mobile" an
				// unreadable answer counts as no phone bound.
				String value = "";
				try {
					value = new JSONObject(vo.data).getJSONObject("user").optString(userField);
				} catch (Exception e) {
					HY_Log.e("user info:" + e.toString());
				}
				// Trace for "mobile": data {"user":{"mobile":""}} gives onSuccess; any non-empty
				// mobile gives onFailed with code "1".
				if (!"mobile".equals(userField)) {
					callback.onSuccess(value);
				} else if (value.isEmpty()) {
					callback.onSuccess("未绑定手机");
				} else {
					callback.onFailed("1", "已绑定手机");
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				// Network or parse errors are reported with the code "-1".
				callback.onFailed("-1", "网络异常,请稍后再试");
			}
		}, new HY_UserInfoParser());
	}
}
