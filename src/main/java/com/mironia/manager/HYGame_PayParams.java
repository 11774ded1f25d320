package com.mironia.manager;

/** One payment as the pay page is given it. */
public class HYGame_PayParams {
	private String gameOrderId, u9Uid, productName, payUrl, body;
	/** Nothing sets it: the pay page gets an empty app_ext. */
	private String appExtInfo = "";
	private int amount;

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getU9Uid() {
		return u9Uid;
	}

	public void setU9Uid(String u9Uid) {
		this.u9Uid = u9Uid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getBody() {
		return body;
	}

	public String getAppExtInfo() {
		return appExtInfo;
	}
}
