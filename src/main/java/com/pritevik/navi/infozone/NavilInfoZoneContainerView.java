/*
 * Finds its info zone child once inflated and puts it in launcher mode. It then ties a broadcast
 * receiver's life to window attachment: the receiver is registered for the new-event, delete-event
 * and set-visible actions on attach and unregistered on detach, so each attach must be matched by
 * one detach.
 */
package com.pritevik.navi.infozone;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pritevik.navi.R;

/**
 * Holds the launcher's info zone and, while attached, hands it the messages that apps broadcast
 * (InfoZoneReceiver).
 */
public class NavilInfoZoneContainerView extends FrameLayout {
	NavilInfoZoneView infoZoneView;
	private final InfoZoneReceiver receiver = new InfoZoneReceiver(this);
	/** Whether the container's own show or hide animation is running. */
	boolean animating;

	public NavilInfoZoneContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The cast throws unless the layout holds a NavilInfoZoneView under this id, and a missing
		// child leaves the field null so the next line throws.
		infoZoneView = (NavilInfoZoneView) findViewById(R.id.navil_infozone_view);
		infoZoneView.setMode(NavilInfoZoneView.DisplayMode.LAUNCHER);
	}

	void setAnimating(boolean animating) {
		this.animating = animating;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(NavilInfoZoneView.ACTION_NEW_EVENT);
		filter.addAction(NavilInfoZoneView.ACTION_DEL_EVENT);
		filter.addAction(NavilInfoZoneView.ACTION_SET_VISIBLE);
		getContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on onAttachedToWindow having run first.
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}
}
