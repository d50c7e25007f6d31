package com.pritevik.navi.keyguard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The widget workspace's two states: NORMAL, one page filling the screen, and SPRING_LOADED, the
 * pages shrunk by the shrink factor with a lit background, so that a widget can be dropped on any
 * of them. animateToState moves the pages between the two.
 */
public class SpringLoadedHelper {
	public enum State {
		NORMAL, SPRING_LOADED
	}

	private static final float SHRINK_FACTOR = 0.8f;
	private static final float SPRING_LOADED_BACKGROUND_ALPHA = 0.3f;
	private static final int DURATION = 250;

	State state = State.NORMAL;
	Animator stateAnimator;
	float[] oldBackgroundAlphas = new float[0];
	float[] newBackgroundAlphas = new float[0];

	public SpringLoadedHelper(Context context) {
	}

	public boolean isSpringLoaded() {
		return state == State.SPRING_LOADED;
	}

	public float getShrinkFactor() {
		return SHRINK_FACTOR;
	}

	/** Shrinks or restores every page of the workspace; onComplete runs when the pages are there. */
	public void animateToState(KWWorkspace workspace, State toState, boolean animated, boolean visible,
			Runnable onComplete) {
		// A running animation is cancelled first, so two animations never drive the same pages.
		if (stateAnimator != null) {
			stateAnimator.cancel();
		}
		// Spring-loaded means scale 0.8 with background alpha 0.3. Normal means scale 1 with alpha
		// 0.
		float scale = toState == State.SPRING_LOADED ? SHRINK_FACTOR : 1f;
		float alpha = toState == State.SPRING_LOADED ? SPRING_LOADED_BACKGROUND_ALPHA : 0f;
		int count = workspace.getChildCount();
		// The arrays are made fresh on every call with one slot per page, so a page added since
		// the last call has its own slot.
		oldBackgroundAlphas = new float[count];
		newBackgroundAlphas = new float[count];
		ArrayList<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < count; i++) {
			KWCellLayout layout = (KWCellLayout) workspace.getChildAt(i);
			// The start alpha is the other state's value, not the point where a cancelled
			// animation left off.
			oldBackgroundAlphas[i] = toState == State.SPRING_LOADED ? 0f : SPRING_LOADED_BACKGROUND_ALPHA;
			newBackgroundAlphas[i] = alpha;
			if (!animated) {
				layout.setScaleX(scale);
				layout.setScaleY(scale);
				layout.setBackgroundAlpha(alpha);
				continue;
			}
			animators.add(ObjectAnimator.ofFloat(layout, "scaleX", scale));
			animators.add(ObjectAnimator.ofFloat(layout, "scaleY", scale));
			// This is a progress from 0 to 1, paired with the old and new alphas stored at index
			// i.
			ValueAnimator background = ValueAnimator.ofFloat(0f, 1f);
			background.addUpdateListener(new SpringLoadedProgressListener(this, layout, i));
			animators.add(background);
		}
		if (!animated) {
			// Without animation the state changes at once, before onComplete runs.
			state = toState;
			// Going to NORMAL always shows the workspace. The visible flag only matters for
			// SPRING_LOADED.
			finishViewAnimation(workspace, visible || toState == State.NORMAL, false);
			if (onComplete != null) {
				onComplete.run();
			}
			return;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(DURATION);
		set.addListener(new StateRestoreListener(this, toState));
		set.addListener(new SpringLoadedEndListener(this, workspace, visible || toState == State.NORMAL,
				onComplete, toState));
		stateAnimator = set;
		// The animation starts from the workspace's message queue, not within this call.
		workspace.post(new AnimatorStarter(this, set));
	}

	/** The workspace shows or hides when its pages are in their new state. */
	void finishViewAnimation(View view, boolean visible, boolean animated) {
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (animated) {
			// Only the animated end clears stateAnimator.
			stateAnimator = null;
		}
	}
}
