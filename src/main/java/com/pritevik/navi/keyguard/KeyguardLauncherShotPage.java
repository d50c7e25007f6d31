/*
 * A vertical page inside a PagedView that shows either a number-unlock pad or an ImageView holding
 * a launcher bitmap. showUnlockView puts the pad, inflated once, into a FrameLayout sized to the
 * screen height minus the parent's header. Key input goes to a KeyguardPasswordListener built with
 * this page, and onPasswordVerified starts a 500 ms animation driven by ShotPageFadeListener and
 * ShotPageAnimatorListener. The parent must be a PagedView because it is cast directly, and
 * startTransitAnimation needs the container that showUnlockView creates.
 */
package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.security.KeyguardAbsKeyInputView;
import com.pritevik.navi.keyguard.security.KeyguardNumberUnlockView;
import com.pritevik.navi.keyguard.security.KeypadListener;

public class KeyguardLauncherShotPage extends LinearLayout implements
		ShotPageController {

	private static final String TAG = "KeyguardLauncherShotPage";
	ImageView mLauncherShot = null;
	FrameLayout mContainer = null;
	KeyguardNumberUnlockView mNumberUnlockView = null;
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_VISIBLE = 1;
	int mState = STATE_HIDDEN;
	private static final int ANIM_DURATION_MS = 500;
	 
	private int mScreenHeight;

	private KeyguardAbsKeyInputView.InputCallback mKeyInputListener = new KeyguardPasswordListener(
			this);

	public KeyguardLauncherShotPage(Context context) {
		super(context);
		initViews(context);
	}

	public KeyguardLauncherShotPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.setOrientation(VERTICAL);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The full display height, used to size the unlock container.
		mScreenHeight = dm.heightPixels;
		// Created here but added to the layout only by showLauncherShot.
		mLauncherShot = new ImageView(context);

	}

	public void updateLauncherShot2(Bitmap bitmap) {
		DebugLog.d(TAG, "updateLauncherShot()--" + bitmap);
		mLauncherShot.setImageBitmap(bitmap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void showLauncherShot() {
		if (mLauncherShot != null) {
			// Adds the image only once, and clears any vertical translation left from an
			// animation.
			if (indexOfChild(mLauncherShot) == -1) {
				Log.v("devtrace", "KeyguardLauncherShotPage add AppView");
				addView(mLauncherShot);
			} else {
				Log.v("devtrace", "KeyguardLauncherShotPage AppView exist");
			}
			mLauncherShot.setTranslationY(0);
		}
	}

	@Override
	public void setTransitState(int transitState) {
		mState = transitState;
	}

	@Override
	public void showUnlockView() {
		if (mNumberUnlockView == null) {
			mNumberUnlockView = (KeyguardNumberUnlockView) LayoutInflater
					.from(getContext()).inflate(
							R.layout.keyguard_number_unlock_view, null, false);
			mNumberUnlockView.setCallback(mKeyInputListener);
		}
		// Clears this page, launcher image included, before the container is put back at index 0.
		removeAllViews();

		int headerHeight = ((PagedView) getParent()).getHeaderHeightValue();
		if (mNumberUnlockView != null) {
			if (mContainer == null) {
				mContainer = new FrameLayout(getContext());
				// A 1920 pixel screen with a 200 pixel header gives a 1720 pixel container. The
				// height is fixed when the container is created; a reused container keeps its
				// existing layout params.
				android.widget.LinearLayout.LayoutParams containerLp = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						mScreenHeight - headerHeight);
				addView(mContainer, 0, containerLp);
			} else {
				mContainer.removeAllViews();
				addView(mContainer, 0);
			}
			// A view may have only one parent, so the pad is detached before it is added again.
			ViewGroup p = (ViewGroup) mNumberUnlockView.getParent();
			if (p != null) {
				p.removeView(mNumberUnlockView);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			mContainer.addView(mNumberUnlockView, lp);
		}
	}

	@Override
	public void hideUnlockView() {
		if (mContainer != null) {
			mContainer.removeAllViews();
			// Dropping the container makes the next showUnlockView build one with a freshly
			// computed height.
			mContainer = null;
		}
		removeAllViews();
	}

	@Override
	public void startTransitAnimation() {
		// The image's visibility selects the fade direction and whether the parent's alpha
		// override is turned on.
		final boolean isStateVisible = mLauncherShot.getVisibility() == View.VISIBLE;
		final PagedView pagedView = (PagedView) getParent();
		pagedView.setHasAlphaOverride(!isStateVisible);

		int containerHeight = mContainer.getMeasuredHeight();
		ValueAnimator va = ValueAnimator.ofFloat(0, 1);
		va.setDuration(ANIM_DURATION_MS);
		va.addUpdateListener(new ShotPageFadeListener(this, containerHeight,
				isStateVisible, pagedView));
		va.addListener(new ShotPageAnimatorListener(this, pagedView));
		va.start();
	}

	@Override
	public void resetUnlockView() {
		// The pad exists only after showUnlockView has run at least once.
		mNumberUnlockView.clear();
	}

	/** The right PIN: the pad goes and the launcher comes. */
	void onPasswordVerified() {
		setTransitState(STATE_VISIBLE);
		startTransitAnimation();
	}

	public ImageView getLauncherShot() {
		return mLauncherShot;
	}

	@Override
	public void showMessage(String message) {
		mNumberUnlockView.setMessage(message);
		
	}
}
