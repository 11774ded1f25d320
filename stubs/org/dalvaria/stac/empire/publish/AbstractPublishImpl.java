// Stand-in for the game's Java framework: the base of a publish channel; its own parts (init,
// purchase and event tracking) keep what they were told in TRACKED.
package org.dalvaria.stac.empire.publish;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractPublishImpl implements IPublishChannel {
	/** "initlize", "purchase:<currency>/<amount>", "event:<name>", in order. */
	public static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void initlize() {
		TRACKED.add("initlize");
	}

	@Override
	public void triggerEventPurchase(String currency, String amount) {
		TRACKED.add("purchase:" + currency + "/" + amount);
	}

	@Override
	public void trackEvent(String eventName) {
		TRACKED.add("event:" + eventName);
	}
}
