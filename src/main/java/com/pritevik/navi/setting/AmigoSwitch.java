package com.pritevik.navi.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The settings rows' on/off switch: a track with a round thumb that slides to the checked side
 * when the switch changes (SwitchAnimationRunnable moves it a step at a time).
 */
public class AmigoSwitch extends CompoundButton {
    private static final int TRACK_ON = 0xff3fa9f5;
    private static final int TRACK_OFF = 0xff9e9e9e;

    /**
     * Pixels from the left, from thumbMinPosition to getThumbMaxPosition().
     */
    int thumbPosition;
    int thumbMinPosition = 0;
    boolean animating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public AmigoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The thumb's place at the checked end: the track's width less the thumb's. */
    int getThumbMaxPosition() {
        // The thumb is as wide as the view is high: 52×28 dp at density 2 is 104×56 px, so the
        // maximum is 48. Math.max keeps it at least the minimum before layout or when the view is
        // narrow.
        return Math.max(thumbMinPosition, getWidth() - getHeight());
    }

    void postAnimation() {
        // 16 ms is about one frame at 60 Hz.
        postDelayed(new SwitchAnimationRunnable(this), 16);
    }

    /** The thumb stands at the end for the state. */
    static void placeThumb(AmigoSwitch amigoSwitch, boolean checked) {
        amigoSwitch.thumbPosition = checked ? amigoSwitch.getThumbMaxPosition()
                : amigoSwitch.thumbMinPosition;
    }

    @Override
    public void setChecked(boolean checked) {
        // Taken before super.setChecked, which changes what isChecked() returns.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // Before layout (width 0) onSizeChanged places the thumb; while animating is set no second
        // runnable is posted.
        if (changed && getWidth() > 0 && !animating) {
            postAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 52×28 dp by default; resolveSize keeps to exact or at-most specs.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a resize the thumb jumps to the end for the state, without animating.
        placeThumb(this, isChecked());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's ends are half circles; the thumb's centre is thumbPosition + radius.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        // After setColor, which resets alpha to the colour's 0xff; a disabled switch draws at 100
        // of 255.
        paint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawRoundRect(track, radius, radius, paint);
        // setColor brings alpha back to 255, so the thumb stays opaque when disabled. radius - 2
        // leaves 2 px of track around it.
        paint.setColor(0xffffffff);
        canvas.drawCircle(thumbPosition + radius, radius, radius - 2, paint);
    }
}
