package com.hy.gametools.utils;

/** The facade's request result; the same fields as com.mironia.net.CallBackResult. */
public class CallBackResult extends com.mironia.net.CallBackResult {
}
