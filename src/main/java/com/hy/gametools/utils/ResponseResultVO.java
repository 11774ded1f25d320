package com.hy.gametools.utils;

/** An order answer of the HY server: responseCode "0" is success. */
public class ResponseResultVO {
	public String transType;
	public String responseCode;
	public String message;
	public String orderId;

	@Override
	public String toString() {
		return "ResponseResultVO{transType=" + transType + ", responseCode=" + responseCode + ", message=" + message
				+ ", orderId=" + orderId + "}";
	}
}
