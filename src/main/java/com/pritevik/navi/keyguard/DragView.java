package com.pritevik.navi.keyguard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The picture of a dragged widget, on the drag layer under the finger: the touch point stays the
 * registration point of the bitmap. At a drop it can cross-fade into the widget's own picture.
 */
public class DragView extends View {
	private final KWDragLayer dragLayer;
	private final Bitmap bitmap;
	private final int registrationX;
	private final int registrationY;
	private final float scale;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap crossFadeBitmap;
	private float crossFadeProgress;
	private Point dragVisualizeOffset;
	private Rect dragRegion;
	private boolean drawn;

	public DragView(Context context, KWDragLayer dragLayer, Bitmap bitmap, int registrationX, int registrationY,
			int left, int top, int width, int height, float initialScale) {
		super(context);
		this.dragLayer = dragLayer;
		// A copy: the caller may recycle its bitmap once the drag has started.
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The source is shifted by (-left, -top), so the copy holds its width x height region from
		// (left, top). For example, left 10 and width 100 copies source x 10 to 109.
		new Canvas(this.bitmap).drawBitmap(bitmap, -left, -top, null);
		this.registrationX = registrationX;
		this.registrationY = registrationY;
		this.scale = initialScale;
		// The drag region defaults to the whole bitmap.
		dragRegion = new Rect(0, 0, width, height);
		setScaleX(initialScale);
		setScaleY(initialScale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is measured at the unscaled bitmap size, and only setScaleX and setScaleY scale
		// it.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This records that the picture has been drawn at least once, for hasDrawn.
		drawn = true;
		// The main picture fades out as the cross-fade picture fades in. At progress 0.25 their
		// alphas are 191 and 63.
		paint.setAlpha((int) (255 * (1 - crossFadeProgress)));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		if (crossFadeBitmap != null && crossFadeProgress > 0) {
			paint.setAlpha((int) (255 * crossFadeProgress));
			canvas.save();
			// The cross-fade picture is scaled to the drag bitmap's size. For example, a 200x200
			// picture on a 100x100 bitmap is scaled by 0.5.
			canvas.scale(bitmap.getWidth() / (float) crossFadeBitmap.getWidth(),
					bitmap.getHeight() / (float) crossFadeBitmap.getHeight());
			canvas.drawBitmap(crossFadeBitmap, 0, 0, paint);
			canvas.restore();
		}
	}

	public boolean hasDrawn() {
		return drawn;
	}

	public float getInitialScale() {
		return scale;
	}

	public void setCrossFadeBitmap(Bitmap bitmap) {
		crossFadeBitmap = bitmap;
	}

	public void crossFade(int duration) {
		// Progress runs from 0 to 1. Without a cross-fade bitmap set, the main picture simply
		// fades away.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				crossFadeProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void setDragVisualizeOffset(Point offset) {
		dragVisualizeOffset = offset;
	}

	public Point getDragVisualizeOffset() {
		return dragVisualizeOffset;
	}

	public void setDragRegion(Rect region) {
		dragRegion = region;
	}

	public Rect getDragRegion() {
		return dragRegion;
	}

	/** Puts the picture on the drag layer with its registration point at the touch. */
	public void show(int touchX, int touchY) {
		// Call this only once, since adding a view that already has a parent throws
		// IllegalStateException.
		dragLayer.addView(this, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		move(touchX, touchY);
	}

	public void move(int touchX, int touchY) {
		// The registration point stays under the finger. A touch at x 300 with registration x 40
		// puts the left edge at 260.
		setTranslationX(touchX - registrationX);
		setTranslationY(touchY - registrationY);
	}

	/** A widget added from the selector is in place: its picture goes. */
	public void onDropCompleted() {
		removeFromLayer();
	}

	public void removeFromLayer() {
		// The picture is removed only while it is still on this layer, so calling this twice does
		// nothing more.
		if (getParent() == dragLayer) {
			dragLayer.removeView(this);
		}
	}
}
