/*
 * Shows the installed app widget providers as pages of preview cards and lets the user add one to
 * the workspace by tapping or dragging a card. onPackagesUpdated filters providers into a list and
 * counts pages from it. syncPages builds empty WidgetPage children, and populatePage fills one
 * page with PagedViewWidget cards, giving a SelectViewUpdateTask that page's providers and cell
 * size. loadPagePreviews runs a LoadTask on a thread pool that carries loadPreviews' bitmaps, and
 * applyPagePreviews puts those bitmaps on the cards. A drag needs onDragStarted to copy the card's
 * PendingAppWidgetInfo into pendingWidgetInfo and post the binding runnables first;
 * clearPendingWidget undoes that work according to bindState.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritevik.navi.BitmapIconDrawable;
import com.pritevik.navi.PagedViewCellLayout;
import com.pritevik.navi.PagedViewWidget;
import com.pritevik.navi.R;
import com.pritevik.navi.WidgetPage;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.PendingAppWidgetInfo;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click, press, long-click, touch and drag-drop listener for its own cards, and passes
 * itself as the drag source to startDragFromView.
 */
public class KWAppWidgetsSelectView extends KWPagedViewWithDraggableItems implements View.OnClickListener, PagedViewWidget.PressListener,
        DragDropListener {
    /**
     * Page spacing in dp, turned into pixels in layoutPages; at density 2.0 the 16 dp become 32
     * px.
     */
    private static final int WIDGET_PADDING_DP = 16;

    private static final String LOG_TAG = "Mrkt_Kg_WidgetSelector";

    private static final int MAX_PREVIEW_DIM = 200;

    Context context = null;
    KWDragController dragController = null;

    /**
     * Applied both as the pager's page scale and to each page's scaleX and scaleY, so a 1000 px
     * wide page is drawn 800 px wide.
     */
    private static final float PREVIEW_SCALE = 0.8f;

    /**
     * Computed once when the class loads, at 1.3 times the workspace cell height (100 px gives 130
     * px), and used as the fixed height of every card in createPageLayoutParams.
     */
    private static int cellHeight = (int) (ScreenMetricsCache.getWorkspaceCellHeight() * 1.3f);

    /**
     * Not added to the view tree here; it only supplies page content width and height and per-span
     * cell size estimates.
     */
    private PagedViewCellLayout cellLayout;

    KeyguardViewManager host = null;
    /**
     * Set to true only after beginDraggingWidget2 has started a drag; onDragStopped discards the
     * pending widget while it is false, and onItemDropped resets it.
     */
    private boolean widgetDragging = false;

    private PagedViewWidget pendingWidget = null;
    /**
     * Copy of the dragged card's tag made in onDragStarted; beginDraggingWidget2 builds the drag
     * from this copy rather than from the view's tag.
     */
    PendingAppWidgetInfo pendingWidgetInfo = null;
    private ArrayList<AppWidgetProviderInfo> providers = new ArrayList<AppWidgetProviderInfo>();

    /**
     * Posted by bindWidgetId together with bindRunnable; clearPendingWidget removes both from the
     * queue while the state is STATE_BIND.
     */
    private Runnable configureRunnable = null;
    private Runnable bindRunnable = null;
    static final int NO_STATE = -1;
    static final int STATE_BIND = 0;
    static final int STATE_CONFIGURE = 1;
    static final int STATE_ADD = 2;
    /**
     * Selects what clearPendingWidget must undo; it is reset to NO_STATE on every clear.
     */
    int bindState = NO_STATE;
    /**
     * -1 means no widget id is held; in STATE_CONFIGURE and STATE_ADD a held id is deleted from
     * the host on clear.
     */
    int widgetId = -1;

    // 全局缓存
    KeyguardUtils.CanvasPool canvasCache = new KeyguardUtils.CanvasPool();
    /**
     * Shared by the drawing helpers; paintCache can hand out null, in which case
     * createWidgetBitmap makes a filtering Paint and stores it.
     */
    KeyguardUtils.RectPool srcRectCache = new KeyguardUtils.RectPool();
    KeyguardUtils.RectPool dstRectCache = new KeyguardUtils.RectPool();
    KeyguardUtils.PaintPool paintCache = new KeyguardUtils.PaintPool();

    /**
     * In-flight preview loads, each keyed by taskId, which equals the page index; cancelStaleTasks
     * and cancelAllTasks remove entries from it.
     */
    ArrayList<LoadTask> pageTasks = new ArrayList<LoadTask>();

    private int pageCount;
    private int pendingPage;
    static final int DEFAULT_COLUMNS = 2;
    static final int DEFAULT_ROWS = 2;
    private int rowCount;
    private int columnCount;
    private int cellMarginLeft;

    // for widget cell bounds
    private Rect cellBounds = new Rect();

    /**
     * Blocks a second tap while a tap-to-add is in progress; after each tap it takes the return
     * value of onClickWidgetToAdd.
     */
    boolean clickPending = false;
    
    /**
     * Starts with one row of two columns and 48 px between columns, so each page holds two cards
     * and the page count is ceil(providers / 2).
     */
    public KWAppWidgetsSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPageState();
        columnCount = DEFAULT_COLUMNS;
        rowCount = 1;
        cellMarginLeft = 48;
        needsLayout = false;
        cellLayout = new PagedViewCellLayout(context);
        setBackgroundResource(R.drawable.widget_container_holo);
    }

    /**
     * Rebuilds the provider list and the page count. The list skips providers that have a
     * configure activity, that have a non-positive minimum size, or whose smaller span exceeds
     * KWCellLayout.COUNT on either axis.
     */
    public void onPackagesUpdated() {
        DebugLog.d(LOG_TAG, "onPackagesUpdated()");
        providers.clear();
        List<AppWidgetProviderInfo> infoList = AppWidgetManager.getInstance(context).getInstalledProviders();
        for (AppWidgetProviderInfo info : infoList) {
            if (info.configure != null) {
                continue;
            }
            if (info.minWidth <= 0 || info.minHeight <= 0) {
                DebugLog.d(LOG_TAG, "onPackagesUpdated() widget dimens invalid");
                continue;
            }
            // Spans from the minimum size and from the minimum resize size; the smaller value on
            // each axis decides whether the widget fits, so spans of 3x2 and 2x2 are tested as
            // 2x2.
            int minSpanX[] = WidgetSizeUtils.spansForMinSize(context, info, null);
            int minSpanY[] = WidgetSizeUtils.spansForMinResize(context, info, null);
            int minWidth = Math.min(minSpanX[0], minSpanY[0]);
            int minHeight = Math.min(minSpanX[1], minSpanY[1]);
            if (minWidth > KWCellLayout.COUNT || minHeight > KWCellLayout.COUNT) {
                DebugLog.d(LOG_TAG, "onPackagesUpdated() widget dimens too large");
                continue;
            }
            providers.add(info);
        }
        DebugLog.d(LOG_TAG, "onPackagesUpdated() widget count: " + providers.size());
        // The page count must be updated before layout, because syncPages and prepareLayout build
        // pages from pageCount.
        updatePageCounts2();

        // prepareLayout runs only when there is something to show; an empty list leaves the layout
        // unprepared.
        if (!isLayoutReady() && !providers.isEmpty()) {
            prepareLayout();
        }
        invalidPageChanged();

    }

    /**
     * Discards every page view and rebuilds empty pages. Tasks are cancelled first so that no
     * in-flight load targets a removed page.
     */
    @Override
    public void syncPages() {
        DebugLog.d(LOG_TAG, "syncPages");
        removeAllViews();
        cancelAllTasks();

        // count comes from the superclass and may differ from pageCount; layoutPages receives the
        // smaller of the two.
        int count = getTotalPages();
        Context context = getContext();

        for (int i = 0; i < pageCount; i++) {
            // create and add page
            WidgetPage newPage = new WidgetPage(context, columnCount, rowCount);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // prepare page
            preparePage(newPage);
            // Each page is inserted at child index 0, so pages created later come earlier in child
            // order.
            addViewInLayout(newPage, 0, lp);
            newPage.setOnLongClickListener(longClickListener);
        }

        layoutPages(count > pageCount ? pageCount : count);

        DebugLog.d(LOG_TAG, getChildCount() + " pages added");

        // One hide task is posted per page, staggered by 30 ms: page 0 runs at once and page 3
        // after 90 ms.
        final int pages = getChildCount();
        for (int i = 0; i < pages; i++) {
            postDelayed(new SelectViewHideTask(this, i), 30 * i);
        }

    }

    /**
     * Initializes the pager for pageCount pages, then resets translation and applies PREVIEW_SCALE
     * on every child present, not just the first pageCount.
     */
    private void layoutPages(int pageCount) {
        final int numPages = getChildCount();
        initPages(pageCount);
        setPageScale(PREVIEW_SCALE);

        for (int i = 0; i < numPages; i++) {
            View v = getChildAt(i);
            v.setTranslationX(0);
            v.setTranslationY(0);
            v.setScaleX(PREVIEW_SCALE);
            v.setScaleY(PREVIEW_SCALE);
        }
        setPageScale(PREVIEW_SCALE);
        // The spacing scales with screen density, so the visible gap stays the same in dp.
        setPageSpacing((int) (WIDGET_PADDING_DP * ScreenMetricsCache.getDensity()));
    }

    /**
     * Gives the page a minimum size equal to the cell layout's content size and measures it
     * bounded by this view's current measured size.
     */
    private void preparePage(WidgetPage page) {
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);

        DebugLog.d(LOG_TAG, "setMinimumWidth() as " + cellLayout.getPageContentWidth());
        page.setMinimumWidth(cellLayout.getPageContentWidth());
        page.setMinimumHeight(cellLayout.getPageContentHeight());
        page.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Returns pageIndex unchanged, so getPageView reads the child at the same index.
     */
    @Override
    protected int mapPageIndex(int pageIndex) {
        int index = getChildCount() - pageIndex - 1;
        index = pageIndex;
        return index;
    }

    @Override
    protected View getPageView(int pageIndex) {
        return getChildAt(mapPageIndex(pageIndex));
    }

    private void recyclePage(WidgetPage page) {
        // XXX 待实现
    }

    /**
     * Rounds up so a partly filled last page still counts: 5 providers at 2 per page give 3 pages,
     * and 0 providers give 0.
     */
    private void updatePageCounts2() {
        pageCount = (int) Math.ceil((float) providers.size() / (columnCount * rowCount));
        DebugLog.d(LOG_TAG, "updatePageCounts() " + pageCount);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Only fills the requested page with cards; needScroll is passed on as populatePage's
     * firstTime.
     */
    @Override
    public void setCurrentPage(int currentPage, boolean needScroll) {
        populatePage(currentPage, needScroll);
    }

    // 加载指定页
    final void populatePage(int page, boolean firstTime) {
        final WidgetPage pageView = (WidgetPage) getPageView(page);
        if (pageView == null) {
            DebugLog.d(LOG_TAG, "got a null page!!!");
            return;
        }

        pageView.setColumnCount(columnCount);

        // Column width is the content width minus outer padding and the margins between columns,
        // split evenly. With 1000 px content, 32 px padding and 2 columns: inner = 48 + 32 = 80,
        // so width = (1000 - 80) / 2 = 460.
        int hPadding = paddingLeft + paddingRight;
        // assign left margin for each child view
        int hInnerPadding = (columnCount - 1) * cellMarginLeft + hPadding;
        int pageWidth = cellLayout.getPageContentWidth();
        final int width = (pageWidth - hInnerPadding) / columnCount;
        final int height = cellLayout.getPageContentHeight() / rowCount;
        // 获取该页所有的AppWidget信息
        final ArrayList<AppWidgetProviderInfo> pageProviders = new ArrayList<AppWidgetProviderInfo>();
        collectPageProviders(page, pageProviders);

        // Iterate through the AppWidgets and add to the screen at the
        // appropriate location
        int count = pageProviders.size();
        for (int j = 0; j < count; j++) {
            AppWidgetProviderInfo info = pageProviders.get(j);
            // 创建AppWidget布局
            PagedViewWidget widget = createWidgetView(info, createWidgetData(info));

            GridLayout.LayoutParams lp2 = createPageLayoutParams(j, width);
            pageView.addView(widget, lp2);
        }

        // The listener holds this view, the card size, the page index and the page's provider
        // slice.
        pageView.setOnLayoutListener(new SelectViewUpdateTask(this, width, height, page, pageProviders));
    }

    /**
     * Copies the page's slice of providers, clipped at the end of the list. With 2 per page and 5
     * providers, page 2 gets only index 4, and a page past the end gets nothing.
     */
    private void collectPageProviders(int page, ArrayList<AppWidgetProviderInfo> pageProviders) {
        int providerIndex = page * rowCount * columnCount;
        int countForPage = (rowCount * columnCount);
        int countForPage2 = Math.min(providerIndex + countForPage, providers.size());
        for (int i = providerIndex; i < countForPage2; i++) {
            pageProviders.add(providers.get(i));
        }
    }

    /**
     * Builds the tag for a card. spanX and spanY come from the minimum-size spans capped at 4, and
     * maxSpanX and maxSpanY take the minimum-resize spans uncapped.
     */
    private PendingAppWidgetInfo createWidgetData(AppWidgetProviderInfo info) {
        PendingAppWidgetInfo widgetInfo = new PendingAppWidgetInfo(info, null, null);

        int spanXY[] = WidgetSizeUtils.spansForMinSize(getContext(), info, null);
        int spanXY2[] = WidgetSizeUtils.spansForMinResize(getContext(), info, null);
        widgetInfo.spanX = Math.min(4, spanXY[0]);
        widgetInfo.spanY = Math.min(4, spanXY[1]);

        widgetInfo.maxSpanX = spanXY2[0];
        widgetInfo.maxSpanY = spanXY2[1];

        return widgetInfo;
    }

    /**
     * Inflates one card and binds it with id -1. Its tag is the PendingAppWidgetInfo that onClick
     * and beginDraggingWidget2 read back later.
     */
    private PagedViewWidget createWidgetView(AppWidgetProviderInfo info, Object tag) {
        PagedViewWidget widget = (PagedViewWidget)
                LayoutInflater.from(context).inflate(R.layout.apps_customize_widget, null, false);

        widget.bindWidgetInfo(info, -1, WidgetSizeUtils.spansForMinSize(context, info, null));
        widget.setTag(tag);
        widget.setOnLongClickListener(this);
        widget.setPressListener(this);
        widget.setOnClickListener(this);
        widget.setOnTouchListener(this);

        return widget;
    }

    /**
     * Places card j by row-major order: with 2 columns, j = 3 lands in row 1, column 1. Every
     * column after the first gets the left margin, and the height is always the shared cellHeight.
     */
    private GridLayout.LayoutParams createPageLayoutParams(int j, int width) {
        final int columnIndex = j % columnCount;
        final int rowIndex = j / columnCount;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(rowIndex, GridLayout.LEFT), GridLayout
                .spec(columnIndex, GridLayout.TOP));
        params.width = width;
        params.height = cellHeight;
        params.setGravity(Gravity.LEFT);
        if (columnIndex > 0) {
            params.leftMargin = cellMarginLeft;
        }
        return params;
    }

    /**
     * Packs the page's providers and target size into a WidgetPreviewData and runs the registered
     * task on the shared thread pool, so several pages can load at once.
     */
    void loadPagePreviews(int page, ArrayList<AppWidgetProviderInfo> widgets, int cellWidth, int cellHeight) {
        DebugLog.d(LOG_TAG, "create AsyncTaskPageData for page " + page);
        WidgetPreviewData pageData = createPageData(page, widgets, cellWidth, cellHeight);

        LoadTask task = createPageTask(page);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageData);
    }

    /**
     * The task id is the page index, which cancelAllTasks uses to mark and clear the matching
     * page.
     */
    private LoadTask createPageTask(int taskId) {
        LoadTask task = new LoadTask(taskId, WidgetPreviewData.TaskType.LoadWidgetPreviewData);
        pageTasks.add(task);
        return task;
    }

    /**
     * Both callbacks hold this view, so the task can report cancellation and removal back to it.
     */
    private WidgetPreviewData createPageData(int taskId, ArrayList<AppWidgetProviderInfo> widgets, int width, int height) {
        WidgetPreviewData pageData = new WidgetPreviewData(taskId, widgets, width, height, new TaskCancelCallback(this),
                new TaskRemovalCallback(this));
        return pageData;
    }

    /**
     * Keeps only the tasks whose page lies in the preload window around mCurrentPage. The others
     * are cancelled without interrupting running work and dropped from the list.
     */
    private void cancelStaleTasks() {
        Iterator<LoadTask> it = pageTasks.iterator();
        while (it.hasNext()) {
            LoadTask task = it.next();
            int preloadStart = getPreloadStart(mCurrentPage);
            int preloadEnd = getPreloadEnd(mCurrentPage);
            if (task.taskId >= preloadStart && task.taskId <= preloadEnd) {
                // in the preload range, it's necessary.
                continue;
            }
            // out of preload range, no needed.
            task.cancel(false);
            it.remove();
        }
    }

    // 加载指定页的AppWidget预览
    void applyPagePreviews(WidgetPreviewData data) {
        DebugLog.d(LOG_TAG, "onSyncWidgetPageItems() page=" + data.widgetId);
        try {
            WidgetPage page = (WidgetPage) getPageAt(data.widgetId);
            if (page == null) {
                DebugLog.d(LOG_TAG, "null page");
                return;
            }
            int count = data.providers.size();
            for (int i = 0; i < count; i++) {
                PagedViewWidget widget = (PagedViewWidget) page.getChildAt(i);
                // A child can be missing if the page was cleared after the load started; that card
                // is skipped.
                if (widget == null)
                    continue;
                Bitmap preview = data.loadedBitmaps.get(i);
                BitmapIconDrawable icon = new BitmapIconDrawable(preview);
                widget.applyPreview(icon, i);
                DebugLog.d(LOG_TAG, "apply preview dimens: " + preview.getWidth() + ", " + preview.getHeight());
                DebugLog.d(LOG_TAG, "apply preview PagedViewWidget dimens: " + widget.getWidth() + ", " + widget.getHeight());
            }
            invalidate();
        } finally {
            data.recycleBitmaps(false);
        }
    }

    // 异步加载
    void loadPreviews(LoadTask task, WidgetPreviewData data) {
        DebugLog.d(LOG_TAG, "load previews for page " + data.widgetId);
        ArrayList<AppWidgetProviderInfo> widgets = data.providers;
        ArrayList<Bitmap> bitmaps = data.loadedBitmaps;
        PackageManager pm = context.getPackageManager();
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            AppWidgetProviderInfo widget = widgets.get(i);
            // determine available size
            Drawable d = pm.getDrawable(widget.provider.getPackageName(), widget.previewImage, null);
            int spanXY[] = new int[] {
                    1, 1
            };
            if (d != null) {
                spanXY = WidgetSizeUtils.spansForMinSize(context, widget, null);
            }

            int cellWidth = cellLayout.estimateCellWidth(spanXY[0]);
            int cellHeight = cellLayout.estimateCellHeight(spanXY[1]);
            // The target is capped by both the estimated cell size and the page's card size: an
            // estimate of 300x200 with a card of 460x130 gives 300x130.
            int targetWidth = Math.min(cellWidth, data.width);
            int targetHeight = Math.min(cellHeight, data.height);

            Bitmap b = getWidgetPreview2(widget.provider, widget.previewImage, widget.icon, spanXY[0], spanXY[1], targetWidth,
                    targetHeight);
            bitmaps.add(b);
        }
    }

    // 创建AppWidget的缩略图
    private Bitmap getWidgetPreview2(ComponentName provider, int previewImage, int iconId, int cellHSpan, int cellVSpan,
            int maxPreviewWidthInPixels, int maxPreviewHeightInPixels) {
        DebugLog.d(LOG_TAG, "getWidgetPreview() cell span: " + cellHSpan + " x " + cellVSpan);

        // Load the preview image if possible
        Drawable drawable = null;
        if (previewImage != 0) {
            DebugLog.d(LOG_TAG, "getDrawable() pkgName=" + provider.getPackageName() + ", resId=" + previewImage);
            drawable = context.getPackageManager().getDrawable(provider.getPackageName(), previewImage, null);
            if (drawable == null) {
                DebugLog.w(LOG_TAG, "Can't load widget preview drawable 0x" + Integer.toHexString(previewImage)
                        + " for provider: " + provider);
            }
        }

        boolean widgetPreviewExists = (drawable != null);
        if (widgetPreviewExists) {
            // For a 300 px target, 300 * 0.67 gives 201 px.
            final int maxPreviewWidth = (int) (maxPreviewWidthInPixels * 0.67);

            // Scale to fit width only - let the widget preview be clipped in
            // the vertical dimension
            int previewWidth = maxPreviewWidth;
            // Height keeps the drawable's aspect ratio: 201 / 200 * 100 = 100.5, which rounds to
            // 101.
            int previewHeight = Math.round(previewWidth / (float) drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());

            Rect bounds = new Rect(0, 0, 0, 0);
            int topOffset = 0;
            // Square spans get an offset only at 1x1, so 2x2 and larger previews sit at the top.
            if (cellHSpan == cellVSpan) {
                switch (cellVSpan) {
                    case 1:
                        topOffset = 2;
                        break;
                }
            } else {
                switch (cellVSpan) {
                    case 1:
                        topOffset = 2;
                        break;
                    case 2:
                        topOffset = 14;
                        break;
                    case 3:
                        topOffset = 24;
                        break;
                }
            }

            // The spare height is divided by topOffset: 2 centers the preview, and larger values
            // move it toward the top. For 130 px and a preview 101 px high at offset 14: (130 -
            // 101) / 14 = 2.
            int alloc_y = topOffset != 0 ? (maxPreviewHeightInPixels - previewHeight) / topOffset : 0;
            // Centered horizontally: (300 - 201) / 2 = 49.
            int alloc_x = (maxPreviewWidthInPixels - previewWidth) / 2;
            bounds.set(alloc_x, alloc_y, alloc_x + previewWidth, alloc_y + previewHeight);

            DebugLog.d(LOG_TAG, "create bitmap dimens: " + maxPreviewWidthInPixels + ", " + maxPreviewHeightInPixels);
            // The bitmap always has the full target size; parts of the drawable outside it are
            // clipped.
            Bitmap preview = Bitmap.createBitmap(maxPreviewWidthInPixels, maxPreviewHeightInPixels, Bitmap.Config.ARGB_8888);
            drawDrawableInto(drawable, preview, bounds, 1f);

            DebugLog.d(LOG_TAG, "getWidgetPreview() - 1");
            return preview;
        } else {
            DebugLog.d(LOG_TAG, "create default preview");
            Drawable icon = getDefaultPreview(provider.getPackageName(), iconId);
            int iconWidth = icon.getIntrinsicWidth();
            int iconHeight = icon.getIntrinsicHeight();
            int alloc_y = (maxPreviewHeightInPixels - iconHeight) / 2;
            // This bitmap is as wide as the icon rather than the target width.
            Bitmap preview = Bitmap.createBitmap(iconWidth, maxPreviewHeightInPixels, Bitmap.Config.ARGB_8888);

            drawDrawableInto(icon, preview, new Rect(0, alloc_y, iconWidth, alloc_y + iconHeight), 1f);
            return preview;
        }
    }

    /**
     * 为指定的组件创建预览图片
     *
     * @param provider 组件的信息
     * @param maxPreviewWidthInPixels 预览图的最大宽度
     * @param maxPreviewHeightInPixels 预览图的最大高度
     */
    private Bitmap createWidgetBitmap(ComponentName provider, int previewImage, int iconId,
                                      int cellHSpan, int cellVSpan,
                                      int maxPreviewWidthInPixels,
                                      int maxPreviewHeightInPixels) {
        String packageName = provider.getPackageName();
        // A negative maximum width means no width limit.
        int maxWidth = Integer.MAX_VALUE;

        if (maxPreviewWidthInPixels >= 0) {
            maxWidth = maxPreviewWidthInPixels;
        }

        // Load the preview image if possible
        Drawable drawable = null;
        if (previewImage != 0) {
            drawable = context.getPackageManager().getDrawable(packageName, previewImage, null);
            if (drawable == null) {
                DebugLog.d(LOG_TAG, "Can't load widget preview drawable 0x"
                        + Integer.toHexString(previewImage) + " for provider: " + provider);
            }
        }

        Bitmap defaultPreview = null;
        boolean widgetPreviewExists = (drawable != null);
        final int previewWidth;
        final int previewHeight;
        if (widgetPreviewExists) {
            // 当drawable是一个有效的图片资源，实际的预览图片尺寸等于该图片的尺寸
            previewWidth = drawable.getIntrinsicWidth();
            previewHeight = drawable.getIntrinsicHeight();
        } else {
            // 如果工具类找不到该组件的preview，生成一个默认的空白图片
            int hSpan = cellHSpan < 1 ? 1 : cellHSpan;
            int vSpan = cellVSpan < 1 ? 1 : cellVSpan;

            BitmapDrawable background =
                    (BitmapDrawable) getResources().getDrawable(R.drawable.widget_preview_tile);
            final int bgWidth = background.getIntrinsicWidth();
            final int bgHeight = background.getIntrinsicHeight();

            previewWidth = bgWidth * hSpan;
            previewHeight = bgHeight * vSpan;

            defaultPreview = Bitmap.createBitmap(previewWidth, previewHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas c = this.canvasCache.acquire();
            c.setBitmap(defaultPreview);
            background.setBounds(0, 0, previewWidth, previewHeight);
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            background.draw(c);
            c.setBitmap(null);
        }

        // 利用现有的预览图片，按照最大预览尺寸在缩放
        float scale = 1f;
        int newPreviewWidth = previewWidth;
        int newPreviewHeight = previewHeight;

        // 尝试用宽度计算一次
        if (newPreviewWidth > maxWidth) {
            scale = maxWidth / (float) newPreviewWidth;
        }
        // 计算缩放后的预览图片尺寸
        if (scale != 1f) {
            newPreviewWidth = (int) (scale * newPreviewWidth);
            newPreviewHeight = (int) (scale * newPreviewHeight);
        }

        // 根据计算的最终尺寸生成缩略图
        Bitmap preview =
                Bitmap.createBitmap(newPreviewWidth, newPreviewHeight, Bitmap.Config.ARGB_8888);

        if (widgetPreviewExists) {
            // 如果资源不为null, 通过drawable直接生成预览图片
            drawDrawableScaled(drawable, preview, 0, 0, newPreviewWidth, newPreviewHeight, 1f);
        } else {
            // 资源空的情况，已经生成了defaultPreview
            Canvas c = this.canvasCache.acquire();

            Rect src = this.srcRectCache.acquire();
            Rect dst = this.dstRectCache.acquire();

            c.setBitmap(preview);
            src.set(0, 0, defaultPreview.getWidth(), defaultPreview.getHeight());
            dst.set(0, 0, preview.getWidth(), preview.getHeight());

            // The pool can be empty, so a bitmap-filtering Paint is created and put back for later
            // calls.
            Paint p = paintCache.acquire();
            if (p == null) {
                p = new Paint();
                p.setFilterBitmap(true);
                paintCache.put(p);
            }

            c.drawBitmap(defaultPreview, src, dst, p);

            c.setBitmap(null);
        }
        return preview;
    }

    /**
     * Tries the package icon through the launcher icon cache when iconId is positive. A missing
     * resource or a null result falls back to the platform's default app icon.
     */
    private Drawable getDefaultPreview(String packageName, int iconId) {
        Drawable drawable = null;
        if (iconId > 0) {
            try {
                drawable = KeyguardUtils.getLauncherApplication(getContext()).iconCache.loadPackageIcon(packageName, iconId);
            } catch (Resources.NotFoundException e) {
                DebugLog.d(LOG_TAG, "not found resources");
            }
        }
        if (drawable == null) {
            drawable = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return drawable;
    }

    /**
     * Draws the drawable into r on the bitmap, then restores its previous bounds so a shared
     * drawable keeps them. A null r draws nothing.
     */
    private void drawDrawableInto(Drawable drawable, Bitmap bitmap, Rect r, float scale) {
        if (drawable == null || bitmap == null)
            return;

        Canvas c = this.canvasCache.acquire();
        c.setBitmap(bitmap);
        if (scale != 1f) {
            c.scale(scale, scale);
        }
        if (r != null) {
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(r);
            drawable.draw(c);
            drawable.setBounds(bounds);
        }
        // Detaching the bitmap lets the pooled canvas be used again without holding on to it.
        c.setBitmap(null);
        c.scale(1f, 1f);
    }

    private void drawDrawableAt(Drawable drawable, Bitmap bitmap, int left, int top, int width, int height) {
        drawDrawableScaled(drawable, bitmap, left, top, width, height, 1f);
    }

    /**
     * Uses a fresh Canvas, so the coordinates are given before scaling; the drawable's previous
     * bounds are restored afterward.
     */
    private void drawDrawableScaled(Drawable drawable, Bitmap bitmap, int left, int top, int width, int height,
            float scale) {
        if (bitmap == null)
            return;

        Canvas c = new Canvas(bitmap);
        c.scale(scale, scale);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(c);
        drawable.setBounds(bounds);
        c.setBitmap(null);
    }

    private void drawBitmapOnto(Bitmap icon, Bitmap bitmap) {
        if (icon == null || bitmap == null)
            return;

        Rect src = this.srcRectCache.acquire();
        src.set(0, 0, icon.getWidth(), icon.getHeight());

        Rect dst = this.dstRectCache.acquire();
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Canvas c = this.canvasCache.acquire();
        Paint p = paintCache.acquire();
        c.setBitmap(bitmap);
        c.drawBitmap(icon, src, dst, p);
        c.setBitmap(null);
    }

    /**
     * Must be called before any tap or drag, because onClick and beginDraggingWidget2 use
     * dragController and clearPendingWidget uses host.
     */
    public void setHost(KeyguardViewManager host) {
        this.host = host;
        dragController = host.getDragController();
    }

    /**
     * Only handles cards whose tag is a PendingAppWidgetInfo. It clears any drag-pending state
     * before asking the workspace to add the widget, passing a ClearSelectingRunnable.
     */
    @Override
    public void onClick(View view) {

        DebugLog.d(LOG_TAG, "onClick() " + view.getClass().getSimpleName());

        if (view instanceof PagedViewWidget) {
            PagedViewWidget p = (PagedViewWidget) view;

            if (p.getTag() instanceof PendingAppWidgetInfo) {
                // A tap that arrives while a tap-to-add is pending is ignored.
                if(clickPending){
                	return;
                }
                clickPending = true;
                clearPendingWidget(false);

                clickPending = dragController.getWorkspace().onClickWidgetToAdd(view,
                        (PendingAppWidgetInfo) p.getTag(), new ClearSelectingRunnable(this));
                
            }
        }
    }

    /**
     * On the first measure with providers present, prepares the layout and sets the spec sizes as
     * the measured size; the superclass then measures as usual.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isLayoutReady() && !providers.isEmpty()) {
            prepareLayout();
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(widthSize, heightSize);
            DebugLog.d(LOG_TAG, "onMeasure() set dimension as " + widthSize + " x " + heightSize);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Before layout is ready it only requests one. After that it cancels all loads and refreshes
     * the existing page views.
     */
    private void invalidPageChanged() {
        if (!isLayoutReady()) {
            // layout尚未初始化
            DebugLog.d(LOG_TAG, "invalidPageChanged() - 1");
            requestLayout();
        } else {
            // layout已经初始化
            DebugLog.d(LOG_TAG, "invalidPageChanged() - 2");
            cancelAllTasks();
            refreshPageViews();
        }
    }

    /**
     * Start of a preload window of up to 5 pages. With 10 pages and current page 6: min(5, 4) = 4.
     * On page 0 it is 0, and on page 9 it is 5.
     */
    @Override
    protected int getPreloadStart(int pageIndex) {
        int count = getChildCount();

        int inc = Math.min(count, 5);
        int start = count - inc;
        start = Math.min(start, pageIndex - 2);
        start = Math.max(0, start);
        return start;
    }

    /**
     * End of the same window. With 10 pages and current page 6: max(8, 4) = 8, so pages 4 to 8
     * load. Page 0 gives 0 to 4, and page 9 gives 5 to 9.
     */
    @Override
    protected int getPreloadEnd(int pageIndex) {
        int count = getChildCount();
        int end = pageIndex + 2;

        int inc = Math.min(count, 5);
        end = Math.max(end, inc - 1);
        end = Math.min(end, count - 1);
        return end;
    }

    /**
     * The superclass must accept the drag first; because of the short circuit,
     * beginDraggingWidget2 is not called if it refuses.
     */
    @Override
    protected boolean tryBeginDrag(View view) {
        DebugLog.d(LOG_TAG, "beginDragging() " + view.getClass().getSimpleName());

        boolean result = super.tryBeginDrag(view);

        result = result && beginDraggingWidget2(view);

        return result;
    }

    /**
     * Starts a widget drag from a card. The card's tag must be a PendingAppWidgetInfo, its preview
     * must be loaded, and onDragStarted must already have set pendingWidgetInfo; otherwise it
     * returns false.
     */
    private boolean beginDraggingWidget2(View v) {
        DebugLog.d(LOG_TAG, "beginDraggingWidget() " + v.getClass().getSimpleName());

        boolean result = false;
        if (!(v.getTag() instanceof PendingAppWidgetInfo)) {
            DebugLog.d(LOG_TAG, "beginDraggingWidget() 1");
            widgetDragging = false;
            result = false;
        } else {
            ImageView image = (ImageView) v.findViewById(R.id.widget_preview);
            if (image == null || image.getDrawable() == null) {
                DebugLog.d(LOG_TAG, "beginDraggingWidget() 2");
                DebugLog.d(LOG_TAG, "image null? " + (image == null));
                DebugLog.d(LOG_TAG, "drawable null? " + (image == null || image.getDrawable() == null));
                widgetDragging = false;
            } else {
                PendingAppWidgetInfo createWidgetInfo = (PendingAppWidgetInfo) v.getTag();
                // Without a pending copy from onDragStarted, no drag starts and false is returned.
                if (pendingWidgetInfo == null)
                    return result;

                createWidgetInfo = pendingWidgetInfo;
                final int spanX = createWidgetInfo.spanX;
                final int spanY = createWidgetInfo.spanY;

                // Calculate the grid size of the widget
                int[] estimatedSize = dragController.mapToWorkspace(spanX, spanY, createWidgetInfo, true);

                BitmapIconDrawable preview = (BitmapIconDrawable) image.getDrawable();
                // The workspace preview is capped at 1.25 times the card preview and at the
                // workspace's estimated size: a 200x100 preview with a 220x300 estimate gives
                // 220x125.
                int maxPreviewWidth = (int) (preview.getIntrinsicWidth() * 1.25f);
                int maxPreviewHeight = (int) (preview.getIntrinsicHeight() * 1.25f);
                maxPreviewWidth = Math.min(maxPreviewWidth, estimatedSize[0]);
                maxPreviewHeight = Math.min(maxPreviewHeight, estimatedSize[1]);

                Bitmap bitmap = createWidgetBitmap(createWidgetInfo.provider, createWidgetInfo.previewImage,
                        createWidgetInfo.icon, spanX, spanY, maxPreviewWidth, maxPreviewHeight);
                Bitmap scaled =
                        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);

                boolean scaleWidgetToFitHomescreen =
                        !(createWidgetInfo instanceof PendingAppWidgetInfo)
                                || (((PendingAppWidgetInfo) createWidgetInfo).previewImage != 0);

                // The workspace receives the larger bitmap made from the widget's own preview. The
                // bitmaps passed here are recycled right after the drag starts.
                dragController.getWorkspace().setDragPreview(createWidgetInfo, scaled, scaleWidgetToFitHomescreen);

                // The image being dragged is the card's own preview bitmap, shown at 0.8 scale.
                dragController.startDragFromView(image, preview.getBitmap(), this, createWidgetInfo,
                        KWDragController.SCROLL_RIGHT, null,  0.8f);
                widgetDragging = true;

                result = true;
                bitmap.recycle();
                scaled.recycle();
            }
        }
        return result;
    }

    /**
     * On a non-aborted drop onto the workspace, marks the item's cells on the current screen. If
     * findCellForSpan then finds no room for its span, an out-of-space toast is shown. Pending
     * state is always cleared afterward.
     */
    @Override
    public void onItemDropped(View target, DragTarget.CellInfo cellInfo, boolean success, boolean aborted) {
        DebugLog.d(LOG_TAG, "onDropCompleted()");

        if (pendingWidget != null) {
            pendingWidget.setPressState(false);
        }
        if (!aborted) {
            boolean outOfSpace = false;
            if (target instanceof KWWorkspace) {
                KWWorkspace workspace = (KWWorkspace) target;
                KWCellLayout cellLayout = (KWCellLayout) workspace.getChildAt(workspace.getCurrentScreen());
                ItemInfo itemInfo = (ItemInfo) cellInfo.item;

                if (cellLayout != null) {
                    cellLayout.markCellsForItem(itemInfo);
                    if (!(cellLayout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY))) {
                        outOfSpace = true;
                    }
                }
            }
            if (outOfSpace) {
                Toast.makeText(context, context.getResources().getString(R.string.widget_out_of_space).toString(), Toast.LENGTH_SHORT)
                        .show();
            }
            cellInfo.deferDragViewCleanupPostAnimation = false;
        }

        // With aborted set, clearPendingWidget skips unbinding and only resets the fields.
        clearPendingWidget(aborted);
		cellInfo.item = null;
        widgetDragging = false;
    }

    /**
     * Discards any previous pending widget, works on a new PendingAppWidgetInfo built from the
     * card's tag, and starts binding it.
     */
    @Override
    public void onDragStarted(View dragView) {
        if (pendingWidgetInfo != null) {
            clearPendingWidget(false);
        }
        pendingWidgetInfo = new PendingAppWidgetInfo((PendingAppWidgetInfo) dragView.getTag());

        bindWidgetId(pendingWidgetInfo);
    }

    /**
     * If no widget drag was started, the binding begun in onDragStarted is discarded.
     */
    @Override
    public void onDragStopped(View dragView) {
        if (!widgetDragging) {
            // if drop is not successfully
            clearPendingWidget(false);
        }
    }

    /**
     * Undoes the pending binding by state: STATE_BIND removes both posted runnables,
     * STATE_CONFIGURE deletes the held id and removes the configure runnable, and STATE_ADD
     * deletes the id and detaches the host view from the drag layer.
     */
    private void clearPendingWidget(boolean aborted) {
        if (aborted == false) {
            // The info is kept before the field is cleared so the STATE_ADD branch can still reach
            // its hostView.
            PendingAppWidgetInfo info = pendingWidgetInfo;

            pendingWidgetInfo = null;
            if (bindState == STATE_BIND) {
                removeCallbacks(bindRunnable);
                removeCallbacks(configureRunnable);
            } else if (bindState == STATE_CONFIGURE) {
                // unbind the App Widget
                if (widgetId != -1) {
                    host.getAppWidgetHost().deleteAppWidgetId(widgetId);
                }
                removeCallbacks(configureRunnable);
            } else if (bindState == STATE_ADD) {
                // unbind the App Widget
                if (widgetId != -1) {
                    host.getAppWidgetHost().deleteAppWidgetId(widgetId);
                }
                final AppWidgetHostView hostView = info.hostView;
                KWDragController.getInstance().getDragLayer().removeView(hostView);
            }
        }
        bindState = NO_STATE;
        widgetId = -1;
        pendingWidgetInfo = null;
        PagedViewWidget.resetPressTarget();
    }

    /**
     * A provider with a configure activity only gets the options stored in extras. Any other
     * provider moves to STATE_BIND, and the bind runnable and add-view runnable are posted in that
     * order on this view's queue, so they run one after the other on the UI thread.
     */
    private void bindWidgetId(PendingAppWidgetInfo pendingInfo) {
        DebugLog.d(LOG_TAG, "bind app widget id success? preloadWidget");
        final AppWidgetProviderInfo info = pendingInfo.providerInfo;
        Bundle options = buildWidgetOptions(getContext(), pendingInfo);
        if (info.configure != null) {
            // 设置过Config
            pendingInfo.extras = options;
        } else {
            // 没有配置config
            bindState = STATE_BIND;
            // 绑定Widget ID
            bindRunnable = new BindAppWidgetRunnable(this, options, pendingInfo);
            post(bindRunnable);
            // AppWidget实例绑定View
            configureRunnable = new AddWidgetViewRunnable(this, info, pendingInfo);
            post(configureRunnable);
        }
    }
    
    /**
     * Only on API 17 and above; earlier versions get null. Sizes are the cell size range minus the
     * widget's default padding in dp: 16 px of padding at density 2 is 8 dp, so 180 becomes 172.
     */
    private Bundle buildWidgetOptions(Context context, PendingAppWidgetInfo pendingInfo) {
        final Bundle options;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            WidgetHostBinder.computeSizeRange(context, pendingInfo.spanX, pendingInfo.spanY, cellBounds);
            final float density = getResources().getDisplayMetrics().density;
            Rect p = AppWidgetHostView.getDefaultPaddingForWidget(context,
                    pendingInfo.provider, null);
            int xPaddingDips = (int) ((p.left + p.right) / density);
            int yPaddingDips = (int) ((p.top + p.bottom) / density);
            options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
                    cellBounds.left - xPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                    cellBounds.top - yPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                    cellBounds.right - xPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                    cellBounds.bottom - yPaddingDips);
        } else {
            options = null;
        }
        
        return options;
    }

    /**
     * Recounts pages from the current provider list, then refreshes or requests layout just as
     * invalidPageChanged does.
     */
    public void refreshPageCounts() {
        updatePageCounts2();
        refreshLayout();
    }

    private void refreshLayout() {
        if (!isLayoutReady()) {
            // layout尚未初始化
            requestLayout();
        } else {
            // layout已经初始化
            cancelAllTasks();
            refreshPageViews();
        }
    }

    /**
     * Cancels every load without interrupting it, marks its page dirty and empties that page,
     * leaving pageTasks empty.
     */
    private void cancelAllTasks() {
        Iterator<LoadTask> it = pageTasks.iterator();
        while (it.hasNext()) {
            LoadTask task = it.next();
            task.cancel(false);
            it.remove();
            dirtyPages.set(task.taskId, true);
            View pageView = getPageView(task.taskId);
            if (pageView instanceof WidgetPage) {
                ((WidgetPage) pageView).clearPage();
            }
        }
    }

}
