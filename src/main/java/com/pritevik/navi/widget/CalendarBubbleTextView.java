/*
 * Calendar launcher icon that draws the current weekday and two-digit day of the month on a
 * calendar background. When the day changes, it animates a page flip from the old face to the new
 * one. Each draw that is not flipping calls refreshDate. If the date differs from the stored
 * previous one, updateIconBounds renders top and bottom halves for both dates and starts a
 * one-second ValueAnimator driven by a CalendarRotationListener. While flipping is true, draw
 * composes the halves through drawAnimator until flipAngle reaches 180. A Timer held while
 * attached also schedules a CalendarRefreshTask for just after the next midnight.
 */
package com.pritevik.navi.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.pritevik.navi.ConfigUtilities;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.AppShortcutTable;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.weather.widget.FontCache;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CalendarBubbleTextView extends LiveBubbleTextView {

	private boolean animating = false;
	/**
	 * An empty previous value means no face has been drawn yet, so the first render skips the flip
	 * and shows the new face directly.
	 */
	private String previousWeekDay = "";
	private String previousDate = "";
	private String currentWeekDay = "";
	private String currentDate = "";


	/**
	 * Half-height slices of the icon face. The previous pair hold the old date; topBitmap and
	 * bottomBitmap hold the new one; flippedBottomBitmap is the new lower half mirrored for the
	 * back of the turning page. All of them are dropped by releaseFlipBitmaps.
	 */
	private Bitmap previousTopBitmap;
	private Bitmap previousBottomBitmap;

	private Bitmap flippedBottomBitmap;
	private Bitmap iconBitmap;
	private String[] weekDayNames = null;
	private Timer refreshTimer = null;
	/**
	 * Field initializers run before the constructor body, so a task object exists before
	 * initResources creates the Timer.
	 */
	private TimerTask refreshTask = createRefreshTask();
	private Bitmap topBitmap;
	private Bitmap bottomBitmap;
	/**
	 * True from startFlipAnimation until drawAnimator sees an angle of 180 or more. While it is
	 * true, refreshDate neither re-renders nor updates the previous values.
	 */
	private boolean flipping = false;

	public CalendarBubbleTextView(Context context) {
		super(context);
		initResources();

	}

	public CalendarBubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public CalendarBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	/**
	 * Rotation of the turning page in degrees. Package-visible, and read by drawAnimator, which
	 * treats 180 and above as finished.
	 */
	float flipAngle; 
	private Rect bounds;
	private Camera camera;
	private Matrix matrix;

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(true == flipping){
		int scrollX = this.getScrollX();
		int scrollY = this.getScrollY();
		
		// The canvas arrives shifted by the scroll offset. Translating by the offset keeps the
		// flip fixed to the view, and translating back restores the canvas for later drawing.
		if ((scrollX | scrollY) == 0) {
			drawAnimator(canvas);
		} else {
			canvas.translate(scrollX, scrollY);
			drawAnimator(canvas);
			canvas.translate(-scrollX, -scrollY);
		}
		}
		else {
			// Every draw outside a flip checks the date, so a changed day is picked up on the next
			// redraw as well as by the timer.
			refreshDate();
		}
	}
	
	/**
	 * Composes one frame. The new top half stays flat and the old bottom half stays below it; the
	 * page rotates about the fold at the top half's bottom edge. Example: at 45 degrees (45 % 180
	 * < 90) the tilted old top is drawn; at 135 the mirrored new bottom is drawn; at exactly 90
	 * the page is edge-on and neither is drawn.
	 */
	private void drawAnimator(Canvas canvas) {
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		canvas.drawBitmap(topBitmap, 0, 0, null);
		canvas.drawBitmap(previousBottomBitmap, 0, previousTopBitmap.getHeight(), null);
		
		camera.save();
		camera.rotateX(-flipAngle);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		
		if(flipAngle % 180 < 90)
			canvas.drawBitmap(previousTopBitmap, matrix, null);
		
		if(flipAngle % 180 > 90)
			canvas.drawBitmap(flippedBottomBitmap, matrix, null);
		// At 180 or more the flat new bottom half replaces the old one, the stacked face becomes
		// the icon, and the temporary bitmaps are freed. Freeing is safe here because the restore
		// below no longer touches them.
		if(flipAngle  >= 180){
			canvas.drawBitmap(bottomBitmap, 0, previousTopBitmap.getHeight(), null);
			flipping = false;
			setIcon(iconBitmap);
			releaseFlipBitmaps();
		}
		canvas.restore();
	}

	// Drops the bitmaps and drawing helpers once the flip is done.
	private void releaseFlipBitmaps() {
		// iconBitmap is kept, since it stays the displayed icon. Everything cleared here is
		// rebuilt by the next updateIconBounds.
		topBitmap = null;
		bottomBitmap = null;
		previousTopBitmap = null;
		previousBottomBitmap = null;
		flippedBottomBitmap = null;
		camera = null;
		matrix = null;
		bounds = null;
	}
	
	/**
	 * Compares the current label with the first and last week_day entries. weekDayName maps these
	 * to Calendar's Sunday (1) and, for a seven-entry array, Saturday (7).
	 */
	private boolean isWeekend(){
		return (weekDayNames != null && (weekDayNames[0].equals(currentWeekDay)|| 
				weekDayNames[weekDayNames.length - 1].equals(currentWeekDay)));
	}

    private static final int FLIP_DURATION_MS = 1000;
    
    private int pivotX;
    private int pivotY;
    
	/**
	 * Renders the new face from the current strings, and the old face when previous strings exist.
	 * It then either starts a flip or shows the new face at once and records it as previous. If
	 * the background bitmap cannot be loaded, only an error is logged and the icon is left
	 * unchanged.
	 */
	@Override
	public void updateIconBounds(){
		super.updateIconBounds();
		Bitmap calendarBitmap = DensityHelper.fitBitmap(loadPresetDrawable(AppShortcutTable.iconFileNames
	    			.get("CALENDAR")), context);
	  if(calendarBitmap!= null)
	  {
		// Starts at 180, the value drawAnimator treats as finished.
		flipAngle = 180;
		bounds = new Rect();
		camera = new Camera();
		matrix = new Matrix();
		// Centres the background horizontally inside the compound paddings. Example: view width
		// 200, paddings 10 and 10, icon width 80 gives (200-10-10-80)/2+10 = 65.
		bounds.left = (getRight() - getLeft() - getCompoundPaddingRight() - getCompoundPaddingLeft() - icon.getWidth()) / 2 + getCompoundPaddingLeft();
		bounds.top = getCompoundPaddingBottom() ;
		bounds.right = bounds.left + calendarBitmap.getWidth();
		bounds.bottom = bounds.top + calendarBitmap.getHeight();

		Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		// Sizes are density-scaled: 5 dp for the weekday, and TEXT_SIZE_DP (28 dp) for the date
		// below.
		contentPaint.setTextSize(5 * ScreenMetricsCache.getDensity());
		contentPaint.setColor(COLOR_TRANSPARENT_DARK);
		contentPaint.setTypeface(FontCache.getTypeface(FontCache.REGULAR_FONT_PATH,
				context));

		Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(TEXT_SIZE_DP * ScreenMetricsCache.getDensity() );
		if(isWeekend())
		    titlePaint.setColor(COLOR_ACCENT);  
		else
		    titlePaint.setColor(COLOR_ACCENT_ALT); 

		titlePaint.setTypeface(FontCache.getTypeface(FontCache.THIN_FONT_PATH,
				context));

		// The last argument picks the slice: 1 gives the upper half of the face, 2 the lower half.
		topBitmap = renderDayBitmap(calendarBitmap, contentPaint, currentWeekDay, titlePaint, currentDate, 1);
		// Pivot at the right end of the fold line between the halves; drawAnimator rotates the
		// page around it.
		pivotX = topBitmap.getWidth();
		pivotY = topBitmap.getHeight();
		bottomBitmap = renderDayBitmap(calendarBitmap, contentPaint, currentWeekDay, titlePaint, currentDate, 2);
		flippedBottomBitmap = flipVertically(bottomBitmap);
		iconBitmap = stackBitmaps(topBitmap, bottomBitmap);
	  
		// A flip needs the old face, so it runs only when both previous strings are known.
		if (!TextUtils.isEmpty(previousWeekDay) && !TextUtils.isEmpty(previousDate)) {
				previousTopBitmap = renderDayBitmap(calendarBitmap, contentPaint, previousWeekDay, titlePaint, previousDate, 1);
				previousBottomBitmap = renderDayBitmap(calendarBitmap, contentPaint, previousWeekDay, titlePaint, previousDate, 2);
				startFlipAnimation();
		} else {
			flipping = false;
			setIcon(iconBitmap);  
			// The new face is recorded as previous here because refreshDate is not the only
			// caller; getIconBitmap reaches this path directly.
			previousWeekDay = currentWeekDay;
			previousDate = currentDate;
			releaseFlipBitmaps();
		}
	  }
	  else {
		DebugLog.e("LiveBubbleTextView", "ERROR calendar background == null");
	  }
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// Cancels any pending midnight task. When activated, it checks the date at once, which
		// also schedules a new task.
		stopRefresh(active);
	}

	
	   private static final int DIVIDER =2;
		private static final int SPACING_DP = 5;
		private static final int COLOR_TRANSPARENT_DARK = 0x80000000;
		private static final int COLOR_ACCENT = 0xFFFF9000;
		private static final int  COLOR_ACCENT_ALT = 0xFFFF9000;
		private static final int TEXT_SIZE_DP = 28;

	/**
	 * Draws the background, centres the weekday near the top and the date below it, then crops a
	 * slice width/2 high starting at width*(slice-1)/2. Example: width 96 gives rows 0-47 for
	 * slice 1 and 48-95 for slice 2. The crop needs the background to be at least as tall as it is
	 * wide, otherwise createBitmap throws.
	 */
	private Bitmap renderDayBitmap(Bitmap top, Paint DayPaint, String weekDay, Paint MonthDayPaint, String monthDay, int DayInMonth) {

		Bitmap calendarBitmapNew = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(calendarBitmapNew);
		canvas.drawBitmap(top, new Matrix(), null);
		float x = (calendarBitmapNew.getWidth() - DayPaint.measureText(weekDay)) / 2.0f;
		// Weekday baseline: 10 dp plus 6 dp plus two thirds of the measured text height for the
		// weekday paint.
		float y = 10 * ScreenMetricsCache.getDensity()
				+ 6 * ScreenMetricsCache.getDensity()
				+ ConfigUtilities.measureTextHeight(DayPaint.getTextSize()) * 2 / 3;
		canvas.drawText(weekDay,  x, y, DayPaint);
		canvas.drawText(monthDay, (calendarBitmapNew.getWidth() - MonthDayPaint.measureText(monthDay)) / 2.0f,
				 y + ConfigUtilities.measureTextHeight(MonthDayPaint.getTextSize()) * 2 / 3 + ScreenMetricsCache.getDensity() * SPACING_DP, MonthDayPaint);
		return Bitmap.createBitmap(calendarBitmapNew, 0, calendarBitmapNew.getWidth() * (DayInMonth - 1) / 2, calendarBitmapNew.getWidth(), calendarBitmapNew.getWidth() / 2);
	}

	/**
	 * The result takes its width from the top bitmap and its height from the sum of both bitmaps.
	 */
	private Bitmap stackBitmaps(Bitmap top, Bitmap bottom) {
		Bitmap stacked = Bitmap.createBitmap(top.getWidth(), top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(stacked);
		canvas.drawBitmap(top, new Matrix(), null);
		canvas.translate(0, top.getHeight());
		canvas.drawBitmap(bottom, new Matrix(), null);
		return stacked;
	}
	
	private Bitmap flipVertically(Bitmap source){
		Matrix matrix = new Matrix();
		Camera camera = new Camera();
		camera.save();
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// rotateX(180) about the origin turns the image upside down above the top edge.
		// Translating by the height first brings it back into the bitmap.
		camera.rotateX(180);
		camera.getMatrix(matrix);
		camera.restore();
		canvas.translate(0, target.getHeight());
		canvas.drawBitmap(source, matrix, null);
		return target;
	}
	/**
	 * Despite the name, this always cancels the current task and refreshes only when start is
	 * true.
	 */
	private void stopRefresh(boolean start) {
		refreshTask.cancel();
		if (start) {
			refreshDate();
		}
	}
	
	/**
	 * isDateChanged runs first and, as a side effect, updates the current strings. Previous values
	 * are overwritten only after updateIconBounds has used them to draw the old face.
	 */
	final void refreshDate() {
		if ((isDateChanged() || animating) && !flipping) {
			updateIconBounds();
			previousWeekDay = currentWeekDay;
			previousDate = currentDate;
		}

		// A TimerTask can be scheduled only once, so a fresh one is made on each call. After
		// detach the Timer is null and nothing is scheduled.
		refreshTask = createRefreshTask();
		if (refreshTimer != null) {
			refreshTimer.schedule(refreshTask, millisUntilMidnight());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A cancelled Timer cannot take new tasks, so a new one is created on reattach after
		// onDetachedFromWindow nulled the old one.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		refreshTask.cancel();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDetachedFromWindow();
	}

	private TimerTask createRefreshTask() {
		return new CalendarRefreshTask(this);
	}
	
	/**
	 * Returns true when either the weekday label or the padded day differs from the last recorded
	 * values.
	 */
	private boolean isDateChanged() {
		Calendar calendar = Calendar.getInstance();
		currentWeekDay = weekDayName(calendar.get(Calendar.DAY_OF_WEEK));
		currentDate = twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
		return !currentWeekDay.equals(previousWeekDay) || !currentDate.equals(previousDate);
	}
	
	private void initResources() {

		weekDayNames = getResources().getStringArray(R.array.week_day);

		refreshTimer = new Timer();
	}

	/**
	 * Sets today's time to 23:59:59.999 and adds 1 ms, giving the delay to the next midnight.
	 * Example: at 23:00:00.000 the result is 3,600,000.
	 */
	private long millisUntilMidnight() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 23);
		midnight.set(Calendar.MINUTE, 59);
		midnight.set(Calendar.SECOND, 59);
		midnight.set(Calendar.MILLISECOND, 999);
		return midnight.getTimeInMillis() - System.currentTimeMillis() + 1;
	}

	/**
	 * Pads single-digit days: 7 becomes "07", while 12 stays "12".
	 */
	private String twoDigits(int day) {
		return day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
	}
	
	private String weekDayName(int day) {

		// DAY_OF_WEEK runs from 1 to 7, so the array needs at least seven entries.
		return weekDayNames[day - 1];
	}

	private void startFlipAnimation() {
		ValueAnimator animator =ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(FLIP_DURATION_MS);
		animator.addUpdateListener(new CalendarRotationListener(this));
		// flipping is set before start, so a draw caused by the first animation update already
		// takes the flip path.
		flipping = true;
		animator.start();
	}
	
	@Override
	public Bitmap getIconBitmap() {
			// Reads today's date into the current strings and renders at once. If the previous
			// date differs, this also starts a flip. iconBitmap stays null if the background has
			// never loaded.
			Calendar calendar = Calendar.getInstance();
			currentWeekDay = weekDayName(calendar.get(Calendar.DAY_OF_WEEK));
			currentDate = twoDigits(calendar.get(Calendar.DAY_OF_MONTH));

			updateIconBounds();
		Log.v("live_icon", "mCanlendarNewIcon = null "+ (iconBitmap == null));
				return iconBitmap;
	}
}
