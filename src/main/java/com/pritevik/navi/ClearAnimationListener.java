/*
 * Detaches an animation from its view once the animation ends; start and repeat events do nothing.
 */
package com.pritevik.navi;

import android.view.View;
import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {
	final View view;
	final Workspace workspace;

	ClearAnimationListener(Workspace _workspace, View _view) {
		workspace = _workspace;
		view = _view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		 // Removing the finished animation means it no longer drives how the view is drawn.
		 view.clearAnimation();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
