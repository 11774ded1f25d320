package com.mironia.net;

/** One request and what came back: the raw body, and what the parser made of it. */
public class CallBackResult {
	public String url;
	public String param;
	public String backString;
	public Object obj;

	@Override
	public String toString() {
		return "CallBackResult{url=" + url + ", backString=" + backString + "}";
	}
}
