package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** 
 *  Resets the item's animation state when the animation ends.
 */
class AnimationEndResetListener extends AnimatorListenerAdapter {

	final ItemView host;
	
	AnimationEndResetListener(ItemView itemView){
		this.host = itemView;
	};
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// Android also calls this after a cancel, so a cancelled animation resets the state too.
		host.animationState = 0;
	}

}
