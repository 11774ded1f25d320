/*
 * The result of a check step: a value on success, or an error text and its cause.
 */
package com.hy.gametools.start;

public interface CheckAfter<T> {
	void afterSuccess(T t);

	void afterFailed(String error, Exception cause);
}
