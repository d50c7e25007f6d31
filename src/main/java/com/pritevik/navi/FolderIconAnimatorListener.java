/*
 * Sets the folder icon's dragOver flag while an animation runs: true at start and false at end.
 * After clearing the flag it runs the optional end action.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FolderIconAnimatorListener extends AnimatorListenerAdapter {
	final FolderIcon folderIcon;
	final Runnable endAction;

	FolderIconAnimatorListener(FolderIcon folderIcon, Runnable endAction) {
		this.folderIcon = folderIcon;
		this.endAction = endAction;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		this.folderIcon.dragOver = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.folderIcon.dragOver = false;
		if (this.endAction != null) {
			this.endAction.run();
		}
	}
}
