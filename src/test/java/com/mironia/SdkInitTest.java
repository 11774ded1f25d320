package com.mironia;

import android.app.Activity;
import android.content.Intent;

import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The SDK init through HY_GameProxy, as the game starts it. */
public class SdkInitTest extends HYTestBase {
	private String init(Activity game) {
		final String[] heard = new String[1];
		HY_GameProxy.getInstance().applicationInit(game, false);
		HY_GameProxy.getInstance().sdkInitSuccessBack(game, new HY_HttpCallback() {
			@Override
			public void onSuccess(String result) {
				heard[0] = "ok";
			}

			@Override
			public void onFailed(String errorCode, String error) {
				heard[0] = "fail:" + error;
			}
		});
		waitFor(() -> heard[0] != null);
		return heard[0];
	}

	@Test
	public void initSucceedsAndTakesTheServersSettings() throws Exception {
		server.setFlag("open_only_mobile_reg", "1");
		HY_Constants.DOMAIN = ""; // the server address comes from the channel settings
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		HY_Utils.getHYGameId(game); // the settings are read once and kept
		Field config = HY_Utils.class.getDeclaredField("config");
		config.setAccessible(true);
		((Properties) config.get(null)).setProperty("HY_SERVER_URL", server.baseUrl());
		assertEquals("ok", init(game));
		assertEquals(server.baseUrl() + "/sdk/init", HY_Constants.URL_INIT);
		assertEquals("1", HY_Constants.OPEN_ONLY_MOBILE_REG);
		// only mobile registration: the register screen is the phone screen
		Intent register = new Intent(game, HYGame_Login_Activity.class).putExtra("type", 1);
		assertNotNull(Robolectric.buildActivity(HYGame_Login_Activity.class, register).setup().get()
				.findViewById(HY_Utils.getId(game, "hy_edit_user_phone")));
		// the u9 init answer names the device; it is kept where the next start finds it
		waitFor(() -> !HY_Utils.getData(game, "u9device", "").isEmpty());
		assertEquals(HY_Utils.getData(game, "u9device", ""), HY_SimResolve.deviceId);
	}

	@Test
	public void refusingServerFailsInit() {
		server.refuseInit("维护中");
		assertEquals("fail:初始化失败", init(Robolectric.buildActivity(Activity.class).setup().get()));
	}
}
