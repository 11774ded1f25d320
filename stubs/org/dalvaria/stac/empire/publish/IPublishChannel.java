// Stand-in for the game's Java framework: the publish channel, through which the game engine
// asks the channel (here the HY channel) for login, logout, pay, quit, role data and the rest.
package org.dalvaria.stac.empire.publish;

import org.dalvaria.stac.empire.pay.PayItemData;

import java.util.HashMap;

public interface IPublishChannel {
	void initlize();

	String getPublishChannel();

	String getPublishSubChannel();

	void doPlatformAuth();

	void doPlatformLogin();

	void doPlatformSwitchAccount();

	void doPlatformLogout();

	void doPlatformSetUserData(HashMap<String, String> userData);

	boolean needPlatformQuit();

	void doPlatformQuit();

	void doPay(PayItemData item);

	void triggerEventPurchase(String currency, String amount);

	void trackEvent(String eventName);

	void queryHistoryPurchase();

	void loginSNS(String platform);

	void logoutSNS(String platform);

	void uploadCSInfo(int type, String csinfo);

	void setFabricString(String key, String value);

	void getOppoCommunity();
}
