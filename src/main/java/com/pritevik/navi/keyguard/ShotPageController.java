package com.pritevik.navi.keyguard;

/**
 * The launcher shot page as the lock screen drives it: the picture of the launcher, or the number
 * pad with its message, and the fade that takes the page away once unlocked.
 */
interface ShotPageController {
	/**
	 * This shows the picture of the launcher. showUnlockView and hideUnlockView put the number pad
	 * over it or take it off.
	 */
	void showLauncherShot();

	/** STATE_VISIBLE when the launcher is to come in front after the fade. */
	void setTransitState(int transitState);

	void showUnlockView();

	void hideUnlockView();

	void startTransitAnimation();

	void resetUnlockView();

	void showMessage(String message);
}
