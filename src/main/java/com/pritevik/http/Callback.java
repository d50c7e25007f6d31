/*
 * Declares a single no-argument method, onDone, for implementers to supply.
 */
package com.pritevik.http;

public interface Callback {
	void onDone();
}
