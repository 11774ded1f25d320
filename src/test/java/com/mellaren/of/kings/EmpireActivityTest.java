/*
 * Drives the game activity under Robolectric through its publish channel and its static entry
 * points. It checks what reaches the engine, recorded as call strings in Native.CALLS, and what
 * reaches the fake server. Each test starts from a freshly set-up activity with the static user
 * and the engine records cleared, and compares billing query counts with the count read before
 * start. Some helpers log in the way the game does: the publish channel starts the SDK login
 * activity, the test builds it from the started intent, fills the fields and clicks. Others log in
 * straight through the SDK request and put the result into EmpireActivity.mUser.
 */
package com.mellaren.of.kings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.hy.gametools.manager.HY_User;
import com.mellaren.of.util.IabHelper;
import com.mironia.activity.floats.HYGame_FloatCustomerService;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.cocos2dx.ext.Native;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The game's glue: what the engine asks through the publish channel and what it is told back. */
public class EmpireActivityTest extends HYTestBase {
	private ActivityController<EmpireActivity> controller;
	private EmpireActivity game;
	private IPublishChannel publish;
	/**
	 * Billing query count read before the activity is built; assertions add one for the query that
	 * start-up itself triggers, then one per later query.
	 */
	private int queries;

	@Before
	public void startGame() {
		// These are statics and outlive a test, so the user and the recorded engine calls and
		// config are reset before building; otherwise one test's login or config would leak into
		// the next.
		EmpireActivity.mUser = null;
		Native.CALLS.clear();
		Native.CONFIG.clear();
		queries = IabHelper.QUERIES.get();
		// setup() takes the activity through create, start and resume, so its start-up work
		// (permissions, billing, crash kits) has already run when a test begins.
		controller = Robolectric.buildActivity(EmpireActivity.class).setup();
		game = controller.get();
		publish = game.getPublishChannel();
	}

	/** The next activity of the class the game started, the ones before it skipped. */
	private Intent started(Class<?> cls) {
		// A one-slot array, because the lambda may only capture effectively final locals but must
		// hand the match out.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Started intents are consumed in order: a non-matching one leaves the slot null and
			// is dropped for good, so a later call cannot find an activity that was skipped here.
			while (found[0] == null && (next = Shadows.shadowOf(game).getNextStartedActivity()) != null) {
				found[0] = next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName()) ? next : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Fails unless the started intent carries this type extra (-1 marks it absent), then builds
	 * the login activity from that same intent so it runs with the game's extras.
	 */
	private Activity sdkScreen(int type) {
		Intent intent = started(HYGame_Login_Activity.class);
		assertEquals(type, intent.getIntExtra("type", -1));
		return Robolectric.buildActivity(HYGame_Login_Activity.class, intent).setup().get();
	}

	/**
	 * Whole-string match, so "nativeOnPlatformLoginFinish(0)" never matches a call with code 2,
	 * and an empty argument is written as "()".
	 */
	private boolean told(String call) {
		return Native.CALLS.contains(call);
	}

	/**
	 * Substring match over every log line so far, whatever its tag.
	 */
	private static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}

	/** Types the account and password into the account login screen and logs in. */
	private void accountLogin(Activity screen, String name, String password) {
		((EditText) screen.findViewById(HY_Utils.getId(screen, "hy_edit_user"))).setText(name);
		((EditText) screen.findViewById(HY_Utils.getId(screen, "hy_edit_password"))).setText(password);
		click(screen.findViewById(HY_Utils.getId(screen, "hy_login_btn")));
	}

	/** A saved account, so the login screen is the account login with the agreement accepted. */
	private String savedAccount(String name, String password) {
		// Marks the agreement as already accepted and remembers the account, so the next login
		// screen is the account login (type 4) instead of a first-run screen.
		HY_Utils.storageData(game, "Account", name);
		HY_Utils.storageData(game, "isFirstRegister", true);
		// Returns the server's id for the account, which the login test later compares with the
		// logged-in user's id.
		return server.addAccount(name, password, null);
	}

	/** Logs in as the game does: the publish channel's login, then the SDK's login screen. */
	private void gameLogin(String name, String password) {
		savedAccount(name, password);
		publish.doPlatformLogin();
		accountLogin(sdkScreen(4), name, password);
		// Code 0 is the success code the engine receives; the failure test below shows 2 for a
		// refused login and 1 for a cancel.
		waitFor(() -> told("nativeOnPlatformLoginFinish(0)"));
	}

	/** Logged in through the SDK's login request, and known to the game's static calls. */
	private HYGame_User loggedIn(String name, String mobile) {
		server.addAccount(name, "secret1", mobile);
		HYGame_User u = login(name, "secret1");
		// This login skips the publish channel, so the user the game's static calls need is set by
		// hand.
		EmpireActivity.mUser = new HY_User(u.getUserId(), u.getUid(), u.getUserName(), u.getToken());
		return u;
	}

	@Test
	public void startAsksPermissionsSetsUpBillingCrashReportsAndVoice() {
		List<String> asked = Arrays.asList(Shadows.shadowOf(game).getLastRequestedPermission().requestedPermissions);
		assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)));
		assertNotNull(game.getPayment().m_helper);
		// The billing helper runs one purchase query on its own after start-up, with no call from
		// the test.
		waitFor(() -> IabHelper.QUERIES.get() == queries + 1);
		// Only the two most recently registered kits are checked, and their order matters: the
		// plain reporter first, then the native one.
		List<Object> kits = Fabric.KITS.subList(Fabric.KITS.size() - 2, Fabric.KITS.size());
		assertTrue(kits.get(0) instanceof Crashlytics && kits.get(1) instanceof CrashlyticsNdk);
		assertSame(game, ChatServiceController.hostActivity);
	}

	@Test
	public void loginTellsTheEngineFailureCancelAndSuccess() {
		String guid = savedAccount("amy001", "secret1");
		publish.doPlatformLogin();
		Activity screen = sdkScreen(4);
		accountLogin(screen, "amy001", "wrong1");
		// A wrong password is reported as code 2.
		waitFor(() -> told("nativeOnPlatformLoginFinish(2)"));
		// Even on failure the UID and token are pushed to the engine, both empty.
		assertTrue(told("nativeSetPlatformUID()") && told("nativeSetPlatformToken()"));

		// Backing out of the login screen is reported as a cancel, code 1.
		screen.onBackPressed();
		assertTrue(told("nativeOnPlatformLoginFinish(1)"));

		publish.doPlatformLogin();
		accountLogin(sdkScreen(4), "amy001", "secret1");
		waitFor(() -> told("nativeOnPlatformLoginFinish(0)"));
		HY_User user = EmpireActivity.mUser;
		assertEquals(guid, user.getUserId());
		// The last five calls must arrive in exactly this order, UID through token, with the
		// success code last.
		List<String> calls = Native.CALLS.subList(Native.CALLS.size() - 5, Native.CALLS.size());
		assertEquals(Arrays.asList("nativeSetPlatformUID(" + user.getHYUid() + ")", "nativeSetPlatformGUID(" + guid + ")",
				"nativeSetPlatformUIDList(" + user.getHYUid() + ")", "nativeSetPlatformToken(" + user.getToken() + ")",
				"nativeOnPlatformLoginFinish(0)"), calls);
	}

	@Test
	public void loginAfterAFailedInitStartsInitAgain() {
		// Init is refused with a message, so the first login attempt stops at an init-failure
		// toast and opens no screen.
		server.refuseInit("维护中");
		publish.doPlatformLogin();
		waitFor(() -> "初始化失败".equals(toast()));
		server.refuseInit(null);
		server.setFlag("open_only_mobile_reg", "1");
		publish.doPlatformLogin();
		// The flag set on the server only reaches HY_Constants through a fresh init, so seeing it
		// proves the second login call re-ran init before opening the login screen.
		waitFor(() -> "1".equals(HY_Constants.OPEN_ONLY_MOBILE_REG));
		sdkScreen(4);
	}

	/** Inside the SDK: the auto-login screen's switch button, then the account login as another. */
	private void switchInsideSdk(String name, String password) {
		// Type 0 is the auto-login screen; it is built directly, as the SDK would show it, to
		// reach its switch button.
		Intent in = new Intent(game, HYGame_Login_Activity.class).putExtra("type", 0);
		Activity auto = Robolectric.buildActivity(HYGame_Login_Activity.class, in).setup().get();
		click(auto.findViewById(HY_Utils.getId(auto, "hy_login_switch_user")));
		Activity account = next(auto, HYGame_Login_Activity.class);
		accountLogin(account, name, password);
		// The account screen finishes only when the login went through, so this also waits for the
		// server's answer.
		waitFor(account::isFinishing);
	}

	@Test
	public void logoutAndSwitchToAnotherAccountTellTheEngineLoggedOut() {
		// The engine is told about a logout through this exact status-2 auth call.
		String logout = "nativeOnPlatformAuthFinish({status=2})";
		gameLogin("amy001", "secret1");
		switchInsideSdk("amy001", "secret1");
		assertFalse("the same account again is no switch", told(logout));

		server.addAccount("bob001", "secret2", null);
		switchInsideSdk("bob001", "secret2");
		// A different account counts as a switch and sends the logout call; mUser then holds the
		// new account.
		assertTrue(told(logout));
		assertEquals("bob001", EmpireActivity.mUser.getChannelUserName());

		// A switch from the game side opens screen type 5 and clears mUser, which sends a second
		// logout call.
		publish.doPlatformSwitchAccount();
		sdkScreen(5);
		waitFor(() -> EmpireActivity.mUser == null);
		assertEquals(2, Native.CALLS.stream().filter(logout::equals).count());

		publish.doPlatformLogout();
		// Logging out from the game opens the same type 5 screen.
		assertEquals(5, started(HYGame_Login_Activity.class).getIntExtra("type", -1));
	}

	@Test
	public void userDataReachesTheServerWithoutAllianceAsNone() {
		loggedIn("amy001", null);
		HashMap<String, String> map = new HashMap<String, String>();
		// Keys and values taken in pairs: kv[i] is the key, kv[i + 1] its value.
		String[] kv = { "type", "1", "userId", "r77", "userName", "Amy", "userLevel", "9", "serverId", "3",
				"serverName", "S3", "gold", "120", "vip", "2", "allianceName", "", "registerTime", "1700000000" };
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		publish.doPlatformSetUserData(map);
		// The report is sent in the background, so the test waits until the server has stored a
		// role.
		waitFor(() -> !server.roles().isEmpty());
		Map<String, String> role = server.roles().get(0);
		assertEquals("r77", role.get("role_id"));
		assertEquals("Amy", role.get("role_name"));
		assertEquals("120", role.get("balance"));
		// An empty allianceName must reach the server as the placeholder party name, not as an
		// empty string.
		assertEquals("无帮派", role.get("party_name"));
	}

	@Test
	public void payFailsWhenRefusedAndToastsWhenPaid() {
		PayItemData item = new PayItemData("g-1", "gold_60", "60金币");
		item.setPaidAmountInCents(PayItemData.Currency.CNY, 100);
		publish.doPay(item);
		// With no logged-in user the pay call fails at once to the engine.
		waitFor(() -> told("nativeAndroidPaymentFail()"));

		loggedIn("amy001", null);
		Native.CALLS.clear();
		// The amount the SDK charges comes from the engine config value 600, not the item's 100
		// cents, as the next assertion shows.
		Native.CONFIG.put("pay_amount", "600");
		publish.doPay(item);
		Intent page = started(HYGame_GameCenter.class);
		assertEquals(600, HYGame_SDK.mPayParams.getAmount());
		String payUrl = HYGame_SDK.mPayParams.getPayUrl();
		// The value after the first '=' of the pay URL is what the server marks as paid, e.g.
		// "…?x=abc" gives "abc".
		assertTrue(server.markPaid(payUrl.substring(payUrl.indexOf('=') + 1)));
		Activity center = Robolectric.buildActivity(HYGame_GameCenter.class, page).setup().get();
		// Leaving the pay page raises a dialog; its negative button is the path that ends in the
		// paid toast.
		center.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "支付成功请等待服务器处理".equals(toast()));
		// Once paid, no payment failure may have reached the engine.
		assertFalse(told("nativeAndroidPaymentFail()"));
	}

	@Test
	public void quitOnTheQuitScreenFinishesTheGame() {
		publish.doPlatformQuit();
		Activity quit = sdkScreen(13);
		click(quit.findViewById(HY_Utils.getId(quit, "hy_quite_btn")));
		// The quit button finishes the game activity itself, not just the SDK screen.
		assertTrue(game.isFinishing());
	}

	@Test
	public void csInfoOfEachTypeIsReportedAndWrongCountsAreNot() {
		loggedIn("amy001", null);
		// The common part: nine '|' fields ending in ';', the ninth (av1) being the avatar.
		String main = "r1|Amy|9|3|S3|2|party|x|av1;";
		// Malformed input: text after ';' with only eight fields, nine fields but no ';', and an
		// empty string.
		for (String bad : new String[] { "r1|Amy|9|3|S3|2|party|x;a", "r1|Amy|9|3|S3|2|party|x|av1", "" }) {
			game.uploadCSInfo(1, bad);
		}
		// Called on the activity with field counts that differ from the publish calls below for
		// types 3, 6 and 7; none of these calls may set the report info.
		game.uploadCSInfo(3, main + "6|60");
		game.uploadCSInfo(6, main + "a|b");
		game.uploadCSInfo(7, main + "world|hi");
		assertNull(HYGame_SDK.roleActionReportInfo);

		// Through the publish channel, with the right field counts, each of the five types reaches
		// the server, so five role actions are expected.
		publish.uploadCSInfo(1, main + "a|b|1");
		publish.uploadCSInfo(3, main + "6|60|1");
		publish.uploadCSInfo(5, main + "x");
		publish.uploadCSInfo(6, main + "13800000000");
		publish.uploadCSInfo(7, main + "world|hi|bob");
		waitFor(() -> server.roleActions().size() == 5);
		Map<String, Map<String, String>> byType = new HashMap<String, Map<String, String>>();
		for (Map<String, String> a : server.roleActions()) {
			// Keyed by type, so if a type came twice only its last action would be checked.
			byType.put(a.get("type"), a);
		}
		assertEquals("1", byType.get("1").get("is_role_create"));
		assertEquals("av1", byType.get("1").get("avatar"));
		assertEquals("60", byType.get("3").get("total_amount"));
		assertEquals("100", byType.get("5").get("coin_count"));
		assertEquals("13800000000", byType.get("6").get("mobile"));
		assertEquals("bob", byType.get("7").get("chat_to"));
	}

	@Test
	public void bindPhoneSendCodeAndCustomerServiceCalls() {
		EmpireActivity.doBindPhone();
		// Before any login both static calls answer only with a toast.
		assertEquals("请登录后再重试", toast());
		EmpireActivity.openCustomerService();
		assertEquals("您还没有登陆", toast());

		HYGame_User user = loggedIn("amy001", null);
		EmpireActivity.doBindPhone();
		// A logged-in user without a phone is reported as not bound.
		waitFor(() -> told("nativePostNotification(isBindPhoneFalse)"));

		String mobile = "13800000001";
		EmpireActivity.doSendCode(mobile);
		waitFor(() -> server.lastSmsCode(mobile) != null);
		HashMap<String, String> bind = new HashMap<String, String>();
		bind.put("mobile", mobile);
		// A code sure to differ from the one sent: 111111 when the real one is 000000, otherwise
		// 000000.
		bind.put("code", "000000".equals(server.lastSmsCode(mobile)) ? "111111" : "000000");
		EmpireActivity.doBindPhoneSuccess(bind);
		waitFor(() -> told("nativePostNotification(isBindPhoneSuccessFalse)"));
		// Then the real code, which binds the phone; asking again now reports it as bound.
		bind.put("code", server.lastSmsCode(mobile));
		EmpireActivity.doBindPhoneSuccess(bind);
		waitFor(() -> told("nativePostNotification(isBindPhoneSuccessTrue)"));
		EmpireActivity.doBindPhone();
		waitFor(() -> told("nativePostNotification(isBindPhoneTrue)"));

		EmpireActivity.openCustomerService();
		String url = started(HYGame_FloatCustomerService.class).getStringExtra("url");
		// The customer service URL carries the user's guid and ends with level 0.
		assertTrue(url, url.contains("guid=" + user.getUserId()) && url.endsWith("&level=0"));
	}

	@Test
	public void checkLoginFailsOnceTheAccountLoggedInElsewhere() {
		loggedIn("amy001", null);
		game.doCheckLogin();
		waitFor(() -> logged("doCheckLogin success"));
		// Logging the same account in again elsewhere makes the game's own session fail the next
		// check.
		login("amy001", "secret1");
		game.doCheckLogin();
		waitFor(() -> logged("doCheckLogin failed"));
	}

	@Test
	public void publishChannelFollowsTheChannelType() throws Exception {
		// With the default config the channel name is just the base, with no suffix.
		assertEquals("cn_hy", publish.getPublishChannel());
		Properties other = new Properties();
		other.setProperty("HY_CHANNEL_TYPE", "Foo");
		// Swaps in a config with a channel type, which is appended to both channel names after an
		// underscore.
		setStatic(HY_Utils.class, "config", other);
		try {
			assertEquals("cn_hy_Foo", publish.getPublishChannel());
			assertEquals("cn_hy_Foo", publish.getPublishSubChannel());
		} finally {
			// Reset in finally so later tests read the default config even if an assertion fails.
			setStatic(HY_Utils.class, "config", null);
		}
	}

	@Test
	public void purchaseQueriesAskBillingAndActivityResultsReachTheSdk() {
		// Start-up's own query first, so each later step can be counted as exactly one more.
		waitFor(() -> IabHelper.QUERIES.get() == queries + 1);
		publish.queryHistoryPurchase();
		waitFor(() -> IabHelper.QUERIES.get() == queries + 2);
		// The purchases-updated broadcast alone triggers a new query.
		game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		waitFor(() -> IabHelper.QUERIES.get() == queries + 3);
		game.onActivityResult(7, Activity.RESULT_OK, null);
		// Request code 7 and RESULT_OK, whose value is -1, show up in the log as "7,-1".
		assertTrue(logged("onActivityResult:7,-1"));
	}

	@Test
	public void crashStringOppoCommunityAndLifecycle() {
		publish.setFabricString("last_scene", "world");
		// The key and value go straight into the crash reporter's values.
		assertEquals("world", Crashlytics.VALUES.get("last_scene"));
		publish.getOppoCommunity();
		assertTrue(logged("OPPO社区failed1"));

		waitFor(() -> IabHelper.QUERIES.get() == queries + 1);
		// Taken through to destroy, after which the broadcast below must find no receiver and the
		// count stays at start-up's single query.
		controller.pause().resume().pause().stop().destroy();
		game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		waitFor(() -> true);
		assertEquals("the receiver is gone", queries + 1, IabHelper.QUERIES.get());
	}
}
