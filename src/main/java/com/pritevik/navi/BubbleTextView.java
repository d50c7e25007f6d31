package com.pritevik.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.pritevik.navi.animator.IconAnimator;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.AppNewTagHelper;
import com.pritevik.navi.missinfo.GNUnreadLoader;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

public class BubbleTextView extends TextView implements
		ShortcutInfo.ShortcutListener {

	static final float SHADOW_LARGE_RADIUS = 4.0f;
    private static final String TAG = "MTKShortcut";
    private static final boolean DEBUG = false;

	static final float SHADOW_SMALL_RADIUS = 4.0f;
	static final float SHADOW_Y_OFFSET = 2.0f;

	private static final float PRESSED_ALPHA = 0.4f;
	static final float TEXT_SCALE = 1.75f;
	static final int SHADOW_COLOR = 0xDD000000;
	static final int PRESSED_SHADOW_COLOR = 0xCC000000;

	static final float BADGE_RADIUS = 8.0f;
	public static final float BADGE_SCALE = 3.0f;
	public static int iconTextSize = 0;

	/**
	 * Density branches currently give the same factor except 1.5 in the default mode (0.1 instead
	 * of 0.3); e.g. padding 20 gives 4 in MODE_ONE, 6 or 2 otherwise.
	 */
	private float getBadgeOffset(int flag) {
		float density = ScreenMetricsCache.getDensity();
		float result = 0;

		switch (flag) {
		case MODE_ONE:
			// Float.compare needs an exact match, so densities such as 2.625 fall through to the
			// last branch.
			if (Float.compare(density, 3.0f) == 0) {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.2f;
			} else if (Float.compare(density, 2.0f) == 0) {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.2f;
			} else if (Float.compare(density, 1.5f) == 0) {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.2f;
			} else {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.2f;
			}

			break;
		default:

			if (Float.compare(density, 3.0f) == 0) {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.3f;
			} else if (Float.compare(density, 2.0f) == 0) {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.3f;
			} else if (Float.compare(density, 1.5f) == 0) {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.1f;
			} else {
				result = ScreenMetricsCache.getUnreadMarkPaddingRight() * 0.3f;
			}

			break;
		}
		return result;
	}

	protected Context context;

	private final int ICON_WIDTH = 78;
	private final int ICON_HEIGHT = 40;
	private Rect deleteRect;
	private Rect iconBounds = new Rect();
	private boolean bitmapRetained;
	private final int MODE_ONE = 1;
	private final int MODE_TWO = 2;

	protected Bitmap icon;
	private int badgeCount = 0;
	private Paint.FontMetrics fontMetrics = null;
	private int DEFAULT_TEXT_HEIGHT = 80;
	private float bubblePadding;
	private int deleteX = 0;
	private int deleteY = 0;
	private int badgeX = 0;
	private int badgeY = 0;

	private boolean mBackgroundSizeChanged;



	private OnRemoveListener removeListener;

	public IconAnimator animator;

	private boolean deletePressed;

	private float downY;
	private float downX;
	private String label;
	private int lastIndex = -1;

	private final GlowHelper glowHelper = new GlowHelper();
	private final Canvas scratchCanvas = new Canvas();
	private final Rect drawingRect = new Rect();

	protected int touchSlop;
	private Bitmap cachedBitmap;
	private boolean pressed;
	private int extraWidth;
	private int extraHeight;
	private int extraX;
	private int extraY;
	private Drawable deleteNormalDrawable;
	private Drawable defaultBackground;
	private Paint textPaint;
	Paint debugPaint = null;

	private int unreadMarginRight;
	private LongPressHelper pressHandler;
	private Rect textBounds = new Rect();

	public int getGlowPadding() {
		return GlowHelper.SHADOW_RADIUS / 2;
	}

	protected Typeface typeface;

	private Drawable newAppTagDrawable;
	private Drawable deletePressedDrawable;
	private Drawable badgeDrawable;

	public BubbleTextView(Context context) {
		super(context);
		initView(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
        DebugLog.d(TAG, "BubbleTextView......init");
		this.context = context;
		pressHandler = new LongPressHelper(this);
		// The background is kept here and drawn by draw() itself, so verifyDrawable and the attach
		// and detach callbacks must keep tracking it.
		defaultBackground = this.getBackground();
		touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
		this.getContext().getResources();

		deleteNormalDrawable = getResources().getDrawable(
				R.drawable.gn_del_normal_btn);
		deletePressedDrawable = getResources().getDrawable(
				R.drawable.gn_del_pressed_btn);
		badgeDrawable = getResources().getDrawable(
				R.drawable.gn_launcher_miss_bg);
		newAppTagDrawable = getResources().getDrawable(R.drawable.newapp_tag);

		setShadowLayer(SHADOW_LARGE_RADIUS, 0.0f, SHADOW_Y_OFFSET, SHADOW_COLOR);
		textPaint = new Paint();
		textPaint.setTextSize(DensityHelper.dpToPx(context, 14.0f));
		textPaint.setColor(Color.WHITE);
		fontMetrics = textPaint.getFontMetrics();
		deleteRect = new Rect();
		bubblePadding = getResources().getDimension(R.dimen.bublleText_padding);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (icon != null) {
			updateIconBounds();
		}
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	public void setBadgeCount(int count) {

		badgeCount = count;

		// A zero or negative count falls back to the tag's own unreadCount; this needs an ItemInfo
		// tag or the cast fails.
		if (count <= 0) {
			badgeCount = ((ItemInfo) getTag()).unreadCount;
		}
		invalidate();

	}

	/** How far the unread badge stands in from the right, in a folder. */
	public void setUnreadMarginRight(int margin) {
		unreadMarginRight = margin;
	}

	/** The launcher starts what the icon asks for, such as the uninstall request. */
	public void setLauncher(NavilLauncherActivity launcher) {
		context = launcher;
	}

	/** Shows or hides the delete badge after the edit mode changed. */
	public void updateRemoveIcon() {
		invalidate();
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	void onCountChanged(int count) {
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;

		// Requires a ShortcutInfo tag; applyFromShortcutInfo sets it before calling here.
		ShortcutInfo ii = (ShortcutInfo) getTag();
		ii.setIcon(icon);

		BitmapIconDrawable iconDrawable = new BitmapIconDrawable(icon);
		this.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null,
				null);
		if (this.icon != null) {
			updateIconBounds();
		}
	}

	private void updateIconBounds() {
		if (icon != null) {
			// Centres the icon horizontally under the top padding; it must be recomputed whenever
			// the width changes, hence the onLayout call.
			iconBounds.left = (getWidth() - icon.getWidth()) / 2;
			iconBounds.top = getPaddingTop();
			iconBounds.right = (getWidth() + icon.getWidth()) / 2;
			iconBounds.bottom = getPaddingTop() + icon.getHeight();
		}
	}


	public void setLabel(CharSequence label) {
		// The cast throws if a CharSequence that is not a String is passed.
		this.label = (String) label;
	}

	public CharSequence getLabel() {
		return this.label;
	}

	public Drawable getIconDrawable() {
		return this.getCompoundDrawables()[1];
	}

	public void refresh() {
		invalidate();
	}

	public Bitmap getIconBitmap() {
		return icon;
	}

	/** Draws the view again on the main thread. */
	public void postRefresh() {
		refreshOnUiThread();
	}

	/** The view is shown on a page in front; live icons keep themselves up to date meanwhile. */
	public void setActive(boolean active) {
	}

	private void handleAction(int actionFlag) {

		switch (actionFlag) {

		case 1:

			if (getTag() instanceof ShortcutInfo) {
			} 
			
			break;
		case 2:
			// The delete tap acts only in normal edit mode; the other edit modes ignore it.
			if (NavilLauncherActivity.getEditMode() == NavilLauncherActivity.EditMode.NORMAL_EDIT_MODEL) {
				applyShortcut((ItemInfo) getTag());
			}
			
			break;
		default:
			break;
		}
	}

	public void applyShortcut(ItemInfo info) {
		tryUninstall((ShortcutInfo) info, context);
	}

	public boolean tryUninstall(ShortcutInfo item, Context v) {
		boolean result = false;
		try {
			Intent intent = new Intent(item.getIntent());
			ComponentName cn = intent.getComponent();
			String packageName = cn.getPackageName();

			result = uninstallPackage(packageName, v);
		} catch (Exception e) {
            DebugLog.d(TAG, "", e);
		}
		return result;
	}
	
	private boolean uninstallPackage(String packageofShortcut, Context v) {

		DebugLog.d("unistallA", "uninstallPkg-->uninstall --> packageName  : "+ packageofShortcut);
		final ShortcutInfo item = (ShortcutInfo)getTag();
		// Apps in the unavailable list, or ones that cannot be uninstalled, skip the system dialog
		// and are removed through the listener instead.
		if (!DataModel.getInstance(context).getUnavailableApps().contains(item)
				&& item.canUninstall(context, packageofShortcut)) {
			// Launch delete dialog

			Uri packageURI = Uri.parse("package:" + packageofShortcut);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            try {
                v.startActivity(uninstallIntent);
            } catch (Exception e) {
                DebugLog.d(TAG, "uninstall error : ", e);
            }
		} else if (removeListener != null) {
			// Remove directly
			removeListener.onRemove(item);
		}
		// Returns true even when neither the dialog nor the listener ran.
		return true;
	}

	public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        DebugLog.d(TAG, "BubbleTextView......applyFromShortcutInfo" + info.toString());
		info.setListener(this);
		this.setTag(info);

		badgeCount = info.unreadCount;

		Bitmap b = info.getIcon(iconCache);
		if (b == null) {
			b = iconCache.getDefaultBitmap();
		}

		this.setText(info.title);
		iconTextSize = ConfigUtilities.measureTextHeight(getTextSize());

		int divideheight = (int)( ScreenMetricsCache.getAppIconGap(iconTextSize)  * 0.5);
		// Items inside a container get only vertical padding; workspace items (container -1) may
		// also need side room for the new-app tag.
		if(info.getContainer()!=-1) {
			int x = divideheight;
			int y = divideheight;
			setPadding(0, x, 0, y);
		}else {
			applyTextPadding(info, divideheight);
		}
		
		setIcon(b);		
	}

	// Leaves room on both sides for the new-app tag when the label is short enough
	private void applyTextPadding(ShortcutInfo info, int divideheight) {
		String text = getText().toString();
		Rect bounds = new Rect();
		getPaint().getTextBounds(text, 0, text.length(), bounds);

		float left = newAppTagDrawable.getIntrinsicWidth()
				+ AppNewTagHelper.getNewTagSpacing(getContext());

		// Side padding is kept only when the label plus a tag on each side overflows the cell;
		// otherwise it is reset to zero.
		if (bounds.width() + 2 * left < ScreenMetricsCache
				.getWorkspaceCellWidth()) {
			left = 0;
		}
		setPadding((int)left, divideheight, (int)left, divideheight);
 		
	}
	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {
		if (getLeft() != left || getRight() != right || getTop() != top
				|| getBottom() != bottom) {
			mBackgroundSizeChanged = true;
		}
		return super.setFrame(left, top, right, bottom);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == defaultBackground || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
        DebugLog.d(TAG, "BubbleTextView......drawableStateChanged");
		if (isPressed()) {
			setAlpha(PRESSED_ALPHA);
		} else {
			setAlpha(1.0f);
		}

		Drawable d = defaultBackground;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	/**
	 * Draws this {@code BubbleTextView} into the specified canvas, scaled by
	 * the view's own scale.
	 * 
	 * @param canvas
	 *            The canvas into which this {@code BubbleTextView} will be
	 *            drawn.
	 * @param padding
	 *            The padding used to shift the {@link #drawingRect}.
	 */

	private void drawScaled(Canvas canvas, int padding) {
		Rect clip = drawingRect;
		getDrawingRect(clip);
		// Clips off the label so only the icon area is drawn, ending 3 px above the first text
		// line.
		clip.bottom = getExtendedPaddingTop() - 3 +
					  getLayout().getLineTop(0);


		canvas.save();
		canvas.scale(getScaleX(), getScaleY(),
				(getWidth() + padding) / 2,
				(getHeight() + padding) / 2);
		canvas.translate(-getScrollX() + (padding / 2),
				-getScrollY() + (padding / 2));
		canvas.clipRect(clip, Region.Op.REPLACE);
		draw(canvas);
		canvas.restore();
	}

	private Bitmap renderToBitmap(Canvas parentCanvas, int blurPaint, int whiteAlpha) {
		int padding = GlowHelper.SHADOW_RADIUS;
		Bitmap orig = Bitmap.createBitmap(
				getWidth() + padding,
				getHeight() + padding,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = parentCanvas;
		canvas.setBitmap(orig);
		drawScaled(canvas, padding);
		glowHelper.drawThinShadow(orig, canvas, whiteAlpha, blurPaint);

		// Detaches the bitmap so the shared canvas does not keep drawing into it.
		canvas.setBitmap(null);

		return orig;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean tmp = super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.isPressed()) {
				pressed = true;
				onPressUpdate();
			} else {
				pressed = false;
			}

			pressHandler.postCheckForLongPress();

			downY = event.getY();
			downX = event.getX();

			if (deleteRect.contains((int) downX, (int) downY)) {
				deletePressed = true;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			float x = event.getX();

			float deltaY = Math.abs(y - downY);
			float deltaX = Math.abs(x - downX);

			// Moving past the touch slop on either axis cancels the long press and releases the
			// pressed delete button.
			if (deltaX > touchSlop || deltaY > touchSlop) {
				DebugLog.d("BubbleTextView", "cancelLongPress");

				cancelLongPress();

				if (deletePressed) {
					deletePressed = false;
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (NavilLauncherActivity.getEditMode() != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
				setSoundEffectsEnabled(false);
			} else {
				setSoundEffectsEnabled(true);
			}

			if (!isPressed()) {
				cachedBitmap = null;
			}

			y = event.getY();
			x = event.getX();

			deltaY = Math.abs(y - downY);
			deltaX = Math.abs(x - downX);

			// Treated as a tap when either axis stays within the slop, and the delete action runs
			// only if the release lands inside deleteRect.
			if (deltaX <= touchSlop || deltaY <= touchSlop) {
				DebugLog.d("BubbleTextView", "clickAPP");
				if (deleteRect.contains((int) x, (int) y)) {
					handleAction(2);
				}
			}

			if (deletePressed) {
				deletePressed = false;
				invalidate();
			}
			pressHandler.cancelLongPress();
			break;

		default:
			break;
		}
		return tmp;
	}

	
	void setBitmapRetained(boolean retained) {
		bitmapRetained = retained;
		if (!retained) {
			cachedBitmap = null;
		}
		onPressUpdate();
	}

	void onPressUpdate() {
	}

	public void clearCachedBitmap() {
		cachedBitmap = null;
		onPressUpdate();
	}

	public Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		final Drawable background = defaultBackground;
		int scrollX = getScrollX();
		int scrollY = getScrollY();
        if(animator != null)
		{
			// The scroll offset is undone around each overlay so that overlays stay fixed to the
			// view while the text scrolls.
			if ((scrollX | scrollY) == 0) {
				drawAnimator(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				drawAnimator(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
        } 
		final boolean dontInvalidate = (scrollX | scrollY) == 0;

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		if (background != null) {
			if (mBackgroundSizeChanged) {
				mBackgroundSizeChanged = false;
			}
			if (dontInvalidate) {
				background.draw(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				background.draw(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}

		super.draw(canvas);

		ShortcutInfo shortcutinfo = (ShortcutInfo) getTag();

		if (NavilLauncherActivity.getEditMode() == NavilLauncherActivity.EditMode.NORMAL_EDIT_MODEL
				&& shortcutinfo != null && deleteNormalDrawable != null
				&& shortcutinfo.isRemovable()) {

			if (dontInvalidate) {
				drawDeleteButton(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				drawDeleteButton(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}
		if ((icon != null)) {
			// Reads the tag without a null check, so a view with an icon must also have a
			// ShortcutInfo tag.
			if (shortcutinfo.getContainer() == -1L) {
				if (dontInvalidate) {
					drawNewAppTag(canvas);
				} else {
					canvas.translate(scrollX, scrollY);
					drawNewAppTag(canvas);
					canvas.translate(-scrollX, -scrollY);
				}

			}
		}
		if ((icon != null) && badgeCount > 0) {
			if (dontInvalidate) {
				drawBadge(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				drawBadge(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}

		// With transparent text the shadow is cleared and the view is drawn a second time;
		// otherwise the shadow is restored for the next pass.
		if (getCurrentTextColor() == getResources().getColor(
				android.R.color.transparent)) {
			this.getPaint().clearShadowLayer();
			super.draw(canvas);
		} else {
			this.getPaint().setShadowLayer(SHADOW_LARGE_RADIUS, 0.0f,
					SHADOW_Y_OFFSET, SHADOW_COLOR);
		}
	}



	/*
	 * Sets the icon animator.
	 */
    public void setAnimator(IconAnimator animator) {
		this.animator = animator;
	}

	/*
	 * Clear the {@link IconAnimator} to stop animation.
	 */
	public void clearAnimator() {
		this.animator = null;
	}

	/*
	 * Draws the animator's drawable centered above the label.
	 */
	private void drawAnimator(Canvas canvas) {
		Drawable drawable = IconAnimator.getHoverBackground();
		int outterRadius = (int) animator.scaledWidth;

		int left = (getWidth() - outterRadius) / 2;
		// Centres the animator in the area above the label, e.g. height 200, text 40, size 80
		// gives top 40.
		int top = (getHeight() - iconTextSize - outterRadius) / 2;
		drawable.setBounds(left, top, left + outterRadius,
				outterRadius + top);
		drawable.draw(canvas);
	}

	private boolean startsWithNbsp(String text) {
		// charAt(0) throws on an empty string; only a null string is guarded.
		return (text != null) && (text.charAt(0) == '\u00A0');
	}

	private Rect getEllipsizedTextBounds() {
		String text = getText().toString();
		getPaint().getTextBounds(text, 0, text.length(), textBounds);
		int width = getMeasuredWidth();
		// Assumes the tag on both sides, so the text is ellipsized once text plus two tag widths
		// exceed the view width.
		int measuredWidth = getNewAppTagWidth() * 2 + textBounds.width();
		boolean ellipsized = measuredWidth > width;
		if (ellipsized) {
			float availableWidth = (width - getPaddingLeft() - getPaddingRight());
			text = TextUtils
					.ellipsize(getText(), getPaint(), availableWidth,
							TextUtils.TruncateAt.END).toString();
			getPaint().getTextBounds(text, 0, text.length(), textBounds);
			Log.d("BubbleTextView",
					"getTextBounds() text is too long, use ellipsized text "
							+ text);
		}
		return textBounds;
	}

	private Drawable getNewAppTagDrawable() {
		if (newAppTagDrawable == null) {
			newAppTagDrawable = this.getContext().getResources()
					.getDrawable(R.drawable.newapp_tag);
		}
		return newAppTagDrawable;
	}

	private int getNewAppTagWidth() {
		return getNewAppTagDrawable().getIntrinsicWidth()
				+ (int) (AppNewTagHelper.getNewTagSpacing(getContext()) + 0.5f);
	}

	private int getTextOffset(int ellipsizedTextWidth, int rectLeft) {
		int appNewTagWidth = getNewAppTagWidth();
		int width = getMeasuredWidth();
		if (appNewTagWidth * 2 + ellipsizedTextWidth <= width) {
			// Places the tag one tag width left of the centred text, e.g. width 200, text 100, tag
			// 20 gives 30; it is clamped at 0.
			return Math.max(0, (width - ellipsizedTextWidth) / 2
					- appNewTagWidth);// should not out of range
		} else {
			return 0;
		}
	}

	private void drawNewAppTag(Canvas canvas) {
		if (newAppTagDrawable != null) {

			int drawableWidth = (int) newAppTagDrawable.getIntrinsicWidth();
			int drawableHeight = (int) newAppTagDrawable.getIntrinsicHeight();

			Rect bounds = getEllipsizedTextBounds();
			if (bounds.width() == 0) {
				return;
			}

			int left = 0;
			left = getTextOffset(bounds.width(), bounds.left);
			// shift right when the label starts with a no-break space
			if (startsWithNbsp(getText().toString())) {
				// A leading no-break space shifts the glyph bounds, so the tag moves right by half
				// of that offset.
				left += (bounds.left / 2);
			}
			int up = (int) (getHeight() - getPaddingBottom() - bounds.height()
					* 0.5f - drawableHeight * 0.5f);
			newAppTagDrawable.setBounds(left, up, left + drawableWidth, up
					+ drawableHeight);
			newAppTagDrawable.draw(canvas);
		}
	}

	private void drawDebugLines(Canvas canvas, Rect bounds, int left) {
		if (debugPaint == null) {
			debugPaint = new Paint();
		}

		int height = getMeasuredHeight();
		int top = height - 100;

		// draw the borders
		debugPaint.setColor(Color.RED);
		canvas.drawLine(0, top, 0, height, debugPaint);
		int measuredWidth = getMeasuredWidth();
		canvas.drawLine(measuredWidth, top, measuredWidth, height, debugPaint);

		// draw the computed left and right, from which the new app tag place at
		int newAppTagSpacing = (int) (AppNewTagHelper
				.getNewTagSpacing(getContext()) + 0.5f);
		int newAppTagWidth = newAppTagDrawable.getIntrinsicWidth();
		int textLeft = (getMeasuredWidth() - bounds.width()) / 2;
		debugPaint.setColor(Color.BLUE);
		top = height - 100;
		canvas.drawLine(textLeft, top, textLeft, height, debugPaint);
		canvas.drawLine(textLeft - newAppTagSpacing, top, textLeft
				- newAppTagSpacing, height, debugPaint);
		canvas.drawLine(textLeft - newAppTagSpacing - newAppTagWidth, top,
				textLeft - newAppTagSpacing - newAppTagWidth, height, debugPaint);
		debugPaint.setColor(Color.CYAN);
		canvas.drawLine(left, top, left, height, debugPaint);
	}

	private void drawDeleteButton(Canvas canvas) {
        if(icon == null || deletePressedDrawable == null){
            return;
        }
		// Both the drawn position and the hit rectangle come from here, so deleteRect stays empty
		// until the button has been drawn once.
		deleteX = (int) ((getWidth() - icon.getWidth() - deletePressedDrawable
				.getIntrinsicWidth()) / 2 + bubblePadding);
		deleteY = (int) (getCompoundPaddingTop() - icon.getHeight()
				- deleteNormalDrawable.getIntrinsicHeight() / 2 + bubblePadding);

		if (deletePressed) {
			deletePressedDrawable.setBounds(deleteX, deleteY, deleteX
					+ deleteNormalDrawable.getIntrinsicWidth(), deleteY
					+ deleteNormalDrawable.getIntrinsicHeight());
			deletePressedDrawable.draw(canvas);
		} else {
			deleteNormalDrawable.setBounds(deleteX, deleteY, deleteX
					+ deleteNormalDrawable.getIntrinsicWidth(), deleteY
					+ deleteNormalDrawable.getIntrinsicHeight());
			deleteNormalDrawable.draw(canvas);
		}

		deleteRect.left = deleteX;
		deleteRect.top = deleteY;
		deleteRect.right = deleteX + deleteNormalDrawable.getIntrinsicWidth();
		deleteRect.bottom = deleteY + deleteNormalDrawable.getIntrinsicHeight();
	}

	/**
	 * Draws the unread count badge.
	 * @param canvas
	 */
	private void drawBadge(Canvas canvas) {
		
			float left = (getWidth() + icon.getWidth() - badgeDrawable
					.getIntrinsicWidth()) / 2;
			float top = (getCompoundPaddingTop() - icon.getHeight() - badgeDrawable
					.getIntrinsicHeight() / 2);
			float x = left - (bubblePadding + ScreenMetricsCache.getUnreadMarkPaddingRight());
			float y = top + (bubblePadding + ScreenMetricsCache.getUnreadMarkPaddingTop());
			badgeX = Math.round(x);
			badgeY = Math.round(y);
			badgeDrawable.setBounds(badgeX, badgeY, badgeX
					+ badgeDrawable.getIntrinsicWidth(), badgeY
					+ badgeDrawable.getIntrinsicHeight());
			badgeDrawable.draw(canvas);

			// Counts above 99 are shown as the loader's placeholder instead of the number.
			String text = (badgeCount > 99) ? GNUnreadLoader.getUnreadPlaceholder()
					.toString() : String.valueOf(badgeCount);

			// draw the count centered in the badge
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Subtracting half of ascent plus descent centres the glyphs vertically about the
			// badge middle.
			canvas.drawText(text, badgeX + badgeDrawable.getIntrinsicWidth()
					* 0.5f, badgeY
					+ badgeDrawable.getIntrinsicHeight()
					* 0.5f

					- (fontMetrics.descent + fontMetrics.ascent) * 0.5f,

					textPaint);

			// The alignment is reset because textPaint is shared across draws.
			textPaint.setTextAlign(Paint.Align.LEFT);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (defaultBackground != null) {
			defaultBackground.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (defaultBackground != null) {
			defaultBackground.setCallback(null);
		}
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		pressHandler.cancelLongPress();
	}

	@Override
	public void onRefresh() {
		refreshOnUiThread();
	}

	@Override
	public Bitmap getBitmap() {
		return null;
	}
	
	/**
	 * Listener callbacks may come from other threads, so invalidation is posted to the UI thread;
	 * this needs the context to be a NavilLauncherActivity.
	 */
	void refreshOnUiThread() {
		((NavilLauncherActivity) context).runOnUiThread(new InvalidateRunnable(this));
	}

	public void setRemoveListener(OnRemoveListener listener) {
		removeListener = listener;
	}

	interface OnRemoveListener {
		void onRemove(ItemInfo info);
	}
	
	public Bitmap loadBitmapResource(int resId) {
		// The decoded bitmap is copied to a mutable ARGB_8888 bitmap so it can be drawn into.
		return BitmapFactory.decodeResource(getResources(), resId).copy(
				Bitmap.Config.ARGB_8888, true);
	}

	@Override
	public Typeface getTypeface() {
		return typeface;
	}

	@Override
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void onDisplay() {
		((NavilLauncherActivity) context)
				.runOnUiThread(new PostDisplayRunnable(this));
	}

	@Override
	public void onPress() {
		((NavilLauncherActivity) context)
				.runOnUiThread(new PostPressRunnable(this));
	}

}
