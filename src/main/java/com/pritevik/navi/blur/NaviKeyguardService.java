/*
 * Turns a downward finger drag over the launcher into lock-screen gestures reported through a
 * DragCallback. onInterceptTouchEvent watches the raw stream and claims the gesture once the
 * finger moves down by more than twice the scaled touch slop. onTouchEvent does nothing until that
 * claim is made and a callback is set. Past a 50-pixel adjusted offset it fires onLockStart once,
 * switches the keyguard view to immersive and streams offsets. On lift it reports the fling
 * velocity or just resets. The dragging and locked flags are shared by both methods, so the
 * intercept step must see each event before touch handling can act.
 */
package com.pritevik.navi.blur;

import android.content.Context;
import android.content.ServiceConnection;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.KeyguardViewManager;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

public class NaviKeyguardService {

	private final String TAG = "NaviKeyguardService";  
	private LauncherApplication app;
	/**
	 * A new tracker is obtained on each DOWN and read on lift for the fling speed.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * True from the moment onLockStart fires until the finger lifts, so the lock start fires once
	 * per gesture.
	 */
	private boolean locked = false;
	private boolean started = false;
	/**
	 * Y of the last DOWN, the origin for both the slop test and the drag offset.
	 */
	private float downY;

	private float touchStartX = 0.0f;
	private float touchStartY = 0.0f;
	private float dragOffset = 0.0f;
	private boolean dragging;
	/**
	 * Adjusted offset in pixels the finger must pass before locking; offsets given to the callback
	 * are measured from this point.
	 */
	private final float DRAG_THRESHOLD = 50.0F;

	private static NaviKeyguardService sInstance = null;
	private Context context = null;
	private ServiceConnection connection;
	private boolean ignoreTouch = false;
	private float touchSlop;

	public interface DragCallback {
		public void onLockStart(float y);
		public void onFlingRelease(int velocityY, float y);
		public void onDragOffset(float offset);
		public void onIgnoreChanged(boolean ignore);
	}

	private DragCallback callback = null;
	
	public NaviKeyguardService(Context context) {
		this.context = context;
		this.app = (LauncherApplication)this.context.getApplicationContext();
		
		final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Doubling the system slop keeps a small downward jitter from counting as a drag.
        touchSlop = 2 * configuration.getScaledTouchSlop();
		
	}

	/**
	 * Keeps the application context rather than the caller's, so a passed Activity is not held by
	 * the shared instance.
	 */
	public static NaviKeyguardService getInstance(Context context) {
		if (sInstance == null) {
			sInstance =  new NaviKeyguardService(context.getApplicationContext());
		}
		return sInstance;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While touches are ignored, no gesture is claimed and any drag already claimed is
		// dropped.
		if (ignoreTouch){
			dragging = false;
			return dragging;
		}
		
		if (callback == null) return false;
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				dragging = false;
				downY = event.getY();
				break;
				
			case MotionEvent.ACTION_MOVE:
				final float yDiff = event.getY() - downY;
				// Only downward moves count: with a doubled slop of 32, moving from y=100 to y=140
				// gives yDiff 40 and starts a drag, while moving up to y=60 never does.
				if (Math.abs(yDiff) > touchSlop && yDiff > 0) {
					dragging = true;
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		
		// The result tells the caller whether this helper has claimed the gesture.
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final NavilLauncherActivity launcher = app.launcher;

		// Touch handling proceeds only after the intercept step has set dragging; otherwise the
		// event is left to others.
		if (!dragging||callback == null){
			return false;
		}
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			dragging = false;
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// An ongoing launcher gesture takes priority, so its moves are neither tracked nor
			// turned into offsets.
			if (launcher.isGestureInProgress()) break;
			if (velocityTracker != null) velocityTracker.addMovement(event);

            if (launcher.isDragDisabled()) break;
			final float y = event.getY();
			// Offset is the downward travel plus the cached system-bar height difference, e.g.
			// travel 40 with a difference of 24 gives 64, which passes the 50 threshold.
			dragOffset = (y - downY)+ScreenMetricsCache.systemBarHeightDiff;
			// Lock start fires once per gesture. locked is cleared when the finger is lifted.
			if (!locked && dragOffset > DRAG_THRESHOLD) {
				DebugLog.d(TAG, "lockNow");
				callback.onLockStart(y);
				locked = true;
				KeyguardViewManager.getInstance(context).enableImmersive();
			}
			// The callback gets only the part beyond the threshold, 14 in the example above, so
			// its drag starts from zero.
			if (locked) callback.onDragOffset(dragOffset - DRAG_THRESHOLD);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		    // Lifting during a launcher gesture ends that gesture instead of reporting a fling.
		    if (launcher.isGestureInProgress()) {
		        launcher.endGesture();
		        locked = false;
		        break;
		    }
		    // Without a lock start, or with dragging disabled, the gesture is only reset and the
		    // callback hears nothing.
		    if (!locked || launcher.isDragDisabled()) {
		        locked = false;
		        launcher.setDragging(false);
		        launcher.setDragging(false);
		        dragOffset = 0.0F;
		        break;
		    }
		    int velocity = 0;
		    if (velocityTracker != null) {
	            velocityTracker.addMovement(event);
	            // Units of 1000 give pixels per second; a positive value means the finger was
	            // moving down.
	            velocityTracker.computeCurrentVelocity(1000);
	            velocity = (int)velocityTracker.getYVelocity();
		    }
		    callback.onFlingRelease(velocity, event.getY());
		    locked = false;
		    launcher.setDragging(false);
		    launcher.setDragging(false);
		    dragOffset = 0.0F;
		    break;
		}

		return dragging;
	}
	
	public void setIgnoreTouch(boolean ignoreTouch) {
		this.ignoreTouch = ignoreTouch;
	}

	/**
	 * Clearing the shared instance means the next getInstance call builds a fresh one.
	 */
	public void release() {
		if (connection != null) {
			context.unbindService(connection);
		}
		sInstance = null;
		context = null;
	}
	
	public void setCallback(DragCallback callback){
		this.callback = callback;
	}
	
	public DragCallback getCallback(){
		return callback;
	}
}
