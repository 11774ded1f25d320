/*
 * Robolectric tests that log a test-server account in and drive HY_GameProxy.startPay. They cover
 * the pay page, pay limits and real-name checks, refusals made before any page opens, the gift
 * dialog of the float center, and role reports. Each pay result is caught as "code:msg" in heard,
 * and waitFor polls until background requests end. payPage reads the page's private check by
 * reflection, so tests act only after the check made on opening has ended.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.hygame.antiaddiction.OpenPayLimitDialogHelp;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.floats.HYGame_FloatGameCenter;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.activity.login.HYGame_GetPayResult;
import com.mironia.manager.HYGame_SDK;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay through HY_GameProxy.startPay, the gift dialog, role data. */
public class PayFlowTest extends HYTestBase {
	/**
	 * Pay callback results as "code:message", in arrival order.
	 */
	private final List<String> heard = new ArrayList<String>();
	private Activity game;
	private String guid;

	@Before
	public void game() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void loggedIn() {
		// The guid the server returns is what the pay URL and reports are expected to carry.
		guid = server.addAccount("payer1", "secret1", null);
		login("payer1", "secret1");
	}

	private void pay(String gameOrderId) {
		HY_PayParams p = new HY_PayParams();
		p.setAmount(600);
		p.setProductId("p600");
		p.setProductName("gold600");
		p.setCallBackUrl("http://127.0.0.1/cb");
		p.setGameOrderId(gameOrderId);
		HY_GameProxy.getInstance().startPay(game, p, (code, msg) -> heard.add(code + ":" + msg));
	}

	/** The pay page the flow opened, once the check it makes on opening (unpaid) has ended. */
	private HYGame_GameCenter payPage() throws Exception {
		// startPay opens the page only after its server checks, so the wait is for the started
		// activity.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		HYGame_GameCenter page = next(game, HYGame_GameCenter.class);
		// The page's check object is private; its isRunning flag shows when the check made on
		// opening has ended.
		Field f = HYGame_GameCenter.class.getDeclaredField("result");
		f.setAccessible(true);
		HYGame_GetPayResult check = (HYGame_GetPayResult) f.get(page);
		waitFor(() -> !check.isRunning);
		return page;
	}

	@Test
	public void paidOrderReachesTheGame() throws Exception {
		loggedIn();
		pay("g1");
		HYGame_GameCenter page = payPage();
		WebView web = page.findViewById(HY_Utils.getId(page, "u9pay_webview"));
		String url = shadowOf(web).getLastLoadedUrl();
		// The page loads the pay URL with the server's order number (starting P), the user's guid,
		// the SDK's order id (starting HY), the amount and the subject.
		assertTrue(url, url.startsWith(HY_Constants.URL_GAMECENTER + "?order=P") && url.contains("&guid=" + guid + "&")
				&& url.contains("&app_order_id=HY") && url.contains("&amount=600&subject=gold600"));
		// Nothing is reported while the order is unpaid and the page is open.
		assertTrue(heard.isEmpty());
		// Fetching the URL with pay=1 makes the server mark the order paid.
		HYGame_HttpUtils.request(url + "&pay=1", null); // the page's browser pays
		// The finished load triggers another check, which now finds the order paid, reports 0 and
		// closes the page.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		waitFor(() -> !heard.isEmpty());
		assertEquals("0:支付成功", heard.get(0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void unpaidOrderFailsAfterBothChecks() throws Exception {
		loggedIn();
		pay("g1");
		HYGame_GameCenter page = payPage();
		// Back asks for confirmation, with 确定 on the negative button. Confirming runs a last
		// check, which finds the order unpaid and reports 1.
		click(page.findViewById(HY_Utils.getId(page, "u9pay_pay_back_btn")));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !heard.isEmpty());
		assertEquals("1:支付失败", heard.get(0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void payLimitsStopThePayment() {
		loggedIn();
		// The first limit refuses with the pay-limit message and a dialog naming the amount still
		// allowed; the second limit asks for real-name authentication instead.
		server.setPayLimit(guid, 1, "50", 0);
		pay("g1");
		waitFor(() -> !heard.isEmpty());
		assertEquals("1:" + OpenPayLimitDialogHelp.PAY_LIMIT_MESSAGE, heard.get(0));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("剩余可充值额度：50元"));
		server.setPayLimit(guid, 2, "", 1);
		pay("g2");
		waitFor(() -> heard.size() == 2);
		assertEquals("1:支付失败,请先进行实名认证!", heard.get(1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof HY_AuthenticationDialog);
		// Neither refusal opens a pay page.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void refusedPaymentsOpenNoPayPage() {
		// Without a login, the user check refuses the payment and a toast asks the user to log in
		// again.
		pay("g1"); // not logged in: check user refuses
		waitFor(() -> !heard.isEmpty());
		assertEquals("1:支付失败", heard.get(0));
		assertEquals("登录已失效,请重新登录", toast());
		loggedIn();
		// A null game order id is refused before any page opens.
		pay(null); // the order without the game's order id is refused
		waitFor(() -> heard.size() == 2);
		assertEquals("1:订单参数错误", heard.get(1));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void giftNeedsARoleThenPaysForItsProduct() {
		loggedIn();
		Intent in = new Intent(game, HYGame_FloatGameCenter.class);
		HYGame_FloatGameCenter center = Robolectric.buildActivity(HYGame_FloatGameCenter.class, in).setup().get();
		View giftRow = center.findViewById(HY_Utils.getId(center, "u9pay_float_center_gift_layout"));
		// The gift row becomes visible only after the center's request ends, so the test waits for
		// it.
		waitFor(() -> giftRow.getVisibility() == View.VISIBLE);
		click(giftRow);
		Dialog gift = ShadowDialog.getLatestDialog();
		View twoK = gift.findViewById(HY_Utils.getId(center, "u9pay_float_gift_two_img"));
		// Without a reported role, buying is refused with a toast; after csRoleActionReport the
		// same click goes on to pay.
		click(twoK);
		assertEquals("请先选择角色进入游戏再来购买.", toast());
		HY_RoleActionReportInfo role = new HY_RoleActionReportInfo();
		role.setRole_id("r7");
		role.setZone_id("3");
		HY_GameProxy.getInstance().csRoleActionReport(center, role);
		click(twoK);
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		assertEquals(HYGame_GameCenter.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		// The chosen gift sets the product name and amount in the pay params.
		assertEquals("20000点券", HYGame_SDK.mPayParams.getProductName());
		assertEquals(200000, HYGame_SDK.mPayParams.getAmount());
	}

	@Test
	public void roleDataAndRoleActionsReachTheServer() {
		loggedIn();
		HY_GameRoleInfo role = new HY_GameRoleInfo();
		role.setRoleId("r7");
		role.setRoleName("Hero One");
		role.setRoleLevel("12");
		role.setZoneId("3");
		HY_GameProxy.getInstance().setRoleData(game, role);
		// setRoleData posts in the background; the wait ends once the server holds one role.
		waitFor(() -> server.roles().size() == 1);
		Map<String, String> kept = server.roles().get(0);
		assertEquals(guid + "/r7/Hero One/12/3", kept.get("u9uid") + "/" + kept.get("role_id") + "/"
				+ kept.get("role_name") + "/" + kept.get("role_level") + "/" + kept.get("zone_id"));
		HY_RoleActionReportInfo action = new HY_RoleActionReportInfo();
		action.setRole_id("r7");
		action.setType(3);
		action.setAmount("6");
		HY_GameProxy.getInstance().csRoleActionReport(game, action);
		// The SDK keeps the very object it was given, not a copy.
		assertSame(action, HYGame_SDK.roleActionReportInfo);
		waitFor(() -> server.roleActions().size() == 1);
		kept = server.roleActions().get(0);
		// Role action reports carry the guid, role id, type and amount.
		assertEquals(guid + "/r7/3/6", kept.get("guid") + "/" + kept.get("role_id") + "/" + kept.get("type") + "/" + kept.get("amount"));
	}
}
