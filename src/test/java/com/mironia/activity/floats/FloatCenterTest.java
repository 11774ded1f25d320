/*
 * Tests the floating account center activity. Each test registers and logs in an account on the
 * server, then opens the center through open(), which waits for all three of its startup answers.
 * It then clicks rows and checks the dialogs, toasts, started login screens and web pages that
 * result. Server flags set before open() decide which rows show. The helpers find views by
 * resource name and read private fields by reflection, so a renamed id or field makes the test
 * fail rather than pass silently.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Utils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating account center, its dialogs and the pages it opens. */
public class FloatCenterTest extends HYTestBase {
	/**
	 * Resolves the name against the activity itself, so tests can name views as strings.
	 */
	private static View v(Activity a, String id) {
		return a.findViewById(HY_Utils.getId(a, id));
	}

	/**
	 * Resolves the name with the dialog's own context, which is what the dialog's views were
	 * inflated from.
	 */
	private static View v(Dialog d, String id) {
		return d.findViewById(HY_Utils.getId(d.getContext(), id));
	}

	/**
	 * Casts to TextView, so passing any other kind of view fails with ClassCastException.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * getDeclaredField searches only the runtime class, not its superclasses. Any reflection
	 * failure is rethrown as an AssertionError carrying the cause, so the test fails at this
	 * point.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Uses a fixed password for every account; a null mobile leaves the account without a bound
	 * phone. Returns the server's guid so later checks can ask the server what it stored.
	 */
	private String user(String name, String mobile) {
		String guid = server.addAccount(name, "secret1", mobile);
		login(name, "secret1");
		return guid;
	}

	/** The center as started after login, once the user, VIP and customer-service answers are in. */
	private static HYGame_FloatGameCenter open() {
		// Started from the application context, as the game launches it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HYGame_FloatGameCenter.class);
		HYGame_FloatGameCenter c = Robolectric.buildActivity(HYGame_FloatGameCenter.class, in).setup().get();
		HYGame_GetUserInfo info = (HYGame_GetUserInfo) field(c, "userInfo");
		// Three conditions, one per answer: the name comes from the user query, isRunning turns
		// false once the user-info task ends, and mCSUrlStr is set by the customer-service answer.
		// Checking rows before all three have arrived would race those answers.
		waitFor(() -> !text(v(c, "hy_center_user_name")).isEmpty() && !info.isRunning && field(c, "mCSUrlStr") != null);
		return c;
	}

	/**
	 * Returns the latest dialog shown by anyone; if the click showed none, an older dialog comes
	 * back. The assertSame in the real-name test relies on this.
	 */
	private static Dialog clickForDialog(View row) {
		click(row);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Consumes the next started intent and encodes it as "type:mobile". A missing type gives -1
	 * and a missing mobile gives "null", e.g. "17:13800000002" or "10:null".
	 */
	private static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(HYGame_Login_Activity.class.getName(), i.getComponent().getClassName());
		return i.getIntExtra("type", -1) + ":" + i.getStringExtra("mobile");
	}

	/**
	 * Compares the resource id the drawable was created from, not pixels.
	 */
	private static int avatar(Activity c) {
		return shadowOf(((ImageView) v(c, "hy_float_header_img")).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void centerShowsTheServersAccount() {
		user("floater1", null);
		// is_news "1" is what makes the VIP red point visible in the loop below.
		server.setFlag("is_news", "1");
		HYGame_FloatGameCenter c = open();
		assertEquals("floater1", text(v(c, "hy_center_user_name")));
		for (String row : new String[] { "u9pay_float_center_product_bbs_layout", "u9pay_float_center_xinyao_vip_layout",
				"red_point_xinyao_vip", "u9pay_float_center_gift_layout" }) {
			assertEquals(row, View.VISIBLE, v(c, row).getVisibility());
		}
		server.setFlag("is_show", "0");
		server.setFlag("is_show_gift", "0");
		server.setFlag("bbs_url", "0");
		// A fresh center is needed because the flags changed after the first one had already read
		// its answers.
		c = open();
		for (String row : new String[] { "u9pay_float_center_product_bbs_layout", "u9pay_float_center_xinyao_vip_layout",
				"u9pay_float_center_gift_layout" }) {
			assertEquals(row, View.GONE, v(c, row).getVisibility());
		}
	}

	@Test
	public void pickedAvatarShowsAndReachesTheServer() {
		String guid = user("floater1", null);
		HYGame_FloatGameCenter c = open();
		int third = HY_Utils.getDrawableId(c, "personal_avatar_3");
		Dialog picker = clickForDialog(v(c, "hy_float_header_img"));
		// Choosing the third portrait should close the picker, switch the image at once, and send
		// "3" to the server.
		click(v(picker, "hy_head_portrait_3"));
		assertFalse(picker.isShowing());
		assertEquals(third, avatar(c));
		waitFor(() -> "3".equals(server.avatar(guid)));
		// A newly opened center shows the same avatar, so the choice is also there after
		// reopening.
		assertEquals(third, avatar(open()));
	}

	@Test
	public void realNameDialogChecksInputAndTheServerKeepsTheName() {
		String guid = user("floater1", null);
		HYGame_FloatGameCenter c = open();
		Dialog d = clickForDialog(v(c, "u9pay_float_center_product_realName_layout"));
		assertTrue(d instanceof HY_AuthenticationDialog);
		// An empty form is refused with a toast asking for the real name.
		click(v(d, "hy_auth_dialog_submit"));
		assertEquals("请填写真实姓名", toast());
		((EditText) v(d, "hy_auth_dialog_name")).setText("张三");
		((EditText) v(d, "hy_auth_dialog_number")).setText("1101011990030712");
		click(v(d, "hy_auth_dialog_submit"));
		assertEquals("请填正确身份证号码", toast());
		((EditText) v(d, "hy_auth_dialog_number")).setText("11010119900307123x");
		click(v(d, "hy_auth_dialog_submit"));
		// Right after submitting, the label shows the verified prefix with a trailing space and no
		// name; the name appears only after a later query.
		waitFor(() -> "已认证 ".equals(text(v(c, "u9pay_float_realname_info"))));
		assertEquals("张三", server.realName(guid));
		assertFalse(d.isShowing());
		// a later query reports the name, in the center and in its account manager; the row then opens nothing
		HYGame_FloatGameCenter again = open();
		waitFor(() -> "已认证 张三".equals(text(v(again, "u9pay_float_realname_info"))));
		// On a verified account the row shows no new dialog, so the latest dialog is still d.
		assertSame(d, clickForDialog(v(again, "u9pay_float_center_product_realName_layout")));
		Dialog manager = clickForDialog(v(again, "u9pay_float_account_management_rv"));
		waitFor(() -> "已认证 张三".equals(text(v(manager, "u9pay_float_realname_info"))));
	}

	@Test
	public void accountManagerOpensThePhoneAndPasswordScreens() {
		user("floater1", null);
		HYGame_FloatGameCenter c = open();
		// With no phone bound, binding and the password screen open the login activity without a
		// mobile number, and changing the phone is refused.
		Dialog m = clickForDialog(v(c, "u9pay_float_account_management_rv"));
		click(v(m, "u9pay_account_management_help"));
		assertEquals("敬请期待...", toast());
		click(v(m, "u9pay_float_center_changephone_layout"));
		assertEquals("您还未绑定手机号", toast());
		click(v(m, "u9pay_float_center_bindphone_layout"));
		assertEquals("10:null", started(c));
		click(v(m, "u9pay_float_center_password_layout"));
		assertEquals("2:null", started(c));
		// Logs in as floater2 with a bound mobile, so the next center shows that account.
		user("floater2", "13800000002");
		HYGame_FloatGameCenter bound = open();
		m = clickForDialog(v(bound, "u9pay_float_account_management_rv"));
		assertEquals("(已绑定)", text(v(m, "u9pay_float_isbindphone")));
		click(v(m, "u9pay_float_center_bindphone_layout"));
		assertEquals("该账号已绑定手机号", toast());
		click(v(m, "u9pay_float_center_changephone_layout"));
		// With a phone bound, both the change-phone and password screens receive the mobile
		// number, each with its own type.
		assertEquals("17:13800000002", started(bound));
		click(v(m, "u9pay_float_center_password_layout"));
		assertEquals("11:13800000002", started(bound));
	}

	@Test
	public void accountAndGiftDialogsComeBackAfterRotation() {
		user("floater1", null);
		ActivityController<HYGame_FloatGameCenter> ctl = Robolectric.buildActivity(HYGame_FloatGameCenter.class,
				new Intent(RuntimeEnvironment.getApplication(), HYGame_FloatGameCenter.class)).setup();
		// Waits only for the name, since the two dialogs below need nothing else.
		waitFor(() -> !text(v(ctl.get(), "hy_center_user_name")).isEmpty());
		click(v(ctl.get(), "u9pay_float_account_management_rv"));
		click(v(ctl.get(), "u9pay_float_center_gift_layout"));
		// recreate destroys the activity and builds a new one. Two fragments afterwards show that
		// both dialogs came back.
		ctl.recreate();
		assertEquals(2, ctl.get().getFragmentManager().getFragments().size());
		// The gift dialog was opened last, so it is the latest. Buying without a reported role
		// gives a toast.
		click(v(ShadowDialog.getLatestDialog(), "u9pay_float_gift_two_img"));
		assertEquals("请先选择角色进入游戏再来购买.", toast());
	}

	/**
	 * Only the URL prefix is checked, because the loaded URL carries more parameters after it,
	 * such as the token.
	 */
	private static HYGame_FloatBBSActivity page(Activity c, String row, Class<? extends HYGame_FloatBBSActivity> cls,
			String title, String url) {
		click(v(c, row));
		HYGame_FloatBBSActivity page = next(c, cls);
		assertEquals(title, text(v(page, "hygame_bbs_title_text")));
		String loaded = shadowOf((WebView) v(page, "hygame_bss_webview")).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(url));
		return page;
	}

	@Test
	public void rowsOpenTheirPagesAndScreens() {
		String guid = user("floater1", null);
		HY_RoleActionReportInfo role = new HY_RoleActionReportInfo();
		role.setRole_id("r7");
		role.setZone_id("3");
		// Reports role r7 in zone 3 through the proxy, so the VIP URL below carries zoneid=3 and
		// roleid=r7.
		HY_GameProxy.getInstance().csRoleActionReport(Robolectric.buildActivity(Activity.class).setup().get(), role);
		HYGame_FloatGameCenter c = open();
		String base = server.baseUrl();
		HYGame_FloatBBSActivity vip = page(c, "u9pay_float_center_xinyao_vip_layout", HYGame_FloatBBSActivity.class,
				"心耀会员中心", base + "/page/vip?guid=" + guid + "&token=");
		assertTrue(shadowOf((WebView) v(vip, "hygame_bss_webview")).getLastLoadedUrl().contains("&zoneid=3&roleid=r7&"));
		// Opening the VIP page hides its red point.
		assertEquals(View.INVISIBLE, v(c, "red_point_xinyao_vip").getVisibility());
		// the page's JavaScript copies; the page's own title does not replace the given one
		WebView web = (WebView) v(vip, "hygame_bss_webview");
		((HYGame_FloatBBSActivity.JavaScriptinterface) shadowOf(web).getJavascriptInterface("android")).setClipboardData("VIP-7");
		assertEquals("VIP-7", ((ClipboardManager) vip.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// The VIP page keeps the title it was given, whereas the BBS page below takes the page's
		// own title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "vip");
		assertEquals("心耀会员中心", text(v(vip, "hygame_bbs_title_text")));
		HYGame_FloatBBSActivity bbs = page(c, "u9pay_float_center_product_bbs_layout", HYGame_FloatBBSActivity.class, "论坛",
				base + "/page/bbs");
		web = (WebView) v(bbs, "hygame_bss_webview");
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "BBS");
		assertEquals("BBS", text(v(bbs, "hygame_bbs_title_text")));
		page(c, "u9pay_float_game_website_rv", HYGame_FloatBBSActivity.class, "游戏官网", base + "/page/website");
		click(v(c, "u9pay_float_contact_service_layout"));
		// Customer service opens its own activity class, with the guid in the query.
		String cs = shadowOf((WebView) v(next(c, HYGame_FloatCustomerService.class), "hygame_bss_webview")).getLastLoadedUrl();
		assertTrue(cs, cs.startsWith(base + "/cs/index?") && cs.contains("guid=" + guid + "&"));
		click(v(c, "u9pay_float_center_product_information_layout"));
		assertEquals("12:null", started(c));
		// Logout starts the login screen, finishes the center and clears the reported role.
		click(v(c, "u9pay_float_center_logout"));
		assertEquals("5:null", started(c));
		assertTrue(c.isFinishing());
		assertNull(HYGame_SDK.roleActionReportInfo);
	}
}
