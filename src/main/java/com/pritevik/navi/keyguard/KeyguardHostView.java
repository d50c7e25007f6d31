/*
 * Builds and manages a single full-screen overlay view that hosts the lock screen pages and
 * controls its own window flags. Its paged view holds the keyguard page, a page showing a
 * screenshot of the launcher, and an elastic view. showLauncherShotPage2 and refreshLauncherShot
 * decide whether that screenshot shows and fill it from the launcher's shot bitmap. Calls follow
 * an order: getInstance, then setLauncherHost and setKeyguardCallback, then addLockScreen2 before
 * any page method. createLayoutParams must run before the two window flag methods, because those
 * methods read the params it stores.
 */
package com.pritevik.navi.keyguard;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.shared.ElasticView;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.wallpaper.NaviWallpaperManager;
import com.pritevik.navi.weather.utils.WeatherUtils;

public class KeyguardHostView extends FrameLayout
{
  private static final String TAG = "NaviKgHost";
  private static final float FLING_DISTANCE_LIMIT = -1600.0F;
  private static final float SWIPE_THRESHOLD = -700.0F;
  private PagedView pagedView = null;
  private WindowManager windowManager = null;
  private WindowManager.LayoutParams layoutParams = null;
  private KeyguardViewManager launcherHost = null;
  private KeyguardPage keyguardPage;
  private KeyguardLauncherShotPage launcherShotPage;
  private float downX = 0.0F;
  private float downY = 0.0F;
  private float slideOffset = 0.0F;
  private float startY = 0.0F;
  private float moveX = 0.0F;
  private float lastY = 0.0F;
  private float velocity = 0.0F;
  private float offsetRemainder = 0.0F;
  private static KeyguardHostView sInstance = null;
  private KeyguardViewManager.VisibilityCallback keyguardCallback = null;

  private KeyguardHostView(Context paramContext)
  {
    super(paramContext, null);
    DebugLog.d(TAG, "KeyguardHostView(Context context)");
    // Only this constructor, which getInstance uses, fetches the WindowManager that the window
    // flag methods need.
    this.windowManager = ((WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE));
  }

  private KeyguardHostView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public static KeyguardHostView getInstance(Context paramContext)
  {
    // The first caller's context is kept and later contexts are ignored until onDestroy2 clears
    // the instance.
    if (sInstance == null)
      sInstance = new KeyguardHostView(paramContext);
    return sInstance;
  }

  public WindowManager.LayoutParams createLayoutParams()
  {
    // The params are stored so setNotFocusableFlag and updateWindowTouchableState can change flags
    // on them later, so this must run before those methods.
    this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, -3);
    //If the current version is less than 4.4, set the display here
    if (android.os.Build.VERSION.SDK_INT < 19)
    {
      this.layoutParams.height = ScreenMetricsCache.getScreenHeight();
    }
    else
    {
      this.layoutParams.height =  ScreenMetricsCache.getRealScreenHeight();
    }
    
    this.layoutParams.gravity = 51;
    this.layoutParams.screenOrientation = 1;
    return this.layoutParams;
  }

  public void addLockScreen2()
  {
    DebugLog.d(TAG, "addLockScreen()");
    // Any earlier paged view is removed first, so a repeated call rebuilds the pages instead of
    // stacking a second set.
    if (this.pagedView != null)
    {
      removeView(this.pagedView);
      this.pagedView = null;
    }
    initLockScreen2();
  }

  /**
   * setLauncherHost must have run first, because launcherHost is dereferenced here. The keyguard
   * callback is handed to the new paged view only at this point, so a later setKeyguardCallback
   * does not reach it. Pages go in with the keyguard page at index 0 and the screenshot page at
   * index 1, and the elastic view is added last.
   */
  private void initLockScreen2()
  {
    DebugLog.d(TAG, "initLockScreen()");
    this.pagedView = new PagedView(getContext());
    this.keyguardPage = new KeyguardPage(getContext());
    this.launcherShotPage = new KeyguardLauncherShotPage(getContext(), null);
    this.launcherHost.setLauncherShotPage(this.launcherShotPage);
    this.pagedView.addView(this.keyguardPage);
    this.pagedView.addView(this.launcherShotPage);
    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
    // The bottom padding is systemBarHeightDiff. restorePadding reapplies the same value and
    // clearPadding sets it to 0.
    this.pagedView.setPadding(0, 0, 0, ScreenMetricsCache.systemBarHeightDiff);
    KeyguardHostView vp = (KeyguardHostView)this.pagedView.getParent();
    if (vp != null)
      vp.removeView(this.pagedView);
    addView(this.pagedView, localLayoutParams);
    this.pagedView.setWallpaperCallback(this.keyguardCallback);
    ElasticView localElasticView = new ElasticView(getContext());
    localElasticView.setOnSelectListener(this.pagedView);
    this.pagedView.addView(localElasticView);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    DebugLog.d(TAG, "onAttachedToWindow()");
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    DebugLog.d(TAG, "onDetachedFromWindow()");
  }

  private void onTouchDown(MotionEvent paramMotionEvent)
  {
    this.downX = paramMotionEvent.getX();
    this.moveX = this.downX;
    this.downY = paramMotionEvent.getY();
    this.startY = this.downY;
    this.lastY = this.downY;
    this.velocity = 0.0F;
    this.offsetRemainder = 0.0F;
  }

  private void onTouchMove(MotionEvent paramMotionEvent)
  {
    if (this.pagedView != null)
    {
      float zPatchY = paramMotionEvent.getY();
      // Trace: with lastY 100, remainder 0 and Y 102.7, offset is 2.7, i is 2 and the remainder
      // becomes 0.7. Then Y 103.5 gives an offset of 103.5 - 103.4 = 0.1, i 0 and a remainder of
      // 0.1.
      float offset = zPatchY - (this.lastY + this.offsetRemainder);
      int i = (int)offset;
      this.offsetRemainder = (offset - i);
      this.lastY = zPatchY;
    }
  }

  private void checkFlingUp(MotionEvent paramMotionEvent)
  {
    float f = paramMotionEvent.getY() - this.downY;
    if (f < -700.0F);
  }

  public void restoreKeyguard2()
  {
    DebugLog.d(TAG, "restoreKeyguard()");
    // Marks an unlock as pending and lets pages move again. pagedView must already have been built
    // by addLockScreen2.
    this.pagedView.setUnlockPending(true);
    this.pagedView.setPageLocked(false);
  }

  public void refreshLauncherShot()
  {
    NavilLauncherActivity localLauncherActivity = ((LauncherApplication)getContext().getApplicationContext()).launcher;
    // Returns early, leaving the shot view unchanged, when there is no launcher, workspace,
    // unrecycled bitmap or positive height.
    if ((localLauncherActivity != null) && (localLauncherActivity.getWorkspace() != null))
    {
      Bitmap localBitmap = localLauncherActivity.getLauncherShot();
      if ((localBitmap == null) || (localBitmap.isRecycled()))
        return;
      int i = localBitmap.getWidth();
      int j = localBitmap.getHeight();
      if (j > 0)
      {
        View localView = this.pagedView.getShotView();
        if (localView != null)
        {
          // The shot view is sized to the bitmap itself, so a 1080 x 1920 shot gives a 1080 x 1920
          // view. The bitmap is set as its background before the security controller is refreshed.
          LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, j);
          localLayoutParams.gravity = 48;
          localView.setLayoutParams(localLayoutParams);
          localView.setBackgroundDrawable(new BitmapDrawable(localBitmap));
          this.launcherHost.getSecurityController().refresh();
        }
      }
    }
  }

  public void showLauncherShotPage2()
  {
    DebugLog.d(TAG, "showLauncherShotPage()");
    LauncherApplication localLauncherApplication = (LauncherApplication)getContext().getApplicationContext();
    NavilLauncherActivity localLauncherActivity = localLauncherApplication.launcher;
    DebugLog.d(TAG, "KeyguardHostView----------showLauncherShotPage()");
    View localView = this.pagedView.getShotView();
    if (localView != null)
    {
      boolean is3DSpecialLauncher = WeatherUtils.isLauncherOnTop(getContext());
      // With a live wallpaper, or with the launcher not on top, the shot is hidden and the
      // background made solid. Only a static wallpaper with the launcher on top shows the shot.
      if ((NaviWallpaperManager.getInstance(getContext()).isWallpaperLive()) || (!is3DSpecialLauncher))
      {

        DebugLog.d(TAG, "KeyguardHostView----------!isOneself");
        localView.setVisibility(View.GONE);
        this.pagedView.setSolidBackground(true);
        if (localLauncherActivity != null)
          localLauncherActivity.getWorkspace().indicator.setShown(false);
      }
      else
      {
        DebugLog.d(TAG, "KeyguardHostView----------isOneself");
        localView.setVisibility(View.VISIBLE);
        this.pagedView.setSolidBackground(false);
      }
      // This runs after the branch above, so an unlocked keyguard setting always ends with a
      // non-solid background, even when the shot is hidden.
      if ( NavilSettings.isKeyguardUnlocked(getContext()))
        this.pagedView.setSolidBackground(false);
    }
  }

  public Drawable createWallpaperDrawable(NavilLauncherActivity paramLauncherActivity)
  {
    // Expects the system wallpaper drawable to be a BitmapDrawable, because the cast throws for
    // any other type.
    BitmapDrawable localBitmapDrawable = (BitmapDrawable)WallpaperManager.getInstance(getContext()).getDrawable();
    int i = paramLauncherActivity.getWorkspace().getChildCount();
    int j = paramLauncherActivity.getCurrentPage();
    Bitmap localBitmap1 = localBitmapDrawable.getBitmap();
    int k = localBitmap1.getWidth();
    DisplayMetrics localDisplayMetrics = getContext().getResources().getDisplayMetrics();
    int m = localDisplayMetrics.widthPixels;
    // A wallpaper wider than the screen, with more than one page, is cropped to a screen-wide
    // window placed at the current page's share of the spare width. Example: width 2160, screen
    // 1080 and 5 pages give step 0.25. Page 2 gives 0.5 and x = 540, while page 4 gives 1.0,
    // clamped to 0.99, and x = 1069. Otherwise the whole bitmap is used.
    if ((k > m) && (i > 1))
    {
      float f3 = 1.0F / (i - 1);
      float f2 = j * f3;
      if (f2 > 0.99F)
        f2 = 0.99F;
      float f1 = f2;
      int n = (int)(f1 * (k - m));
      Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, n, 0, m, localBitmap1.getHeight());
      localBitmapDrawable = new BitmapDrawable(getResources(), localBitmap2);
    }
    else
    {
      localBitmapDrawable = new BitmapDrawable(getResources(), localBitmap1);
    }
    return localBitmapDrawable;
  }

  /** The first move of an unlock swipe: the page under the lock screen shows the launcher as it is. */
  public void onceJudgeKeyguardShow()
  {
    showLauncherShotPage2();
    refreshLauncherShot();
  }

  public void setKeyguardCallback(KeyguardViewManager.VisibilityCallback paramVisibilityCallback)
  {
    DebugLog.e(TAG, "setKeyguardCallback");
    this.keyguardCallback = paramVisibilityCallback;
  }

  private String getTopPackageName()
  {
    ActivityManager localActivityManager = (ActivityManager)getContext().getSystemService("activity");
    // Reads only the first running task and returns an empty string when that task has no top
    // activity.
    ComponentName localComponentName = ((ActivityManager.RunningTaskInfo)localActivityManager.getRunningTasks(1).get(0)).topActivity;
    String str = "";
    if (localComponentName != null)
    {
      str = localComponentName.getPackageName();
      DebugLog.d(TAG, "last app is " + localComponentName.getPackageName());
    }
    return str;
  }

  private boolean isNaviTopActivity()
  {
    if (getTopPackageName().equals("com.gionee.navil"))
      return true;
    return false;
  }

  @TargetApi(5)
  private Drawable getWallpaperDrawable()
  {
    WallpaperManager localWallpaperManager = WallpaperManager.getInstance(getContext());
    return localWallpaperManager.getDrawable();
  }

  public void setNotFocusableFlag(boolean focusable)
  {
    // Sets or clears only bit 0x400000, since -4194305 is its bitwise complement, so every other
    // flag keeps its value. The window is updated in both cases.
    if (focusable)
      this.layoutParams.flags |= 0x400000;
    else
      this.layoutParams.flags &= -4194305;
    this.windowManager.updateViewLayout(this, this.layoutParams);
  }

  public void updateWindowTouchableState(boolean touch)
  {
    DebugLog.d(TAG, "updateWindowTouchabelState---" + touch);
    // Bit 16 is read first so the window is updated only on a real change. False sets the bit when
    // it is clear, and true clears it with mask -17 when it is set.
    int i = 0x10 & this.layoutParams.flags;
    DebugLog.d(TAG, "updateWindowTouchabelState---" + i + "---16");
    if (!touch)
    {
      if (i == 16)
        return;
      this.layoutParams.flags |= 16;
      this.windowManager.updateViewLayout(this, this.layoutParams);
    }
    else if (16 == i)
    {
      this.layoutParams.flags &= -17;
      this.windowManager.updateViewLayout(this, this.layoutParams);
    }
  }

  public PagedView getLockScreen2()
  {
    DebugLog.d(TAG, "getLockScreen()");
    return this.pagedView;
  }

  public NavilLauncherActivity getLauncher2()
  {
    DebugLog.d(TAG, "getLauncher()");
    return ((LauncherApplication)getContext().getApplicationContext()).launcher;
  }

  public void onDestroy2()
  {
    DebugLog.d(TAG, "onDestroy()");
    sInstance = null;
  }

  /**
   * keyguardPage and pagedView exist only after addLockScreen2, so this method and the three below
   * need it to have run.
   */
  public void onKeyguardResume()
  {
    this.keyguardPage.showInfoZone();
  }

  public void onKeyguardPause()
  {
    this.keyguardPage.hideInfoZone();
  }

  public void pauseLockScreen()
  {
    this.pagedView.lockPaging();
  }

  public void resumeLockScreen()
  {
    this.pagedView.unlockPaging();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    boolean bool1 = false;
    // A key-down with code 4 goes to the drag layer first. If the drag layer consumes it, normal
    // dispatch is skipped.
    if ((paramKeyEvent.getAction() == 0) && (paramKeyEvent.getKeyCode() == 4))
    {
      KWDragLayer localKWDragLayer = this.launcherHost.getDragLayer();
      if (localKWDragLayer != null)
      {
        DebugLog.d(TAG, "dispatch back key event to KWDragLayer");
        boolean bool2 = localKWDragLayer.onKeyDown(4, paramKeyEvent);
        if (bool2)
          return true;
      }
    }
    // Otherwise the result is whatever normal view dispatch returns.
    if (super.dispatchKeyEvent(paramKeyEvent))
      bool1 = true;
    return bool1;
  }

  public void setLauncherHost(KeyguardViewManager paramLauncherHost)
  {
    this.launcherHost = paramLauncherHost;
  }

  /**
   * Does nothing before addLockScreen2, and the listener is lost when addLockScreen2 builds a new
   * paged view.
   */
  public void addPageListener(PagedView.Callback paramCallback)
  {
    if (this.pagedView != null)
      this.pagedView.setListener(paramCallback);
  }

  public PagedView getPagedView()
  {
    return this.pagedView;
  }

  public void clearPadding()
  {
    if (this.pagedView != null)
      this.pagedView.setPadding(0, 0, 0, 0);
  }

  public void restorePadding()
  {
    if (this.pagedView != null)
      this.pagedView.setPadding(0, 0, 0, ScreenMetricsCache.systemBarHeightDiff);
  }
}
