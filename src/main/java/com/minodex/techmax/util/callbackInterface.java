/*
 * Single-method callback that hands a String result to its caller.
 */
package com.minodex.techmax.util;

public interface callbackInterface {
	void success(String result);
}
