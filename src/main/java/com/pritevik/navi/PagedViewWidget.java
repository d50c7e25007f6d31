package com.pritevik.navi;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A widget offered by the lock screen's widget selector (layout apps_customize_widget): its
 * preview, its name and its size in cells. A press on it tells the press listener, so that a drag
 * can start from it; only one widget is pressed at a time.
 */
public class PagedViewWidget extends LinearLayout {
	/**
	 * Static, so all widgets share one pressed widget. A press sets it, and a release clears it.
	 */
	private static PagedViewWidget pressTarget;

	public interface PressListener {
		void onDragStarted(android.view.View view);

		void onDragStopped(android.view.View view);
	}

	private PressListener pressListener;

	public PagedViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the provider's name and its spans; the preview comes later (applyPreview). */
	public void bindWidgetInfo(AppWidgetProviderInfo info, int maxWidth, int[] spans) {
		((TextView) findViewById(R.id.widget_name)).setText(info.label);
		((TextView) findViewById(R.id.widget_dims)).setText(
				getContext().getString(R.string.widget_dims_format, spans[0], spans[1]));
	}

	public void applyPreview(Drawable preview, int index) {
		((ImageView) findViewById(R.id.widget_preview)).setImageDrawable(preview);
	}

	public void setPressListener(PressListener listener) {
		pressListener = listener;
	}

	/**
	 * A release clears the target only when this widget holds it, so a late release of another
	 * widget keeps the current one.
	 */
	public void setPressState(boolean pressed) {
		setPressed(pressed);
		if (pressed) {
			pressTarget = this;
		} else if (pressTarget == this) {
			pressTarget = null;
		}
	}

	/** Lets go of the widget that is pressed, if any. */
	public static void resetPressTarget() {
		if (pressTarget != null) {
			pressTarget.setPressed(false);
			pressTarget = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The widget pressed before lets go first, so at most one widget shows as pressed.
			resetPressTarget();
			setPressState(true);
			if (pressListener != null) {
				pressListener.onDragStarted(this);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressState(false);
			if (pressListener != null) {
				pressListener.onDragStopped(this);
			}
			break;
		default:
			break;
		}
		// The superclass still gets every event, so the view's own press and click handling runs,
		// and its result is returned.
		return super.onTouchEvent(event);
	}
}
