/*
 * Receives update events: a list of names with a flag, or a plain refresh.
 */
package com.pritevik.navi.keyguard.kwdata.update;

import java.util.ArrayList;

public interface UpdateListener {
	void onUpdate(ArrayList<String> names, boolean acknowledge);
	void onRefresh();
}
