package com.hy.gametools.utils;

/** What an order answer is an answer to. */
public enum TransType {
	CREATE_ORDER
}
