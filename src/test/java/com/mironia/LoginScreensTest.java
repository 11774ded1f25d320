/*
 * Covers the SDK's login screens as the game sees them: phone-code login, registration,
 * saved-account login and deletion, one-key registration, auto-login by stored token with its
 * fallback to the stored account, account switch, the agreement screen, SMS code auto-fill and the
 * customer service page. Before each test a bare activity logs on through HY_GameProxy with
 * `gameHears` and a user listener, both of which append to `heard`; tests then check that list for
 * which success, failure and logout answers arrived and in what order. Screens are either the one
 * a logon started, fetched with next, or built directly by type; the static view helpers here are
 * also used by AccountScreensTest.
 */
package com.mironia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserListener;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.activity.floats.HYGame_FloatCustomerService;
import com.mironia.activity.floats.HYGame_ServiceTermActivity;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.activity.login.HYGame_SmsServer;
import com.mironia.manager.HYGame_SDK;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens, the agreement screen, SMS auto-fill, customer service. */
public class LoginScreensTest extends HYTestBase {
	private final List<String> heard = new ArrayList<String>();
	private Activity game;

	/**
	 * One callback for every logon, so repeated logins in a test all report into `heard`, as
	 * "ok:name" or "status:message".
	 */
	private final HY_LoginCallBack gameHears = new HY_LoginCallBack() {
		@Override
		public void onLoginSuccess(HY_User user) {
			heard.add("ok:" + user.getChannelUserName());
		}

		@Override
		public void onLoginFailed(int status, String msg) {
			heard.add(status + ":" + msg);
		}
	};

	/** The game sets its user listener and asks for login, as it does at start; all it is told is heard. */
	@Before
	public void logon() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		HY_GameProxy.getInstance().setUserListener(game, new HY_UserListener() {
			@Override
			public void onSwitchUser(HY_User user, int code) {
				heard.add("switch:" + code);
			}

			@Override
			public void onLogout(int code, Object obj) {
				heard.add("logout:" + code);
			}
		});
		// This logon opens the first login screen; tests that want it fetch it with next(game, …).
		HY_GameProxy.getInstance().logon(game, gameHears);
	}

	/** The game asks for login again; the screen that opens. */
	private HYGame_Login_Activity gameLogon() {
		HY_GameProxy.getInstance().logon(game, gameHears);
		// The screen this new logon opened.
		return next(game, HYGame_Login_Activity.class);
	}

	/**
	 * Finds a view by its resource name; the caller's target type fixes the cast.
	 */
	static <T extends View> T v(Activity a, String id) {
		return a.findViewById(HY_Utils.getId(a, id));
	}

	static void type(Activity a, String id, String text) {
		((EditText) v(a, id)).setText(text);
	}

	static String text(Activity a, String id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	/**
	 * Builds and sets up a login activity directly with the given type extra.
	 */
	static HYGame_Login_Activity screen(int type) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HYGame_Login_Activity.class).putExtra("type", type);
		return Robolectric.buildActivity(HYGame_Login_Activity.class, in).setup().get();
	}

	/** Answers the agreement screen the given screen opened; the answer goes back to it. */
	private static void answerAgreement(Activity from, boolean agree) {
		// Takes the agreement screen the asking screen started, not any agreement screen.
		HYGame_ServiceTermActivity term = next(from, HYGame_ServiceTermActivity.class);
		click(v(term, agree ? "u9game_term_agreement" : "u9game_term_disagree"));
		assertTrue(term.isFinishing());
		// The result is handed back by hand, with the agreement screen's own intent, result code
		// and data, as separately built activities are not linked.
		shadowOf(from).receiveResult(term.getIntent(), shadowOf(term).getResultCode(), shadowOf(term).getResultIntent());
	}

	private void waitHeard(int n) {
		// At least n, so a later extra answer does not make the wait hang.
		waitFor(() -> heard.size() >= n);
	}

	@Test
	public void firstLoginByPhoneCode() {
		// For fresh storage the screen logon opens first is the phone screen.
		HYGame_Login_Activity phone = next(game, HYGame_Login_Activity.class);
		type(phone, "hy_edit_user_phone", "13800000001");
		click(v(phone, "hy_get_phone_key"));
		// The button's countdown text ending in the seconds suffix shows the code request came
		// back.
		waitFor(() -> text(phone, "hy_get_phone_key").endsWith("秒"));
		String code = server.lastSmsCode("13800000001");
		// A wrong code made by changing the first digit: 1 becomes 2, anything else becomes 1.
		type(phone, "hy_edit_phone_key", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		click(v(phone, "hy_login_register_btn"));
		// The agreement is asked for before the code is checked; the wrong code then fails with a
		// toast and the game hears nothing.
		answerAgreement(phone, true);
		waitFor(() -> "验证码错误".equals(toast()));
		assertTrue(heard.isEmpty());
		click(v(phone, "hy_phone_login_cb"));
		type(phone, "hy_edit_phone_key", code);
		click(v(phone, "hy_login_register_btn"));
		waitHeard(1);
		assertEquals("ok:13800000001", heard.get(0));
		// The user id is also copied into HY_UserInfoVo.
		assertEquals(HYGame_SDK.mUser.getUserId(), HY_UserInfoVo.userId);
		assertTrue(phone.isFinishing());
	}

	@Test
	public void registerChecksLengthsThenRegistersAndSavesTheAccount() {
		HYGame_Login_Activity reg = screen(1);
		type(reg, "hy_edit_user", "abc12");
		type(reg, "hy_edit_password", "secret1");
		click(v(reg, "hy_login_btn"));
		// A five-character name is refused on the screen; six is the minimum for names and
		// passwords.
		assertEquals("账号长度须大于或等于6位", toast());
		type(reg, "hy_edit_user", "player1");
		type(reg, "hy_edit_password", "12345");
		click(v(reg, "hy_login_btn"));
		assertEquals("密码长度须大于或等于6位", toast());
		type(reg, "hy_edit_password", "secret1");
		// Accepting the agreement here lets the register request go out.
		click(v(reg, "hy_login_user_argrement_img"));
		click(v(reg, "hy_login_btn"));
		waitHeard(1);
		assertEquals("ok:player1", heard.get(0));
		assertEquals("player1", HY_Utils.getData(reg, "Account", ""));
		// The password is saved only as its MD5 hex.
		assertTrue(HY_Utils.getData(reg, "AccountInfo", "").contains(HY_Utils.getMD5Hex("secret1")));
	}

	/** Accounts saved by earlier logins: name to password MD5; the first is the last used. */
	private void saved(String... namesAndPasswords) throws Exception {
		// Names and passwords in pairs; an odd count would throw on the missing password.
		JSONObject info = new JSONObject();
		for (int i = 0; i < namesAndPasswords.length; i += 2) {
			server.addAccount(namesAndPasswords[i], namesAndPasswords[i + 1], null);
			info.put(namesAndPasswords[i], HY_Utils.getMD5Hex(namesAndPasswords[i + 1]));
		}
		// The first name is stored as the last one used, and the agreement as already accepted.
		HY_Utils.storageData(game, "Account", namesAndPasswords[0]);
		HY_Utils.storageData(game, "AccountInfo", info);
		HY_Utils.storageData(game, "isFirstRegister", true);
	}

	private static ListView dropDown(Activity login) {
		click(v(login, "hy_login_account_more_btn"));
		// The drop-down is a popup whose content is the list of saved accounts.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View row(ListView list, int i, String id) {
		// Builds a fresh row for position i and finds the named child inside it.
		return list.getAdapter().getView(i, null, list).findViewById(HY_Utils.getId(list.getContext(), id));
	}

	@Test
	public void accountLoginPrefillsAndPicksSavedAccounts() throws Exception {
		saved("alice1", "secret1", "bob123", "secret2");
		HYGame_Login_Activity login = screen(0);
		assertEquals("alice1", text(login, "hy_edit_user"));
		type(login, "hy_edit_password", "wrong12");
		click(v(login, "hy_login_btn"));
		waitHeard(1);
		// A wrong password reaches the game as status 1 with the server's message, and as a toast.
		assertEquals("1:密码错误", heard.get(0));
		assertEquals("密码错误", toast());
		// Picking row 1 puts that account in the field; its saved password is used to log in.
		click(row(dropDown(login), 1, "u9_login_account_list"));
		assertEquals("bob123", text(login, "hy_edit_user"));
		click(v(login, "hy_login_btn"));
		waitHeard(2);
		assertEquals("ok:bob123", heard.get(1));
		assertTrue(login.isFinishing());
	}

	@Test
	public void deletingSavedAccountsUpdatesStorage() throws Exception {
		saved("alice1", "secret1", "bob123", "secret2", "cara12", "secret3");
		HYGame_Login_Activity login = screen(0);
		ListView list = dropDown(login);
		// Row 1 first, then row 0, so each index still points at a saved account when it is
		// deleted.
		for (int i : new int[] { 1, 0 }) {
			click(row(list, i, "u9_login_delect_account"));
			// The dialog's negative button confirms the delete.
			click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		}
		// the current account went too: its neighbour is put in the fields
		assertEquals("{\"cara12\":\"" + HY_Utils.getMD5Hex("secret3") + "\"}", HY_Utils.getData(login, "AccountInfo", ""));
		assertEquals("cara12", HY_Utils.getData(login, "Account", ""));
		assertEquals("cara12", text(login, "hy_edit_user"));
	}

	@Test
	public void oneKeyRegisterThenTheHandedBackAccountIsShown() {
		// A fixed device id, so the second one-key request is for the same device.
		HY_SimResolve.deviceId = "device-1";
		HYGame_Login_Activity first = screen(0);
		click(v(first, "hy_login_quick_tv"));
		answerAgreement(first, true);
		waitHeard(1);
		String name = HY_Utils.getData(first, "Account", "");
		assertEquals("ok:" + name, heard.get(0));
		// logged off, the same device's one-key account is handed back and shown with its password
		HY_GameProxy.getInstance().logoff(game, "");
		waitFor(next(game, HYGame_Login_Activity.class)::isFinishing);
		HYGame_Login_Activity again = gameLogon();
		click(v(again, "hy_login_quick_tv"));
		waitFor(again::isFinishing);
		HYGame_Login_Activity show = next(again, HYGame_Login_Activity.class);
		assertEquals("账号:  " + name, text(show, "hy_login_account_text"));
		// The handed-back password shows as eight lowercase hex digits.
		assertTrue(text(show, "hy_login_password_text").matches("密码:  [0-9a-f]{8}"));
		click(v(show, "hy_login_toast_ok_btn"));
		// In order: the first login, the logoff, then the login completed by the show screen's OK
		// button.
		assertEquals("[ok:" + name + ", logout:0, ok:" + name + "]", heard.toString());
	}

	/** Logs in on the account screen, which leaves the session stored for the next start. */
	private void loginOnScreen(String name, String password) {
		server.addAccount(name, password, null);
		HYGame_Login_Activity login = screen(0);
		type(login, "hy_edit_user", name);
		type(login, "hy_edit_password", password);
		click(v(login, "hy_login_user_argrement_img"));
		click(v(login, "hy_login_btn"));
		waitHeard(1);
		// Cleared so the test counts only what it causes itself.
		heard.clear();
	}

	@Test
	public void autoLoginWithStoredToken() {
		loginOnScreen("carol1", "secret1");
		String token = HY_Utils.getData(game, "token", "");
		HYGame_Login_Activity auto = gameLogon();
		// The auto-login screen offers the switch button while it waits.
		assertEquals(View.VISIBLE, v(auto, "hy_login_switch_user").getVisibility());
		waitFor(() -> {
			// Each pass moves the main looper 200 ms ahead so the screen's delayed steps can run.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			return !heard.isEmpty();
		});
		assertEquals("ok:carol1", heard.get(0));
		// Auto-login kept the stored token.
		assertEquals(token, HYGame_SDK.mUser.getToken());
		assertTrue(auto.isFinishing());
	}

	@Test
	public void rejectedTokenLogsInAgainByTheStoredAccount() {
		loginOnScreen("carol1", "secret1");
		String stale = HY_Utils.getData(game, "token", "");
		// Logging in again elsewhere makes the stored token stale, so auto-login must fall back to
		// the stored account and password.
		login("carol1", "secret1");
		gameLogon();
		waitFor(() -> {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			return !heard.isEmpty();
		});
		assertEquals("ok:carol1", heard.get(0));
		// The fallback login stores a new token.
		assertNotEquals(stale, HY_Utils.getData(game, "token", ""));
	}

	@Test
	public void lateFallbackIsToldOnceWithItsOwnUser() throws Exception {
		loginOnScreen("carol1", "secret1");
		String stale = HY_Utils.getData(game, "token", "");
		login("carol1", "secret1");
		gameLogon();
		// The main looper is driven by hand here so its timer can run while the server is held.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (main.isIdle()) {
			Thread.sleep(5); // until the refused token check is back
		}
		synchronized (server) { // the fallback login waits at the server past the 2 s timer
			main.idle();
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		}
		// Once released, the fallback's answer arrives and stores a new token.
		waitFor(() -> !stale.equals(HY_Utils.getData(game, "token", "")));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Exactly one success: neither the timer nor the late answer adds a second one.
		assertEquals("[ok:carol1]", heard.toString());
	}

	@Test
	public void refusedFallbackTellsTheGameOnlyTheFailure() throws Exception {
		loginOnScreen("carol1", "secret1");
		login("carol1", "secret1");
		// The password changed straight on the server, so the stored MD5 is stale and the fallback
		// login must fail.
		HYGame_HttpUtils.request(HY_Constants.URL_CHANGE_PASSWORD, "username=carol1&old_password="
				+ HY_Utils.getMD5Hex("secret1") + "&new_password=" + HY_Utils.getMD5Hex("secret2"));
		HYGame_Login_Activity auto = gameLogon();
		waitFor(auto::isFinishing);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The game hears only the failure, status 1 with the server's message.
		assertEquals("[1:密码错误]", heard.toString());
		// The next login screen still prefills the account.
		assertEquals("carol1", text(gameLogon(), "hy_edit_user"));
	}

	@Test
	public void switchAccountGoesBackToLogin() {
		loginOnScreen("carol1", "secret1");
		HYGame_Login_Activity auto = gameLogon();
		click(v(auto, "hy_login_switch_user"));
		// Switching on the auto-login screen tells the game the login was cancelled, status 2.
		assertEquals("2:登录取消", heard.get(0));
		// It also clears the stored login flag.
		assertFalse(HY_Utils.getData(game, "isLogin", true));
		assertEquals("carol1", text(next(auto, HYGame_Login_Activity.class), "hy_edit_user"));
	}

	@Test
	public void agreementAnswersReachTheAskingScreen() throws Exception {
		saved("dave12", "secret1");
		// Agreement not yet accepted, so the login button asks for it first.
		HY_Utils.storageData(game, "isFirstRegister", false);
		HYGame_Login_Activity login = screen(0);
		click(v(login, "hy_login_btn"));
		// A refusal leaves the screen open and tells the game nothing.
		answerAgreement(login, false);
		assertTrue(heard.isEmpty());
		TextView link = v(login, "hy_login_agree_tv");
		Spanned spanned = (Spanned) link.getText();
		// The first clickable span in the agreement text opens the agreement screen again.
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(link);
		answerAgreement(login, true);
		click(v(login, "hy_login_btn"));
		waitHeard(1);
		assertEquals("ok:dave12", heard.get(0));
	}

	/** An SMS-DELIVER PDU (3GPP) from the sender, body in UCS-2. */
	private static Intent sms(String from, String body) {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(0);
		p.write(0x04);
		// The number of digits, before any padding.
		p.write(from.length());
		p.write(0x81);
		// An odd number of digits is padded with F.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair of digits is written with its two digits swapped, e.g. "10086" becomes
			// "10086F" and is written as 0x01, 0x80, 0xF6.
			p.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// Fixed bytes, then the body's byte length; each UCS-2 character takes two bytes.
		p.writeBytes(new byte[] { 0, 0x08, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length });
		p.writeBytes(text);
		// A single PDU in the extra, with its format named.
		return new Intent(HYGame_SmsServer.SMSCODE).putExtra("pdus", new Object[] { p.toByteArray() }).putExtra("format", "3gpp");
	}

	@Test
	public void smsFromAListedSenderFillsTheCode() {
		HYGame_Login_Activity phone = screen(4);
		Application app = RuntimeEnvironment.getApplication();
		Intent other = sms("10086", "验证码111111");
		// The broadcast must reach the SDK's SMS receiver.
		assertTrue(shadowOf(app).getReceiversForIntent(other).get(0) instanceof HYGame_SmsServer);
		app.sendBroadcast(other);
		ShadowLooper.idleMainLooper();
		// A sender the receiver does not accept leaves the code field empty.
		assertEquals("", text(phone, "hy_edit_phone_key"));
		app.sendBroadcast(sms("1065700000000000000", "【HY】验证码654321,5分钟内有效"));
		ShadowLooper.idleMainLooper();
		// From an accepted sender the six digits in the body are filled into the field.
		assertEquals("654321", text(phone, "hy_edit_phone_key"));
	}

	@Test
	public void customerServiceIconOpensTheServicePage() {
		HYGame_Login_Activity login = screen(0);
		click(v(login, "hy_customer_service_img"));
		HYGame_FloatCustomerService cs = next(login, HYGame_FloatCustomerService.class);
		WebView web = v(cs, "hygame_bss_webview");
		// The page URL starts with the service address, the device query and a t parameter.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HY_Constants.URL_QYCS_HY + "?device=android&t="));
	}
}
