package com.mironia.net;

/** The HY server's answer: status 0 is success, data is the JSON text of the answer's data. */
public class ResponseResultVO {
	public int status = -1;
	public String message;
	public String data;

	@Override
	public String toString() {
		return "ResponseResultVO{status=" + status + ", message=" + message + ", data=" + data + "}";
	}
}
