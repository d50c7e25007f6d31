/*
 * Draws a pull-down picker: the share-target strings are stacked upward from a baseline, and a
 * quadratic curve bows toward the highlighted row. The chosen string goes to a listener when the
 * finger lifts. Touch events arrive through handleTouch, called from outside. Each ACTION_MOVE
 * delta shifts the list offset, the selection offset and the curve's control point together, and
 * crossing the swipe threshold steps the 1-based selection and starts a short wobble thread on
 * this same Runnable. Text sizes come from screen density in initDimensions, and positions from
 * the measured height in updateLayout, which reruns on every measure.
 */
package com.pritevik.navi.keyguard.shared;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pritevik.navi.R;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;

/**
 * Implements Runnable so this view itself is the body of each wobble thread started by start2.
 */
public class ElasticView extends View implements Runnable {
    
    public interface OnSelectListener {
        public void onSelect(String item);
    }
    private Context context;
    private ElasticView.OnSelectListener onSelectListener;
	private Path path;
	private Paint linePaint;
	private Paint unselectedTextPaint;
	private Paint selectedTextPaint;
	private Paint reminderPaint;

	private float pathStartX;
	private float pathStartY;
	private float viewWidth;
	private int viewHeight;
	private float minOffset;
	private float controlY;
	private float centerX;
	private float offsetY = 0;
	private float maxOffset = -1;

	public static int sMaxItems;
	/**
	 * Index 1 is the row at items[0], which is always drawn with reminderPaint, so an untouched
	 * release reports that row.
	 */
	private int selectedIndex = 1; // 1 based.
	private String slideAction;
	private float restOffset = -1;
	private float textSize;
    private float gap;
    private float itemStep; // text height + gap
    private float reminderTextSize;

	private float bounceOffset;
	/**
	 * Its sign flips every wobble frame, so controlY swings back and forth by this amount.
	 */
	private float wobbleStep = 20;
	private boolean stopped = true;
	private int frameRate = 30;
	private int wobbleFrames = 3;
	int frameCounter = 0;

	private float downY = -1;
	private float moveY = -1;
	private float lastY = -1;

	private float selectedOffset = -1;
	private float swipeThreshold;
	public ArrayList<String> items;
	
	public static int sDefaultSpacing = 0;
	
	public ElasticView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}
	
	public ElasticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public ElasticView(Context context) {
		super(context);
		this.context = context;
		
		initView(context);
	}
	private void initDimensions(Context context){
		loadItems();
		// At density 3 the ratio is 1, giving textSize 54, gap 36, itemStep 90 and swipeThreshold
		// 54; at density 2 every size is two thirds of that.
		float ratio = ScreenMetricsCache.getDensity()/3f;
		textSize = 54 * ratio;
		gap = 36 * ratio;
		itemStep = gap + textSize;
		reminderTextSize = 42f * ratio;
		bounceOffset = 10f * ratio;
		swipeThreshold = textSize;
	}
	
	public void loadItems() {
		items = ShareTargets.getShareTargets();
	}
  
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.e("ddd","=====ElasticView=====onMeasure==========");
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		updateLayout();
	}
	
	private void updateLayout(){
		viewHeight = getMeasuredHeight();
		// viewHeight is an int, so this is integer division: a height of 1300 gives 100, and 1310
		// also gives 100.
		restOffset = viewHeight /13;
		pathStartX = 0;
		viewWidth = getMeasuredWidth();
		// Start point, end point and control point all sit at minOffset, so at rest the curve is a
		// flat line at the baseline.
		pathStartY = minOffset = restOffset;
		selectedOffset = minOffset;
		centerX = viewWidth / 2;
		controlY = minOffset;
		offsetY = restOffset;
        DebugLog.e("ddd","==ElasticView=====getMeasuredWidth()====="+getMeasuredWidth()+"====getMeasuredHeight()======"+getMeasuredHeight()+"========datacach==="+ScreenMetricsCache.getDensity());
		// This depends on items loaded at measure time: 4 items, itemStep 90 and minOffset 100
		// give 460.
		maxOffset = computeMaxOffset();
	}
	
	public int getViewHeight(){
		return viewHeight;
	}
	
	private void initView(Context context) {
		this.initDimensions(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT ));
		Resources res = context.getResources();
		path = new Path();

		linePaint = new Paint();
		linePaint.setAntiAlias(true);										
		linePaint.setDither(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5f);
		linePaint.setColor(res.getColor(R.color.elastic_line));

		unselectedTextPaint = new Paint();
		unselectedTextPaint.setAntiAlias(true);
		unselectedTextPaint.setDither(true);
		unselectedTextPaint.setStrokeWidth(2f);
		unselectedTextPaint.setTextSize(textSize);
		unselectedTextPaint.setTextAlign(Paint.Align.CENTER);
		unselectedTextPaint.setColor(res.getColor(R.color.elastic_line_unselected_text));

		selectedTextPaint = new Paint();
		selectedTextPaint.setAntiAlias(true);
		selectedTextPaint.setDither(true);
		selectedTextPaint.setStrokeWidth(2f);
		selectedTextPaint.setTextSize(textSize);
		selectedTextPaint.setTextAlign(Paint.Align.CENTER);
		selectedTextPaint.setColor(res.getColor(R.color.elastic_line_selected_text));

		reminderPaint = new Paint();
		reminderPaint.setAntiAlias(true);
		reminderPaint.setDither(true);
		reminderPaint.setStrokeWidth(2f);
		reminderPaint.setTextSize(reminderTextSize);
		reminderPaint.setTextAlign(Paint.Align.CENTER);
		reminderPaint.setColor(res.getColor(R.color.elastic_view_reminder_text));

		this.setBackgroundColor(res.getColor(R.color.elastic_view_background));
		// Stays hidden until a move actually scrolls; handleTouch makes it visible there.
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawElasticLine(canvas);
		drawItems(canvas);
	}

	private void drawElasticLine(Canvas canvas) {
			path.reset();
			path.moveTo(pathStartX, pathStartY);
			// Because controlY is kept at 2*selectedOffset - minOffset, the curve's midpoint
			// height, (start + 2*control + end)/4, lands exactly on selectedOffset.
			path.quadTo(centerX, controlY, viewWidth, minOffset);
			// we will draw the path
			if(selectedIndex != 1)
			    canvas.drawPath(path, linePaint);
	}
	
	private void drawItems(Canvas canvas) {
		int len = items.size();
		for (int i = 0; i < len; i++) {
			// Row i's baseline is itemStep*i above offsetY, so at rest every row after the first
			// sits above the top edge and pulling down brings them into view.
			canvas.drawText(items.get(i), centerX, (offsetY - itemStep * i),
					getPaint(i));
		}
	}
	
	private Paint getPaint(int i) {
		if (i == 0) {
			return reminderPaint;
		}
		// Row i is highlighted when selectedIndex is i+1, because the index is 1-based.
		if (selectedIndex == i + 1) {
			return selectedTextPaint;
		}
		return unselectedTextPaint;
	}

	public boolean handleTouch(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // Targets are reread on every press; a list of one holds only the reminder row, so the
            // view stays hidden and moves are ignored.
            loadItems();
            if(items.size() == 1){
                this.setVisibility(View.INVISIBLE);
            }
			downY = event.getY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
		    if(items.size() == 1){
                this.setVisibility(View.INVISIBLE);
                break;
            }
			moveY = event.getY();
			float distanceY = moveY - lastY;
			// clamp large jumps to a fixed step
			if (Math.abs(distanceY) > 50) {
				// Example: a jump of 80 becomes 30 and a jump of -60 becomes -30.
				if (distanceY > 0) {
					distanceY = 30;
				} else {
					distanceY = -30;
				}

			}

			if (canScroll(distanceY)) {
				this.setVisibility(View.VISIBLE);
				offsetY += distanceY;
				selectedOffset += distanceY;
				// Doubling the delta keeps the curve's midpoint moving with selectedOffset, which
				// moved by distanceY.
				controlY += distanceY * 2;
				// fisheye max point
				if (offsetY >= maxOffset) {
					offsetY = maxOffset;

					// At the bottom limit the selection point pins to the last row: with 4 items,
					// itemStep 90 and textSize 54, it is 460 - (270 + 27) = 163.
					selectedOffset = offsetY
							- ((items.size() - 1) * itemStep + textSize / 2);
					// bounceOffset pushes the control point past the pinned row so the curve
					// overshoots slightly at the limit.
					controlY = (selectedOffset - minOffset) * 2 + minOffset + bounceOffset;
				}
				// fisheye min point
				if (offsetY < minOffset) {
					offsetY = minOffset;
					selectedOffset = minOffset;
					controlY = minOffset;
				}
				
			}

			// gesture scroll detection
			if ((selectedOffset - minOffset >= swipeThreshold
					&& selectedIndex <= items.size() && distanceY > 0)
					|| (minOffset - selectedOffset >= swipeThreshold
							&& selectedIndex <= items.size() && distanceY < 0)) {
				// Steps the selection once the selection point drifts swipeThreshold past the
				// baseline in the drag direction; moveSelection then re-anchors it to the new row,
				// so the count starts again.
				moveSelection(distanceY);
			} 
			
			// The background fades in with the pull: offsetY 100 against maxOffset 460 gives alpha
			// 55, and full pull gives 255.
			int alpha = (int) ((offsetY / maxOffset) * 255);
			this.getBackground().setAlpha(alpha);
			lastY = moveY;
			break;
		case MotionEvent.ACTION_UP:
			// A listener must be set by now, or this call throws NullPointerException.
			String selevtedStr = items.get(selectedIndex - 1);
			slideAction = selevtedStr;
			onSelectListener.onSelect(selevtedStr);
				Log.e("test", items.get(selectedIndex - 1));
			setVisibility(View.GONE);
			resetState();
			break;
		case MotionEvent.ACTION_CANCEL:
			setVisibility(View.GONE);
			resetState();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * Restores the rest position and the reminder selection, so the next press starts from a flat
	 * line.
	 */
	private void resetState() {
		downY = -1;
		moveY = -1;
		lastY = -1;
		selectedOffset = controlY = minOffset;
		offsetY = restOffset;
		selectedIndex = 1;
	}
	private boolean canScroll(float d) {
		// A zero delta returns false, so the offsets are left unchanged.
		if ((d < 0 && offsetY >= minOffset) || (d > 0 && offsetY <= maxOffset)) {
			return true;
		}
		return false;
	}

	private void moveSelection(float d) {
		 if(d > 0){
		     if(selectedIndex == items.size()){
	            return;
	        }
		     selectedIndex++;
		     // Example: offsetY 200, selectedIndex 2, itemStep 90 and textSize 54 give 200 - 117 =
		     // 83, and controlY = (83 - 100)*2 + 100 = 66.
		     selectedOffset = offsetY
						- ((selectedIndex - 1) * itemStep + textSize / 2);
				controlY = (selectedOffset - minOffset) * 2 + minOffset;
		       
		}
		if(d < 0){
			// There is no lower bound here; the caller only checks selectedIndex against
			// items.size().
			selectedIndex--;
			selectedOffset = offsetY
					- ((selectedIndex - 1) * itemStep + textSize / 2);
			controlY = (selectedOffset - minOffset) * 2 + minOffset ;
			
		}
		// start wobble
		start2(); 
	}

	private float computeMaxOffset() {
		// Lets the last row travel one full itemStep past the baseline.
		return items.size() * itemStep + minOffset;
	}
	
	public void setItems(ArrayList items){
		this.items = items;
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				Thread.sleep(1000 / frameRate);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Traced from a step of 20: frame one adds -20, frame two adds +20, frame three adds
			// -20, then the modulo branch adds +20 and stops, leaving controlY where it began.
			wobbleStep *= -1;
			controlY += wobbleStep;

			frameCounter++;
			if (frameCounter % wobbleFrames == 0) {
				wobbleStep *= -1;
				controlY += wobbleStep;
				stop();
				frameCounter = 0;
			}
			postInvalidate();
		}
	}

	public void stop() {
		stopped = true;
	}

	public void start2() {
		stopped = false;
		// Each call starts a new thread; the loop ends after wobbleFrames frames, when stop is
		// called.
		new Thread(this).start();
	}
	/** The row the last pull let go on. */
	public String getSlideAction() {
		return slideAction;
	}

	public void setOnSelectListener(ElasticView.OnSelectListener listener){
    	this.onSelectListener = listener;
    }

}
