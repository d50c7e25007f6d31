/*
 * Draws a smiley that appears and deforms as the user drags down: two rounded eyes, a mouth that
 * bends from smile to straight line to frown, and two mouth dots. Touches go through
 * EmotionTouchListener into a GestureDetector. onDown creates a fresh Timer and clears state, and
 * each later scroll turns the vertical distance since the down point into dragOffset. That offset
 * sets eyeOffset (setOffset), the arc bounds and bounceOffset (updateArc), and releases any held
 * level before a redraw. Every updateArc schedules a SmileyTimerTask on the timer 120 ms later, so
 * the timer must exist before any scroll. ACTION_UP calls stopAnimation, which walks the offset
 * back to zero and cancels the timer.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pritevik.screen.ScreenUtils;
import com.pritevik.navi.debug.DebugLog;

import java.util.Timer;

public class EmotionSmileyView extends View {

	public static final float SCALE_MEDIUM = 1.3f;
	public static final float SCALE_LARGE = 1.7f;
	/**
	 * Amount resetAnimation subtracts per step while unwinding the drag.
	 */
	public static final int STEP = 10;

	/**
	 * Alpha is zero, so the eyes start as fully transparent white; updateAlpha raises the alpha as
	 * the drag grows.
	 */
	private static final int COLOR_WHITE = 0x00FFFFFF;
	private static final int PADDING = 16;
	private static final int SMILEY_SIZE = 42;

	private static final int LEVEL_NONE = 0;
	private static final int LEVEL_LOW = 1;
	/**
	 * LEVEL_NONE, LEVEL_LOW, LEVEL_MID_SIZE, STATE_SET, the MODE_ constants, MAX_OFFSET and
	 * MAX_DELAY are not read in this class; NO_LEVEL and LEVEL_0 to LEVEL_2 drive currentLevel.
	 */
	private static final int LEVEL_MID_SIZE = 6;
	private static final int ARC_SWEEP = 120;
	private static final int STATE_SET = 2;
	private static final int MODE_IDLE = 0;
	private static final int MODE_ACTIVE = 1;
	private static final int MODE_DONE = 2;
	private static final int MAX_OFFSET = 70;
	private static final int MAX_DELAY = 100;
	private static final int NO_LEVEL = -1;
	private static final int LEVEL_0 = 0;
	private static final int LEVEL_1 = 1;
	private static final int LEVEL_2 = 2;
	private Paint paint;
	private Timer timer;
	private Context context;
	private int baseSize;
	private int eyeOffset;
	private int mediumSize;
	private int largeSize;
	private int dragOffset;
	private int bounceOffset;
	private int initialSize;
	private int eyeColor;
	private int gap;
	private int currentLevel;
	private boolean scrollingUp;
	private boolean firstScroll;
	private RectF eyeRect;
	private Point[] eyes;
	private Point[] mouthPoints;
	private Point arcPoint;
	private GestureDetector gestureDetector;
	/**
	 * Created on the thread that builds the view and handed this view.
	 */
	Handler handler = new SmileyHandler(this);

	public EmotionSmileyView(Context context) {
		this(context, null);
	}

	public EmotionSmileyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmotionSmileyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.eyeOffset = 0;
		this.dragOffset = 0;
		this.eyeColor = COLOR_WHITE;
		this.bounceOffset = 0;
		this.eyes = new Point[2];
		this.mouthPoints = new Point[5];
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.eyeRect = new RectF();
		this.gap = 0;
		this.timer = null;
		this.currentLevel = NO_LEVEL;
		this.scrollingUp = false;
		this.firstScroll = true;
		this.context = context;
		GestureDetector.OnGestureListener gestureListener = new EmotionGestureListener();
		this.gestureDetector = new GestureDetector(this.context, gestureListener);
		this.gestureDetector.setIsLongpressEnabled(false);
		// onDown returns false, so the detector reports the down as unhandled. Being
		// long-clickable makes View.onTouchEvent accept the down, so the rest of the gesture still
		// reaches the touch listener.
		setLongClickable(true);
		setOnTouchListener(new EmotionTouchListener());
		this.initialSize = ScreenUtils.dpToPx(100.0f);
		int screenWidth = ScreenUtils.getScreenWidth();
		int eyeSizePx = ScreenUtils.dpToPx(SMILEY_SIZE);
		int paddingPx = ScreenUtils.dpToPx(PADDING);
		// Centres the eye row: eye-size plus one padding span the row, and the extra padding only
		// moves the left eye left. Example: a 1080 px screen, a 126 px eye size and 48 px padding
		// give a left eye at (1080-126-96)/2 = 429 and a right eye at 429+126+48 = 603.
		int leftEyeX = (screenWidth - eyeSizePx - 2 * paddingPx) / 2;
		eyes[0] = new Point(leftEyeX, 0);
		eyes[1] = new Point(leftEyeX + eyeSizePx + paddingPx, 0);
		int mouthWidth = ScreenUtils.dpToPx(120.0f);
		int mouthLeft = (screenWidth - mouthWidth) / 2;
		int mouthRight = mouthLeft + mouthWidth;
		int mouthY = ScreenUtils.dpToPx(87.0f);
		// mouthPoints[2] is the mouth's left edge. The two dots sit 1.5 dot widths inside the left
		// and right edges, on the same row.
		mouthPoints[2] = new Point(mouthLeft, mouthY);
		int dotSize = ScreenUtils.dpToPx(6.0f);
		mouthPoints[0] = new Point(mouthLeft + dotSize + dotSize / 2, mouthY);
		mouthPoints[1] = new Point(mouthRight - dotSize - dotSize / 2, mouthY);
		arcPoint = new Point(0, 0);
		paint.setAntiAlias(true);
		initSizes();
	}

	/**
	 * The sizes are drag thresholds in pixels. Example: an initialSize of 300 px gives medium 390,
	 * large 510 and a gap of 30, so the straight-mouth zone spans offsets 390 to 420.
	 */
	private void initSizes() {
		gap = ScreenUtils.dpToPx(10.0f);
		baseSize = initialSize;
		mediumSize = (int) (initialSize * SCALE_MEDIUM);
		largeSize = (int) (initialSize * SCALE_LARGE);
	}

	private void stopAnimation() {
		resetAnimation();
		timer.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the drag moves downward, so an upward or zero drag leaves the
		// view empty.
		if (dragOffset > 0) {
			updateAlpha();
			drawEyes(canvas);
			drawMouthArc(canvas);
			drawMouthDots(canvas);
		}
	}

	/**
	 * Clamps how far the eyes drop to the range 0 to baseSize.
	 */
	private void setOffset(int offset) {
		if (offset <= 0) {
			eyeOffset = 0;
		} else if (offset > 0 && offset <= baseSize) {
			eyeOffset = offset;
		} else {
			eyeOffset = baseSize;
		}
	}

	/**
	 * Maps bounceOffset onto bands. With base 300, 225 to 285 gives level 0, above 285 up to 315
	 * gives level 1, and above 315 up to 300+(510-420)*0.75 = 367.5 gives level 2. Anything else
	 * gives NO_LEVEL.
	 */
	private int getSmileyLevel() {
		int level = NO_LEVEL;
		if ((bounceOffset >= (0.75 * baseSize))
				&& bounceOffset <= (baseSize * 0.95)) {
			level = LEVEL_0;
		} else if ((bounceOffset > (baseSize * 0.95))
				&& (bounceOffset <= (baseSize * 1.05))) {
			level = LEVEL_1;
		} else if ((bounceOffset > (baseSize * 1.05))
				&& (bounceOffset <= (baseSize + (largeSize - (mediumSize + gap))
						* (0.75F)))) {
			level = LEVEL_2;
		}
		return level;
	}

	public void resetAnimation() {
		// All steps run inside this one call, and each one re-runs updateArc (scheduling a timer
		// task) and releaseLevel. Because dragOffset is zero at the final invalidate, onDraw then
		// draws nothing.
		int offset = dragOffset;
		while (offset > 0) {
			setOffset(offset);
			updateArc(offset);
			releaseLevel();
			postInvalidate();
			offset -= STEP;
		}
		dragOffset = 0;
		postInvalidate();
	}

	/**
	 * arcPoint.x and arcPoint.y serve as the top and bottom of the mouth oval in drawMouthArc.
	 * Example with base 300: at offset 200 the bottom drops 200 below the mouth row and
	 * bounceOffset is 150. In the 390 to 420 zone only bounceOffset changes, pinned to base. At
	 * 510 or more everything stays fixed.
	 */
	private void updateArc(final int offset) {
		Message message = new Message();
		if (offset > 0) {
			if (offset > 0 && offset <= baseSize) {
				arcPoint.x = mouthPoints[2].y;
				arcPoint.y = mouthPoints[2].y + offset;
				bounceOffset = (int) (offset * 0.75F);
			} else if (offset > baseSize && offset < mediumSize) {
				// Integer math: 300/(390-300) is 3, so at offset 330 the oval top moves down by
				// 90.
				int stretchFactor = (offset - baseSize)
						* (baseSize / (mediumSize - baseSize));
				arcPoint.x = stretchFactor + mouthPoints[2].y;
				arcPoint.y = mouthPoints[2].y + baseSize;
				bounceOffset = (int) (offset * 0.75F);
			} else if (offset >= mediumSize && offset <= mediumSize + gap) {
				bounceOffset = baseSize;
			} else if (offset > mediumSize + gap && offset < largeSize) {
				int stretchFactor = baseSize
						+ (offset - (mediumSize + gap))
						* (baseSize / (mediumSize - baseSize));
				arcPoint.x = mouthPoints[2].y + baseSize;
				arcPoint.y = stretchFactor + mouthPoints[2].y;
				bounceOffset = (int) (baseSize + (offset - (mediumSize + gap))
						* (0.75F));
			} else if (offset >= largeSize) {
				arcPoint.x = mouthPoints[2].y + baseSize;
				arcPoint.y = mouthPoints[2].y + baseSize * 2;
				bounceOffset = (int) (baseSize + (largeSize - (mediumSize + gap))
						* (0.75F));
			}
		}
		timer.schedule(new SmileyTimerTask(this, message, offset), 120L);
	}

	private void drawMouthArc(Canvas canvas) {
		int width = ScreenUtils.dpToPx(120.0f);
		final int arcStrokeWidth = ScreenUtils.dpToPx(2.0f);
		paint.setStrokeWidth(arcStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		RectF arcRect = new RectF();
		// Below the medium size, a 120° arc starting at 30° traces the bottom of the oval, which
		// draws a smile. In the gap zone the mouth is a straight line between the dots, one
		// baseSize down. Beyond that, the arc starting at 210° traces the top and draws a frown.
		if (dragOffset > 0 && dragOffset < mediumSize) {
			arcRect.set(mouthPoints[2].x, arcPoint.x, mouthPoints[2].x + width,
					arcPoint.y);
			canvas.drawArc(arcRect, 30, ARC_SWEEP, false, paint);
		} else if (dragOffset >= mediumSize && dragOffset <= mediumSize + gap) {
			canvas.drawLine(mouthPoints[0].x, mouthPoints[0].y + baseSize, mouthPoints[1].x,
					mouthPoints[1].y + baseSize, paint);
		} else {
			arcRect.set(mouthPoints[2].x, arcPoint.x, mouthPoints[2].x + width,
					arcPoint.y);
			canvas.drawArc(arcRect, 210, ARC_SWEEP, false, paint);
		}
	}

	private void drawMouthDots(final Canvas canvas) {
		final int dotRadiusPx = ScreenUtils.dpToPx(6.0f) / 2;
		// Both dots sit on one row that follows bounceOffset, so they move with the mouth.
		final int dotCenterY = mouthPoints[0].y + bounceOffset;
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(mouthPoints[0].x, dotCenterY, dotRadiusPx, paint);
		canvas.drawCircle(mouthPoints[1].x, dotCenterY, dotRadiusPx, paint);
	}

	private void drawEyes(Canvas canvas) {
		// Each eye is a 16 dp square with a corner radius of a quarter of its side, lowered by
		// eyeOffset; the 42 dp SMILEY_SIZE only spaces the eyes.
		final int eyeSizePx = ScreenUtils.dpToPx(16.0f);
		final int eyeCenter = eyeSizePx / 2;
		paint.setStyle(Paint.Style.FILL);
		eyeRect.set(eyes[0].x, eyes[0].y + eyeOffset, eyes[0].x + eyeSizePx, eyes[0].y + eyeSizePx + eyeOffset);
		canvas.drawRoundRect(eyeRect, eyeCenter / 2, eyeCenter
				/ 2, paint);
		eyeRect.set(eyes[1].x, eyes[1].y + eyeOffset, eyes[1].x + eyeSizePx, eyeSizePx + eyes[1].y + eyeOffset);
		canvas.drawRoundRect(eyeRect, eyeCenter / 2, eyeCenter
				/ 2, paint);
	}

	private void updateAlpha() {
		// The alpha grows at twice the drag: an offset of 50 gives alpha 100 (0x64FFFFFF), and 128
		// or more turns fully opaque. Once opaque, the guard stops any further change for the life
		// of the view.
		int alphaValue = dragOffset * 2;
		if (eyeColor != 0xFFFFFFFF) {
			if (alphaValue >= 0 && alphaValue <= 255) {
				eyeColor = (alphaValue << 24) | 0x00FFFFFF;
			} else if (alphaValue < 0) {
				eyeColor = 0x00FFFFFF;
			} else {
				eyeColor = 0xFFFFFFFF;
			}
		}
		paint.setColor(eyeColor);
	}

	void checkLevelReached(int currentOffset) {
		// Picks a level only when none is held and the drag still sits at currentOffset. Its bands
		// leave gaps (0.9 to 0.95 and 1.05 to 1.1 of base) where no level is chosen.
		if (currentLevel == NO_LEVEL && dragOffset == currentOffset) {
			if ((bounceOffset >= (0.75 * baseSize))
					&& bounceOffset <= (0.9 * baseSize)) {
				setLevelHighlight(LEVEL_0, true);
			} else if ((bounceOffset > (0.95 * baseSize))
					&& (bounceOffset <= (1.05 * baseSize))) {
				setLevelHighlight(LEVEL_1, true);
			} else if ((bounceOffset > 1.1 * baseSize)
					&& (bounceOffset <= (baseSize + (largeSize - (mediumSize + gap))
							* (0.75F)))) {
				setLevelHighlight(LEVEL_2, true);
			}
		}
	}

	private void setLevelHighlight(int level, boolean shouldHighlight) {
		// Stores level whatever shouldHighlight says, so releaseLevel resets currentLevel to
		// NO_LEVEL after each call.
		currentLevel = level;
		final int dotCenterX = mouthPoints[0].x;
		final int dotCenterY = mouthPoints[0].y + baseSize;
	}

	private void releaseLevel() {
		// Drops the held level as soon as bounceOffset leaves that level's band, so the next
		// checkLevelReached can pick a new one.
		if (currentLevel == LEVEL_0) {
			if (bounceOffset < 0.75 * baseSize
					|| bounceOffset > 0.9 * baseSize) {
				setLevelHighlight(LEVEL_0, false);
				currentLevel = NO_LEVEL;
			}
		} else if (currentLevel == LEVEL_1) {
			if (bounceOffset < (0.95 * baseSize)
					|| bounceOffset > (1.05 * baseSize)) {
				setLevelHighlight(LEVEL_1, false);
				currentLevel = NO_LEVEL;
			}
		} else if (currentLevel == LEVEL_2) {
			if (bounceOffset < (1.1 * baseSize)
					|| bounceOffset > (baseSize + (largeSize - (mediumSize + gap))
							* (0.75F))) {
				setLevelHighlight(LEVEL_2, false);
				currentLevel = NO_LEVEL;
			}
		}
	}

	private class EmotionGestureListener implements
			GestureDetector.OnGestureListener {
		public boolean onDown(MotionEvent motionEvent) {
			// A new Timer per gesture, because stopAnimation cancels the previous one on each
			// ACTION_UP.
			EmotionSmileyView.this.timer = new Timer();
			EmotionSmileyView.this.firstScroll = true;
			EmotionSmileyView.this.scrollingUp = false;
			EmotionSmileyView.this.currentLevel = NO_LEVEL;
			EmotionSmileyView.this.eyeOffset = 0;
			EmotionSmileyView.this.dragOffset = 0;
			EmotionSmileyView.this.bounceOffset = 0;
			return false;
		}

		public void onShowPress(MotionEvent motionEvent) {
		}

		public boolean onSingleTapUp(MotionEvent motionEvent) {
			return false;
		}

		public boolean onScroll(MotionEvent motionEvent,
				MotionEvent eventScroll, float distanceX, float distanceY) {
			// The first scroll only records whether the finger started upward and draws nothing.
			// Later scrolls use the total distance from the down point, not the per-event delta.
			if (EmotionSmileyView.this.firstScroll) {
				if (eventScroll.getY() - motionEvent.getY() < 0) {
					EmotionSmileyView.this.scrollingUp = true;
				}
				EmotionSmileyView.this.firstScroll = false;
			} else {
				// A finger inside the bottom 92 dp of the screen unwinds the smiley instead of
				// dragging it. Example: with a height of 2000 px and 276 px for 92 dp, any y above
				// 1724 resets.
				if (!(eventScroll.getY() > ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(92.0f) && eventScroll.getY() <= ScreenUtils.getScreenHeight())) {
					EmotionSmileyView.this.dragOffset = (int) (eventScroll
							.getY() - motionEvent.getY());
					EmotionSmileyView.this
							.setOffset(EmotionSmileyView.this.dragOffset);
					EmotionSmileyView.this
							.updateArc(EmotionSmileyView.this.dragOffset);
					EmotionSmileyView.this.releaseLevel();
					EmotionSmileyView.this.invalidate();
				} else {
					EmotionSmileyView.this.resetAnimation();
				}
			}
			return false;
		}

		public void onLongPress(MotionEvent motionEvent) {
		}

		public boolean onFling(MotionEvent motionEvent0, MotionEvent motionEvent1,
				float velocityX, float velocityY) {
			return false;
		}
	}

	private class EmotionTouchListener implements OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			DebugLog.i("onInterceptTouchEvent", "Emotion--onTouch");
			switch (motionEvent.getAction()) {
			// Runs before the detector sees the up event, so the unwind and timer cancel happen
			// first.
			case MotionEvent.ACTION_UP:
				EmotionSmileyView.this.stopAnimation();
				break;
			}
			return gestureDetector.onTouchEvent(motionEvent);
		}
	}

}
