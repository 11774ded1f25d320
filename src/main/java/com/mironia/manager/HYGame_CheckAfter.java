/*
 * Generic two-way result: a value on success, or failure text with an optional exception.
 */
package com.mironia.manager;

public interface HYGame_CheckAfter<T> {
	void afterSuccess(T t);

	void afterFailed(String res, Exception e);
}
