/*
 * Sets one cell layout's background alpha by blending the workspace's stored old and new per-page
 * alphas.
 */
package com.pritevik.navi;

class CellLayoutAlphaCallback extends BackgroundAlphaListener {
	final CellLayout layout;
	final int index;
	final Workspace workspace;

	CellLayoutAlphaCallback(Workspace _workspace, CellLayout _layout, int _index) {
		workspace = _workspace;
		layout = _layout;
		index = _index;
	}

	@Override
	public void onAlphaUpdate(float startAlpha, float endAlpha) {
		// Both arrays are read at this layout's index. For example, factors 0.25 and 0.75 over old
		// 1.0 and new 0.0 give 0.25.
		layout.setBackgroundAlpha(startAlpha * workspace.oldBackgroundAlphas[index] + endAlpha * workspace.newBackgroundAlphas[index]);
	}
}
