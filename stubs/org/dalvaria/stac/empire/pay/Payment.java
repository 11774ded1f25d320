// Stand-in for the game's Java framework: the payment base the game's activity holds as m_payment
// (the store-specific payment, e.g. com.mellaren.of.PayGoogle, extends it).
package org.dalvaria.stac.empire.pay;

import android.app.Activity;

public abstract class Payment {
	/** Sets the store up for the activity. */
	public abstract void init(Activity activity);

	/** Asks the store for purchases not yet handed to the game. */
	public abstract void queryPurchaseOrder();
}
