package com.pritevik.navi.infozone;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.pritevik.navi.R;

/**
 * The info zone's message list: a column of the adapter's rows, the newest at the bottom, kept
 * scrolled to its end. Folded, only the newest message shows; a row swiped sideways is dismissed
 * and its message removed.
 */
public class NavilInfoZoneMessageView extends ScrollView implements InfoZoneSwipeHelper.SwipeCallback {
	ViewGroup container;
	int scrollOffset;
	private MessageAdapter adapter;
	/** How many of the newest messages show: 1 folded, 4 unfolded (NavilInfoZoneView.toggleFoldState). */
	private int foldState = 1;
	private final InfoZoneSwipeHelper swipeHelper;

	public NavilInfoZoneMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The helper works in pixels, using the screen density and the scaled touch slop.
		swipeHelper = new InfoZoneSwipeHelper(InfoZoneSwipeHelper.HORIZONTAL, this,
				getResources().getDisplayMetrics().density, ViewConfiguration.get(context).getScaledTouchSlop());
		getViewTreeObserver().addOnGlobalLayoutListener(new MessageViewLayoutListener(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		container = (ViewGroup) findViewById(R.id.zzzzz_gn_navil_info_zone_message_linear_layout);
	}

	public void setAdapter(MessageAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new MessageDataObserver(this));
		refresh();
	}

	/** Lays the adapter's rows out again; the old rows give their widget views back first. */
	void refresh() {
		for (int i = 0; i < container.getChildCount(); i++) {
			// The rows give back their views while they are still children, before they are
			// removed.
			adapter.recycleView(container.getChildAt(i));
		}
		container.removeAllViews();
		// Position 0 is added last, so it sits at the bottom. With 6 messages and foldState 1,
		// only position 0 shows. With foldState 4, positions 0 to 3 show.
		for (int position = adapter.getCount() - 1; position >= 0; position--) {
			View row = adapter.getView(position, null, container);
			row.setVisibility(position < foldState ? VISIBLE : GONE);
			container.addView(row);
		}
	}

	void setFoldState(int state) {
		foldState = state;
		refresh();
	}

	/** The scroll that shows the column's end. */
	int computeScrollOffset() {
		// For example, a 900 px column in a 300 px view gives 600. A column shorter than the view
		// gives 0.
		return Math.max(0, container.getHeight() - getHeight());
	}

	/** Removes the message whose widget has the id. */
	void removeMessage(String appWidgetId) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View row = container.getChildAt(i);
			// Every row's tag must be a MessageAdapter.ViewHolder, and the widget is its panel's
			// first child.
			View widget = ((MessageAdapter.ViewHolder) row.getTag()).widgetPanel.getChildAt(0);
			// The ids are compared as decimal strings. Only the first match is removed, and no
			// match removes nothing.
			if (widget instanceof AppWidgetHostView
					&& String.valueOf(((AppWidgetHostView) widget).getAppWidgetId()).equals(appWidgetId)) {
				adapter.removeView(row);
				return;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper goes first, and a gesture it takes never reaches the ScrollView.
		return swipeHelper.interceptTouch(ev) || super.onInterceptTouchEvent(ev);
	}

	/** A gesture that no row took comes here whole: the helper sees it as it would intercept it. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeHelper.handleTouch(ev) || swipeHelper.interceptTouch(ev) || super.onTouchEvent(ev);
	}

	public View getSwipeView(View v) {
		return v;
	}

	public void onSwipeStarted(View v) {
		// Once a swipe starts, the parents stop intercepting, so the row keeps the gesture.
		requestDisallowInterceptTouchEvent(true);
	}

	public void onSwipeCancelled(View v) {
	}

	/** At the end of a swipe: a row that went out of sight is dismissed, one that came back stays. */
	public void onSwipeEnded(View v) {
		// For example, a 720 px row swiped to -720 is removed, while one at -700 stays.
		if (Math.abs(v.getTranslationX()) >= v.getWidth()) {
			adapter.removeView(v);
		}
	}

	public boolean canDismiss(View v) {
		return true;
	}

	public View findTouchedView(MotionEvent ev) {
		Rect frame = new Rect();
		for (int i = 0; i < container.getChildCount(); i++) {
			View row = container.getChildAt(i);
			row.getHitRect(frame);
			// Touch y is in view coordinates and the rows are in content coordinates, hence the
			// scroll. With scrollY 400, a touch at 50 checks content y 450. Rows that are not
			// visible are never touched.
			if (row.getVisibility() == VISIBLE && frame.contains((int) ev.getX(), (int) ev.getY() + getScrollY())) {
				return row;
			}
		}
		return null;
	}
}
