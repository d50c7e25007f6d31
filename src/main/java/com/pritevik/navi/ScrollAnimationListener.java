package com.pritevik.navi;

/**
 * Receives a scroll animation's start, each step's from and to values, and its end.
 */
interface ScrollAnimationListener {
	void onStart();
	
	void onUpdate(float from, float to);
	
	void onEnd();
}
