/*
 * Robolectric tests that start the SDK on chosen sub-channels and check which calls reach each
 * tracker class's static EVENTS list. Setup loads HY_Utils's cached config and grabs it by
 * reflection, so each test can rewrite settings in place. Tracker flags, the proxy singleton and
 * recorded events are reset before and after each test. registerAndPay drives the real register
 * screen and the pay page against the test server, so trackers hear register, login and pay. The
 * last test checks the QQ VIP URL built from stored login data.
 */
package com.hy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametool.other.HY_QQHttp;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.kwai.monitor.log.TurboAgent;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad trackers started at SDK init, and the QQ VIP request. */
public class TrackersAndQQTest extends HYTestBase {
	/**
	 * Manifest meta-data keys the trackers read. keys(true) sets each one to its lower-cased name,
	 * e.g. kuaishou_appid, which the init events echo back.
	 */
	private static final String[] KEYS = { "TOUTIAO_APPID", "KUAISHOU_APPID", "KUAISHOU_APPNAME", "UCGISM_APPID", "UCGISM_APPNAME" };
	/**
	 * Callback results in arrival order, read by the waits and asserts.
	 */
	private final List<String> heard = new ArrayList<String>();
	private Application app;
	private Properties config, saved;
	private String channelId;
	private Activity game;

	@Before
	public void trackersOff() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Forces the lazy load so the config field is non-null before reflection reads it.
		HY_Utils.getChannelId(app); // the settings are read once and kept
		Field f = HY_Utils.class.getDeclaredField("config");
		f.setAccessible(true);
		config = (Properties) f.get(null);
		// A snapshot to restore afterwards; the live object is changed in place because HY_Utils
		// never reloads it.
		saved = (Properties) config.clone();
		// Kept so restore can put the shared static value back.
		channelId = HY_Constants.CHANNEL_ID;
		off();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restore() throws Exception {
		// Clearing and refilling the same object keeps HY_Utils's reference pointing at the
		// restored settings.
		config.clear();
		config.putAll(saved);
		HY_Constants.CHANNEL_ID = channelId;
		keys(false);
		off();
	}

	/** As a new start: no tracker on, none recorded. */
	private static void off() throws Exception {
		// Clears the static flags each tracker helper uses to start only once, and drops the proxy
		// singleton so the next getInstance runs a fresh init.
		setStatic(HY_TouTiaoTrack.class, "isTouTiao", false);
		for (String flag : new String[] { "isMonitorInit", "isMonitor" }) {
			setStatic(HY_MonitorUtils.class, flag, false);
		}
		for (String flag : new String[] { "isUcInit", "isUcGism" }) {
			setStatic(HY_UcGismUtils.class, flag, false);
		}
		setStatic(GdtActionUpdataHelper.class, "isInit", false);
		setStatic(HY_GameProxy.class, "instance", null);
		// These static lists outlive a test, so they are emptied here.
		for (List<String> events : Arrays.asList(GDTAction.EVENTS, TurboAgent.EVENTS, GismSDK.EVENTS, AppLog.EVENTS)) {
			events.clear();
		}
	}

	/** The tracker keys in the manifest meta-data and the GDT keys in the settings, or none. */
	private void keys(boolean present) {
		// Robolectric's package info holds the meta-data that HY_Utils.getManifestMeta reads; an
		// empty string means the key is absent.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		for (String key : KEYS) {
			meta.putString(key, present ? key.toLowerCase() : "");
		}
		// The GDT keys come from the settings file, not the manifest.
		config.setProperty("gdtUserActionSetID", present ? "gdt1" : "");
		config.setProperty("gdtAppSecretKey", present ? "secret" : "");
	}

	private void start(String subChannel) {
		// The sub-channel in the settings decides which trackers start: the tests expect Kuaishou
		// and UC Gism on 2136, TouTiao on 2133, and GDT wherever its keys are set.
		config.setProperty("HY_CHANNEL_ID", subChannel);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HY_GameProxy.getInstance().applicationInit(game, false);
	}

	/** The game logs in by registering an account, then pays an order the server marks paid. */
	private void registerAndPay() {
		HY_GameProxy.getInstance().logon(game, new HY_LoginCallBack() {
			@Override
			public void onLoginSuccess(HY_User user) {
				heard.add("login");
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				heard.add("login failed:" + msg);
			}
		});
		// Logon opens the phone screen first. That start is taken off the queue, and the account
		// register screen (type 1) is built directly.
		shadowOf(game).getNextStartedActivity(); // the phone screen; the account register screen is used instead
		Intent in = new Intent(app, HYGame_Login_Activity.class).putExtra("type", 1);
		HYGame_Login_Activity reg = Robolectric.buildActivity(HYGame_Login_Activity.class, in).setup().get();
		((EditText) reg.findViewById(HY_Utils.getId(reg, "hy_edit_user"))).setText("player1");
		((EditText) reg.findViewById(HY_Utils.getId(reg, "hy_edit_password"))).setText("secret1");
		// Ticks the user agreement before pressing login, as a user would.
		click(reg.findViewById(HY_Utils.getId(reg, "hy_login_user_argrement_img")));
		click(reg.findViewById(HY_Utils.getId(reg, "hy_login_btn")));
		waitFor(() -> heard.contains("login"));
		HY_PayParams p = new HY_PayParams();
		p.setAmount(600);
		p.setProductName("gold600");
		p.setGameOrderId("g1");
		HY_GameProxy.getInstance().startPay(game, p, (code, msg) -> heard.add("pay:" + code));
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The order is marked paid before the pay page is built, so the check the page makes on
		// opening finds it paid and reports code 0.
		server.markPaid(HYGame_SDK.mPayParams.getGameOrderId());
		next(game, HYGame_GameCenter.class);
		waitFor(() -> heard.contains("pay:0"));
	}

	@Test
	public void trackersStartOnceOnTheirSubChannelsAndHearTheGame() {
		keys(true);
		start("2136");
		// GDT starts with the settings' action-set id and logs START_APP at init, before any
		// login.
		assertEquals(Arrays.asList("init:gdt1", "START_APP"), GDTAction.EVENTS);
		registerAndPay();
		assertEquals(Arrays.asList("init:kuaishou_appid/0", "register", "orderPayed:1.0"), TurboAgent.EVENTS);
		// Gism records four events: init, launch, then register and pay, whose details vary.
		assertEquals(4, GismSDK.EVENTS.size());
		assertEquals(Arrays.asList("init:ucgism_appid/0", "launch"), GismSDK.EVENTS.subList(0, 2));
		assertTrue(GismSDK.EVENTS.get(2).startsWith("register") && GismSDK.EVENTS.get(3).startsWith("pay"));
		// GDT's third event is the purchase, starting with the product name.
		assertTrue(GDTAction.EVENTS.get(2), GDTAction.EVENTS.get(2).startsWith("PURCHASE {\"goodsName\":\"gold600\""));
		// TouTiao stays silent off sub-channel 2133.
		assertTrue(AppLog.EVENTS.isEmpty());
	}

	@Test
	public void gdtPurchaseCarriesThePaidAmount() {
		keys(true);
		start("0");
		registerAndPay();
		// The price carries the 600 passed to setAmount.
		assertEquals("PURCHASE {\"goodsName\":\"gold600\",\"price\":\"600\"}", GDTAction.EVENTS.get(2));
	}

	@Test
	public void toutiaoHearsRegisterLoginAndPay() {
		keys(true);
		start("2133");
		registerAndPay();
		// TouTiao first tags the user by the server's user id, then by the account name at login.
		String guid = HYGame_SDK.mUser.getUserId();
		assertEquals(Arrays.asList("init:toutiao_appid/0", "user:" + guid, "register:wechat,true", "user:player1", "login:,true",
				"purchase:unknown,unknown,unknown,1,unknown,unknown,true,1"), AppLog.EVENTS);
		// Kuaishou and Gism hear nothing off sub-channel 2136.
		assertTrue(TurboAgent.EVENTS.isEmpty() && GismSDK.EVENTS.isEmpty());
	}

	@Test
	public void noTrackerOffItsSubChannelsOrWithoutKeys() throws Exception {
		// A start without keys must leave every tracker off. The singleton is then dropped, so a
		// second start on sub-channel 0 with keys but an empty GDT secret runs init again.
		start("2136");
		setStatic(HY_GameProxy.class, "instance", null);
		keys(true);
		config.setProperty("gdtAppSecretKey", "");
		start("0");
		registerAndPay();
		for (List<String> events : Arrays.asList(GDTAction.EVENTS, TurboAgent.EVENTS, GismSDK.EVENTS, AppLog.EVENTS)) {
			assertTrue(events.toString(), events.isEmpty());
		}
	}

	@Test
	public void qqVipUrlOnlyForQQLoginsWithKeys() {
		HY_GameRoleInfo role = new HY_GameRoleInfo();
		role.setRoleId("r7");
		role.setZoneId("3");
		// loginType 1 and the three QQ tokens are stored where HY_QQHttp reads them.
		HY_Utils.storageData(game, "loginType", 1);
		for (String key : new String[] { "open_id", "open_key", "pay_token" }) {
			HY_Utils.storageData(game, key, key + "1");
		}
		HY_HttpCallback callback = new HY_HttpCallback() {
			@Override
			public void onSuccess(String url) {
				heard.add(url);
			}

			@Override
			public void onFailed(String code, String msg) {
				heard.add(code + ":" + msg);
			}
		};
		new HY_QQHttp().startWork(game, null, callback);
		waitFor(() -> heard.size() == 1);
		// On success the callback gets the VIP page URL with the open id, role id and zone.
		assertEquals(server.baseUrl() + "/page/qq_vip?openid=open_id1&roleid=r7&partition=3", heard.get(0));
		// An empty pay token fails with code 1 and a message naming the field.
		HY_Utils.storageData(game, "pay_token", "");
		new HY_QQHttp().startWork(game, null, callback);
		waitFor(() -> heard.size() == 2);
		assertEquals("1:参数错误:paytoken", heard.get(1));
		HY_Utils.storageData(game, "loginType", 2);
		new HY_QQHttp().startWork(game, null, callback);
		// The third answer is checked without waiting, so this refusal for loginType 2 arrives
		// synchronously.
		assertEquals("1:登录类型为空", heard.get(2));
	}
}
