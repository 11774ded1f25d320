/*
 * Exercises the SDK's account screens: logoff, password change and reset, phone binding and
 * change, real-name entry, product info, user info and the quit screen. Before each test a bare
 * activity plays the game: it registers a user listener and a login callback through HY_GameProxy
 * that append every answer to `heard`, so tests assert on exactly what the game was told. Most
 * tests first log a server account in through the base class's login, then pick a
 * HYGame_Login_Activity by its type extra, type into and click its views with the helpers shared
 * from LoginScreensTest, and wait for the fake server's SMS codes where a step needs one.
 */
package com.mironia;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.gametools.manager.HY_ExitCallback;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserListener;
import com.mironia.activity.floats.HYGame_FloatBBSActivity;
import com.mironia.activity.floats.HYGame_GetUserInfo;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.HY_ProductInfo_bean;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hytest.HYTestBase;

import static com.mironia.LoginScreensTest.screen;
import static com.mironia.LoginScreensTest.text;
import static com.mironia.LoginScreensTest.type;
import static com.mironia.LoginScreensTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, passwords, phones, real name, product info and the quit screen. */
public class AccountScreensTest extends HYTestBase {
	/**
	 * What the game was told, as "ok:name", "status:message", "switch:code", "logout:code" or the
	 * exit strings.
	 */
	private final List<String> heard = new ArrayList<String>();
	private Activity game;

	/** The game has logged on through the proxy; the SDK's answers are heard. */
	@Before
	public void logon() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		HY_GameProxy proxy = HY_GameProxy.getInstance();
		proxy.setUserListener(game, new HY_UserListener() {
			@Override
			public void onSwitchUser(HY_User user, int code) {
				heard.add("switch:" + code);
			}

			@Override
			public void onLogout(int code, Object obj) {
				heard.add("logout:" + code);
			}
		});
		proxy.logon(game, new HY_LoginCallBack() {
			@Override
			public void onLoginSuccess(HY_User user) {
				heard.add("ok:" + user.getChannelUserName());
			}

			@Override
			public void onLoginFailed(int status, String msg) {
				heard.add(status + ":" + msg);
			}
		});
		// logon has already started a login screen; dropping it keeps later next(game, …) calls
		// from returning that screen instead of the one under test.
		shadowOf(game).clearNextStartedActivities();
	}

	private HYGame_User user(String name, String mobile) {
		server.addAccount(name, "secret1", mobile);
		// Every account here has the password secret1; the login runs through the base class, not
		// through a screen.
		return login(name, "secret1");
	}

	@Test
	public void logoffLogsOutOnTheServer() {
		user("dave01", null);
		// Set so the test can show that logoff clears it.
		HY_Utils.storageData(game, "isLogin", true);
		HY_GameProxy.getInstance().logoff(game, "");
		HYGame_Login_Activity out = next(game, HYGame_Login_Activity.class);
		waitFor(out::isFinishing);
		// Exactly one logout, code 0, and no login or switch answer.
		assertEquals("[logout:0]", heard.toString());
		assertFalse(HY_Utils.getData(game, "isLogin", true));
		// the token died on the server: logging off again fails
		HY_GameProxy.getInstance().logoff(game, "");
		// The second logoff uses a token the server already ended, so it fails with a toast and
		// tells the game nothing more.
		waitFor(next(game, HYGame_Login_Activity.class)::isFinishing);
		assertEquals("注销失败", toast());
		assertEquals(1, heard.size());
	}

	@Test
	public void changePassword() throws Exception {
		user("erin01", null);
		HYGame_Login_Activity pw = screen(2);
		type(pw, "hy_password_old", "wrong12");
		type(pw, "hy_password_new", "newpass1");
		type(pw, "hy_password_confirm", "newpass2");
		click(v(pw, "hy_password_ok_btn"));
		// The mismatch is caught on the screen before any request, which is why no wait is needed.
		assertEquals("两次输入的新密码不一致", toast());
		type(pw, "hy_password_confirm", "newpass1");
		click(v(pw, "hy_password_ok_btn"));
		// The wrong old password is refused by the server, so this toast comes back
		// asynchronously.
		waitFor(() -> "原密码错误".equals(toast()));
		type(pw, "hy_password_old", "secret1");
		click(v(pw, "hy_password_ok_btn"));
		waitFor(pw::isFinishing);
		assertEquals("密码修改成功", toast());
		// The saved account entry now holds the MD5 hex of the new password.
		assertEquals(HY_Utils.getMD5Hex("newpass1"), new JSONObject(HY_Utils.getData(pw, "AccountInfo", "")).getString("erin01"));
		login("erin01", "newpass1");
	}

	@Test
	public void resetPasswordByPhoneCode() {
		server.addAccount("fred01", "secret1", "13800000002");
		// Type 11 opened with a mobile extra prefills the phone field.
		HYGame_Login_Activity reset = screenFor(11, "13800000002");
		assertEquals("13800000002", text(reset, "hy_edit_user_phone"));
		click(v(reset, "hy_get_phone_key"));
		waitFor(() -> server.lastSmsCode("13800000002") != null);
		type(reset, "hy_edit_phone_key", server.lastSmsCode("13800000002"));
		type(reset, "hy_edit_password_phone", "newpass1");
		click(v(reset, "hy_login_register_btn"));
		waitFor(reset::isFinishing);
		assertEquals("密码修改成功", toast());
		login("fred01", "newpass1");
	}

	/**
	 * Like screen(type), but with the mobile extra some screens read at start.
	 */
	private static HYGame_Login_Activity screenFor(int type, String mobile) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HYGame_Login_Activity.class).putExtra("type", type)
				.putExtra("mobile", mobile);
		return Robolectric.buildActivity(HYGame_Login_Activity.class, in).setup().get();
	}

	@Test
	public void bindPhone() {
		user("gina01", null);
		// Type 10 binds a phone to the logged-in user, who starts without one.
		HYGame_Login_Activity bind = screen(10);
		type(bind, "hy_edit_user_phone", "13800000003");
		click(v(bind, "hy_get_phone_key"));
		waitFor(() -> server.lastSmsCode("13800000003") != null);
		type(bind, "hy_edit_phone_key", server.lastSmsCode("13800000003"));
		click(v(bind, "hy_login_register_btn"));
		waitFor(bind::isFinishing);
		assertEquals("手机号绑定成功", toast());
		// The SDK's in-memory user gets the new number without a new login.
		assertEquals("13800000003", HYGame_SDK.mUser.getMobile());
	}

	@Test
	public void changeTheBoundPhone() {
		user("hank01", "13800000004");
		// Type 17 first proves the old number; only its last digits are checked on screen.
		HYGame_Login_Activity old = screenFor(17, "13800000004");
		assertTrue(text(old, "u9pay_change_phone_old").endsWith("0004"));
		click(v(old, "u9pay_change_phone_get_code"));
		waitFor(() -> server.lastSmsCode("13800000004") != null);
		type(old, "u9pay_change_phone_input_code", server.lastSmsCode("13800000004"));
		click(v(old, "u9pay_change_phone_next"));
		waitFor(old::isFinishing);
		// The old-number screen finishes and starts the screen for the new number.
		HYGame_Login_Activity fresh = next(old, HYGame_Login_Activity.class);
		type(fresh, "u9pay_change_phone_input_mobile", "13800000005");
		click(v(fresh, "u9pay_change_phone_get_code"));
		waitFor(() -> server.lastSmsCode("13800000005") != null);
		type(fresh, "u9pay_change_phone_input_code", server.lastSmsCode("13800000005"));
		click(v(fresh, "u9pay_change_phone_next"));
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("13800000005", HYGame_SDK.mUser.getMobile());
	}

	@Test
	public void realNameFirstLoginScreen() throws Exception {
		user("ivan01", null);
		HYGame_Login_Activity rn = screen(15);
		type(rn, "hy_authentication_name", "张三");
		// A 17-character number is refused on the screen and the screen stays open.
		type(rn, "hy_authentication_number", "11010519491231002");
		click(v(rn, "hy_authentication_refer"));
		assertEquals("请填正确身份证号码", toast());
		assertFalse(rn.isFinishing());
		// 18 characters ending in X are accepted and close the screen.
		type(rn, "hy_authentication_number", "11010519491231002X");
		click(v(rn, "hy_authentication_refer"));
		assertTrue(rn.isFinishing());
		// Saved locally under the account name.
		assertEquals("11010519491231002X", new JSONObject(HY_Utils.getData(rn, "RealName_Data", "")).getString("ivan01"));
		// Finishing real-name entry on this type is what completes the game's login.
		assertEquals("[ok:ivan01]", heard.toString());
	}

	@Test
	public void realNameFillInOnlyCloses() {
		user("ivan02", null);
		HYGame_Login_Activity rn = screen(16);
		// Type 16 is the optional entry: skipping closes it and tells the game nothing.
		click(v(rn, "hy_authentication_skip"));
		assertTrue(rn.isFinishing());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void productInfoListsTheServersRowsAndCopiesOnLongPress() {
		HYGame_Login_Activity info = screen(12);
		ListView list = v(info, "hy_product_info_listview");
		// The rows come from the server, so the adapter is set asynchronously.
		waitFor(() -> list.getAdapter() != null);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The last row with this title wins; row stays -1 if none has it.
			row = "SDK版本".equals(((HY_ProductInfo_bean) list.getAdapter().getItem(i)).getTitle()) ? i : row;
		}
		// A fresh row view for that position, built by the adapter without a recycled view.
		View view = list.getAdapter().getView(row, null, list);
		assertEquals("SDK版本", rowText(view, "hy_product_info_title"));
		list.getOnItemLongClickListener().onItemLongClick(list, view, row, row);
		ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		// A long press copies the row's value, here the SDK version code, to the clipboard.
		assertEquals(HY_Constants.HY_SDK_VERSION_CODE, clip.getText().toString());
		assertEquals("已复制到剪切板", toast());
	}

	private static String rowText(View row, String id) {
		return ((TextView) row.findViewById(HY_Utils.getId(row.getContext(), id))).getText().toString();
	}

	private HYGame_Login_Activity quitScreen() {
		// onGameExit is recorded as "game exit" and onChannelExit as "exit".
		HY_GameProxy.getInstance().exit(game, new HY_ExitCallback() {
			@Override
			public void onGameExit() {
				heard.add("game exit");
			}

			@Override
			public void onChannelExit() {
				heard.add("exit");
			}
		});
		return next(game, HYGame_Login_Activity.class);
	}

	@Test
	public void quitScreenQuitsOrCloses() {
		HYGame_Login_Activity quit = quitScreen();
		// With no user info fetched the forum button is hidden.
		assertEquals(View.GONE, v(quit, "hy_go_bbs_btn").getVisibility());
		// Closing the quit screen tells the game nothing; only the quit button sends the channel
		// exit.
		click(v(quit, "hy_quite_game_close"));
		assertTrue(quit.isFinishing());
		assertTrue(heard.isEmpty());
		quit = quitScreen();
		click(v(quit, "hy_quite_btn"));
		assertTrue(quit.isFinishing());
		assertEquals("[exit]", heard.toString());
	}

	@Test
	public void userInfoWithNoUserSignedInIsOnlyAFailure() {
		// With no user signed in the request ends only in onFailed, never in onSuccess.
		new HYGame_GetUserInfo().startWork(game, HY_Constants.URL_GETSERVER, new HYGame_HttpCallback() {
			@Override
			public void onSuccess(HYGame_User u, String data) {
				heard.add("info");
			}

			@Override
			public void onFailed(String code, String msg) {
				heard.add("info failed");
			}
		});
		waitFor(() -> !heard.isEmpty());
		assertEquals("[info failed]", heard.toString());
	}

	@Test
	public void quitScreenOpensTheBbsWhenTheServerNamesOne() {
		user("jack01", null);
		final boolean[] got = new boolean[1];
		new HYGame_GetUserInfo().startWork(game, HY_Constants.URL_USER_INFO, new HYGame_HttpCallback() {
			@Override
			public void onSuccess(HYGame_User u, String data) {
				got[0] = true;
			}

			@Override
			public void onFailed(String code, String msg) {
				// Any failure here fails the test at once.
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> got[0]);
		HYGame_Login_Activity quit = quitScreen();
		click(v(quit, "hy_go_bbs_btn"));
		HYGame_FloatBBSActivity bbs = next(quit, HYGame_FloatBBSActivity.class);
		WebView web = v(bbs, "hygame_bss_webview");
		// The forum page loads the URL held by the SDK user, and the game hears nothing.
		assertEquals(HYGame_SDK.mUser.getBBSUrl(), shadowOf(web).getLastLoadedUrl());
		assertTrue(heard.isEmpty());
	}
}
