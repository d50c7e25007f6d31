/*
 * Static helpers for launcher icons and screen units: bitmap fitting, cropping and scaling, view
 * snapshots, a wobble animation, an in-place sort, dp/px conversion and default-home queries. The
 * icon methods share one static Canvas and set the icon, thumb and blur sizes lazily through
 * initSizes the first time a size is still -1, so callers only pass a Context. drawableToBitmap
 * and drawableToIconBitmap hold the canvas lock while drawing. fitBitmap either crops a large
 * bitmap or sends it through drawableToBitmap. The home methods build a MAIN/HOME/DEFAULT intent
 * to query or change the launcher that the package manager resolves.
 */
package com.pritevik.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.ItemRankComparator;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.widget.PivotScaleAnimation;
import com.pritevik.navi.xposed.XposedUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public final class DensityHelper {

	private static final String TAG = "Launcher.Utilities";
    /**
     * This is an exclusive bound, so randomStartDelay returns 0 to 9.
     */
    private static final int MAX_START_DELAY = 10;
    
	
	// 灰度矩阵 和 透明色
    private static final Paint sBlurPaint = new Paint();
    private static final Paint sTintPaint = new Paint();
    private static final Paint sOverlayPaint = new Paint();
    private static final Paint sFilterPaint = new Paint();
    /**
     * Icon sizes stay at -1 until initSizes runs; a -1 width is the signal for lazy setup.
     */
    private static final Rect sOldBounds = new Rect();
    private static final Canvas sCanvas = new Canvas();
    private static int sIconWidth = -1;
    private static int sIconHeight = -1;
    private static int sThumbWidth = -1;
    private static int sThumbHeight = -1;
    private static int sBlurWidth = -1;
    private static int sBlurHeight = -1;

    static {
        // The arguments are clear bits and set bits: dither is cleared and bitmap filtering is set
        // for every draw on the shared canvas, so scaled drawables are smoothed.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    static int sColors[] = { 0xffff0000, 0xff00ff00, 0xff0000ff };
    static int sColorIndex = 0;
    
    private static Random random = new Random();

    public static Comparator<ItemInfo> sItemComparator = new ItemComparator();
    public static Comparator<ItemInfo> sItemOrderComparator = new ItemOrderComparator();
    public static Comparator<ItemInfo> sItemRankComparator = new ItemRankComparator();

	/**
	 * A null bitmap returns null. A bitmap that is already exactly thumb-sized returns the same
	 * instance.
	 */
	public static Bitmap fitBitmap( Bitmap bitmap, Context context ) {
		Bitmap result = bitmap;
		if (bitmap != null) {
			if (sIconWidth == -1) {
				initSizes(context);
			}

			int width = sThumbWidth;
			int height = sThumbHeight;

			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();

			// A bitmap larger than the thumb on both axes is center-cropped without scaling. With
			// a 96 thumb and a 120x200 bitmap, the crop starts at (12, 52) and is 96x96.
			if (bWidth > width && bHeight > height) {
				result = Bitmap.createBitmap(bitmap, (bWidth - width) / 2,
						(bHeight - height) / 2, width, height);
			} else if (bWidth != width || bHeight != height) {
				Resources resources = context.getResources();
				result = drawableToBitmap(new BitmapDrawable(resources, bitmap), context );
			}
		}

		return result;
	}

	public static Bitmap fitBitmap(Drawable drawable, Context context) {
		return fitBitmap(drawableToBitmap(drawable, context), context);
	}

	/**
	 * Returns null for a null drawable. The drawable is drawn aspect-fitted into the icon size,
	 * centered on a thumb-sized canvas, and the result is decoded back from PNG bytes rather than
	 * returned directly.
	 */
	public static Bitmap drawableToBitmap( Drawable drawable, Context context ) {
		Bitmap bitmap = null;

		if (drawable != null) {
			synchronized (sCanvas) { // Ensure only one Drawable is being drawn
										// at a time.
				if (sIconWidth == -1) {
					initSizes(context);
				}

				int width = sIconWidth;
				int height = sIconHeight;

				// A PaintDrawable has no natural size, so it is given the icon size; a
				// density-less bitmap is given the display density so that its intrinsic size
				// reflects screen density.
				if (drawable instanceof PaintDrawable) {
					PaintDrawable painter = (PaintDrawable) drawable;
					painter.setIntrinsicWidth(width);
					painter.setIntrinsicHeight(height);
				} else if (drawable instanceof BitmapDrawable) {
					// Ensure the bitmap has a density.
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					Bitmap bm = bitmapDrawable.getBitmap();
					if (bm.getDensity() == Bitmap.DENSITY_NONE) {
						bitmapDrawable.setTargetDensity(context.getResources()
								.getDisplayMetrics());
					}
				}

				int sourceWidth = drawable.getIntrinsicWidth();
				int sourceHeight = drawable.getIntrinsicHeight();

				// The longer side keeps the icon size and the shorter side is reduced by the
				// ratio. With a 96 icon and a 200x100 source, the ratio is 2, so the result is
				// 96x48. Square sources and drawables without a positive size keep the full icon
				// size.
				if (sourceWidth > 0 && sourceHeight > 0) {
					// There are intrinsic sizes.
					float ratio = (float) sourceWidth / sourceHeight;
					if (sourceWidth > sourceHeight) {
						height = (int) (width / ratio);
					} else if (sourceHeight > sourceWidth) {
						width = (int) (height * ratio);
					}
				}
				
				// If the thumb size was never set to a positive value, it falls back to the
				// default icon size so that createBitmap gets valid dimensions.
				if( sThumbWidth <= 0 || sThumbHeight <= 0 ){
					sThumbWidth = sThumbHeight = ScreenMetricsCache.getDefaultIconSize();
				}

				Bitmap newBitmap = Bitmap.createBitmap(sThumbWidth,
						sThumbHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = sCanvas;
				canvas.setBitmap(newBitmap);

				// This centers the drawable in the thumb. For a 96x48 drawable in a 96 thumb, left
				// is 0 and top is 24.
				int left = (sThumbWidth - width) / 2;
				int top = (sThumbHeight - height) / 2;

				drawable.setBounds(left, top, (left + width), (top + height));
				drawable.draw(canvas);
				// The bitmap is detached so the shared canvas does not keep drawing into it after
				// the lock is released.
				canvas.setBitmap(null);
				int w = newBitmap.getWidth();
				float dpi = (float) width / w;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				newBitmap.compress(Bitmap.CompressFormat.PNG, (int) (100 * dpi),out);
				ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
				bitmap = BitmapFactory.decodeStream(in, null, null);
			}
		}

		return bitmap;
	}
        
	/**
	 * Sets the icon and thumb sizes to the default icon size and the blur size to the third-app
	 * icon size, then sets up the blur, tint, overlay and filter paints. The blur radius is 5 dp
	 * in pixels, the filter keeps 20% saturation and alpha is 0x88.
	 */
	private static void initSizes(Context context) {
		final float dpi = context.getResources().getDisplayMetrics().density;

		sIconWidth = sIconHeight = ScreenMetricsCache.getDefaultIconSize();
		sThumbWidth = sThumbHeight = sIconWidth;
		sBlurWidth = sBlurHeight = ScreenMetricsCache.getThirdAppIconSize();

		// initialize the blur and tint paints
		sBlurPaint.setMaskFilter(new BlurMaskFilter(5 * dpi, BlurMaskFilter.Blur.NORMAL));
		sTintPaint.setColor(0xFFFFC300);
		sOverlayPaint.setColor(0xFFFF8E00);

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.2f);
		sFilterPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		sFilterPaint.setAlpha(0x88);

	}

	// Rounds n up to the next power of two
	static int nextPowerOfTwo(int n) {
		// Works on n>>1 and finds its highest set bit by scanning down from bit 27. It fills every
		// lower bit and adds one, giving the power of two at or below n, then doubles it unless
		// that equals n. For n=5: 2 becomes 3, then 4, which is not 5, so the result is 8. For n=4
		// the result is 4, and for n=1 it is 1.
		int result = n >> 1;
		int j = 134217728;

		while ((j != 0) && ((result & j) == 0)) {
			j >>= 1;
		}

		while (j != 0) {
			result |= j;
			j >>= 1;
		}

		result++;

		if (result != n) {
			result <<= 1;
		}

		return result;
	}

	static int randomInt() {
		// Returns a value from 0 to 16777215. Calls within the same millisecond share a seed and
		// return the same value.
		return new Random(System.currentTimeMillis()).nextInt(1 << 24);
	}

	public static Animation getWobbleAnimation() {
		return newWobbleAnimation();
	}
	
	private static Animation newWobbleAnimation() {
		// The start offset is a random multiple of 20 ms from 0 to 180, so icons sharing this
		// animation begin out of step.
		long startOffset = randomStartDelay() * 20;

		float xRatio = 0.5F;
		float yRatio = 0.5F;
		// Scales from 1.0 to 1.1 on both axes around the 0.5/0.5 pivot, over one second, repeating
		// forever.
		PivotScaleAnimation a = new PivotScaleAnimation(1.0f, 1.1f, 1.0f,
				1.1f, 1, xRatio, 1, yRatio);
		a.setDuration(1000);
		a.setStartOffset(startOffset);
		a.setRepeatCount(Animation.INFINITE);
		return a;
	}

	private static int randomStartDelay() {
		return random.nextInt(MAX_START_DELAY);
	}
	
	/**
	 * A null or empty list is left unchanged. Each position is compared with every later element
	 * and swapped whenever it compares greater, which yields ascending order in O(n²) with no
	 * stability. The list must support set(), because results are written back by index.
	 */
	public static <T> void sortList(List<T> list, final Comparator<? super T> comparator ){
		if( list == null || list.size() <= 0 ){
			return ;
		}
		
		Object[] array = list.toArray();
		for( int indexx = 0; indexx < array.length; indexx++ ){
			for( int j = indexx; j < array.length; j++ ){
				if( comparator.compare( (T)array[indexx], (T)array[j] ) > 0 ){
					Object cache = array[indexx];
					array[indexx] = array[j];
					array[j] = cache;
				}
			}
		}
		
		for( int indexx = 0; indexx < array.length; indexx++ ){
			list.set( indexx, (T)array[indexx] );
		}
		
		array = null;
	}
	
    /**
     * Renders the view at its current size into a new ARGB bitmap. Any exception, including one
     * from createBitmap when the view has zero width or height, is logged and gives null.
     */
    public static Bitmap viewToBitmap( View view ) 
    {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = null;
        try{
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the negative scroll draws the visible scrolled region at the bitmap
            // origin; the second translate restores the canvas transform.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            canvas.translate(view.getScrollX(), view.getScrollY());
        }catch(Exception e){
            DebugLog.e(TAG, "getSnapshotBuff -> " + e);
            bitmap = null;
        }
        
        return bitmap;
    }
    
    /**
     * Returns 2 raised to (2 + f), truncated, and 0 when f is 0. For example, f=1 gives 8.
     */
    public static int powerOfTwoFromFloat(float f) {
		int value = 0;
		if (0 != f) {
			value = (int) Math.pow(2, 2 + f);
		}
		return value;
	}
    
    public static float pxToDp( Context context, final float px) {
    	float dpi = context.getResources().getDisplayMetrics().density;
        // Subtracts 0.5 before dividing by density. For example, px 100.5 at density 2 gives 50.
        return (float) ((px - 0.5) / dpi);
    }
    
    public static int dpToPx(Context context, final float dp) {
    	// Uses scaledDensity, so the result also follows the user's font scale. With a
    	// scaledDensity of 2.75 and dp 10, 27.5+0.5 is truncated to 28.
    	float dpi = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(dpi * dp + 0.5f);
    }
    
    public static float dpToPxFloat(Context context, final float dp) {
    	float dpi = context.getResources().getDisplayMetrics().density;
        return (float)(dpi * dp + 0.5);    
    }
    
    /**
     * Like drawableToBitmap, but it fits into the blur size and returns the canvas bitmap
     * directly, without the PNG round trip. When the blur size is larger than the thumb, left and
     * top go negative and the edges are clipped.
     */
    public static Bitmap drawableToIconBitmap( Drawable drawable, Context context ) {
		Bitmap bitmap = null;

		if (drawable != null) {
			synchronized (sCanvas) { // Ensure only one Drawable is being drawn
										// at a time.
				if (sBlurWidth == -1) {
					initSizes(context);
				}

				int width = sBlurWidth;
				int height = sBlurHeight;

				if (drawable instanceof PaintDrawable) {
					PaintDrawable painter = (PaintDrawable) drawable;
					painter.setIntrinsicWidth(width);
					painter.setIntrinsicHeight(height);
				} else if (drawable instanceof BitmapDrawable) {
					// Ensure the bitmap has a density.
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					Bitmap bm = bitmapDrawable.getBitmap();
					if (bm.getDensity() == Bitmap.DENSITY_NONE) {
						bitmapDrawable.setTargetDensity(context.getResources()
								.getDisplayMetrics());
					}
				}

				int sourceWidth = drawable.getIntrinsicWidth();
				int sourceHeight = drawable.getIntrinsicHeight();

				if (sourceWidth > 0 && sourceHeight > 0) {
					// There are intrinsic sizes.
					float ratio = (float) sourceWidth / sourceHeight;
					if (sourceWidth > sourceHeight) {
						height = (int) (width / ratio);
					} else if (sourceHeight > sourceWidth) {
						width = (int) (height * ratio);
					}
				}
				
				if( sThumbWidth <= 0 || sThumbHeight <= 0 ){
					sThumbWidth = sThumbHeight = ScreenMetricsCache.getDefaultIconSize();
				}

				Bitmap newBitmap = Bitmap.createBitmap( sThumbWidth,
						sThumbHeight, Bitmap.Config.ARGB_8888 );
				Canvas canvas = sCanvas;
				canvas.setBitmap(newBitmap);

				int left = (sThumbWidth - width) / 2;
				int top = (sThumbHeight - height) / 2;

				drawable.setBounds(left, top, (left + width), (top + height));
				drawable.draw(canvas);
				canvas.setBitmap(null);
				bitmap = newBitmap;
			}
		}

		return bitmap;
	}
    
    /**
     * Note the argument order: height comes before width. The two axes are scaled independently,
     * so the aspect ratio follows the request. A null source returns null.
     */
    public static Bitmap scaleBitmap( Bitmap sourceBitmap, int requestedHeight, int requestedWidth ) {
		Bitmap scaledBitmap = null;
		if (sourceBitmap != null) {
			int xSourceBitmapCurrent = sourceBitmap.getWidth();
			int ySourceBitmapCurrent = sourceBitmap.getHeight();
			
			float scaleHeight = ((float) requestedHeight / ySourceBitmapCurrent);
			float scaleWidth = ((float) requestedWidth / xSourceBitmapCurrent);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			
			scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, xSourceBitmapCurrent, ySourceBitmapCurrent,
					matrix, false);
				
		}
		return scaledBitmap;
	}
    
    /**
     * Center-crops the source to the requested height/width ratio, then scales by height alone. A
     * null source, or any non-positive request or source dimension, returns null.
     */
    public static Bitmap cropAndScaleBitmap( Bitmap sourceBitmap, int requestedHeight, int requestedWidth ) {
		Bitmap scaledBitmap = null;
		if (sourceBitmap != null ) {
			int xSourceBitmapCurrent = sourceBitmap.getWidth();
			int ySourceBitmapCurrent = sourceBitmap.getHeight();
			
			if( requestedHeight > 0 && requestedWidth > 0 
					&& xSourceBitmapCurrent > 0 && ySourceBitmapCurrent > 0 ) {
				
				Bitmap cropedBitmap = null;
				int cropedWidth = requestedWidth;
				int cropedHeight = requestedHeight;
				
				float requestBfb = (float)requestedHeight / (float)requestedWidth;
				// Both ratios are height over width.
				float sourceBtb = (float)ySourceBitmapCurrent / (float)xSourceBitmapCurrent;
				
				// Ratios within 0.01 count as equal, so the source is scaled as it is and the
				// width can differ slightly from the request.
				if( Math.abs((requestBfb - sourceBtb)) < 0.01f ) {
					cropedBitmap = sourceBitmap;
				} else {
					
					int xCropStart = 0;
					int yCropStart = 0;
					
					// For a request of 100x200 (h x w, ratio 0.5) and a 400x400 source (ratio 1),
					// the crop is 400 wide and 200 high, starting at y 100. The scale is then
					// 100/200 = 0.5, giving 200x100.
					if(sourceBtb > requestBfb) { // 图片高宽比 比框的高宽比 高 (图片很高) 那么裁剪 高
						int newHeight = (int)(requestBfb * xSourceBitmapCurrent);
						xCropStart = 0;
						yCropStart = (ySourceBitmapCurrent - newHeight) / 2;
						cropedHeight = newHeight;
						cropedWidth = xSourceBitmapCurrent;
					} else { // 裁剪宽
						int newWidth = (int)(ySourceBitmapCurrent / requestBfb);
						xCropStart = (xSourceBitmapCurrent - newWidth) / 2;
						yCropStart = 0;
						cropedWidth = newWidth;
						cropedHeight = ySourceBitmapCurrent;
					}
					
					if( sourceBitmap != null && !sourceBitmap.isRecycled() ) {
						cropedBitmap = Bitmap.createBitmap( sourceBitmap, 
								xCropStart, yCropStart, cropedWidth, cropedHeight );
					}
					DebugLog.d( "image-dl", "resize bitmap create bitmap with new dimens" );
				}
				
				
				float scaleHeight = ((float) requestedHeight / cropedBitmap.getHeight());
				float scaleWidth = scaleHeight;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				
				scaledBitmap = Bitmap.createBitmap( cropedBitmap, 0, 0, 
						cropedBitmap.getWidth(), cropedBitmap.getHeight(), matrix, false );
				
				// Only an intermediate crop is recycled: one that is neither the caller's source
				// nor the returned bitmap.
				if( scaledBitmap != cropedBitmap && cropedBitmap != sourceBitmap ){
					DebugLog.d( "image-dl", "resize bitmap recycle " );
					cropedBitmap.recycle();
					cropedBitmap = null;
				}
			}
		}
		return scaledBitmap;
	}

    /*
     * Conf设置默认的Launcher, 默认设置的Launcher是指点击主屏Button出现的界面
     * */
    public static void setDefaultLauncherAndOpen(Context context, Class<?> launcherActivity){
    	
    	PackageManager packageManager = context.getPackageManager();
    	Intent intent = new Intent(Intent.ACTION_MAIN);
    	
    	intent.addCategory(Intent.CATEGORY_HOME);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	// MockHome is enabled only around the HOME launch, which makes it a second home candidate
    	// for that resolution; right after, it returns to its manifest default state.
    	// DONT_KILL_APP keeps this process alive across both changes.
    	ComponentName cn = new ComponentName(MockHome.class.getPackage().getName(),MockHome.class.getName());
    	packageManager.setComponentEnabledSetting(cn,
    			PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
    			PackageManager.DONT_KILL_APP);
    	context.startActivity(intent);
    	packageManager.setComponentEnabledSetting(cn,
    			PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
    			PackageManager.DONT_KILL_APP);
    	// After the HOME intent, the given launcher activity is started explicitly, so the app
    	// opens whichever home is chosen.
    	Intent launcher = new Intent(context, launcherActivity);
    	context.startActivity(launcher);
    	
    	XposedUtils.setDefaultLauncher(context);

    }
    
    /**
     * Returns false when nothing resolves. When several homes match and none is preferred, the
     * resolved activity belongs to the system chooser rather than this package, so the result is
     * also false.
     */
    public static boolean isDefaultLauncher(Context context) {
        boolean isDefaultLauncher = false;
        String defaultHome = null;
        ResolveInfo info = resolveDefaultHome(context);
        if (info != null) {
            defaultHome = info.activityInfo.packageName;
            String my_home = context.getPackageName();
            isDefaultLauncher = my_home.equals(defaultHome);
        }

        return isDefaultLauncher;
    }
    
    /**
     * 获取本次启动的Home
     * @param context
     * @return resolveActivity
     */
    
    public static ResolveInfo resolveDefaultHome(Context context) {
    	return context.getPackageManager().resolveActivity(
                createHomeIntent(),
                0);
    }
    
    /**
     * 获取HomeIntent
     * @return HomeIntent
     */
    private static Intent createHomeIntent() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return homeIntent;
    }
    
    /**
     * 获取首选Home
     * @return 首选HomeComponent
     */
    public static ComponentName getPreferredHomeComponent(final Context context) {
    	PackageManager pm = context.getPackageManager();
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        // Passing null as the package gathers preferred activities of all packages. The filters
        // and activities lists are filled in parallel, so index i pairs each filter with its
        // component.
        pm.getPreferredActivities(filters, activities, null);
        for (int i = 0; i < activities.size(); i++) {
            IntentFilter filter = filters.get(i);
            // Returns the first preferred component whose filter has MAIN, HOME and DEFAULT, or
            // null if none has all three.
            if (filter.hasAction(Intent.ACTION_MAIN)
                && filter.hasCategory(Intent.CATEGORY_HOME)
                && filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                return activities.get(i);
            }
        }
        return null;
    }
    
    public static void recycleBitmap( Bitmap bitmap ) {
        if( bitmap != null && !bitmap.isRecycled() ) {
            bitmap.recycle();
        }
    }
    
    /**
     * A non-null class name decides the result alone and the package name is ignored; a null class
     * name checks only the package.
     */
    public static boolean isLauncherPackage( String packageName , String className ){
    	if( className != null ){
    		return isLauncherActivity(className);
    	}else{
    		return isLauncherPackageName(packageName);
    	}
    }
    
    private static boolean isLauncherActivity( String className ){
    	return NAVI_LANUCHER_ACTIVITY.equals(className) || MOCK_HOME_ACTIVITY.equals(className);
    }
    private static boolean isLauncherPackageName( String packageName ){
    	return NAVI_LANUCHER_PACKAGE.equals(packageName);
    }
    
    private static final String NAVI_LANUCHER_ACTIVITY = "com.pritevik.navi.NavilLauncherActivity";
    private static final String MOCK_HOME_ACTIVITY = "com.pritevik.navi.MockHome";
    private static final String NAVI_LANUCHER_PACKAGE = "com.pritevik.navi";
    /**
     * Returns false if either string is null or empty. Only a pattern that is exactly "*" acts as
     * a wildcard; any other pattern must equal s ignoring case, so ("foo", "f*") is false.
     */
    public static boolean matchesPattern(String s, String pattern) {
		if (TextUtils.isEmpty(s) || TextUtils.isEmpty(pattern)) {
			return false;
		}
		if ("*".equalsIgnoreCase(pattern)) { //如果patten为*,直接返回true
			return true;
		}
		if (s.equalsIgnoreCase(pattern)) { //否则判断两个字符串是否相同
			return true;
		}
		return false;
	}
}
