/*
 * Draws a live clock icon: a background image with the hour, a colon and the minute drawn on it.
 * The time is re-checked on every idle draw and on each time broadcast. refreshTime compares the
 * current hour and minute with the last values shown (prevHour, prevMinute). On a change it calls
 * updateIconBounds, which rebuilds paints and metrics and then either bakes a static face, or
 * bakes a partial face and starts a one-second ValueAnimator. While animating is set, draw hands
 * off to drawAnimator, which scrolls the old digits out and the new ones in; on the last frame it
 * stores the new values and bakes the full face.
 */
package com.pritevik.navi.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.AppShortcutTable;
import com.pritevik.navi.weather.widget.FontCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockBubbleTextView extends LiveBubbleTextView {
	/**
	 * Mirrors the last argument passed to refreshLiveIcon.
	 */
	boolean refreshing = false;

	/**
	 * Decoded clock background; every face is baked onto a mutable ARGB_8888 copy of it, so the
	 * decoded bitmap itself is never drawn on.
	 */
	private Bitmap backgroundBitmap = null;

	private int clockWidth = 0;
	private int clockHeight = 0;
	private Paint timePaint;
	private Paint prevMinutePaint;
	private Paint hourPaint;
	private Paint prevHourPaint;

	private Typeface thinTypeface;
	private Typeface regularTypeface;

	/**
	 * updateIconBounds replaces this default with the display density and scales offsets, text
	 * size and viewHeight by it.
	 */
	private float density = 2;

	/**
	 * Last digits shown on the icon. They stay empty until the first face is baked, so the first
	 * check always reports a change and updateIconBounds takes the non-animated path.
	 */
	private String prevMinute = "";
	private String prevHour = "";
	/**
	 * Current digits, written by hasTimeChanged and getIconBitmap before any face is drawn.
	 */
	private String minute = null;
	private String hour = null;

	private String separator = ":";
	private float separatorWidth = 0;
	private int digitWidth = 0;
	private int textHeight = 0;
	private Rect textBounds2 = new Rect();
	/**
	 * Pixel gap between the outgoing and incoming digit rows; together with textHeight it sets
	 * animDistance, the total scroll of one transition.
	 */
	private int lineGap = 10;
	/**
	 * Height in pixels of the clipped text band drawn during an animation; updateIconBounds
	 * recomputes it as 27dp.
	 */
	private int viewHeight = 80;
	private final static int MODE_MINUTE = 1;
	private final static int MODE_HOUR = 2;
	// 动画类型: MODE_MINUTE 只滚动分钟, MODE_HOUR 小时和分钟一起滚动
	private int animMode = 0;
	private int animOffset = 0;

	/**
	 * True from startScrollAnimation until drawAnimator reaches animDistance; while it is set,
	 * draw skips refreshTime.
	 */
	private boolean animating = false;

	private final static int ANIM_DURATION_MS = 1000;

	private float hourOffsetX = -6;
	private float separatorOffsetY = -4;
	private float baselineOffset = -15;

	/**
	 * Current fraction from 0 to 1 of the running ValueAnimator, written by its update listener.
	 */
	float animProgress = 0;
	private IntentFilter timeIntentFilter;
	private TimeTickReceiver timeTickReceiver;

	public ClockBubbleTextView(Context context) {
		super(context);
	}

	public ClockBubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClockBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final static int SECONDARY_TEXT_COLOR = 0xFF599AEA;
	private final static int PRIMARY_TEXT_COLOR = 0xFF3885E3;

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// An idle draw doubles as a clock poll: refreshTime may rebuild the face or register the
		// time receiver.
		if (animating) {
			drawAnimator(canvas);
		} else {
			this.refreshTime();
		}
	}


	private void drawAnimator(Canvas canvas) {
		// Scroll for this frame, truncated to int. For example, textHeight 30 and lineGap 10 give
		// a 40 px run, so progress 0.5 scrolls 20 px.
		animOffset = (int) (animProgress * (textHeight + lineGap));
		int sx = this.getScrollX();
		int sy = this.getScrollY();
		canvas.save();

		// Centres the clock bitmap horizontally and places the text band vertically so the digits
		// line up with those baked into the static face.
		canvas.translate((this.getMeasuredWidth() - clockWidth) / 2,
				(getCompoundPaddingBottom() + (clockHeight - viewHeight) / 2 + baselineOffset));

		// Minute text starts just right of the colon. Hour text ends just left of it, one
		// two-digit width back and nudged by hourOffsetX.
		final float textx1 = (clockWidth + separatorWidth) / 2;
		final float textx2 = (clockWidth - separatorWidth) / 2 - digitWidth + hourOffsetX;

		// Outgoing digits fade from opaque to transparent as progress goes from 0 to 1.
		prevHourPaint.setAlpha(255 - (int) (animProgress * 255));
		prevMinutePaint.setAlpha(255 - (int) (animProgress * 255));
		if (animMode == MODE_MINUTE){
			//各个部分绘制的Y坐标
			final float minuteTextyOld = viewHeight / 2 + textHeight / 2 - animOffset;
			// The incoming row starts one animDistance below the outgoing one and both rise by
			// animOffset, so at the end the new minute sits where the old one began.
			final float minuteTextyNew = viewHeight / 2 + textHeight * 3 / 2 + lineGap - animOffset;
			// With no scroll the canvas is used as is; otherwise it is moved by the scroll offsets
			// for the clip and the text, then moved back.
			if ((sx | sy) == 0) {
				canvas.clipRect(0, 0, clockWidth, viewHeight);
				canvas.drawText(prevMinute, textx1, minuteTextyOld, prevMinutePaint);
				canvas.drawText(minute, textx1, minuteTextyNew, timePaint);
			}else {
				canvas.translate(sx, sy);
				canvas.clipRect(0, 0, clockWidth, viewHeight);
				canvas.drawText(prevMinute, textx1, minuteTextyOld, prevMinutePaint);
				canvas.drawText(minute, textx1, minuteTextyNew, timePaint);
				canvas.translate(-sx, -sy);
			}
		} else if (animMode == MODE_HOUR) {
			float minuteTextyOld;
			float minuteTextyNew;

			// Minutes scroll at 1.5 times the speed and stop once they have covered animDistance,
			// two thirds of the way through. With a 40 px run they finish when animOffset reaches
			// about 27.
			if (animOffset * 1.5f <= animDistance) {
				minuteTextyOld = viewHeight / 2 + textHeight / 2 - animOffset * 1.5f;
				minuteTextyNew = viewHeight / 2 + textHeight * 3 / 2 + lineGap - animOffset * 1.5f;
			} else {
				minuteTextyNew = viewHeight / 2 + textHeight / 2;
				minuteTextyOld = viewHeight / 2 + textHeight / 2 - animDistance;
			}

			float hourTextyOld;
			float hourTextyNew;
			// Hours hold still for the first third of the run, then move at 1.5 times the speed.
			// They cover (animDistance - animDistance/3) * 1.5 = animDistance by the end, so both
			// rows land together.
			if (animOffset < hourSwitchThreshold) {
				hourTextyOld = viewHeight / 2 + textHeight / 2;
				hourTextyNew = viewHeight / 2 + textHeight * 3 / 2 + lineGap;
			} else {
				hourTextyOld = viewHeight / 2 + textHeight / 2 - (animOffset - hourSwitchThreshold) * 1.5f;
				hourTextyNew = viewHeight / 2 + textHeight * 3 / 2 + lineGap - (animOffset - hourSwitchThreshold) * 1.5f;
			}
			prevHourPaint.setAlpha(255 - (int) (animProgress * 255));
			prevMinutePaint.setAlpha(255 - (int) (animProgress * 255));
			if ((sx | sy) == 0) {
				canvas.clipRect(0, 0, clockWidth, viewHeight);
				canvas.drawText(prevMinute, textx1, minuteTextyOld, prevMinutePaint);
				canvas.drawText(minute, textx1, minuteTextyNew, timePaint);
				canvas.drawText(prevHour, textx2, hourTextyOld, prevHourPaint);
				// The new hour is drawn only once animOffset passes hourSwitchThreshold, when it
				// starts to rise.
				if (animOffset > hourSwitchThreshold){
					canvas.drawText(hour, textx2, hourTextyNew, hourPaint);
				}
			} else {
				canvas.translate(sx, sy);
				canvas.clipRect(0, 0, clockWidth, viewHeight);
				canvas.drawText(prevMinute, textx1, minuteTextyOld, prevMinutePaint);
				canvas.drawText(minute, textx1, minuteTextyNew, timePaint);
				canvas.drawText(prevHour, textx2, hourTextyOld, prevHourPaint);
				if (animOffset > hourSwitchThreshold){
					canvas.drawText(hour, textx2, hourTextyNew, hourPaint);
				}
				canvas.translate(-sx, -sy);
			}
		}

		canvas.restore();

		// Last frame: the new digits become the previous ones, the flag clears, and the full
		// static face replaces the partial one.
		if (animOffset >= animDistance) {
			DebugLog.e("sunyue", "anim end" + (textHeight + lineGap));
			prevHour = hour;
			prevMinute = minute;
			animating = false;
			this.renderStaticFace();
		}
	}

	@Override
	public void refreshLiveIcon(boolean refresh) {
		super.refreshLiveIcon(refresh);
		boolean recived = refresh;
		// true refreshes the face and lets the receiver register; false unregisters the receiver
		// and blocks later re-registration.
		setReceiverRegistered(recived);
		refreshing = refresh;
		DebugLog.v("sunyue","refreshLiveIcon  refresh=" + refresh);
	}

	private void renderStaticFace() {
		// Bakes the colon, hour and minute onto a fresh copy of the background; used when an
		// animation ends and by getIconBitmap.
		Bitmap bmp = this.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);

		// draw colon
		canvas.drawText(separator, (clockWidth - separatorWidth) / 2, (clockHeight + textHeight) / 2 + baselineOffset + separatorOffsetY,
				timePaint);
		// draw hour
		canvas.drawText(hour, (clockWidth - separatorWidth) / 2 - digitWidth + hourOffsetX, (clockHeight + textHeight) / 2 + baselineOffset,
				hourPaint);

		// draw minute
		canvas.drawText(minute, (clockWidth + separatorWidth) / 2, (clockHeight + textHeight) / 2 + baselineOffset,
				timePaint);

		setIcon(bmp);
		canvas.setBitmap(null);
	}

	@Override
	public void updateIconBounds() {
		super.updateIconBounds();
		DebugLog.v("sunyue","liveIconRefresh");
		// Rebuilds all drawing state, so it must run before any draw path reads the paints, the
		// metrics or timeIntentFilter.
		thinTypeface = FontCache.getTypeface("font/Roboto-Thin.ttf", context);
		regularTypeface = FontCache.getTypeface("font/Roboto-Regular.ttf", context);
		Drawable drawable = loadPresetDrawable(AppShortcutTable.iconFileNames.get("CLOCK"));
		backgroundBitmap=DensityHelper.drawableToBitmap(drawable,context);
		clockWidth = backgroundBitmap.getWidth();
		clockHeight = backgroundBitmap.getHeight();
		icon = this.backgroundBitmap;
		density = getResources().getDisplayMetrics().density;

		// Offsets are dp times density. At density 3, for example, the hour shifts 6 px left and
		// viewHeight becomes 81 px.
		hourOffsetX = -2 * density;
		separatorOffsetY = -1.5f * density;
		baselineOffset = -3 * density;
		viewHeight = (int) (27 * density);
		timePaint = new Paint();
		timePaint.setTypeface(thinTypeface);
		timePaint.setTextSize(16f * density);
		timePaint.setColor(PRIMARY_TEXT_COLOR);
		timePaint.setAntiAlias(true);

		prevMinutePaint = new Paint();
		prevMinutePaint.setTypeface(thinTypeface);
		prevMinutePaint.setTextSize(16f * density);
		prevMinutePaint.setColor(PRIMARY_TEXT_COLOR);
		prevMinutePaint.setAntiAlias(true);

		hourPaint = new Paint();
		hourPaint.setTypeface(regularTypeface);
		hourPaint.setTextSize(16f * density);
		hourPaint.setColor(SECONDARY_TEXT_COLOR);
		hourPaint.setAntiAlias(true);

		prevHourPaint = new Paint();
		prevHourPaint.setTypeface(regularTypeface);
		prevHourPaint.setTextSize(16f * density);
		prevHourPaint.setColor(SECONDARY_TEXT_COLOR);
		prevHourPaint.setAntiAlias(true);

		// The bounds of "88" give the height of one digit row and the width of a two-digit field.
		timePaint.getTextBounds("88", 0, 2, textBounds2);
		textHeight = textBounds2.bottom - textBounds2.top;
		digitWidth = textBounds2.right - textBounds2.left;
		separatorWidth = timePaint.measureText(separator);

		animDistance = textHeight + lineGap;
		// The one-third threshold and the 1.5 speed factor in drawAnimator depend on each other
		// for both rows to finish together.
		hourSwitchThreshold = animDistance / 3;

		filter();

		// Previous digits exist only after a face has been baked, so the first call draws a plain
		// face and later calls animate from the old digits.
		if (!TextUtils.isEmpty(prevHour) && !TextUtils.isEmpty(prevMinute)) {
			this.renderMinuteTransition();
			this.startScrollAnimation();
		}else{
			this.renderInitialIcon();
		}
	}

	private void startScrollAnimation() {
		// Each update stores the progress and invalidates, which sends draw into drawAnimator.
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(ANIM_DURATION_MS);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animProgress = (Float) animation.getAnimatedValue();
				ClockBubbleTextView.this.invalidate();

			}
		});
		// Set before start, so a draw caused by the first update already animates instead of
		// polling the clock.
		animating = true;

		animator.start();
	}

	private float hourSwitchThreshold;
	private float animDistance;
	/**
	 * The receiver is created lazily in refreshTime and released here; the null check
	 * prevents a double unregister.
	 */
	private void setReceiverRegistered(boolean isNeedReceiver) {
		if (isNeedReceiver) {    // 这里第一次启动以及时间发生变化会调用次函数
			receiverReleased = false;
			refreshTime();
		} else {
			// receiverReleased stops refreshTime from registering a new receiver after a release.
			receiverReleased = true;
			if (timeTickReceiver != null) {
				context.unregisterReceiver(timeTickReceiver);
				timeTickReceiver = null;
			}
		}
	}

	private boolean pendingRefresh = false;
	private boolean receiverReleased = false;

	private void refreshTime() {
		if ((hasTimeChanged() || pendingRefresh) && !animating) {
			updateIconBounds();
		}
		// Registration uses timeIntentFilter from filter(). On the first call prevHour is empty,
		// so a change is reported and updateIconBounds builds the filter first.
		if(timeTickReceiver == null && !receiverReleased){
			timeTickReceiver = new TimeTickReceiver();
			context.registerReceiver(timeTickReceiver, timeIntentFilter);
		}
	}


	private boolean hasTimeChanged() {
		// As a side effect, stores the current digits and picks animMode. An hour change wins over
		// a minute change; an unchanged time returns false and leaves animMode as it was.
		Calendar calendar = Calendar.getInstance();
		//刷新小时数据  进而更新整个时间
		hour = formatHour(calendar.get(Calendar.HOUR_OF_DAY));
		minute = twoDigits(calendar.get(Calendar.MINUTE));
		if (!hour.equals(prevHour)) {
			animMode = MODE_HOUR;
		} else if (!minute.equals(prevMinute)) {
			animMode = MODE_MINUTE;
		} else {
			return false;
		}
		return true;
	}

	private String twoDigits(int index) {
		// Zero-pads to two characters: 7 gives "07", 42 gives "42".
		return (index < 10) ? ("0" + index) : ("" + index);
	}

	private String formatHour(int delta) {
		// Formats the current time with HH or hh according to the system 24-hour setting; 14:05
		// gives "14" or "02".
		boolean is24 = DateFormat.is24HourFormat(context);
		SimpleDateFormat formatter = null;
		if (is24) {
			formatter = new SimpleDateFormat("HH");
		} else {
			formatter = new SimpleDateFormat("hh");
		}
		Date date = Calendar.getInstance().getTime();
		String hour = formatter.format(date);

		return hour;

	}

	private void renderMinuteTransition() {
		// Bakes only the parts that do not scroll: the colon, plus the old hour in minute mode. In
		// hour mode drawAnimator draws the hours.
		animOffset = 0;

		Bitmap bmp = this.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);

		// draw colon
		canvas.drawText(separator, (clockWidth - separatorWidth) / 2, (clockHeight + textHeight) / 2 + baselineOffset + separatorOffsetY,
				timePaint);
		// draw hour
		if (animMode == MODE_MINUTE) {
			canvas.drawText(prevHour, (clockWidth - separatorWidth) / 2 - digitWidth + hourOffsetX, (clockHeight + textHeight)
					/ 2 + baselineOffset, hourPaint);
		}
		setIcon(bmp);
		canvas.setBitmap(null);
	}

	@Override
	public Bitmap getIconBitmap() {
		// Reads the time and clears the previous digits, so updateIconBounds takes the
		// non-animated path and a complete face is returned at once.
		Calendar calendar = Calendar.getInstance();
		hour = formatHour(calendar.get(Calendar.HOUR_OF_DAY));
		minute = twoDigits(calendar.get(Calendar.MINUTE));
		prevHour = "";
		prevMinute = "";
		this.updateIconBounds();
		try {
			renderStaticFace();
		} catch (Exception e) {}
		Log.v("live_icon", "appIcon = null " + (icon == null));
		return super.getIconBitmap();
	}

	private void renderInitialIcon() {
		// Like renderStaticFace, but also records the drawn digits as previous, so the next change
		// animates from them.
		Bitmap bmp = this.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);

		// draw colon
		canvas.drawText(separator, (clockWidth - separatorWidth) / 2, (clockHeight + textHeight) / 2 + baselineOffset + separatorOffsetY,
				timePaint);
		// draw hour
		canvas.drawText(hour, (clockWidth - separatorWidth) / 2 - digitWidth + hourOffsetX, (clockHeight + textHeight) / 2 + baselineOffset,
				hourPaint);

		// draw minute
		canvas.drawText(minute, (clockWidth + separatorWidth) / 2, (clockHeight + textHeight) / 2 + baselineOffset,
				timePaint);

		setIcon(bmp);
		canvas.setBitmap(null);
		prevHour = hour;
		prevMinute = minute;
	}

	private void filter(){

		// Minute ticks, manual clock changes and time-zone changes all reach refreshTime through
		// TimeTickReceiver.
		timeIntentFilter = new IntentFilter();
		timeIntentFilter.addAction(Intent.ACTION_TIME_TICK);//时间改变事件
		timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);//系统时间改变事件
		timeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//时区改变事件

	}
	class TimeTickReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			DebugLog.v("sunyue",intent.getAction());
			// refreshTime rebuilds nothing when the shown hour and minute still match.
			refreshTime();
		}
	}
}
