/*
 * Index-based access to a paged set of views: lookup, page count, position of a view, removal and
 * clearing.
 */
package com.pritevik.navi;

import android.view.View;

interface ViewPageController {

	View getViewAt(int index);

	int getPageCount();

	int indexOfView(View v);

	void removeAt(int index);

	void clearAll();

}
