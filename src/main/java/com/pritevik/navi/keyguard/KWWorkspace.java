/*
 * Runs the lock screen's widget area: a horizontal pager whose pages are KWCellLayout grids of app
 * widgets, with the main page (day picture and comment line) kept as the last child. Stored
 * widgets come back through the loader callbacks prepare, bindAppWidget and stop, which clear the
 * pages, add pages as needed and place each host view with addInScreen. New widgets arrive from
 * the selector by drag or click and pass through binding, an optional bind or configure activity
 * (onActivityResultHandler) and completeAddAppWidget, which stores them in WidgetDatabase. During
 * a drag, onDragEnter, onDragOver and onDragExit keep the hovered page, drag point and target cell
 * in shared fields that acceptDrop and onDrop then read. Spring-loaded mode detaches the main page
 * and normal mode puts it back, and widgets with an Advanceable view feed a handler timer.
 */
package com.pritevik.navi.keyguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Advanceable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.AnimatedLayout;
import com.pritevik.navi.BitmapIconDrawable;
import com.pritevik.navi.GlowHelper;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;
import com.pritevik.navi.keyguard.kwdata.PendingAppWidgetInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;
import com.pritevik.navi.keyguard.kwdata.load.KWLoadController;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadStateListener;
import com.pritevik.navi.keyguard.kwdata.update.KWUpdateReceiver;
import com.pritevik.navi.keyguard.kwdata.update.UpdateListener;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Serves at once as drag source, drop target, drag-controller listener, loader callback and
 * package-update listener, so most of its state is shared between drag callbacks, activity results
 * and load callbacks on the UI thread.
 */
public class KWWorkspace extends KWSmoothPagedView implements ViewGroup.OnHierarchyChangeListener, KWDragController.DragListener,
        DragDropListener, DragCallbacks, DragTarget, LoadStateListener, UpdateListener {
    private static final String TAG = "KWWorkspace";
    
    /**
     * Extra pixels added to the width and height of drag bitmaps; drawing translates by padding /
     * 2, so 2 gives one pixel of margin on each side.
     */
    public static final int PADDING = 2;
    
    private AppWidgetManager mAppWidgetManager;
    
    /**
     * Found by id in addMainCellLayout; setCurrentScreen(getChildCount() - 1) there, addView in
     * showMainPage and the insert-before-last in addEmptyScreens all treat it as the last page.
     */
    private KWCellLayout mMainCellLayout;
    
    /**
     * Page the current drag is over; changed only through setCurrentLayout, which reverts the old
     * page's temporary reorder and sends it onDragExit.
     */
    private KWCellLayout mCurrentLayout = null;
    
    /**
     * Drag position computed by computeDragOffset and then mapped into page-local pixels by
     * mapPointToView; onDragOver, PendingDropCallback, acceptDrop, onDrop and onDropExternal all
     * read this one array.
     */
    private float[] mDragPoint = new float[2];
    
    private int[] mTmpCoords = new int[2];
    /**
     * Scratch inverse matrix shared by mapPointToView and findLayoutForPoint; a later call
     * overwrites the earlier result.
     */
    private Matrix mInvertMatrix = new Matrix();
    /**
     * Scratch point holding a page center in findLayoutForPoint.
     */
    private float[] mTmpPoint = new float[2];
    
    /**
     * Outline bitmap drawn at the candidate drop cell; built in startDrag or setDragPreview and
     * dropped in onItemDropped.
     */
    Bitmap mDragBitmap = null;
    private final Rect mTmpRect = new Rect();
    private final GlowHelper mOutlineHelper = new GlowHelper();
    
    /**
     * Tag of the widget dragged out of this workspace, or null when the drag comes from the
     * selector; acceptDrop, onDrop and onDragOver branch on it.
     */
    private KWCellLayout.KWCellLayoutTag mDragInfo;
    /**
     * Last hardware-layer state applied; updateChildrenLayersEnabled acts only when the requested
     * state differs from it.
     */
    boolean mChildrenLayersEnabled = true;
    
    /**
     * Cell chosen for a drop; a negative coordinate means no cell was found. completeAddAppWidget
     * and reserveCells also use it as the output array of the layout's search calls.
     */
    int[] mTargetCell = new int[2];
    /**
     * STATE_DRAGGING is set once a delayed reorder found a cell; going back to STATE_IDLE resets
     * the last target through setReorderMode(false).
     */
    private int mDragState = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    
    /**
     * Delay timer for reordering: onDragOver starts it for DROP_ANIM_DELAY_MS when the hovered
     * cell is taken, and its finish listener (PendingDropCallback) does the reorder;
     * setReorderMode(true) cancels it.
     */
    private final AnimatedLayout mAnimator = new AnimatedLayout();

    /**
     * Cell the last reorder targeted, -1 when none; onDragOver only schedules a new reorder when
     * the nearest cell differs from this pair.
     */
    private int mLastTargetX = -1;
    private int mLastTargetY = -1;
    
    /**
     * Set when a drop animation starts; while true, updateChildrenLayersEnabled keeps hardware
     * layers on.
     */
    boolean mWidgetAddPending = false;
    /**
     * True while the drag hovers a page-edge scroll area; onDragOver does nothing then, and
     * onDragExit picks the drop page from the highlighted or current page.
     */
    private boolean mInReorderMode = false;
    private KWCellLayout mHighlightedLayout = null;
    /**
     * Page captured in onDragExit for the following acceptDrop and onDrop; onDrop clears it before
     * using it.
     */
    private KWCellLayout mDropTargetLayout = null;
    
    /**
     * Milliseconds the pointer must rest over an occupied cell before widgets are pushed aside.
     */
    private static final int DROP_ANIM_DELAY_MS = 250;
    
    /**
     * Animation types for animateWidgetDrop: FADE cross-fades to the widget's own bitmap, SLIDE
     * uses end style 2, BOUNCE uses animateView, and NONE and SCALE use animateViewIntoPosition
     * with end style 0.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SLIDE = 1;
    public static final int ANIM_FADE = 2;
    public static final int ANIM_SCALE = 3;
    public static final int ANIM_BOUNCE = 4;
    
    /**
     * Upper bound of pages fillEmptyPages creates, and also the column and row count passed to
     * KWCellLayout.getMetrics in getScreenRect.
     */
    private static final int MAX_CELL_PAGES = 4;
    /**
     * Pages the empty-page deletion keeps; with exactly this many pages and an empty first page
     * the long-press tip is shown.
     */
    private static final int MIN_PAGE_COUNT = 2;
    
    private final int mDefaultScreen = 1;
    
    /**
     * Auto-advance period: 20000 ms between advance messages.
     */
    private final int mAdvanceIntervalMs = 20000;
    private final int mSnapDurationMs = 250;
    
    /**
     * Time left in the interrupted advance period; -1 makes updateAdvanceTimer start a full
     * interval.
     */
    private long mRemainingAdvanceMs = -1;
    
    /**
     * Page metrics per orientation, computed on the first getScreenRect call for that orientation
     * and kept for the life of the process.
     */
    private static Rect sPortraitPageRect = null;
    private static Rect sLandscapePageRect = null;
    
    /**
     * Host view to provider info for widgets whose autoAdvanceViewId view is Advanceable; a
     * non-empty map keeps the advance timer running.
     */
    HashMap<View, AppWidgetProviderInfo> mAdvanceableViews = new HashMap<View, AppWidgetProviderInfo>();
    private boolean mAdvancing = false;

    private TextView mCommentView = null;

    private LinearLayout mCommentLayout = null;

    AppWidgetHost mAppWidgetHost;

    /**
     * Drop parameters carried across the bind or configure activity; clearPendingDragItem sets
     * every field to -1 or null to mark it unset.
     */
    ItemInfo mPendingItem = new ItemInfo();

    /**
     * Provider info saved before a bind or configure activity starts, read again when
     * onActivityResultHandler continues the add.
     */
    private AppWidgetProviderInfo mPendingProviderInfo;

    /**
     * False between the loader's prepare and stop callbacks.
     */
    boolean mBindingFinished;

    Context mContext;
    
    /**
     * Attached to each page and to each widget placed by addInScreen.
     */
    private View.OnLongClickListener mLongClickListener = new WorkspaceLongClickListener(this);

    private View.OnClickListener mClickListener = new WidgetResizeClickListener(this);

    private boolean mWidgetSelecting = false;
    
    /**
     * Snapshot of mPendingItem's placement plus the activity result, built in the last branch of
     * onActivityResultHandler.
     */
    private static class DragInfoItem {
        int requestCode;
        Intent data;
        long container;
        int screen;
        int cellX;
        int cellY;
    }
    
    /**
     * Advance handler; scheduleAdvance posts message 1, and updateAdvanceTimer removes messages 0
     * and 1 when advancing stops.
     */
    private final Handler mHandler = new AutoAdvanceHandler(this);

    /**
     * Time of the last scheduleAdvance, used to work out how much of the period is left.
     */
    private long mLastAdvanceTime;
    /**
     * Run once and cleared at the end of the next page move (onPageEndMoving).
     */
    Runnable mPendingRunnable;
    /**
     * Posted 300 ms after the animated snap in snapToMainPage; removed before each post so only
     * one is queued.
     */
    private Runnable mSnapRunnable = new WorkspaceLastPageTask(this);
    
    private SpringLoadedHelper mSpringLoadedHelper;
    /**
     * Workspace bounds in drag-layer coordinates, computed on the first getHitRect call and reused
     * afterwards.
     */
    private Rect mHitRect;
    private TextView mEmptyHintView;
    /**
     * Reset on drag exit and told about page changes during spring-loaded drags.
     */
    private ReorderHelper mReorderHelper;
    /**
     * Guards setMissInfoVisible so the day picture is shifted once per change of visibility.
     */
    private boolean mMissInfoVisible;
    /** Long presses start drags only while the lock screen's pager stands still. */
    boolean longClickAllowed = true;
    /** The item a click in the selector drops, while it is added. */
    Object mDropInfo;
    /** While the workspace animates to a page; jobs for it then wait (mPendingRunnable). */
    private boolean mAnimating;
    /**
     * Set when pages begin moving or by setTouchHandled, cleared in onHide; isBlockingTouch
     * reports it.
     */
    private boolean mTouchHandled;

    /**
     * Overscroll is turned off; the widget host lookup is skipped in the layout editor
     * (isInEditMode), where the keyguard manager is not available.
     */
    public KWWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAllowOverScroll = false;
        mContext = context;
        mSpringLoadedHelper = new SpringLoadedHelper(context);
        mReorderHelper = new ReorderHelper();
        
        if (!isInEditMode()) {
            initWidgetHost();
        }
        
        // The drag controller is a singleton, so it keeps a reference to this view from
        // construction on.
        KWDragController.getInstance().addDragListener((KWDragController.DragListener) this);
    }

    /**
     * Listens for package updates only on Jelly Bean or later, then sets up the main page in any
     * case; main_celllayout must already be inflated as a child.
     */
    public void registerUpdateReceiver() {
        LauncherApplication app = (LauncherApplication)mContext.getApplicationContext();
        if (app != null) {
            KWUpdateReceiver receiver = app.getUpdateReceiver();
            if (KeyguardUtils.isJellyBeanOrLater()) {
                receiver.addListener(this);
            }
        }
        addMainCellLayout();
    }

    /**
     * The main page is the last child at this point, so making getChildCount() - 1 current shows
     * it first.
     */
    public void addMainCellLayout() {
        DebugLog.d(TAG, "addMainCellLayout");
        mMainCellLayout = (KWCellLayout) findViewById(R.id.main_celllayout);
        mMainCellLayout.setOnLongClickListener(mLongClickListener);
        setCurrentScreen(getChildCount() - 1);
        addCommentView(mMainCellLayout);
    }
    
    /**
     * Places two full-width, one-row items on the given page: the inflated comment layout on the
     * bottom row and mCommentView on the top row. For a 4 by 4 grid that is (0,3) spanning 4x1 and
     * (0,0) spanning 4x1.
     */
    private void addCommentView(KWCellLayout celllayout) {
        mCommentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ll_comment_layout, null);
        final KWCellLayout.LayoutParams lp = new KWCellLayout.LayoutParams(0, celllayout.getCountY() - 1, celllayout.getCountX(), 1);
        celllayout.addView(mCommentLayout, lp);
        mCommentLayout.setRotationX(0);
        // Pushes the comment layout down by the missed-count zone height plus the system bar
        // height difference.
        mCommentLayout.setY(getResources().getDimensionPixelSize(R.dimen.kg_missed_count_zone_height) + ScreenMetricsCache.systemBarHeightDiff);
        // mCommentView may come from setCommentView or an earlier call, so a new TextView is made
        // only when none exists.
        if (mCommentView == null) {
            mCommentView = new TextView(mContext);
        }
        mCommentView.setShadowLayer(5, 0, 1, getResources().getColor(R.color.folder_name_shadow_color));
        mCommentView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        KWCellLayout.LayoutParams params = new KWCellLayout.LayoutParams(0, 0, celllayout.getCountX(), 1);
        // Adding a view that already has this page as parent would fail, so the view is added only
        // when not yet a child.
        if (celllayout.indexOfChild(mCommentView) == -1) {
            celllayout.addView(mCommentView, params);
        }
    }
    
    public TextView getCommentView() {
        return mCommentView;
    }

    public void setCommentView(TextView commentView) {
        this.mCommentView = commentView;
    }

    /**
     * Replaces the host set in initWidgetHost and starts a load whose callbacks are this view's
     * LoadStateListener methods (prepare, bindAppWidget, stop).
     */
    public void bindAppWidgetHost(AppWidgetHost appWidgetHost) {
        mAppWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
        mAppWidgetHost = appWidgetHost;
        KWLoadController loadController = new KWLoadController(mContext.getApplicationContext());
        loadController.setCallbacks(this);
        loadController.load2();
    }
    
    /**
     * Builds the drop outline for a selector widget: the preview is scaled to fit the pixel size
     * of its spans on the first page, and justify is passed on as clipAlpha.
     */
    public void setDragPreview(PendingAppWidgetInfo pendinginfo, Bitmap bmp, boolean justify) {

        Canvas canvas = new Canvas();

        int[] size = getCellSpanSize(pendinginfo.spanX, pendinginfo.spanY,
                pendinginfo, false);
        mDragBitmap = scaleBitmapToFit(bmp, canvas, PADDING, size[0],
                size[1], justify);

    }

    @Override
    public void syncPages() {
        // Do nothing.
    }

    @Override
    public void setCurrentPage(int currentPage, boolean aniamtion) {
        // Do nothing.
    }

    /**
     * Every drop is offered; acceptDrop decides whether it lands.
     */
    @Override
    public boolean isDropAllowed() {
        return true;
    }
    
    /**
     * The rectangle is fixed at its first computation, so later moves or resizes of the workspace
     * do not change it.
     */
    @Override
    public void getHitRect(Rect outRect) {
        // We want the workspace to have the whole area of the display (it will find the correct
        // cell layout to drop to in the existing drag/drop logic.
        if (mHitRect == null) {
            KWDragLayer dragLayer = KWDragController.getInstance().getDragLayer();
            int[] coords = new int[2];
            dragLayer.getDescendantCoordRelativeToSelf(this, coords);
            
            mHitRect = new Rect(coords[0], coords[1], coords[0] + getWidth(), coords[1] + getHeight());
        }
        outRect.set(mHitRect);
    }

    /**
     * Drags that started here are accepted as they are; drags from outside need the page captured
     * in onDragExit and a successful reorder there. Spans come from mDragInfo if set, else from
     * the item, and selector widgets may shrink down to their minimum spans.
     */
    @Override
    public boolean acceptDrop(CellInfo dragInfo) {
        KWCellLayout dropTargetLayout = mDropTargetLayout;
        if (dragInfo.dragSource != this) {
            // Don't accept the drop if we're not over a screen at time of drop
            if (dropTargetLayout == null) {
                return false;
            }

            // The drag position is turned into page-local pixels of the drop page before searching
            // for a cell.
            mDragPoint = computeDragOffset(dragInfo.x, dragInfo.y,
                    dragInfo.xOffset, dragInfo.yOffset, dragInfo.dragView, mDragPoint);
            mapPointToView(dropTargetLayout, mDragPoint, null);

            int spanY;
            int spanX;
            if (mDragInfo != null) {
                final KWCellLayout.KWCellLayoutTag tag = mDragInfo;
                spanX = tag.spanX;
                spanY = tag.spanY;
            } else {
                ItemInfo info = (ItemInfo) dragInfo.item;
                spanX = info.spanX;
                spanY = info.spanY;
            }
            
            int minSpanX = spanX;
            int minSpanY = spanY;

            if (dragInfo.item instanceof PendingAppWidgetInfo) {
                minSpanX = ((PendingAppWidgetInfo) dragInfo.item).minSpanX;
                minSpanY = ((PendingAppWidgetInfo) dragInfo.item).minSpanY;
            }
            
            // Find the best target drop location
            mTargetCell = findCellForDrop((int) mDragPoint[0], (int) mDragPoint[1],
                    minSpanX, minSpanY, dropTargetLayout, mTargetCell);
            // Tells the page where the drop will land before the reorder call below moves widgets
            // for it.
            dropTargetLayout.updateDropPosition(mDragPoint[0], mDragPoint[1], mTargetCell);

            int[] resultSpan = new int[2];
            // Reorder in mode 3, letting the span fall anywhere from the minimum spans up to the
            // full spans; a negative cell in the result means no room.
            mTargetCell = dropTargetLayout.reorderForDrop((int) mDragPoint[0], (int) mDragPoint[1],
                    minSpanX, minSpanY, spanX, spanY, null, mTargetCell, resultSpan, 3);

            boolean foundCell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0;
            if (!foundCell) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the release. External drops go to onDropExternal. An internal drop onto a widget
     * page finds and reorders a cell, may resize the widget, moves it between pages if needed,
     * rewrites its layout params, id and stored record, and otherwise returns it to its old cell.
     * In every internal case the drag view then animates into the widget's final place.
     */
    @Override
    public void onDrop(CellInfo dragInfo) {
        mDragPoint = computeDragOffset(dragInfo.x, dragInfo.y,
                dragInfo.xOffset, dragInfo.yOffset, dragInfo.dragView, mDragPoint);

        // The drop page is read and cleared first, so a later drop without a new onDragExit finds
        // no page.
        KWCellLayout lastDropTarget = mDropTargetLayout;
        mDropTargetLayout = null;
        if (lastDropTarget != null && lastDropTarget != this.mMainCellLayout) {
            mapPointToView(lastDropTarget, mDragPoint, null);
        }
        if (dragInfo.dragSource != this) {
            final int[] touchXY = new int[] { (int) mDragPoint[0], (int) mDragPoint[1] };
            onDropExternal(touchXY, dragInfo.item, lastDropTarget, false, dragInfo);
        } else if (mDragInfo != null) {
            final View cell = mDragInfo.cell;
            Runnable resizeRunnable = null;
            boolean animateWidget = false;
            if (lastDropTarget != null && lastDropTarget != mMainCellLayout) {
                // True when the widget is dropped onto a different page than the one holding it.
                boolean newCellLayout = getParentCellLayoutForView(cell) != lastDropTarget;

                int newScreen;
                // A negative target left by acceptDrop keeps the widget's screen number unchanged.
                if (mTargetCell[0] < 0) {
                    newScreen = mDragInfo.screen;
                } else {
                    newScreen = indexOfChild(lastDropTarget);
                }
                int spanX = mDragInfo != null ? mDragInfo.spanX : 1;
                int spanY = mDragInfo != null ? mDragInfo.spanY : 1;

                mTargetCell = findCellForDrop((int) mDragPoint[0],
                        (int) mDragPoint[1], spanX, spanY, lastDropTarget,
                        mTargetCell);
                ItemInfo info = (ItemInfo) dragInfo.item;
                int minSpanX = info.spanX;
                int minSpanY = info.spanY;
                // Minimum spans are taken only when both are positive; otherwise the full spans
                // count as the minimum.
                if (info.minSpanX > 0 && info.minSpanY > 0) {
                    minSpanX = info.minSpanX;
                    minSpanY = info.minSpanY;
                }

                int[] resultSpan = new int[2];
                // Reorder in mode 1 with the dragged cell passed, so its own space counts as free.
                mTargetCell = lastDropTarget.reorderForDrop((int) mDragPoint[0], (int) mDragPoint[1],
                        minSpanX, minSpanY, spanX, spanY,
                        cell, mTargetCell, resultSpan, 1);

                boolean foundCell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0;

                // if the widget resizes on drop
                if (foundCell && (cell instanceof AppWidgetHostView)
                        && (resultSpan[0] != info.spanX || resultSpan[1] != info.spanY)) {
                    // A reorder that gave a different span resizes the widget: the item's spans
                    // and the host view's reported size are updated, and the drop will fade.
                    animateWidget = true;
                    info.spanX = resultSpan[0];
                    info.spanY = resultSpan[1];
                    WidgetHostBinder.updateWidgetSize((KWAppWidgetHostView) cell, mContext, resultSpan[0], resultSpan[1]);

                }

                if (mCurrentPage != newScreen) {
                    snapToPage(newScreen);
                }
                // if we can't find a drop location, we return the item to its
                // original position
                if (foundCell) {
                    // The widget's tag is the record that is stored again below.
                    final ItemInfo item = (ItemInfo) cell.getTag();
                    if (newCellLayout) {
                        // The view must leave its old page before addInScreen can add it to the
                        // new one; insert false appends it.
                        getParentCellLayoutForView(cell).removeView(cell);
                        addInScreen(cell, -1, newScreen,
                                mTargetCell[0], mTargetCell[1],
                                item.spanX, item.spanY, false);
                        KWAppWidgetHostView appWidgetHostView = (KWAppWidgetHostView) cell;
                        // Moved widgets get edit mode, the same state setAppWidgetsPaused(true)
                        // gives the widgets around it.
                        appWidgetHostView.setEditMode(true);
                        cell.invalidate();
                    }
                    final KWCellLayout.LayoutParams lp = (KWCellLayout.LayoutParams) cell.getLayoutParams();
                    // Both the real and the temporary cell positions are set, so a later
                    // revertTempState keeps the new place.
                    lp.cellX = mTargetCell[0];
                    lp.tmpCellX = lp.cellX;
                    lp.cellY = mTargetCell[1];
                    lp.tmpCellY = lp.cellY;
                    lp.cellHSpan = info.spanX;
                    lp.cellVSpan = info.spanY;
                    lp.isLockedToGrid = true;
                    // The view id packs container, screen, cell x and cell y into one byte each,
                    // as in addInScreen: container -1, screen 2 and cell (1,3) give 0xFF020103.
                    cell.setId(((int) -1L & 0xff) << 24 | (newScreen & 0xff) << 16
                            | (mTargetCell[0] & 0xff) << 8 | mTargetCell[1] & 0xff);

                    if (cell instanceof KWAppWidgetHostView) {
                        // We post this call so that the widget has a chance to
                        // be placed
                        // in its final location

                        final KWAppWidgetHostView hostView = (KWAppWidgetHostView) cell;
                        AppWidgetProviderInfo pinfo = hostView.getAppWidgetInfo();
                        // A resize frame is prepared only for resizable widgets and when the drag
                        // layer allows it; it runs after the drop animation.
                        if (pinfo != null
                                && pinfo.resizeMode != AppWidgetProviderInfo.RESIZE_NONE) {
                            KWDragLayer dragLayer = KWDragController.getInstance().getDragLayer();
                            if (dragLayer.canShowResizeFrame()) {
                                final DropWidgetTask addResizeFrame = new DropWidgetTask(this,
                                        dragLayer, item, hostView, lastDropTarget);
                                resizeRunnable = (new WorkspaceRunnable(this, addResizeFrame));
                            }
                        }
                    }

                    // The record is stored with container -1 and the new screen and cell.
                    item.setContainer(-1L);
                    item.setScreen(newScreen);
                    item.setCellX(lp.cellX);
                    item.setCellY(lp.cellY);

                    WidgetDatabase.getInstance().updateItem(item);

                } else {
                    // If the widget can't be placed here, it is returned to its
                    // original position.
                    final KWCellLayout.LayoutParams lp = (KWCellLayout.LayoutParams) cell.getLayoutParams();
                    // With no room, the target becomes the widget's old cell, so the animation
                    // below carries the drag view back there.
                    mTargetCell[0] = lp.cellX;
                    mTargetCell[1] = lp.cellY;

                    final KWCellLayout parent = (KWCellLayout) cell.getParent();
                    parent.onDropChild(cell);
                }
            }

            // Read after a possible move, so the animation targets the page that now holds the
            // widget.
            final KWCellLayout layout = (KWCellLayout) cell.getParent();
            final Runnable finalResizeRunnable = resizeRunnable;

            WorkspaceCallbackRunnable onCompleteRunnable = new WorkspaceCallbackRunnable(this, (WorkspaceRunnable) finalResizeRunnable);
            mWidgetAddPending = true;
            // A resized widget cross-fades into place; otherwise no extra effect is used.
            final int animationType = animateWidget ? ANIM_FADE : ANIM_NONE;
            // A drag view that was never drawn cannot be animated, so the widget is shown at once
            // and the drag view is cleaned up without waiting.
            if (dragInfo.dragView.hasDrawn()) {
                ItemInfo item = (ItemInfo) cell.getTag();
                animateWidgetDrop(item, layout, dragInfo.dragView,
                        onCompleteRunnable, animationType, cell, false);
            } else {
                dragInfo.deferDragViewCleanupPostAnimation = false;
                cell.setVisibility(View.VISIBLE);
            }
            // Gives back the cells startDrag freed, at the widget's current position.
            layout.markCellsAsOccupiedForView(cell);
        }
    }
    
    /**
     * Searches every page for the view and returns null when no page holds it.
     */
    private KWCellLayout getParentCellLayoutForView(View v) {
        ArrayList<KWCellLayout> layouts = getAllCellLayouts();
        for (KWCellLayout layout : layouts) {
            if (layout.indexOfChild(v) > -1) {
                return layout;
            }
        }
        return null;
    }
    
    /**
     * Casts every child, so the pager's children must all be KWCellLayout pages.
     */
    private ArrayList<KWCellLayout> getAllCellLayouts() {
        ArrayList<KWCellLayout> results = new ArrayList<KWCellLayout>();
        int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; screen++) {
            results.add((KWCellLayout) getChildAt(screen));
        }
        return results;
    }

    /**
     * Starts each drag over the current page with no drop page captured yet.
     */
    @Override
    public void onDragEnter(CellInfo dragInfo) {
        mDropTargetLayout = null;

        KWCellLayout layout = getCurrentPageLayout();

        setCurrentLayout(layout);
        setHighlightLayout(layout);
    }

    /**
     * Tracks the drag while hovering. In spring-loaded mode the page is the one under the pointer
     * or the nearest by center; otherwise it is the current page. Over a widget page a free
     * nearest cell just gets the outline, while a taken one schedules a delayed reorder unless one
     * is pending or the cell equals the last target.
     */
    @Override
    public void onDragOver(CellInfo dragInfo) {
        if (!mInReorderMode) {
            // Keep track of which layout we were dragging over
            ItemInfo info = (ItemInfo) dragInfo.item;
            // Negative spans cannot be placed, so the drag fails loudly here rather than in the
            // grid code.
            if (info.spanX < 0 || info.spanY < 0) {
                throw new RuntimeException("Improper spans found");
            }
            // computeDragOffset fills the same array it is given, so mDragPoint keeps its identity
            // across calls.
            mDragPoint = computeDragOffset(dragInfo.x, dragInfo.y,
                    dragInfo.xOffset, dragInfo.yOffset, dragInfo.dragView, mDragPoint);
            View dragView = mDragInfo == null ? null : mDragInfo.cell;
            // Switching pages through setCurrentLayout also cancels any scheduled reorder and
            // resets the last target.
            if (mSpringLoadedHelper.isSpringLoaded()) {
                KWCellLayout preLandedLayout = null;
                if (preLandedLayout == null) {
                    preLandedLayout = findLayoutForPoint(dragInfo.dragView, dragInfo.x, dragInfo.y, false);
                }

                if (preLandedLayout != mCurrentLayout) {
                    setCurrentLayout(preLandedLayout);
                    setHighlightLayout(preLandedLayout);
                    mReorderHelper.onLayoutChanged(mCurrentLayout);
                }
            } else {
                KWCellLayout preLandedLayout = null;
                if (preLandedLayout == null)
                    preLandedLayout = getCurrentPageLayout();

                if (preLandedLayout != mCurrentLayout) {
                    setCurrentLayout(preLandedLayout);
                    setHighlightLayout(preLandedLayout);
                }
            }
            

            // The main page holds no widgets, so drop placement is skipped there.
            if (mCurrentLayout != null && mCurrentLayout != this.mMainCellLayout) {
                mapPointToView(mCurrentLayout, mDragPoint, null);
                mTargetCell = findCellForDrop((int) mDragPoint[0], (int) mDragPoint[1], info.spanX, info.spanY, mCurrentLayout, mTargetCell);
                // real location
                int minSpanX = info.spanX;
                int minSpanY = info.spanY;
                if (info.minSpanX > 0 && info.minSpanY > 0) {
                    minSpanX = info.minSpanX;
                    minSpanY = info.minSpanY;
                }
                // Decides whether the nearest cell for the full spans is taken, with the dragged
                // view's own cells not counted.
                boolean occupied = mCurrentLayout.isNearestDropLocationOccupied((int) mDragPoint[0],(int) mDragPoint[1], info.spanX, info.spanY, dragView, mTargetCell);

                if (!occupied) {
                    mCurrentLayout.visualizeDropLocation(dragView, mDragBitmap, (int) mDragPoint[0],(int) mDragPoint[1], mTargetCell[0], mTargetCell[1],info.spanX, info.spanY, false,dragInfo.dragView.getDragVisualizeOffset(), dragInfo.dragView.getDragRegion());
                } else if ((mDragState == STATE_IDLE || mDragState == STATE_DRAGGING) && !mAnimator.isPending()
                        && (mLastTargetX != mTargetCell[0] || mLastTargetY != mTargetCell[1])) {
                    // The callback's cellX and cellY receive the minimum spans, and onFinish
                    // passes them to reorderForDrop as the minimum-span arguments.
                    PendingDropCallback callback = new PendingDropCallback(mDragPoint,minSpanX, minSpanY, info.spanX, info.spanY,dragInfo.dragView, dragView);
                    mAnimator.setOnFinishListener(callback);
                    mAnimator.start(DROP_ANIM_DELAY_MS);
                }
            }
        }
    }

    /**
     * Runs when the hover delay ends. It reads the current mDragPoint rather than its own copy, so
     * the reorder follows where the pointer is now, records the cell as the last target, and draws
     * the outline with the span the reorder produced.
     */
    class PendingDropCallback implements AnimatedLayout.OnFinishListener {
        float[] dragPoint;
        int cellX, cellY, spanX, spanY;
        View view;
        DragView dragView;

        public PendingDropCallback(float[] point, int cellX, int cellY,
                int spanX, int spanY, DragView dragview, View view) {
            dragPoint = point;
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
            this.view = view;
            dragView = dragview;
        }

        /**
         * Mode 0 reorder; success moves the drag state to STATE_DRAGGING, failure reverts the
         * page's temporary layout. A result span that differs from the requested one is shown as a
         * resize.
         */
        @Override
        public void onFinish(AnimatedLayout animatedLayout) {
            int[] resultSpan = new int[2];
            mTargetCell = findCellForDrop((int) mDragPoint[0],
                    (int) mDragPoint[1], spanX, spanY,
                    mCurrentLayout, mTargetCell);
            mLastTargetX = mTargetCell[0];
            mLastTargetY = mTargetCell[1];
            
            mTargetCell = mCurrentLayout.reorderForDrop((int) mDragPoint[0],
                    (int) mDragPoint[1], cellX, cellY, spanX, spanY,
                    view, mTargetCell, resultSpan, 0);

            boolean foundCell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0;

            // Default position for the cell item
            if (foundCell) {
                setDragState(STATE_DRAGGING);
            }else{
                mCurrentLayout.revertTempState();
            }
            boolean widgetResize = resultSpan[0] != spanX || resultSpan[1] != spanY;
            mCurrentLayout.visualizeDropLocation(view, mDragBitmap,(int) mDragPoint[0],(int) mDragPoint[1],mTargetCell[0], mTargetCell[1],resultSpan[0], resultSpan[1],widgetResize, dragView.getDragVisualizeOffset(),dragView.getDragRegion());
            // The references are dropped so the callback keeps no views alive after it has run.
            dragView = null;
            view = null;
        }
    };

    /**
     * Captures the page a drop would land on before the drag state is cleared: in reorder mode the
     * current page while scrolling, else the highlighted neighbour, and otherwise the tracked
     * page.
     */
    @Override
    public void onDragExit(CellInfo dragInfo) {
        if (mInReorderMode) {
            if (isScrolling()) {
                mDropTargetLayout = (KWCellLayout)getPageAt(getCurrentPage());
            } else {
                mDropTargetLayout = mHighlightedLayout;    
            }
        } else {
            mDropTargetLayout = mCurrentLayout;
        }
        // acceptDrop and onDrop read mDropTargetLayout, which is the only drag field kept past
        // this reset.
        resetDragState();
        setCurrentLayout((KWCellLayout) null);
        setHighlightLayout((KWCellLayout) null);
        mReorderHelper.reset();
    }

    /**
     * Hides the widget and frees its cells before the drag starts, so its old space counts as free
     * while reordering; the outline is drawn from the view before the drag begins.
     */
    public void startDrag(KWCellLayout.KWCellLayoutTag cellInfo) {
        mDragInfo = cellInfo;
        View cell = mDragInfo.cell;
        cell.setVisibility(View.INVISIBLE);
        cell.clearFocus();
        cell.setPressed(false);
        ((KWCellLayout) cell.getParent()).markCellsAsUnoccupiedForView(cell);
        cell.clearFocus();
        cell.setPressed(false);
        mDragBitmap = createDragOutline(cell, PADDING);
        beginDragShared(cell, this);
    }

    /**
     * Centers a padded snapshot of the view over the view in drag-layer coordinates. For a 200 px
     * wide view at scale 1 the bitmap is 202 px and x shifts by -1; y is shifted by the bitmap's
     * own scaled height plus one more pixel. The drag view starts at 0.85 of the view's scale.
     */
    public void beginDragShared(View child, DragDropListener source) {
        int[] coords = new int[2];
        getResources();
        Bitmap bitmap = createDragBitmap(child, new Canvas(), PADDING);
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        float scale = KWDragController.getInstance().getDragLayer().getLocationInDragLayer(child, coords);
        int dragLayerX = Math.round(coords[0] - (bmpWidth - child.getWidth() * scale) / 2.0f);
        int dragLayerY = Math.round(coords[1] - (bmpHeight - bmpHeight * scale) / 2.0f - 1.0f);
        KWDragController.getInstance().startDrag(bitmap, dragLayerX, dragLayerY, source, child.getTag(),
                KWDragController.DRAG_ACTION_MOVE, null, null, scale * 0.85f);
        // The bitmap is recycled as soon as startDrag returns.
        bitmap.recycle();
    }

    /**
     * Text views are sized to their top compound drawable, other views to their full size, each
     * plus the padding.
     */
    private Bitmap createDragBitmap(View v, Canvas canvas, int padding) {
        Bitmap bitmap;
        if (v instanceof TextView) {
            Drawable d = ((TextView) v).getCompoundDrawables()[1];
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth() + padding, d.getIntrinsicHeight() + padding,
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(v.getWidth() + padding, v.getHeight() + padding, Bitmap.Config.ARGB_8888);
        }
        canvas.setBitmap(bitmap);
        drawDragView(v, canvas, padding, true);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Uses the pager's current page index, which may differ from the page on screen while
     * scrolling.
     */
    private KWCellLayout getCurrentPageLayout() {
        return (KWCellLayout) getChildAt(getCurrentPage());
    }

    /**
     * Maps a workspace point into the view's own pixels by adding the scroll, subtracting the
     * view's left and top, then applying the inverse of its matrix. With scrollX 1080, page left
     * 1080 and x 300 the result is 300. Passing null inverts the view's matrix into mInvertMatrix.
     */
    private void mapPointToView(View v, float[] xy, Matrix cachedInverseMatrix) {
        if (cachedInverseMatrix == null) {
            v.getMatrix().invert(mInvertMatrix);
            cachedInverseMatrix = mInvertMatrix;
        }
        int scrollX = getScrollX();
        // While mNextPage is not -1, the scroller's final X is used, so the point is mapped as
        // if the page scroll had already finished. The inverse page matrix then undoes any page
        // scale or rotation.
        xy[0] = (mNextPage != -1 ? mScroller.getFinalX() : scrollX) + xy[0] - v.getLeft();
        xy[1] = xy[1] + getScrollY() - v.getTop();
        cachedInverseMatrix.mapPoints(xy);
    }

    /**
     * Pixel size of a span, measured on the first page; with no pages both sizes are
     * Integer.MAX_VALUE. In spring-loaded mode the size shrinks, so a 400 px span with factor 0.8
     * gives 320.
     */
    public int[] getCellSpanSize(int spanX, int spanY, ItemInfo itemInfo, boolean springLoaded) {
        int[] size = new int[2];
        if (getChildCount() > 0) {
            Rect r = getCellRect((KWCellLayout) getChildAt(0), itemInfo, 0, 0, spanX, spanY);
            size[0] = r.width();
            size[1] = r.height();
            if (springLoaded) {
                size[0] = (int) (size[0] * mSpringLoadedHelper.getShrinkFactor());
                size[1] = (int) (size[1] * mSpringLoadedHelper.getShrinkFactor());
            }
        } else {
            size[0] = Integer.MAX_VALUE;
            size[1] = Integer.MAX_VALUE;
        }
        return size;
    }

    /**
     * Only the layout's grid geometry decides the rectangle; the rectangle is in the page's own
     * pixels.
     */
    public Rect getCellRect(KWCellLayout layout, ItemInfo itemInfo, int cellX, int cellY, int spanX, int spanY) {
        Rect r = new Rect();
        layout.cellToRect(cellX, cellY, spanX, spanY, r);
        return r;
    }

    /**
     * Moves the touch point to the center of the drag region: touch plus the configured offset,
     * minus the touch offset inside the drag view, plus half the region. With x 500, offset 0,
     * xOffset 100 and region width 200 the result is 500.
     */
    private float[] computeDragOffset(int x, int y, int xOffset, int yOffset, DragView dragView, float[] recycle) {
        if (recycle == null) {
            recycle = new float[2];
        }
        int left = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX) + x;
        int top = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY) + y;
        recycle[0] = left - xOffset + dragView.getDragRegion().width() / 2;
        recycle[1] = top - yOffset + dragView.getDragRegion().height() / 2;
        return recycle;
    }

    /**
     * Nearest area of the given span to the pixel point, written into recycle.
     */
    private int[] findCellForDrop(int pixelX, int pixelY, int spanX, int spanY, KWCellLayout layout, int[] recycle) {
        return layout.findNearestArea(pixelX, pixelY, spanX, spanY, recycle);
    }

    /**
     * Leaving the dragging state resets the last target without cancelling a scheduled reorder.
     */
    void setDragState(int dragState) {
        if (dragState != mDragState) {
            if (dragState == STATE_IDLE) {
                setReorderMode(false);
            }
            mDragState = dragState;
        }
    }

    /**
     * Resets the last target so the next hover can schedule a reorder; true also cancels and
     * detaches the pending reorder timer.
     */
    private void setReorderMode(boolean cancelAnimation) {
        if (cancelAnimation) {
            mAnimator.cancel();
            mAnimator.setOnFinishListener(null);
        }
        mLastTargetX = -1;
        mLastTargetY = -1;
    }

    /**
     * Draws the view padded, then passes the bitmap to the soft-shadow pass with the outline color
     * for both colors.
     */
    private Bitmap createDragOutline(View v, int padding) {
        Canvas canvas = new Canvas();
        int outlineColor = getResources().getColor(R.color.widget_drag_outline_color);
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth() + padding, v.getHeight() + padding, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawDragView(v, canvas, padding, true);
        mOutlineHelper.drawSoftShadow(bitmap, canvas, outlineColor, outlineColor);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * For text views, when pruning, only the top compound drawable is drawn and the clip is sized
     * to it. Other views are drawn whole, shifted by their scroll and half the padding and clipped
     * to their drawing rectangle, replacing any clip already on the canvas.
     */
    private void drawDragView(View v, Canvas canvas, int padding, boolean pruneToDrawable) {
        Rect clipRect = this.mTmpRect;
        v.getDrawingRect(clipRect);
        canvas.save();
        if (v instanceof TextView && pruneToDrawable) {
            Drawable d = ((TextView) v).getCompoundDrawables()[1];
            clipRect.set(0, 0, d.getIntrinsicWidth() + padding, d.getIntrinsicHeight() + padding);
            canvas.translate(padding / 2, padding / 2);
            d.draw(canvas);
        } else {
            canvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY() + padding / 2);
            canvas.clipRect(clipRect, Region.Op.REPLACE);
            v.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Handles selector drops only for PendingAppWidgetInfo items: it snaps to the drop page,
     * reorders in mode 2 over the saved drag point, takes the resulting span and animates the drag
     * view in, with LoadWidgetRunnable run when the animation ends.
     */
    private void onDropExternal(int[] touchXY, Object dragInfoObject, KWCellLayout layout, boolean insertAtFirst,
            CellInfo dragInfo) {
        DebugLog.d(TAG, "bind app widget id success? onDropExternal");
        ItemInfo info = (ItemInfo) dragInfoObject;
        int screen;
        int dropScreen = screen = indexOfChild(layout);
        snapToPage(screen);
        if (info instanceof PendingAppWidgetInfo) {
            PendingAppWidgetInfo pendingInfo = (PendingAppWidgetInfo) dragInfoObject;
            ItemInfo item = (ItemInfo) dragInfo.item;
            int minSpanX = item.spanX;
            int minSpanY = item.spanY;
            if (item.minSpanX > 0 && item.minSpanY > 0) {
                minSpanX = item.minSpanX;
                minSpanY = item.minSpanY;
            }
            int[] resultSpan = new int[2];
            mTargetCell = layout.reorderForDrop((int) mDragPoint[0], (int) mDragPoint[1], minSpanX, minSpanY,
                    info.spanX, info.spanY, null, mTargetCell, resultSpan, 2);
            // A span different from the item's own means the widget was squeezed, and only then is
            // the bound host view told its new size.
            boolean resized = !(resultSpan[0] == item.spanX && resultSpan[1] == item.spanY);
            item.spanX = resultSpan[0];
            item.spanY = resultSpan[1];
            LoadWidgetRunnable onAnimationComplete = new LoadWidgetRunnable(this, item, pendingInfo, dropScreen);
            AppWidgetHostView boundWidget = pendingInfo.hostView;
            if (boundWidget instanceof KWAppWidgetHostView && resized) {
                WidgetHostBinder.updateWidgetSize((KWAppWidgetHostView) boundWidget, mContext, item.spanX, item.spanY);
            }
            // Widgets with a configure activity slide into place, others use no extra effect.
            int animationType = pendingInfo.providerInfo.configure != null ? ANIM_SLIDE : ANIM_NONE;
            animateWidgetDrop(info, layout, dragInfo.dragView, onAnimationComplete, animationType, boundWidget, true);
        }
    }

    /**
     * Animates the drag view from where it is to the target cell in mTargetCell; the duration is
     * the configured maximum minus 200 ms.
     */
    public void animateWidgetDrop(ItemInfo info, KWCellLayout cellLayout, DragView dragView,
            Runnable onCompleteRunnable, int animationType, View finalView, boolean external) {
        DebugLog.d(TAG, "bind app widget id success? animateWidgetDrop");
        KWDragLayer dragLayer = KWDragController.getInstance().getDragLayer();
        Rect from = new Rect();
        dragLayer.getViewRectRelativeToSelf(dragView, from);
        int[] finalPos = new int[2];
        float[] scaleXY = new float[2];
        getFinalPositionForDropAnimation(finalPos, scaleXY, dragView, cellLayout, info, mTargetCell, external, true);
        int duration = getResources().getInteger(R.integer.config_dropAnimMaxDuration) - 200;
        // An external widget's host view is taken off the drag layer before it is placed on a
        // page.
        if (finalView instanceof AppWidgetHostView && external) {
            DebugLog.d(TAG, "Animate widget drop, final view is appWidgetHostView");
            KWDragController.getInstance().getDragLayer().removeView(finalView);
        }
        // Read as (type != FADE and not external) or no final view. So a cross-fade to the
        // widget's rendered bitmap happens when there is a final view and the drop is external or
        // of type FADE; an external drop with no final view keeps the smaller scale on both axes
        // so the view is not stretched.
        if (animationType != ANIM_FADE && !external || finalView == null) {
            if (external) {
                scaleXY[0] = scaleXY[1] = Math.min(scaleXY[0], scaleXY[1]);
            }
        } else {
            dragView.setCrossFadeBitmap(createWidgetBitmap(info, finalView));
            dragView.crossFade((int) (duration * 0.8f));
        }
        // BOUNCE hands the completion straight to animateView; other types wrap it in
        // ShowWidgetRunnable together with the final view.
        if (animationType == ANIM_BOUNCE) {
            dragLayer.animateView(dragView, finalPos, 0f, 0.1f, 0.1f, 0, onCompleteRunnable, duration);
        } else {
            int endStyle = animationType == ANIM_SLIDE ? 2 : 0;
            ShowWidgetRunnable onComplete = new ShowWidgetRunnable(this, finalView, onCompleteRunnable);
            dragLayer.animateViewIntoPosition(dragView, from.left, from.top, finalPos[0], finalPos[1], 1f, 1f, 1f,
                    scaleXY[0], scaleXY[1], onComplete, endStyle, duration, this);
        }
    }

    /**
     * Finds where and at what scale the drag view must end so that it covers the target cells. The
     * top-left of the cell rectangle is mapped into drag-layer pixels, then shifted to center the
     * drag view. For a 400x200 rectangle, a 320x160 drag view and layout scale 1, the scale is
     * 1.25 and x moves by +40.
     */
    private void getFinalPositionForDropAnimation(int[] loc, float[] scaleXY, DragView dragView, KWCellLayout layout,
            ItemInfo info, int[] targetCell, boolean external, boolean scale) {
        int spanX = info.spanX;
        int spanY = info.spanY;
        Rect r = getCellRect(layout, info, targetCell[0], targetCell[1], spanX, spanY);
        loc[0] = r.left;
        loc[1] = r.top;
        float cellLayoutScale = KWDragController.getInstance().getDragLayer().getDescendantCoordRelativeToSelf(layout, loc);
        float dragViewScaleX;
        float dragViewScaleY;
        if (scale) {
            dragViewScaleX = 1.0f * r.width() / dragView.getMeasuredWidth();
            dragViewScaleY = 1.0f * r.height() / dragView.getMeasuredHeight();
        } else {
            dragViewScaleX = 1.0f;
            dragViewScaleY = 1.0f;
        }
        loc[0] = (int) (loc[0] - (dragView.getMeasuredWidth() - r.width() * cellLayoutScale) / 2.0f);
        loc[1] = (int) (loc[1] - (dragView.getMeasuredHeight() - r.height() * cellLayoutScale) / 2.0f);
        scaleXY[0] = dragViewScaleX * cellLayoutScale;
        scaleXY[1] = dragViewScaleY * cellLayoutScale;
    }

    /**
     * Renders the widget at its exact unscaled span size, forcing it visible for the draw and
     * restoring its visibility after; the view is left measured and laid out at that size.
     */
    public Bitmap createWidgetBitmap(ItemInfo widgetInfo, View layout) {
        int[] unScaledSize = getCellSpanSize(widgetInfo.spanX, widgetInfo.spanY, widgetInfo, false);
        int visibility = layout.getVisibility();
        layout.setVisibility(View.VISIBLE);
        int width = View.MeasureSpec.makeMeasureSpec(unScaledSize[0], View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(unScaledSize[1], View.MeasureSpec.EXACTLY);
        Bitmap b = Bitmap.createBitmap(unScaledSize[0], unScaledSize[1], Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        layout.measure(width, height);
        layout.layout(0, 0, unScaledSize[0], unScaledSize[1]);
        layout.draw(c);
        c.setBitmap(null);
        layout.setVisibility(visibility);
        return b;
    }

    /**
     * Starts adding a selector widget. The pending item is reset and then given the drop
     * container, screen, position and spans. A widget that already has a host view continues with
     * its id. Otherwise a new id is bound if the system allows; if not, the provider info is saved
     * and the bind activity starts with request code 11, answered in onActivityResultHandler.
     */
    @SuppressLint("NewApi")
    void addAppWidgetFromDrop(PendingAppWidgetInfo info, long container, int screen, int[] cell,
            int[] span, int[] loc) {
        DebugLog.d(TAG, "bind app widget id success? addAppWidgetFromDrop");
        clearPendingDragItem();
        mPendingItem.container = info.container = container;
        mPendingItem.screen = info.screen = screen;
        mPendingItem.dropPos = loc;
        mPendingItem.minSpanX = info.minSpanX;
        mPendingItem.minSpanY = info.minSpanY;
        if (cell != null) {
            mPendingItem.cellX = cell[0];
            mPendingItem.cellY = cell[1];
        }
        if (span != null) {
            mPendingItem.spanX = span[0];
            mPendingItem.spanY = span[1];
        }
        AppWidgetHostView hostView = info.hostView;
        if (hostView != null) {
            DebugLog.d(TAG, "bind app widget id success? addAppWidgetFromDrop 1");
            addAppWidgetImpl(hostView.getAppWidgetId(), info, hostView, info.providerInfo);
        } else {
            int appWidgetId = KeyguardViewManager.getInstance(mContext).getAppWidgetHost().allocateAppWidgetId();
            Bundle options = info.extras;
            boolean success;
            if (options != null) {
                success = AppWidgetManager.getInstance(mContext)
                        .bindAppWidgetIdIfAllowed(appWidgetId, info.provider, options);
            } else {
                success = AppWidgetManager.getInstance(mContext)
                        .bindAppWidgetIdIfAllowed(appWidgetId, info.provider);
            }
            DebugLog.d(TAG, "bind app widget id success? " + success);
            if (success) {
                // The host view is null on this path, so completeAddAppWidget creates one later.
                addAppWidgetImpl(appWidgetId, info, hostView, info.providerInfo);
            } else {
                mPendingProviderInfo = info.providerInfo;
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
                startWidgetConfigActivity(intent, 11);
            }
        }
    }

    /**
     * Widgets with a configure activity wait for it (request code 5); the others are completed at
     * once at the item's container and screen.
     */
    private void addAppWidgetImpl(int appWidgetId, ItemInfo info, AppWidgetHostView boundWidget,
            AppWidgetProviderInfo appWidgetInfo) {
        DebugLog.d(TAG, "bind app widget id success? addAppWidgetImpl");
        if (appWidgetInfo.configure != null) {
            this.mPendingProviderInfo = appWidgetInfo;
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startWidgetConfigActivity(intent, 5);
        } else {
            DebugLog.d(TAG, "bind app widget id success? addAppWidgetImpl 1");
            completeAddAppWidget(appWidgetId, info.container, info.screen, boundWidget, appWidgetInfo);
        }
    }

    /**
     * -1 marks each field unset; completeAddAppWidget tests cellX and cellY, and
     * onActivityResultHandler tests container.
     */
    private void clearPendingDragItem() {
        mPendingItem.container = -1;
        mPendingItem.screen = -1;
        mPendingItem.cellY = -1;
        mPendingItem.cellX = -1;
        mPendingItem.spanY = -1;
        mPendingItem.spanX = -1;
        mPendingItem.minSpanY = -1;
        mPendingItem.minSpanX = -1;
        mPendingItem.dropPos = null;
    }

    /**
     * Places and stores a bound widget. The cell comes first from the pending item's cell and
     * span, then from the vacant area nearest the drop point, and last from the first cell that
     * fits the minimum span. Without room the id is deleted on a background thread and a toast is
     * shown; otherwise the record is inserted, a host view made if needed, and the widget added at
     * the front of the page.
     */
    void completeAddAppWidget(int appWidgetId, long container, int screen, AppWidgetHostView hostView,
            AppWidgetProviderInfo appWidgetInfo) {
        DebugLog.d(TAG, "bind app widget id success? completeAddAppWidget");
        if (appWidgetInfo == null) {
            appWidgetInfo = AppWidgetManager.getInstance(mContext).getAppWidgetInfo(appWidgetId);
        }
        KWCellLayout layout = (KWCellLayout) getChildAt(screen);
        int[] minSpanXY = getMinSpanForWidget(getContext(), appWidgetInfo);
        int[] spanXY = getSpanForWidget(getContext(), appWidgetInfo);
        // An alias of mTargetCell, so the search calls below write the chosen cell into the shared
        // field.
        int[] cellXY = this.mTargetCell;
        int[] touchXY = mPendingItem.dropPos;
        int[] finalSpan = new int[2];
        boolean foundCellSpan;
        if (mPendingItem.cellX >= 0 && mPendingItem.cellY >= 0) {
            cellXY[0] = mPendingItem.cellX;
            cellXY[1] = mPendingItem.cellY;
            spanXY[0] = mPendingItem.spanX;
            spanXY[1] = mPendingItem.spanY;
            foundCellSpan = true;
        } else if (touchXY != null) {
            if (layout == null) {
                return;
            }
            // The found span, between the minimum and the provider's span, replaces the requested
            // span.
            int[] result = layout.findNearestVacantArea(touchXY[0], touchXY[1], minSpanXY[0], minSpanXY[1],
                    spanXY[0], spanXY[1], cellXY, finalSpan);
            spanXY[0] = finalSpan[0];
            spanXY[1] = finalSpan[1];
            foundCellSpan = result != null;
        } else {
            if (layout == null) {
                return;
            }
            // This path searches with the minimum span but keeps the provider's span for the
            // stored size.
            foundCellSpan = layout.findCellForSpan(cellXY, minSpanXY[0], minSpanXY[1]);
        }
        if (!foundCellSpan) {
            // An id of -1 was never allocated, so there is nothing to delete.
            if (appWidgetId != -1) {
                new DeleteWidgetThread(this, "deleteAppWidgetId", appWidgetId).start();
            }
            Toast.makeText(mContext, getResources().getString(R.string.widget_out_of_space).toString(),
                    Toast.LENGTH_SHORT).show();
        } else {
            LauncherAppWidgetInfo launcherInfo = new LauncherAppWidgetInfo(appWidgetId, appWidgetInfo.provider);
            launcherInfo.spanX = spanXY[0];
            launcherInfo.spanY = spanXY[1];
            launcherInfo.minSpanX = mPendingItem.minSpanX;
            launcherInfo.minSpanY = mPendingItem.minSpanY;
            launcherInfo.setContainer(container);
            launcherInfo.setCellX(cellXY[0]);
            launcherInfo.setCellY(cellXY[1]);
            launcherInfo.setScreen(screen);
            // Inserted before the host view exists; the record holds only ids, provider, spans and
            // position at this point.
            WidgetDatabase.getInstance().insertItem(launcherInfo);
            if (hostView == null) {
                launcherInfo.hostView = KeyguardViewManager.getInstance(mContext).getAppWidgetHost()
                        .createView(getContext(), appWidgetId, appWidgetInfo);
                launcherInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
            } else {
                launcherInfo.hostView = hostView;
            }
            WidgetHostBinder.updateWidgetSize(launcherInfo.hostView, mContext, launcherInfo.spanX, launcherInfo.spanY);
            launcherInfo.hostView.setTag(launcherInfo);
            launcherInfo.hostView.setVisibility(View.VISIBLE);
            // insert true places the widget at child index 0 of the page.
            boolean added = addInScreen(launcherInfo.hostView, container, screen, cellXY[0], cellXY[1],
                    launcherInfo.spanX, launcherInfo.spanY, true);
            trackAdvanceable(launcherInfo.hostView, appWidgetInfo);
            // Cleared after the min spans were copied above, so the next add starts unset.
            clearPendingDragItem();
            if (added) {
                ((KWAppWidgetHostView) launcherInfo.hostView).setEditMode(true);
                launcherInfo.hostView.invalidate();
            }
            DataStatistics.getInstance().onWidgetAdded(mContext, appWidgetInfo.provider);
        }
    }

    /**
     * Rewrites each widget's stored screen to its page's current index after pages were added or
     * removed, writing asynchronously. Removing two empty leading pages moves a widget from screen
     * 3 to screen 1.
     */
    private void updateScreenIndices() {
        int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; screen++) {
            KWCellLayout layout = (KWCellLayout) getChildAt(screen);
            int childCount = layout.getChildCount();
            for (int j = 0; j < childCount; j++) {
                Object tag = layout.getChildAt(j).getTag();
                if (tag != null && tag instanceof ItemInfo) {
                    ItemInfo item = (ItemInfo) tag;
                    item.setScreen(screen);
                    WidgetDatabase.getInstance().updateItemAsync(item);
                }
            }
        }
    }

    /**
     * Spans from the provider's default minimum size.
     */
    public static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForSize(context, info.provider, info.minWidth, info.minHeight);
    }

    /**
     * Spans from the provider's minimum resize size.
     */
    public static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForSize(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    /**
     * Computed from minWidth and minHeight, the same as getSpanForWidget.
     */
    static int[] getMinWidgetSize(Context context, PendingAppWidgetInfo info) {
        return getSpanForSize(context, info.provider, info.minWidth, info.minHeight);
    }

    /**
     * Computed from minResizeWidth and minResizeHeight; reserveCells uses it as the lower bound
     * when shrinking.
     */
    static int[] getMaxWidgetSize(Context context, PendingAppWidgetInfo info) {
        return getSpanForSize(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    /**
     * Adds the platform's default widget padding to the size before converting to cells; with 8 px
     * on each side, a 110 px minimum width needs 126 px.
     */
    static int[] getSpanForSize(Context context, ComponentName component, int minWidth, int minHeight) {
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
        int requiredWidth = padding.left + minWidth + padding.right;
        int top = padding.top + minHeight;
        int requiredHeight = padding.bottom + top;
        return KWCellLayout.getSpansForSize(context.getResources(), requiredWidth, requiredHeight, null);
    }

    /**
     * Adds a view to a page's grid, reusing its KWCellLayout params when it has them. With both
     * spans negative the view is not locked to the grid. The id packs the low byte of container,
     * screen, x and y, so container -1 becomes 0xff. Returns false when the page does not exist or
     * the grid refuses the view.
     */
    private boolean addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY,
            boolean insert) {
        DebugLog.d(TAG, "addInScreen,screen:" + screen + ",x:" + x + ",y:" + y);
        KWCellLayout layout = (KWCellLayout) getChildAt(screen);
        boolean added;
        if (layout == null) {
            added = false;
        } else {
            ViewGroup.LayoutParams genericLp = child.getLayoutParams();
            KWCellLayout.LayoutParams lp;
            if (genericLp != null && genericLp instanceof KWCellLayout.LayoutParams) {
                lp = (KWCellLayout.LayoutParams) genericLp;
                lp.cellX = x;
                lp.cellY = y;
                lp.cellHSpan = spanX;
                lp.cellVSpan = spanY;
            } else {
                lp = new KWCellLayout.LayoutParams(x, y, spanX, spanY);
            }
            if (spanX < 0 && spanY < 0) {
                lp.isLockedToGrid = false;
            }
            int childId = ((int) container & 0xff) << 24 | (screen & 0xff) << 16 | (x & 0xff) << 8 | y & 0xff;
            // insert adds at index 0, otherwise the view is appended.
            if (!layout.addViewToCellLayout(child, insert ? 0 : -1, childId, lp, true)) {
                DebugLog.w(TAG, "Failed to add to item at (" + lp.cellX + "," + lp.cellY + ") to CellLayout");
                added = false;
            } else {
                // Only views actually placed get the long-click and click listeners.
                child.setOnLongClickListener(mLongClickListener);
                child.setOnClickListener(mClickListener);
                added = true;
            }
        }
        return added;
    }

    /**
     * Scales the bitmap uniformly to fit inside the size minus padding and centers it. A 300x150
     * image in 200x200 with padding 2 scales by 0.66 to 198x99 at offset (1,50). The shadow pass
     * then draws the outline.
     */
    private Bitmap scaleBitmapToFit(Bitmap orig, Canvas canvas, int padding, int w, int h, boolean clipAlpha) {
        int outlineColor = getResources().getColor(R.color.widget_drag_outline_color);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(b);
        Rect src = new Rect(0, 0, orig.getWidth(), orig.getHeight());
        float scaleFactor = Math.min((float) (w - padding) / orig.getWidth(), (float) (h - padding) / orig.getHeight());
        int scaledWidth = (int) (orig.getWidth() * scaleFactor);
        int scaledHeight = (int) (scaleFactor * orig.getHeight());
        Rect dst = new Rect(0, 0, scaledWidth, scaledHeight);
        dst.offset((w - scaledWidth) / 2, (h - scaledHeight) / 2);
        canvas.drawBitmap(orig, src, dst, null);
        mOutlineHelper.drawShadowWithCut(b, canvas, outlineColor, outlineColor, clipAlpha);
        canvas.setBitmap(null);
        return b;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        KWDragController.getInstance().getDragLayer().getLocationInDragLayer(this, loc);
    }

    public KWCellLayout getFirstCellLayout() {
        return (KWCellLayout) getChildAt(0);
    }

    /**
     * Locks scrolling and detaches the main page before the shrink animation, so editing shows
     * widget pages only.
     */
    public void enterSpringLoadedMode(Runnable onComplete) {
        setScrollLocked(true);
        removeMainPage();
        InvalidateRunnable enterTask = new InvalidateRunnable(this, onComplete);
        mSpringLoadedHelper.animateToState(this, SpringLoadedHelper.State.SPRING_LOADED, true, true, enterTask);
    }

    private void removeMainPage() {
        if (mMainCellLayout != null) {
            removeView(mMainCellLayout);
        }
    }

    /**
     * Widgets leave edit mode before the return to normal starts.
     */
    void exitSpringLoadedMode(Runnable onComplete) {
        setAppWidgetsPaused(false);
        changeToNormal(true, onComplete);
    }

    void changeToNormal(boolean animated, Runnable onComplete) {
        setVisibility(View.VISIBLE);
        // Re-adding appends the main page, so it is the last child again.
        showMainPage();
        mSpringLoadedHelper.animateToState(this, SpringLoadedHelper.State.NORMAL, animated, false, onComplete);
    }

    /**
     * Acts only when the main page is detached; the day picture's visibility is restored from a
     * Boolean tag, and a missing tag counts as hidden.
     */
    private void showMainPage() {
        if (mMainCellLayout != null && mMainCellLayout.getParent() == null) {
            LinearLayout dayPicture = (LinearLayout) mMainCellLayout.findViewById(R.id.day_picture);
            Object tag = dayPicture.getTag();
            boolean dayPictureVisible = tag != null && ((Boolean) tag).booleanValue();
            addView(mMainCellLayout);
            if (dayPictureVisible) {
                DebugLog.d(TAG, "showMainPage,dayPicture visible");
                dayPicture.setVisibility(View.VISIBLE);
            } else {
                DebugLog.d(TAG, "showMainPage,dayPicture gone");
                dayPicture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A successful drop onto another target removes the dragged widget from its page; a failed
     * drop animates it back to its old cell. The drag fields are cleared at the end either way.
     */
    @Override
    public void onItemDropped(View internalView, CellInfo dragInfo, boolean leavingController, boolean success) {
        if (success) {
            if (internalView != this && mDragInfo != null) {
                KWCellLayout layout = getParentCellLayoutForView(mDragInfo.cell);
                layout.removeView(mDragInfo.cell);
            }
        } else {
            if (mDragInfo != null) {
                restoreDraggedView(dragInfo);
            }
        }
        if (dragInfo.cancelled && mDragInfo.cell != null) {
            mDragInfo.cell.setVisibility(View.VISIBLE);
        }
        mDragBitmap = null;
        mDragInfo = null;
        
        dragInfo.item = null;
    }

    /**
     * Returns the dragged widget to its recorded cell: the target is set to it, the page gets
     * onDropChild, the drag view animates back with no effect, and the cells are marked taken
     * again.
     */
    private void restoreDraggedView(CellInfo dragInfo) {
        final View cell = mDragInfo.cell;

        final KWCellLayout.LayoutParams lp = (KWCellLayout.LayoutParams) cell.getLayoutParams();
        mTargetCell[0] = lp.cellX;
        mTargetCell[1] = lp.cellY;

        KWCellLayout parent = (KWCellLayout) cell.getParent();
        parent.onDropChild(cell);
        final KWCellLayout layout = (KWCellLayout) cell.getParent();
        WorkspaceRunnable resizeRunnable = null;
        ResetWorkspaceRunnable onCompleteRunnable = new ResetWorkspaceRunnable(this, resizeRunnable);
        mWidgetAddPending = true;
        if (dragInfo.dragView.hasDrawn()) {
            ItemInfo item = (ItemInfo) cell.getTag();
            animateWidgetDrop(item, layout, dragInfo.dragView,onCompleteRunnable, ANIM_NONE, cell, false);
        } else {
            dragInfo.deferDragViewCleanupPostAnimation = false;
            cell.setVisibility(View.VISIBLE);
        }
        layout.markCellsAsOccupiedForView(cell);
    }

    /**
     * Taking the touch here makes isBlockingTouch true until onHide or setTouchHandled clears it.
     * Without hardware acceleration the drawing cache covers the current page and its neighbours,
     * or the current and next page.
     */
    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        mTouchHandled = true;
        // With hardware acceleration, layers are managed instead of drawing caches. When
        // mNextPage is not -1, it is used as the other end of the cached range.
        if (isHardwareAccelerated()) {
            updateChildrenLayersEnabled(false);
        } else if (mNextPage != -1) {
            enableChildrenCache(mCurrentPage, mNextPage);
        } else {
            enableChildrenCache(mCurrentPage - 1, mCurrentPage + 1);
        }
    }

    /**
     * The queued job runs once the pages stop, and is dropped after its single run.
     */
    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        
        if (isHardwareAccelerated()) {
            updateChildrenLayersEnabled(false);
        } else {
            disableChildrenCache();
        }
        if (mPendingRunnable != null) {
            mPendingRunnable.run();
            mPendingRunnable = null;
        }
    }

    /**
     * Enables the children drawing cache for the pages between fromPage and toPage
     * inclusive
     *
     * @param fromPage - index of the first page
     * @param toPage - index of the last page
     */
     void enableChildrenCache(int fromPage, int toPage) {
        // Swaps reversed bounds and clamps both to existing pages; with 3 pages, (3,1) covers
        // pages 1 and 2.
        if (fromPage > toPage) {
            int temp = toPage;
            toPage = fromPage;
            fromPage = temp;
        }
        int screenCount = getChildCount();
        fromPage = Math.max(fromPage, 0);
        toPage = Math.min(toPage, screenCount - 1);
        for (int pageIndex = fromPage; pageIndex <= toPage; pageIndex++) {
            KWCellLayout pageLayout = (KWCellLayout) getChildAt(pageIndex);
            pageLayout.setChildrenDrawnWithCacheEnabled(true);
            pageLayout.setChildrenDrawingCacheEnabled(true);
        }
    }
    
    /**
     * Drawing caches are turned off only without hardware acceleration; the drawn-with-cache flag
     * is cleared on every page.
     */
    void disableChildrenCache() {
        int screenCount = getChildCount();
        for (int pageIndex = 0; pageIndex < screenCount; pageIndex++) {
            KWCellLayout cl = (KWCellLayout) getChildAt(pageIndex);
            cl.setChildrenDrawnWithCacheEnabled(false);
            if (!isHardwareAccelerated()) {
                cl.setChildrenDrawingCacheEnabled(false);
            }
        }
    }
    
    /**
     * Acts only when the resulting state differs from the last one; turning off disables layers on
     * every page.
     */
    public void updateChildrenLayersEnabled(boolean enable) {
        // Layers stay enabled while a widget drop is pending or the pages are moving
        enable = enable || mWidgetAddPending || isScrolling();
        DebugLog.d(TAG, "updateChildrenLayersEnabled,enableChildrenLayers:" + enable + ",mChildrenLayersEnabled:" + mChildrenLayersEnabled);
        if (enable != mChildrenLayersEnabled) {
            mChildrenLayersEnabled = enable;
            if (mChildrenLayersEnabled) {
                enableHwLayersOnVisiblePages();
            } else {
                for (int i = 0; i < getPageCount(); i++) {
                    KWCellLayout cl = (KWCellLayout) getChildAt(i);
                    cl.disableHardwareLayers();
                }
            }
        }
    }
    
    /**
     * Gives hardware layers to the visible pages, widened to two pages when only one shows. The
     * right neighbour is preferred and the left one is used on the last page: with 3 pages and
     * range 2 to 2, pages 1 and 2 get layers. Pages outside the range are disabled first.
     */
    private void enableHwLayersOnVisiblePages() {
        if (mChildrenLayersEnabled) {
            DebugLog.d(TAG, "enableHwLayersOnVisiblePages");
            final int screenCount = getChildCount();
            getVisiblePageRange(mPreloadRange);

            int leftScreen = mPreloadRange[0];
            int rightScreen = mPreloadRange[1];
            if (leftScreen == rightScreen) {
                // make sure we're caching at least two pages always
                if (rightScreen < screenCount - 1) {
                    rightScreen++;
                } else if (leftScreen > 0) {
                    leftScreen--;
                }
            }

            for (int i = 0; i < screenCount; i++) {
                final KWCellLayout layout = (KWCellLayout) getChildAt(i);
                if (!(leftScreen <= i && i <= rightScreen && isLayoutVisible(layout))) {
                    layout.disableHardwareLayers();
                }
            }
            for (int i = 0; i < screenCount; i++) {
                final KWCellLayout layout = (KWCellLayout) getChildAt(i);
                if (leftScreen <= i && i <= rightScreen && isLayoutVisible(layout)) {
                    layout.enableHardwareLayers();
                }
            }
        }
    }
    
    /**
     * Removed pages and views lose their long-click listener.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        child.setOnLongClickListener(null);
        super.onChildViewRemoved(parent, child);
    }
    
    /**
     * The main page is skipped; each widget on the other pages enters or leaves edit mode and is
     * redrawn.
     */
    public void setAppWidgetsPaused(boolean pause) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            KWCellLayout cl = (KWCellLayout) getChildAt(i);
            if (cl == mMainCellLayout) {
                continue;
            }
            int subSize = cl.getChildCount();
            for (int j = 0; j < subSize; j++) {
                View cell = cl.getChildAt(j);
                if (cell instanceof KWAppWidgetHostView) {
                    if (pause) {
                        ((KWAppWidgetHostView) cell).setEditMode(true);
                        ((KWAppWidgetHostView) cell).invalidate();
                    } else {
                        ((KWAppWidgetHostView) cell).setEditMode(false);
                        ((KWAppWidgetHostView) cell).invalidate();
                    }
                }
            }
        }
    }
    
    /**
     * Ignored in spring-loaded mode. Direction 0 targets the page to the left, any other value the
     * page to the right; reorder mode starts even when that page does not exist, but true is
     * returned only when it does.
     */
    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        if (mSpringLoadedHelper.isSpringLoaded()) {
            return false;
        }
        mInReorderMode = true;
        int pageIndex = getCurrentPage() + ((direction == 0) ? -1 : 1);
        setCurrentLayout(null);
        if (pageIndex >= 0 && pageIndex < getChildCount()) {
            setHighlightLayout((KWCellLayout) getChildAt(pageIndex));
            invalidate();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Leaving the scroll area returns tracking and highlight to the current page.
     */
    @Override
    public boolean onExitScrollArea() {
        if (mInReorderMode) {
            invalidate();
            KWCellLayout currentPageLayout = getCurrentPageLayout();
            setCurrentLayout(currentPageLayout);
            setHighlightLayout(currentPageLayout);
            mInReorderMode = false;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Page reordering is turned off in spring-loaded mode; the same holds for ending it below.
     */
    @Override
    public void onStartReordering() {
        if (!mSpringLoadedHelper.isSpringLoaded()) {
            super.onStartReordering();
        }
    }
    
    @Override
    public void onEndReordering() {
        if (!mSpringLoadedHelper.isSpringLoaded()) {
            super.onEndReordering();
        }
    }
    
    /**
     * The previous page drops its temporary reorder and hears onDragExit, the new one hears
     * onDragEnter, and any scheduled reorder is cancelled.
     */
    void setCurrentLayout(KWCellLayout layout) {
        if (mCurrentLayout != null) {
            mCurrentLayout.revertTempState();
            mCurrentLayout.onDragExit();
        }
        mCurrentLayout = layout;

        if (mCurrentLayout != null) {
            mCurrentLayout.onDragEnter();
        }
        setReorderMode(true);
    }
    
    /**
     * One page at a time shows the drag-overlap state.
     */
    void setHighlightLayout(KWCellLayout layout) {
        if (mHighlightedLayout != null) {
            mHighlightedLayout.setDragOverlapping(false);
        }
        mHighlightedLayout = layout;
        if (mHighlightedLayout != null) {
            mHighlightedLayout.setDragOverlapping(true);
        }
        invalidate();
    }
    
    private void resetDragState() {
        setHighlightLayout(null);
        mInReorderMode = false;
    }
    
    /**
     * Returns the first page whose bounds contain the point after mapping into it. Otherwise it
     * returns the page whose center is nearest, or null when ignoreCenter is true. The squared
     * distance is enough for the comparison.
     */
    private KWCellLayout findLayoutForPoint(DragView view, float x, float y, boolean ignoreCenter) {
        KWCellLayout preLandedLayout = null;
        int pageCount = getChildCount();
        float minDistanceSquared = Float.MAX_VALUE;
        for (int i = 0; i < pageCount; ++i) {
            KWCellLayout cellLayout = (KWCellLayout) getChildAt(i);
            // Get page-local coordinates for the cellLayout
            float[] pointInCellLayout = { x, y };
            cellLayout.getMatrix().invert(mInvertMatrix);
            mapPointToView(cellLayout, pointInCellLayout, mInvertMatrix);
            if (pointInCellLayout[0] >= 0 && pointInCellLayout[0] <= cellLayout.getWidth()
                    && pointInCellLayout[1] >= 0 && pointInCellLayout[1] <= cellLayout.getHeight()) {
                return cellLayout;
            }
            if (!ignoreCenter) {
                // Get page-local coordinates for the center of the cellLayout
                float[] dragCenter = mTmpPoint;
                // The center is taken in page pixels and mapped to workspace pixels, the space of
                // x and y.
                dragCenter[0] = cellLayout.getWidth() / 2;
                dragCenter[1] = cellLayout.getHeight() / 2;
                mapViewPoint(cellLayout, dragCenter);
                pointInCellLayout[0] = x;
                pointInCellLayout[1] = y;
                float distance = squaredDistance(pointInCellLayout, dragCenter);
                if (distance < minDistanceSquared) {
                    minDistanceSquared = distance;
                    preLandedLayout = cellLayout;
                }
            }
        }
        return preLandedLayout;
    }
    
    /**
     * Inverse of mapPointToView: applies the view's matrix, then subtracts the scroll and adds the
     * view's left and top. A page at left 1080 with scrollX 1080 maps x 300 to 300.
     */
    void mapViewPoint(View v, float[] xy) {
        v.getMatrix().mapPoints(xy);
        int x = getScrollX();
        if (mNextPage != -1) {
            x = mScroller.getFinalX();
        }
        xy[0] = xy[0] - (x - v.getLeft());
        xy[1] = xy[1] - (getScrollY() - v.getTop());
    }

    private static float squaredDistance(float[] point1, float[] point2) {
        float distanceX = point1[0] - point2[0];
        float distanceY = point1[1] - point2[1];
        return distanceX * distanceX + distanceY * distanceY;
    }
    
    /**
     * Forces layers on, builds them when the view is attached to a window, then recomputes the
     * state, which turns layers off again unless a drop is pending or the pages are scrolling.
     */
    public void buildPageHardwareLayers() {
        updateChildrenLayersEnabled(true);
        if (getWindowToken() != null) {
            int screens = getChildCount();
            for (int i = 0; i < screens; i++) {
                ((KWCellLayout) getChildAt(i)).buildHardwareLayer();
            }
        }
        updateChildrenLayersEnabled(false);
    }
    
    /**
     * Page metrics for orientation 0 use the largest width and smallest height of the display's
     * size range, the other orientation the smallest width and largest height. The first result
     * per orientation is cached and returned from then on. Without a launcher activity the display
     * comes from the window service.
     */
    public static Rect getScreenRect(Context context, int orientation) {

        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        NavilLauncherActivity activity = app.launcher;

        Resources r = context.getResources();
        Display defaultDisplay;
        if (activity == null) {
            DebugLog.e(TAG, "ERROR! NavilLauncherActivity is Null");
            defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } else {
            defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        }

        Point smallestSize = new Point();
        Point largestSize = new Point();

        defaultDisplay.getCurrentSizeRange(smallestSize, largestSize);

        int minWidth;
        int minHeight;
        float wallpaperTravelWidth;
        float wallpaperTravelHeight;

        if (orientation == 0) {

            if (sPortraitPageRect == null) {

                minWidth = largestSize.x - 0 - 0;
                minHeight = smallestSize.y - 0 - 0;

                wallpaperTravelWidth = minWidth;
                wallpaperTravelHeight = minHeight;

                sPortraitPageRect = new Rect();
                KWCellLayout.getMetrics(sPortraitPageRect, r, (int) wallpaperTravelWidth,
                        (int) wallpaperTravelHeight, MAX_CELL_PAGES, MAX_CELL_PAGES, orientation);
            }

        } else {
            if (sLandscapePageRect == null) {

                minWidth = smallestSize.x - 0 - 0;
                minHeight = largestSize.y - 0 - 0;

                wallpaperTravelWidth = minWidth;
                wallpaperTravelHeight = minHeight;

                sLandscapePageRect = new Rect();
                KWCellLayout.getMetrics(sLandscapePageRect, r, (int) wallpaperTravelWidth,
                        (int) wallpaperTravelHeight, MAX_CELL_PAGES, MAX_CELL_PAGES, orientation);
            }
        }

        return (orientation == 0) ? sPortraitPageRect
                : sLandscapePageRect;
    }
    
    /**
     * Start of a load: widgets are removed from every page but the main one without a layout pass,
     * and the advance map is emptied.
     */
    @Override
    public void prepare() {
        DebugLog.d(TAG, "startBinding");
        mBindingFinished = false;

        final int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            final KWCellLayout cl = (KWCellLayout) getChildAt(i);
            if (cl != mMainCellLayout) {
                cl.removeAllViewsInLayout();
            }
        }
        mAdvanceableViews.clear();
    }
    
    @Override
    public void load() {

    }

    /**
     * Creates the widget's host view, grows the pager until the stored screen exists, then places
     * the view there. With only the main page and screen 0, missingScreens is 0 and one page is
     * inserted before the main page; with screen 2 three are inserted.
     */
    @Override
    public void bindAppWidget(LauncherAppWidgetInfo item) {
        DebugLog.d(TAG, "bindAppWidget:" + item.getScreen());
        final int appWidgetId = item.getWidgetId();
        final AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        item.hostView = mAppWidgetHost.createView(mContext, appWidgetId, appWidgetInfo);
        item.hostView.setTag(item);
        item.ensureBound(getContext());
        int missingScreens = item.getScreen() - (getChildCount() - 1);
        if (missingScreens >= 0) {
            addEmptyScreens(missingScreens);
        }
        addInScreen(item.hostView, item.container, item.screen, item.cellX, item.cellY, item.spanX, item.spanY, false);
        trackAdvanceable(item.hostView, appWidgetInfo);
        requestLayout();
    }

    /**
     * Adds count + 1 pages, each inserted before the last child, so the main page stays last.
     */
    private void addEmptyScreens(int count) {
        for (int i = 0; i <= count; i++) {
            KWCellLayout layout = new KWCellLayout(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(layout, getChildCount() - 1, lp);
            layout.setOnLongClickListener(mLongClickListener);
        }
    }
    
    /**
     * End of a load: empty pages go, a scroll to the last page is posted, and layers are
     * recomputed.
     */
    @Override
    public void stop() {
        DebugLog.d(TAG, "finishBindingItems");
        mBindingFinished = true;
        deleteAllEmptyPages();
        post(new WorkspaceScrollToLast(this));
        updateChildrenLayersEnabled(false);
        return;
    }
    
    public boolean isBindingFinished() {
        return mBindingFinished;
    }
    
    /**
     * Removes leading empty pages, stopping at the first page with children and never checking the
     * last MIN_PAGE_COUNT pages. The displayed page moves back by the number removed, not below 0:
     * 5 pages with 0 and 1 empty and page 4 shown leave page 2 shown. A page holding the tip view
     * has a child, so it does not count as empty.
     */
    public void deleteFirstEmptyPagesAtLeft() {
        if (getChildCount() > MIN_PAGE_COUNT) {
            List<KWCellLayout> layouts = new ArrayList<KWCellLayout>();
            
            int childCount = getChildCount() - MIN_PAGE_COUNT;
            for (int i = 0; i < childCount; i++) {
                final KWCellLayout cl = (KWCellLayout) getChildAt(i);
                if (cl.getChildCount() != 0) {
                    break;
                }
                layouts.add(cl);
            }
            
            int currentPage = getDisplayedPage();
            int removedPage = layouts.size();
            for (KWCellLayout layout : layouts) {
                DebugLog.d(TAG, "deleteFirstEmptyPageAtLeft:" + layout);
                removeView(layout);
            }
            
            int resultSelectedPage = currentPage - removedPage;
            resultSelectedPage = (resultSelectedPage <= 0) ? 0 : resultSelectedPage;
            setCurrentScreen(resultSelectedPage);
            updateScreenIndices();
        }
        // A lone page gets an empty page added before it.
        if (getChildCount() == 1) {
            addEmptyScreens(0);
        }
        if (getChildCount() == MIN_PAGE_COUNT && ((ViewGroup) getChildAt(0)).getChildCount() == 0) {
            addLongPressTip();
        }
    }

    /**
     * On Jelly Bean or later, removes every page with no children, moves the displayed page back
     * by the number removed, not below 0, and reindexes the stored screens.
     */
    public void deleteAllEmptyPages() {
        if (KeyguardUtils.isJellyBeanOrLater()) {
            List<KWCellLayout> layouts = new ArrayList<KWCellLayout>();
            int childCount = getChildCount();
            for (int i = 0; i < childCount ; i++) {
                final KWCellLayout cl = (KWCellLayout) getChildAt(i);
                if (cl.getChildCount() == 0) {
                    layouts.add(cl);
                }
            }
            
            int currentPage = getDisplayedPage();
            int removedPage = layouts.size();
            for (KWCellLayout layout : layouts) {
                DebugLog.d(TAG, "deleteAllEmptyPage:" + layout);
                removeView(layout);
            }
            int resultSelectedPage = currentPage - removedPage;
            resultSelectedPage = (resultSelectedPage <= 0) ? 0 : resultSelectedPage;
            setCurrentScreen(resultSelectedPage);
            updateScreenIndices();
            if (getChildCount() == 1) {
                addEmptyScreens(0);
            }
            if (getChildCount() == MIN_PAGE_COUNT && ((ViewGroup) getChildAt(0)).getChildCount() == 0) {
                addLongPressTip();
            }
        }
    }
    
    /**
     * The tip view is made once and spans the whole grid of page 0.
     */
    private void addLongPressTip() {
        if (mEmptyHintView == null) {
            mEmptyHintView = new TextView(getContext());
            mEmptyHintView.setText(getResources().getString(R.string.widget_long_press_tip));
            mEmptyHintView.setTextColor(getResources().getColor(R.color.widget_long_press_tip_color));
            mEmptyHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mEmptyHintView.setShadowLayer(5, 0, 1, getResources().getColor(R.color.widget_long_press_tip_shadow_color));
            mEmptyHintView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mEmptyHintView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mEmptyHintView.setGravity(Gravity.CENTER);
        }
        KWCellLayout cl = (KWCellLayout)getChildAt(0);
        final KWCellLayout.LayoutParams lp = new KWCellLayout.LayoutParams(0, 0, cl.getCountX(), cl.getCountY());
        cl.addView(mEmptyHintView, lp);
    }
    
    /**
     * The view is dropped once it is detached, so addLongPressTip builds a fresh one.
     */
    final void removeLongPressTip() {
        if (mEmptyHintView != null && mEmptyHintView.getParent() != null) {
            ((ViewGroup)mEmptyHintView.getParent()).removeView(mEmptyHintView);
            mEmptyHintView = null;
        }
    }
    
    /**
     * In edit mode, pads the pager up to MAX_CELL_PAGES by adding pages at the front without a
     * layout request. The displayed page moves forward by the number added: 2 pages with page 1
     * shown become 4 with page 3 shown.
     */
    public void fillEmptyPages() {
        boolean editMode = KWDragController.getInstance().getDragLayer().isEditMode();
        if (!editMode || MAX_CELL_PAGES <= getChildCount()) {
            return;
        }
        int currentPage = getDisplayedPage();
        int pageCountToAdd = MAX_CELL_PAGES - getChildCount();
        for (int i = 0; i < pageCountToAdd; i++) {
            KWCellLayout layout = new KWCellLayout(mContext);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addViewInLayout(layout, 0, lp);
            layout.setOnLongClickListener(mLongClickListener);
        }

        int resultSelectedPage = currentPage + pageCountToAdd;
        resultSelectedPage = (resultSelectedPage <= MAX_CELL_PAGES) ? resultSelectedPage : MAX_CELL_PAGES;
        finishEmptyPageSetup(resultSelectedPage);

        updateScreenIndices();
    }

    /**
     * Resets translation, scale and background alpha on every page, re-enables touch and
     * recomputes layers.
     */
    private void finishEmptyPageSetup(int currentPage) {
        int childCount = getChildCount();

        setCurrentScreen(currentPage);

        setTouchEnabled(1.0f);

        updateChildrenLayersEnabled(false);

        // Reset the previous page transform info
        for (int i = 0; i < childCount; ++i) {
            KWCellLayout currentPageLayout = (KWCellLayout) getChildAt(i);
            currentPageLayout.setTranslationX(0f);
            currentPageLayout.setTranslationY(0f);
            currentPageLayout.setScaleX(1f);
            currentPageLayout.setScaleY(1f);
            currentPageLayout.setBackgroundAlpha(0f);
        }
    }

    public void setWidgetSelecting(boolean widgetSelecting) {
        mWidgetSelecting = widgetSelecting;
    }

    public boolean isWidgetSelecting() {
        return mWidgetSelecting;
    }

    /**
     * Stops advancing the removed widget, then counts the children of every page but the main one;
     * the drag layer hears onAllWidgetsRemoved when that count is zero.
     */
    public void onAppWidgetRemoved(KWAppWidgetHostView appWidgetView) {
        untrackAdvanceable((View) appWidgetView);
        int size = getChildCount();
        int cellCount = 0;
        for (int i = 0 ; i < size ; i++) {
            final KWCellLayout layout = (KWCellLayout)getChildAt(i);
            cellCount = (layout != mMainCellLayout) ? cellCount + layout.getChildCount() : cellCount;
        }
        if (cellCount == 0) {
            KWDragController.getInstance().getDragLayer().onAllWidgetsRemoved();
        }
    }

    /**
     * Only permanent removals take widgets off the pages.
     */
    @Override
    public void onUpdate(ArrayList<String> mAppsRemoved, boolean permanent) {
        DebugLog.d(TAG, "bindAppsRemoved:" + mAppsRemoved + ",permanent:" + permanent);
        if (permanent) {
            removeWidgetsForPackages(mAppsRemoved);
        }
    }

    /**
     * The selector list, if shown, reloads its providers.
     */
    @Override
    public void onRefresh() {
        DebugLog.d(TAG, "bindPackagesUpdated");
        KWAppWidgetsSelectView wl = KWDragController.getInstance().getDragLayer().getWidgetsSelectView();
        if (wl != null) {
            wl.onPackagesUpdated();
        }
    }
    
    /**
     * One removal task per page is posted, so the widgets leave on later passes of the UI thread.
     */
    void removeWidgetsForPackages(final ArrayList<String> packages) {
        HashSet<String> packageNames = new HashSet<String>();
        packageNames.addAll(packages);
        for (KWCellLayout layout : getAllCellLayouts()) {
            post(new RemovePackageWidgetsTask(this, layout, packageNames));
        }
    }
    
    /**
     * The timer runs while the advance map has entries. Starting schedules the remaining time or,
     * when that is -1, a full 20000 ms; stopping removes messages 0 and 1.
     */
    private void updateAdvanceTimer() {
        boolean autoAdvanceRunning = !mAdvanceableViews.isEmpty();
        if (autoAdvanceRunning != mAdvancing) {
            mAdvancing = autoAdvanceRunning;
            if (mAdvancing) {
                scheduleAdvance(mRemainingAdvanceMs == -1 ? mAdvanceIntervalMs : mRemainingAdvanceMs);
            } else {
                if (!mAdvanceableViews.isEmpty()) {
                    long timeSinceLastAdvance = System.currentTimeMillis() - mLastAdvanceTime;
                    mRemainingAdvanceMs = Math.max(0, mAdvanceIntervalMs - timeSinceLastAdvance);
                }
                mHandler.removeMessages(1);
                mHandler.removeMessages(0);
            }
        }
    }
    
    /**
     * Tracks the widget only when its provider names an auto-advance view and that view is
     * Advanceable; the view is told that the host advances it.
     */
    void trackAdvanceable(View v, AppWidgetProviderInfo pinfo) {
        if (pinfo == null || pinfo.autoAdvanceViewId == -1) {
            return;
        }
        View advanceableView = v.findViewById(pinfo.autoAdvanceViewId);
        if (advanceableView instanceof Advanceable) {
            mAdvanceableViews.put(v, pinfo);
            ((Advanceable) advanceableView).fyiWillBeAdvancedByHostKThx();
            updateAdvanceTimer();
        }
    }
    
    /**
     * Removing the last entry stops the timer.
     */
    void untrackAdvanceable(View v) {
        if (mAdvanceableViews.containsKey(v)) {
            mAdvanceableViews.remove(v);
            updateAdvanceTimer();
        }
    }
    
    /**
     * Replaces any queued message 1 and records the time the period started.
     */
    void scheduleAdvance(long millis) {
        mHandler.removeMessages(1);
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(message, millis);
        mLastAdvanceTime = System.currentTimeMillis();
    }
    
    /**
     * Request 11 answers the bind activity: cancel plays the return animation, OK continues with
     * mPendingItem and the saved provider info, which may still need configuration. Requests 5 and
     * 9 end the add with the result, and a missing widget id counts as cancelled.
     */
    public void onActivityResultHandler(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
            if (resultCode == Activity.RESULT_CANCELED) {
                scrollToPagesRange(Activity.RESULT_CANCELED, appWidgetId);
            } else if (resultCode == Activity.RESULT_OK) {
                // AppWidget bound successfully, continue adding it to the workspace
                addAppWidgetImpl(appWidgetId, mPendingItem, null, mPendingProviderInfo);
            }
        } else if (requestCode == 9 || requestCode == 5) {
            int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
            if (appWidgetId < 0) {
                DebugLog.e(TAG, "Error: appWidgetId (EXTRA_APPWIDGET_ID) was not "
                        + "returned from the \\widget configuration activity.");
                scrollToPagesRange(Activity.RESULT_CANCELED, appWidgetId);
            } else {
                scrollToPagesRange(resultCode, appWidgetId);
            }
        } else {
            // Other request codes: with RESULT_OK and a pending container, the placement is
            // snapshotted and the pending item cleared.
            if (resultCode == Activity.RESULT_OK && mPendingItem.container != -1) {
                final DragInfoItem dragInfo = new DragInfoItem();
                dragInfo.requestCode = requestCode;
                dragInfo.data = data;
                dragInfo.container = mPendingItem.container;
                dragInfo.screen = mPendingItem.screen;
                dragInfo.cellX = mPendingItem.cellX;
                dragInfo.cellY = mPendingItem.cellY;

                if (dragInfo.requestCode == 5) {
                    int appWidgetId = dragInfo.data
                            .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    completeAddAppWidget(appWidgetId, dragInfo.container,
                            dragInfo.screen, null, null);
                }
                clearPendingDragItem();
            }
            // This branch alone tells the drag layer the result was handled.
            KWDragController.getInstance().getDragLayer().onActivityResultHandled();
        }
    }

    /**
     * Animates the pending widget drop after a bind or configure result.
     * 
     * @param resultCode result of the bind or configure activity
     * @param appWidgetId ID of the bound widget
     */
    private void scrollToPagesRange(int resultCode, int appWidgetId) {
        // OK scales the drag view into the pending page with a host view made from the saved
        // provider info, and restores the widget afterwards; cancel bounces with no follow-up;
        // other codes have no callback. Without a pending drag view the callback runs at once.
        AppWidgetHostView widget = null;
        KWCellLayout currentPageLayout = (KWCellLayout) getChildAt(mPendingItem.screen);
        Runnable onComplete;
        int type = 0;
        if (resultCode == Activity.RESULT_OK) {
            type = ANIM_SCALE;
            widget = mAppWidgetHost.createView(getContext(), appWidgetId, mPendingProviderInfo);
            onComplete = new WidgetRestoreTask(this, appWidgetId, widget);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            type = ANIM_BOUNCE;
            onComplete = new NoOpWorkspaceTask(this);
        } else {
            onComplete = null;
        }
        DragView view = KWDragController.getInstance().getDragLayer().getPendingDragView();
        if (view != null) {
            animateWidgetDrop(mPendingItem, currentPageLayout, view, onComplete, type, widget, true);
        } else {
            onComplete.run();
        }
    }
    
    /**
     * The target activity is started through WidgetBlankActivity with the real intent and request
     * code as extras. FLAG_ACTIVITY_NEW_TASK is needed to start from a context that may not be an
     * Activity, and the keyguard is told to unlock first.
     */
    private void startWidgetConfigActivity(Intent intent, int requestCode) {
        KWDragLayer dragLayer = KWDragController.getInstance().getDragLayer();
        dragLayer.onStartWidgetConfig();
        Intent blintent = new Intent(mContext, WidgetBlankActivity.class);
        blintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        blintent.putExtra("start_intent", intent);
        blintent.putExtra("request_code", requestCode);
        KeyguardViewManager.getInstance(mContext).setForceUnlock(true);
        mContext.startActivity(blintent);
    }

    public void refreshLongPressTip() {
        if (mEmptyHintView != null) {
            // Re-reads the tip text from resources.
            mEmptyHintView.setText(getResources().getString(R.string.widget_long_press_tip));
        }
    }

    public boolean isDayPictureVisible() {
        if (mMainCellLayout == null) {
            return false;
        }
        View dayPicture = mMainCellLayout.findViewById(R.id.day_picture);
        // Any state but VISIBLE counts as hidden.
        int visibility = dayPicture.getVisibility();
        if (visibility == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void updateDayPicturePivot() {
        if (mMainCellLayout == null) {
            return;
        }
        LinearLayout dayPicture = (LinearLayout)mMainCellLayout.findViewById(R.id.day_picture);
        // Pivot at the bottom center of the measured size, so the day picture must have been
        // measured first.
        dayPicture.setPivotY(dayPicture.getMeasuredHeight());
        dayPicture.setPivotX(dayPicture.getMeasuredWidth() / 2);
    }

    public LinearLayout getDayPictureLayout() {
        // Returns null while the main page is detached in spring-loaded mode.
        if (mMainCellLayout != null && mMainCellLayout.getParent() != null) {
            LinearLayout ll = (LinearLayout)mMainCellLayout.findViewById(R.id.day_picture);
            return ll;
        }
        return null;
    }

    /**
     * Showing the missed-call zone lifts the day picture by the zone height and hiding it lowers
     * it back; with a 48 px zone, Y 300 becomes 252.
     */
    public void setMissInfoVisible(boolean visible) {
        if (visible != mMissInfoVisible) {
            mMissInfoVisible = visible;
            if (mMainCellLayout != null) {
                LinearLayout dayPicture = (LinearLayout)mMainCellLayout.findViewById(R.id.day_picture);
                if (visible) {
                    dayPicture.setY(dayPicture.getY() - getResources().getDimensionPixelSize(R.dimen.kg_missed_count_zone_height));
                } else {
                    dayPicture.setY(dayPicture.getY() + getResources().getDimensionPixelSize(R.dimen.kg_missed_count_zone_height));
                }
                mMainCellLayout.invalidate();
                mMainCellLayout.requestLayout();
                DebugLog.d(TAG, "setMissInfoVisible:" + visible + ",Y:" + dayPicture.getY());
            }
        }
    }

    public void updateComment(WallpaperData wpdata) {
        if (mMainCellLayout != null) {
            LinearLayout dayPicture = (LinearLayout)mMainCellLayout.findViewById(R.id.day_picture); 
            TextView comment1 = (TextView)mMainCellLayout.findViewById(R.id.tv_comment1);
            TextView comment2 = (TextView)mMainCellLayout.findViewById(R.id.tv_comment2);
            // The text update is posted, so it runs after work already queued on the UI thread.
            post(new CommentUpdateTask(this, wpdata, dayPicture, comment1, comment2));
        }
    }
    
    public void postDayPictureUpdate() {
        if (mMainCellLayout != null) {
            LinearLayout dayPicture = (LinearLayout)mMainCellLayout.findViewById(R.id.day_picture);
            post(new CommentHideTask(this, dayPicture));
        }
    }

    /**
     * The main page is the last child. Animated snaps happen only when not already scrolling:
     * scrolling is unlocked, the snap takes 300 ms, and the follow-up task runs 300 ms later.
     * Otherwise the page switches at once.
     */
    public void snapToMainPage(boolean animation) {
        if (getDisplayedPage() != getChildCount() - 1) {
            DebugLog.d(TAG, "snapToMainPage,widthAnima:" + animation);
            if (animation) {
                if (!super.isScrolling()) {
                    setScrollLocked(false);

                    super.snapToPage(getChildCount() - 1, 300);
                    removeCallbacks(mSnapRunnable);
                    postDelayed(mSnapRunnable, 300L);
                }
            } else {
                setCurrentScreen(getChildCount() - 1);
            }
        }
    }

    @Override
    public void onDragStart(DragDropListener source, Object info, int dragAction) {
        // Recomputed at each drag start and end; layers stay on while a drop is pending or the
        // pages scroll.
        updateChildrenLayersEnabled(false);
    }

    @Override
    public void onDragEnd() {
        updateChildrenLayersEnabled(false);
    }

    /**
     * Adds a widget tapped in the selector to the current page, unless the pages are scrolling.
     * Cells are reserved, shrinking the span if needed, and a toast shows when nothing fits. The
     * preview image becomes a drag view at 4/5 scale that animates into the reserved cell, and
     * WorkspaceItemAddTask runs afterwards; widgets with a configure activity slide.
     */
    public boolean onClickWidgetToAdd(View v, final PendingAppWidgetInfo pendingInfo, final Runnable onComplete) {
        boolean result = false;
        if (isScrolling()) {
            return result;
        }
        KWCellLayout currentPageLayout = getCurrentPageLayout();
        if (currentPageLayout != null && pendingInfo != null) {
            DebugLog.d(TAG, "onClickWidgetToAdd");
            int[] size = getMinWidgetSize(getContext(), pendingInfo);
            if (!reserveCells(currentPageLayout, pendingInfo, size)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.widget_out_of_space).toString(), Toast.LENGTH_SHORT).show();
                return result;
            }
            ImageView pv = (ImageView)v.findViewById(R.id.widget_preview);
            // The preview's drawable is taken to be a BitmapIconDrawable to get its bitmap.
            BitmapIconDrawable dra = (BitmapIconDrawable)pv.getDrawable();
            DragView dragView = KWDragController.getInstance().createDragView(pv, dra.getBitmap(), 1.0f * 4/5);
            WorkspaceItemAddTask addTask = new WorkspaceItemAddTask(this, pendingInfo, size, dragView, onComplete);
            if (pendingInfo.hostView instanceof KWAppWidgetHostView) {
                KWAppWidgetHostView hostView = (KWAppWidgetHostView)(pendingInfo.hostView);
                WidgetHostBinder.updateWidgetSize(hostView, mContext, pendingInfo.spanX, pendingInfo.spanY);
            }
            animateWidgetDrop(pendingInfo, currentPageLayout, dragView, addTask, (pendingInfo.providerInfo.configure == null ? 0 : 1), pendingInfo.hostView, true);
            result = true;
        }
        return result;
    }
    
    /**
     * Tries widths from the largest down to the minimum, and for each width heights from the
     * largest down, so width is kept over height. From 4x2 down to 2x1 the order is 4x2, 4x1, 3x2,
     * 3x1, 2x2, 2x1. The first fit writes the cell into mTargetCell and the span into size and the
     * pending info.
     */
    private boolean reserveCells(KWCellLayout layout, PendingAppWidgetInfo pendingInfo, int[] size) {

        int[] minSize = getMaxWidgetSize(getContext(), pendingInfo);
        for (int width = size[0]; width >= minSize[0]; width--)
            for (int height = size[1]; height >= minSize[1]; height--) {
                if (layout.findCellForSpan(mTargetCell, width, height)) {
                    size[0] = width;
                    size[1] = height;
                    pendingInfo.setSpanX(size[0]);
                    pendingInfo.setSpanY(size[1]);
                    return true;
                }
            }

        return false;
    }

    /** The widgets come from the host the lock screen keeps. */
    private void initWidgetHost() {
        // bindAppWidgetHost may replace this host later.
        mAppWidgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
        mAppWidgetHost = KeyguardViewManager.getInstance(mContext).getAppWidgetHost();
    }

    /** A drag is about to start from a widget: the pages stop where they are. */
    void prepareForDrag() {
        // An unfinished scroll is stopped and the page now on screen becomes the current page.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        setCurrentScreen(getDisplayedPage());
    }

    /** The lock screen's page came fully in: a long press on the widget pages may start a drag. */
    void onShow() {
        longClickAllowed = true;
    }

    /** The lock screen's page is moving away: the widget pages take no long press. */
    void onHide() {
        longClickAllowed = false;
        // Clearing the flag lets the next show start with touches not blocked.
        mTouchHandled = false;
    }

    /**
     * Same answer as isSwitchingState.
     */
    boolean isInTransition() {
        return isSwitchingState();
    }

    /** A page turn or a drag of the widget pages took the touch; the lock screen leaves it to them. */
    void setTouchHandled(boolean handled) {
        mTouchHandled = handled;
    }

    /**
     * Also blocks while the drag controller has a drag running.
     */
    boolean isBlockingTouch() {
        return mTouchHandled || KWDragController.getInstance().isDragging();
    }

    int getTargetScreen() {
        return getCurrentPage();
    }

    void setAnimating(boolean animating) {
        mAnimating = animating;
    }

    boolean isSwitchingState() {
        // True during a page animation flagged by setAnimating or while the pages scroll.
        return mAnimating || isScrolling();
    }

    /** Shows or hides the widgets of every page but the main one. */
    void setWidgetsVisible(boolean visible) {
        // The main page is left as it is; INVISIBLE keeps the pages' space in the layout.
        for (KWCellLayout layout : getAllCellLayouts()) {
            if (layout != mMainCellLayout) {
                layout.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }

    /** The day's comment changed: the main page lays it out again. */
    void onCommentUpdated() {
        if (mMainCellLayout != null) {
            // Nothing happens while no main page is known.
            mMainCellLayout.updateLayout();
        }
    }

    /** Widget providers came or went: the selector lists them again. */
    void onWidgetProvidersChanged() {
        onRefresh();
    }

    public void setCommentStyle(BatteryStatus style) {
        // Needs mCommentView to exist, as addCommentView or setCommentView leave it.
        mCommentView.setText(style.getStatusText(mContext));
        mCommentView.setTextColor(style.getStatusColor());
    }

    public void setCommentVisibility(int visibility) {
        mCommentView.setVisibility(visibility);
    }

    public View getDayPictureView() {
        // Unlike getDayPictureLayout, it finds the view while the main page is detached too.
        return mMainCellLayout == null ? null : (LinearLayout) mMainCellLayout.findViewById(R.id.day_picture);
    }

}
