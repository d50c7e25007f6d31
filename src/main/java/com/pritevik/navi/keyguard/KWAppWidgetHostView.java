/*
 * Hosts a keyguard app widget that, in edit mode, draws a black border and a delete button at its
 * top-left corner. A release on that button deletes the widget. onInterceptTouchEvent starts the
 * long-press check on each down and flags the workspace as selecting a widget. It takes the
 * gesture from the widget content in edit mode, after a long press, or when the finger has moved
 * past touch slop. onTouchEvent tracks the pressed look of the delete button and triggers
 * deleteWidget. Deletion expects the tag to be a LauncherAppWidgetInfo; it is cast to ItemInfo for
 * the id and to LauncherAppWidgetInfo for the widget id and provider.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pritevik.navi.LongPressHelper;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;

public class KWAppWidgetHostView extends AppWidgetHostView {
	private static final String TAG = "KWAppWidgetHostView";

	private boolean editMode;
	private Rect borderRect;
	private Rect deleteRect;
	private Paint borderPaint;
	private Drawable deleteDrawable;
	private Drawable deleteDrawablePressed;
	private int borderPadding;
	private float downX;
	private float downY;
	private int touchSlop;

	private LongPressHelper longPressHelper;
	
	private boolean pressed;

	public KWAppWidgetHostView(Context context) {
		super(context);

		Resources r = context.getResources();

		deleteDrawable = r.getDrawable(R.drawable.gn_del_normal_btn);
		deleteDrawablePressed = getResources().getDrawable(R.drawable.gn_del_pressed_btn);

		borderPadding = getResources().getDimensionPixelSize(R.dimen.kg_cell_layout_padding);
		borderRect = new Rect();
		deleteRect = new Rect();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		longPressHelper = new LongPressHelper(this);

		borderPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is painted before the children so it sits under the widget content, and the
		// delete button after them so it stays on top.
		drawBorder(canvas);
		super.dispatchDraw(canvas);
		drawDeleteButton(canvas);
	}
	
	private void drawBorder(Canvas canvas) {
		if (getEditMode() && getVisibility() == VISIBLE) {
			canvas.drawRect(borderRect, borderPaint);
		}
	}

	private void drawDeleteButton(Canvas canvas) {
		if (getEditMode() && getVisibility() == VISIBLE) {
			Drawable drawable = pressed ? deleteDrawablePressed : deleteDrawable;
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// This is the only place deleteRect is set; leaving edit mode empties it again. Until the
			// button is drawn it stays empty and contains nothing.
			deleteRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With no left padding, the border is inset by the cell padding on every side. Example:
		// w=400, h=200 and padding 8 give (8,8,392,192). Otherwise the view's own padding defines
		// the border.
		if (getPaddingLeft() == 0) {
			borderRect.set(borderPadding, borderPadding, w - borderPadding, h - borderPadding);
		} else {
			borderRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// After a long press has fired, the next event is taken from the children and the helper
		// is reset.
		if(longPressHelper.hasPerformedLongPress()){
			longPressHelper.cancelLongPress();
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setWorkspaceDragging();
			longPressHelper.postCheckForLongPress();
			downY = ev.getY();
			downX = ev.getX();
			if (deleteRect.contains((int) downX, (int) downY) || getEditMode())
				return true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			longPressHelper.cancelLongPress();
			// resetPressed runs first and always clears the pressed state, even when the movement
			// or edit-mode checks alone would intercept.
			if (resetPressed() || isMoved(ev) || getEditMode())
				return true;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	private boolean resetPressed(){
		boolean reset = false;
		if(pressed) {
			pressed = false;
			invalidate();
			reset = true;
		}
		return reset;
	}
	
	private boolean isMoved(MotionEvent ev) {
		float yUp = ev.getY();
		float xUp = ev.getX();
		float deltaY = Math.abs(yUp - downY);
		float deltaX = Math.abs(xUp - downX);
		return deltaX > touchSlop || deltaY > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The result of super is returned in every case except a down on the delete button, which
		// is claimed directly.
		boolean handled = super.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downX = ev.getX();
			if (deleteRect.contains((int) downX, (int) downY)) {
				pressed = true;
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float yUp = ev.getY();
			float xUp = ev.getX();
			float deltaY = Math.abs(yUp - downY);
			float deltaX = Math.abs(xUp - downX);
			// Moving past slop on either axis ends both the view's and the helper's long press
			// (see cancelLongPress) and drops the pressed look.
			if (deltaX > touchSlop || deltaY > touchSlop) {
				DebugLog.d(TAG, "cancelLongPress");
				cancelLongPress();
				if (pressed) {
					pressed = false;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			float coorY = ev.getY();
			float coorX = ev.getX();
			float dY = Math.abs(coorY - downY);
			float dX = Math.abs(coorX - downX);
			// Up and cancel are handled alike. The widget is deleted when the release point lies
			// inside the delete button and at least one axis stayed within slop.
			if (dX <= touchSlop || dY <= touchSlop) {
				if (deleteRect.contains((int) coorX, (int) coorY)) {
					DebugLog.d(TAG, "clickDelete");
					deleteWidget();
				}
			}
			if (pressed) {
				pressed = false;
				invalidate();
			}
			longPressHelper.cancelLongPress();
			break;
		}
		return handled;
	}

	@Override
	public void cancelLongPress() {
		// Overridden so that platform callers cancelling a long press also stop the helper's
		// pending check.
		super.cancelLongPress();
		longPressHelper.cancelLongPress();
	}

	public boolean getEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Leaving edit mode empties the button rectangle.
		if (!editMode)
			deleteRect.setEmpty();
	}

	public void setWorkspaceDragging() {
		KWWorkspace workspace = KWDragController.getInstance().getWorkspace();
		if (workspace != null)
			workspace.setWidgetSelecting(true);
	}

	private void deleteWidget() {
		// The parent is captured before removeView, because once the view is detached it is needed
		// for the cell layout update.
		final ViewGroup parent = (ViewGroup) getParent();
		try {
			int result = WidgetDatabase.getInstance().deleteItem(
					((ItemInfo) getTag()).getId());
			DebugLog.d(TAG, "deleteWidget,delete:" + result);
			// The view, the widget id and the workspace entry are cleaned up only when the
			// database reports at least one deleted row.
			if (result > 0 && parent != null && this != null) {
				setOnLongClickListener(null);
				parent.removeView(this);
				KeyguardViewManager
						.getInstance(getContext())
						.getAppWidgetHost()
						.deleteAppWidgetId(
								((LauncherAppWidgetInfo) getTag()).getWidgetId());
				DataStatistics.getInstance().recordComponentLaunch(getContext(),
						((LauncherAppWidgetInfo) getTag()).getProvider());
				KWDragController.getInstance().getWorkspace().onAppWidgetRemoved(this);
				KWCellLayout layout = (KWCellLayout) parent;
				if (layout != null)
					layout.updateLayout();
			}
		} catch (Exception e) {
			// Any failure, such as a tag of another type, is printed and swallowed, and steps
			// already done stay done.
			e.printStackTrace();
		}
	}
}
