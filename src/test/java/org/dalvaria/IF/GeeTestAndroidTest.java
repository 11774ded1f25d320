package org.dalvaria.IF;

import android.app.Activity;

import com.geetest.sdk.GT3GeetestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The captcha as the game runs it: API1 from the server, the SDK's dialog, API2 back to the server. */
public class GeeTestAndroidTest extends HYTestBase {

	/** Runs the captcha with the server's API1 and the given validate path; how the dialog ended. */
	private String captcha(String validatePath, String uid) {
		GeeTestAndroid gee = GeeTestAndroid.getInstance();
		gee.init(Robolectric.buildActivity(Activity.class).setup().get());
		GT3GeetestUtils sdk = GT3GeetestUtils.latest();
		gee.startGTCaptcha(server.baseUrl() + "/captcha/api1", server.baseUrl() + validatePath, uid);
		waitFor(() -> sdk.dialog() != null);
		return sdk.dialog();
	}

	@Test
	public void solvedChallengeWithUidShowsSuccess() {
		assertEquals(GT3GeetestUtils.DIALOG_SUCCESS, captcha("/captcha/api2", "42"));
	}

	@Test
	public void rejectedEmptyOrNonJsonAnswerShowsFailure() {
		// API2 refuses a result without a uid
		assertEquals(GT3GeetestUtils.DIALOG_FAILED, captcha("/captcha/api2", ""));
		// no answer (404)
		assertEquals(GT3GeetestUtils.DIALOG_FAILED, captcha("/no-such-api2", "42"));
		// an HTML page, not JSON
		assertEquals(GT3GeetestUtils.DIALOG_FAILED, captcha("/page/api2", "42"));
	}

	@Test
	public void onDestroyReleasesTheSdk() {
		GeeTestAndroid gee = GeeTestAndroid.getInstance();
		gee.init(Robolectric.buildActivity(Activity.class).setup().get());
		gee.onDestroy();
		assertTrue(GT3GeetestUtils.latest().isReleased());
	}
}
