/*
 * Callback that AppDataParser invokes after its parse and insert passes complete.
 */
package com.pritevik.navi.analysis;

public interface ParseListener {
	void onParseFinished();
}
