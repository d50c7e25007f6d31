/*
 * Pushes each animation frame's value into the workspace's background alpha.
 */
package com.pritevik.navi;

import android.animation.ValueAnimator;

class WorkspaceAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final Workspace workspace;
	WorkspaceAlphaUpdateListener(Workspace _workspace) {
		workspace = _workspace;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Float values, for example from ValueAnimator.ofFloat, or this
		// cast fails.
		float alpha = (Float) animation.getAnimatedValue();
		workspace.setBackgroundAlpha(alpha);
	}

}
