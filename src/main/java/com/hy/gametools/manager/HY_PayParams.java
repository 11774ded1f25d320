/*
 * A plain holder for one payment. HttpUtils.getPayInfoRequest reads the amount, exchange, product
 * id and name, callback URL and game order id into the create-order form; orderId is kept
 * separately.
 */
package com.hy.gametools.manager;

/** A payment the game asks for. */
public class HY_PayParams {
	/**
	 * Both are sent with String.valueOf, so an amount of 600 goes as "600".
	 */
	private int amount, exchange;
	private String productId, productName, callBackUrl, gameOrderId, orderId;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
