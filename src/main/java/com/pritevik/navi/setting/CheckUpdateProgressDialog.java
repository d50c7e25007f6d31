/*
 * Progress dialog that shows one message, sits at the bottom of the screen at full width with the
 * SettingDialog slide animation, and spins an icon. show posts a StartAnimationRunnable that runs
 * half a second later and starts an endless rotation on iv_check_progress, and dismiss clears that
 * animation. The message is used only by the second constructor; the theme constructor leaves it
 * null.
 */
package com.pritevik.navi.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.pritevik.navi.R;

public class CheckUpdateProgressDialog extends ProgressDialog {

	/**
	 * Text put into tv_progress_msg in onCreate; null when the theme constructor was used.
	 */
	private String message;

	public CheckUpdateProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CheckUpdateProgressDialog(Context context, String strMessage) {
		super(context);
		this.message = strMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the message view and progress icon are
		// not found.
		setContentView(R.layout.upgrade_check_dialog);
		((TextView) findViewById(R.id.tv_progress_msg)).setText(message);
		applyWindowStyle();
	}

	/**
	 * getAttributes gives the window's current layout params; the width change takes effect only
	 * once they are passed back through setAttributes.
	 */
	private void applyWindowStyle() {
		Window w = getWindow();
		w.setWindowAnimations(R.style.SettingDialogAnim);
		WindowManager.LayoutParams wl = w.getAttributes();
		w.setGravity(Gravity.BOTTOM);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(wl);
	}

	/**
	 * Builds one full turn from 0 to 360 degrees about the view's own centre (0.5 of its width and
	 * height). Each turn takes 1000 ms at constant speed and restarts forever, so the icon keeps
	 * spinning until clearAnimation is called.
	 */
	final Animation createRotateAnimation() {
		Animation animation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		animation.setDuration(1000);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	@Override
	public void show() {
		super.show();
		// new Handler() binds to the calling thread's Looper, so show must be called on a thread
		// that has one, normally the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new StartAnimationRunnable(this), 500);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the endless rotation so it does not keep running on the icon after the window is
		// gone.
		findViewById(R.id.iv_check_progress).clearAnimation();
	}

}
