// Stand-in for the game's Java framework: the item the game asks to pay for (order, item, name,
// price per currency in cents).
package org.dalvaria.stac.empire.pay;

import java.util.EnumMap;
import java.util.Map;

public class PayItemData {
	public enum Currency {
		CNY, USD
	}

	private final String orderId, itemId, productName;
	private final Map<Currency, Integer> amounts = new EnumMap<Currency, Integer>(Currency.class);

	public PayItemData(String orderId, String itemId, String productName) {
		this.orderId = orderId;
		this.itemId = itemId;
		this.productName = productName;
	}

	public void setPaidAmountInCents(Currency currency, int cents) {
		amounts.put(currency, cents);
	}

	public String getOrderId() {
		return orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getProductName() {
		return productName;
	}

	/** The price in cents of the currency, 0 when the item has none in it. */
	public int getPaidAmountInCents(Currency currency) {
		Integer cents = amounts.get(currency);
		return cents == null ? 0 : cents;
	}
}
