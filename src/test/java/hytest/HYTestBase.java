/*
 * Base for SDK tests run under Robolectric. Before each test it starts and resets HYServer, points
 * the SDK at it, and clears the static SDK state that would otherwise carry over from one test to
 * the next. Its helpers move the main looper forward: waitFor polls a condition, click gets past
 * the click guard, next builds the activity that was started, and login runs the SDK's own login
 * request.
 */
package hytest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.activity.login.HYGame_LoginHttp;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import hyserver.HYServer;

import static org.junit.Assert.assertTrue;

/** Starts the HY stand-in server clean, clears the SDK's static state, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class HYTestBase {
	/**
	 * The current test's server; subclasses add accounts, set flags and read what the SDK sent
	 * through it.
	 */
	protected HYServer server;

	@Before
	public void startServer() throws Exception {
		server = HYServer.start();
		server.reset();
		// Points the SDK's request URLs at this server's base URL.
		HY_Constants.setDomain(server.baseUrl());
		HY_Constants.OPEN_ONLY_MOBILE_REG = "";
		HY_Constants.OPEN_REAL_NAME_AUTH = "";
		HYGame_SDK.mUser = null;
		HYGame_SDK.roleActionReportInfo = null;
		HY_UserInfoVo.userId = "";
		// Long.MIN_VALUE / 2 is -4611686018427387904, far enough in the past that the first click
		// passes the double-click guard. Halving it keeps "now minus last click" from overflowing,
		// where the full MIN_VALUE would wrap negative.
		setStatic(HY_Utils.class, "lastClickTime", Long.MIN_VALUE / 2);
		// Clearing the singleton makes the next getInstance() build a fresh proxy.
		setStatic(com.hy.gametools.manager.HY_GameProxy.class, "instance", null);
	}

	/**
	 * Works only on static fields declared on cls itself, hence the null target.
	 */
	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Checks the condition after each idle, so a condition that already holds returns without
		// sleeping. After 10 seconds the assert fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks posted to the main thread, such as delivered answers, before each
			// check.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Sleeping gives background threads time to produce the next answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks as a person would: past the fast-double-click guard. */
	protected static void click(View view) {
		// Moves the shadowed clock a second forward so repeated clicks in one test are not dropped
		// by the guard.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		// Runs whatever the click posted before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the given one started, created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), cls.getName().equals(intent.getComponent().getClassName()));
		// Builds the activity with the started intent itself, so its extras reach the new
		// activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the SDK's login request, as the account screen does; the user it made. */
	protected HYGame_User login(String username, String password) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HYGame_AccountInfo info = new HYGame_AccountInfo();
		info.setAccount(username);
		// Sends the MD5 hex of the password, as the account screen does.
		info.setPassword(HY_Utils.getMD5Hex(password));
		final HYGame_User[] user = new HYGame_User[1];
		new HYGame_LoginHttp().startWork(activity, HY_Constants.URL_LOGIN, info, null, new HYGame_HttpCallback() {
			@Override
			public void onSuccess(HYGame_User u, String data) {
				user[0] = u;
			}

			@Override
			public void onFailed(String code, String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> user[0] != null);
		// Makes later SDK calls see this user as the logged-in one.
		HY_UserInfoVo.userId = user[0].getUserId();
		return user[0];
	}
}
