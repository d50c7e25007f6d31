package com.pritevik.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.pritevik.http.WallpaperScheduler;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.blur.KeyguardPullCallback;
import com.pritevik.navi.blur.NaviKeyguardService;
import com.pritevik.navi.hideapps.HideWorkspace;
import com.pritevik.navi.infozone.NavilInfoZoneView;
import com.pritevik.navi.keyguard.KeyguardService;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.load.loadtask.LoadListener;
import com.pritevik.navi.load.loadtask.LoadTaskFactory.LoadTaskType;
import com.pritevik.navi.search.DesktopSearchView;
import com.pritevik.navi.setting.NavilSettingActivity;
import com.pritevik.navi.setting.RenameDialog;
import com.pritevik.navi.setting.SettingDialog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.AppShortcutTable;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.widget.LiveBubbleTextView;
import com.pritevik.navi.widget.PagerIndicator;

import java.util.List;

/**
 * The home screen: the desktop's pages of apps and folders, the page indicator and the hotseat.
 * The application loads the items; their views come here to be put in place. A folder opens over
 * the page it stands on.
 */
public class NavilLauncherActivity extends Activity implements LoadListener, View.OnClickListener {
    private static final String TAG = "NavilLauncherActivity";
    /** What the settings screen ends with to sort the desktop, or to put its backup back. */
    static final int RESULT_RESET = 6;
    static final int RESULT_RECOVER = 7;
    private static final int REQUEST_SETTINGS = 1;

    public enum EditMode {
        NONE_EDIT_MODEL, NORMAL_EDIT_MODEL
    }

    public enum LauncherState {
        WORKSPACE
    }

    /** What the older load path hands over; the application's load now fills the views. */
    public static class LoadResult {
    }

    /** The search row of the info zone. */
    public interface SearchViewCallback {
        void close();

        void onClickForSearchView(View view);
    }

    /**
     * Static, so a new activity starts in the mode the last one left.
     */
    static EditMode editMode = EditMode.NONE_EDIT_MODEL;
    static LoadResult loadResult;

    /** True from the start of a load until its views are all in place. */
    boolean workspaceLoading;
    LoadListener loadListener = this;

    private LauncherApplication app;
    private DragLayer dragLayer;
    private DragController dragController;
    private Workspace workspace;
    private Hotseat hotseat;
    private HideWorkspace hideWorkspace;
    private RenameDialog renameDialog;
    SettingDialog settingDialog;
    private SearchDropTargetBar searchDropTargetBar;
    LauncherAppWidgetHost appWidgetHost;
    WallpaperScheduler wallpaperScheduler;
    private WallpaperChangeReceiver wallpaperChangeReceiver;
    private NavilInfoZoneView infoZoneView;
    /** The lock screen pulled down over the desktop. */
    private KeyguardPullCallback keyguardCallback;
    /** The desktop search, over the launcher while it is shown. */
    DesktopSearchView searchView;

    /** At the end of each day the day's wallpaper is set and the downloads are scheduled again. */
    private final BroadcastReceiver wallpaperUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dragLayer.post(new WallpaperUpdateRunnable(NavilLauncherActivity.this));
        }
    };

    public static EditMode getEditMode() {
        return editMode;
    }

    /**
     * The older load path: it starts the application's load for the launcher.
     */
    static void loadData(final NavilLauncherActivity activity, LoadResult result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.app.restartLoading();
            }
        });
    }

    static void initData(NavilLauncherActivity activity, LoadResult result) {
        loadData(activity, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (LauncherApplication) getApplication();
        // Set before restartLoading below, which does nothing while the application has no
        // launcher.
        app.launcher = this;
        ScreenMetricsCache.setLauncherActivity(this);
        DataStatistics.getInstance().initAgent(this);
        setFlagHomekeyDispatched(getWindow());
        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        workspace.setLauncher(this);
        workspace.indicator = (PagerIndicator) findViewById(R.id.paged_view_indicator);
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        hideWorkspace = (HideWorkspace) findViewById(R.id.hide_workspace);
        infoZoneView = (NavilInfoZoneView) findViewById(R.id.navil_infozone_view);
        infoZoneView.setCallback(searchViewCallback);
        searchDropTargetBar = (SearchDropTargetBar) findViewById(R.id.drag_target_bar);
        DeleteDropTarget deleteTarget = (DeleteDropTarget) findViewById(R.id.delete_target_text);
        deleteTarget.setup(this, searchDropTargetBar);
        appWidgetHost = new LauncherAppWidgetHost(this);
        dragController = new DragController(this);
        dragLayer.setup(dragController);
        // The hotseat, the hidden area and the delete target take drops as well as the pages; an
        // open folder's pager is added in openFolder.
        dragController.addDropTarget(workspace);
        dragController.addDropTarget(hotseat);
        dragController.addDropTarget(hideWorkspace);
        dragController.addDropTarget(deleteTarget);
        dragController.setDragScroller(workspace);
        dragController.setScrollView(workspace);
        dragController.setMoveTarget(workspace);
        // The settings keep the effect as text; it is parsed to an index into the effects list.
        app.onDesktopEffectChanged(Integer.parseInt(NavilSettings.getDesktopEffect(this)));
        wallpaperScheduler = WallpaperScheduler.getInstance(getApplicationContext());
        wallpaperChangeReceiver = new WallpaperChangeReceiver(this);
        // Both receivers are unregistered in onDestroy.
        registerReceiver(wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        registerReceiver(wallpaperUpdateReceiver,
                new IntentFilter("com.pritevik.navi.wallpaper_timing_update"));
        // Runs after the views are found, because the load's first callback clears the workspace,
        // the hotseat and the hidden area.
        app.restartLoading();
        dragLayer.post(new WallpaperUpdateRunnable(this));
        // The lock screen service starts only when the setting is on; otherwise keyguardCallback
        // stays null.
        if (NavilSettings.isKeyguardEnabled(this)) {
            startService(new Intent(this, KeyguardService.class));
            keyguardCallback = new KeyguardPullCallback(this);
            NaviKeyguardService.getInstance(this).setCallback(keyguardCallback);
        }
    }

    /** Each time the home screen comes to the front or leaves it, the statistics record it. */
    @Override
    protected void onResume() {
        super.onResume();
        DataStatistics.getInstance().resumeAgent(this);
        infoZoneView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataStatistics.getInstance().pauseAgent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
        unregisterReceiver(wallpaperUpdateReceiver);
        infoZoneView.cleanUp();
        // A newer launcher activity may already have set itself; only this activity's own
        // reference is cleared.
        if (app.launcher == this) {
            app.launcher = null;
        }
    }

    /**
     * Marks the window so that HOME comes to the launcher; the Xposed module hooks this.
     */
    public void setFlagHomekeyDispatched(Window window) {
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }

    public SearchDropTargetBar getSearchDropTargetBar() {
        return searchDropTargetBar;
    }

    public DataModel getModel() {
        return app.getModel();
    }

    public HideWorkspace getHideWorkspace() {
        return hideWorkspace;
    }

    /** The hidden apps show under the hotseat, or go. */
    void showHiddenApps(boolean shown) {
        findViewById(R.id.hide_workspace_layout).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * In edit mode the icons of the page shown and of the hotseat wobble and show their delete
     * badge; leaving it stops them everywhere, in the folders too, and hides the hidden apps.
     */
    public void setEditMode(EditMode mode) {
        // Set first, because refreshCellLayout hands editMode on to the folders.
        editMode = mode;
        if (mode == EditMode.NONE_EDIT_MODEL) {
            showHiddenApps(false);
            // Every page, not only the one shown, so no icon keeps wobbling.
            for (int i = 0; i < workspace.getPageCount(); i++) {
                refreshCellLayout((CellLayout) workspace.getPageAt(i), false);
            }
            refreshCellLayout(hotseat.getLayout(), false);
        } else {
            // Posted, so the wobble starts after the current event; only the current page is
            // passed.
            workspace.post(new EditModeRefreshRunnable(this, workspace.getCurrentPage()));
        }
    }

    /**
     * Redraws the icons of a grid for the edit mode; wobble starts them wobbling, else they stop.
     */
    void refreshCellLayout(CellLayout layout, boolean wobble) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (wobble) {
                child.startAnimation(DensityHelper.getWobbleAnimation());
            } else {
                child.clearAnimation();
                // Folders hear of the mode only when it ends.
                if (child instanceof FolderIcon) {
                    ((FolderIcon) child).getFolder().onEditModeChanged(editMode);
                }
            }
            child.invalidate();
        }
    }

    /** MENU opens the settings menu at the bottom of the screen. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Made once and kept; later MENU presses show the same dialog.
            if (settingDialog == null) {
                settingDialog = new SettingDialog(this, R.style.SettingDialog);
                settingDialog.setMenuClickListener(new SettingItemClickListener(this));
            }
            settingDialog.show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * An item of the settings menu: the wallpaper chooser, the search, the desktop settings or the
     * system settings.
     */
    void onSettingItemSelected(int position) {
        switch (position) {
            case 0:
                startActivitySafely(null, Intent.createChooser(
                        new Intent(Intent.ACTION_SET_WALLPAPER), getText(R.string.menu_wallpaper)), null);
                break;
            case 1:
                searchViewCallback.onClickForSearchView(null);
                break;
            case 2:
                // Its result comes back to onActivityResult, where RESULT_RESET or RESULT_RECOVER
                // start their work.
                startActivityForResult(new Intent(this, NavilSettingActivity.class), REQUEST_SETTINGS);
                break;
            case 3:
                startActivitySafely(null, new Intent(android.provider.Settings.ACTION_SETTINGS), null);
                break;
            default:
                break;
        }
    }

    /** Shows the desktop search over the launcher, and closes it. */
    final SearchViewCallback searchViewCallback = new SearchViewCallback() {
        @Override
        public void onClickForSearchView(View view) {
            // Made and added to the drag layer once, filling it; after that it is only shown and
            // hidden.
            if (searchView == null) {
                searchView = DesktopSearchView.create(NavilLauncherActivity.this);
                dragLayer.addView(searchView, new DragLayer.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            searchView.setVisibility(View.VISIBLE);
            searchView.onShow();
        }

        @Override
        public void close() {
            searchView.reset();
            searchView.setVisibility(View.GONE);
        }
    };

    public KeyguardPullCallback getKeyguardCallback() {
        return keyguardCallback;
    }

    /** A picture of the home screen as it stands, which the lock screen shows under itself. */
    public Bitmap getLauncherShot() {
        // Before the first layout the size is 0, and a bitmap of size 0 can't be made.
        if (dragLayer.getWidth() <= 0 || dragLayer.getHeight() <= 0) {
            return null;
        }
        // Four bytes a pixel: 1080 x 1920 takes about 8.3 MB.
        Bitmap shot = Bitmap.createBitmap(dragLayer.getWidth(), dragLayer.getHeight(), Bitmap.Config.ARGB_8888);
        dragLayer.draw(new Canvas(shot));
        return shot;
    }

    public int getCurrentPage() {
        return workspace.getCurrentPage();
    }

    /** A page turn is under way, which a pull down on the desktop leaves alone. */
    public boolean isGestureInProgress() {
        return workspace.isPageMoving();
    }

    /** The pull down lets a page turn it met end on its page. */
    public void endGesture() {
        // Snapping to the current page ends a half-done page turn.
        workspace.snapToPage(workspace.getCurrentPage());
    }

    /** No pull down while the desktop is edited or a folder is open. */
    public boolean isDragDisabled() {
        return editMode != EditMode.NONE_EDIT_MODEL || workspace.getOpenFolder() != null;
    }

    /** While the desktop is pulled down its icons take no long press. */
    public void setDragging(boolean dragging) {
        workspace.setAllowLongPress(!dragging);
    }

    /** BACK closes the search or an open folder, else leaves the edit mode. */
    @Override
    public void onBackPressed() {
        // There is no call to super, so BACK never closes the home screen.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchViewCallback.close();
        } else if (workspace.getOpenFolder() != null) {
            closeFolder();
        } else if (editMode != EditMode.NONE_EDIT_MODEL) {
            setEditMode(EditMode.NONE_EDIT_MODEL);
        }
    }

    public boolean isLoadingFinished() {
        return !workspaceLoading;
    }

    /** A drag starts only while no other one runs. */
    public boolean isDraggingEnabled() {
        return !dragController.isDragging();
    }

    /** What a drag held past the last page turns to. */
    public Workspace getScrollHandler() {
        return workspace;
    }

    /**
     * An app's icon, made from the layout, showing the item it holds as its tag.
     */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutInfo info) {
        // Calendar and clock apps get their live layout, whatever layout is asked for.
        if (isOfCategory(info, AppShortcutTable.Category.CALENDAR)) {
            layoutResId = R.layout.live_icon_calendar;
        } else if (isOfCategory(info, AppShortcutTable.Category.CLOCK)) {
            layoutResId = R.layout.live_icon_clock;
        }
        BubbleTextView view = (BubbleTextView) getLayoutInflater().inflate(layoutResId, parent, false);
        view.applyFromShortcutInfo(info, LauncherApplication.iconCache);
        if (view instanceof LiveBubbleTextView) {
            // The calendar shows today's date and the clock the time, and both keep up.
            LiveBubbleTextView live = (LiveBubbleTextView) view;
            live.getIconBitmap();
            live.refreshLiveIcon(true);
            live.setActive(true);
        }
        // A tap on the icon comes to onClick here.
        view.setOnClickListener(this);
        view.setOnLongClickListener(workspace);
        return view;
    }

    /**
     * Whether the app is one of the table's apps of that kind: an entry's package and class each
     * match, and one that the entry leaves empty matches any, as when the default layout resolves it.
     */
    private static boolean isOfCategory(ShortcutInfo info, AppShortcutTable.Category category) {
        // The first matching entry decides; the category must have a list in the table.
        for (AppShortcutTable.AppComponent component : AppShortcutTable.appsByCategory.get(category)) {
            if ((TextUtils.isEmpty(component.getPackageName()) || component.getPackageName().equals(info.packageName))
                    && (TextUtils.isEmpty(component.getClassName()) || component.getClassName().equals(info.className))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo) {
            // Only a start that succeeded counts towards the score.
            if (startActivitySafely(view, ((ShortcutInfo) tag).intent, tag)) {
                markLaunchedView(view, tag);
            }
        } else if (view instanceof FolderIcon) {
            openFolder((FolderIcon) view);
        }
    }

    /** An app started from its icon counts towards the app's score. */
    public void markLaunchedView(View view, Object tag) {
        DataStatistics.getInstance().recordAppClick(this, (ShortcutInfo) tag);
    }

    /**
     * Opens a folder over the desktop page; drags then go to its pages until it closes.
     */
    void openFolder(FolderIcon folderIcon) {
        Folder folder = folderIcon.getFolder();
        // The folder is already open, so there is nothing to do.
        if (folder.getFolderInfo().opened) {
            return;
        }
        // Only one folder is open at a time.
        closeFolder();
        folder.getFolderInfo().opened = true;
        // A view can have only one parent; adding it while it still has one throws.
        if (folder.getParent() != null) {
            ((ViewGroup) folder.getParent()).removeView(folder);
        }
        dragLayer.addView(folder);
        // The folder's pager takes drops, and becomes the scroller, scroll view and move target in
        // the workspace's place.
        dragController.addDropTarget(folder.contentPager);
        dragController.setDragScroller(folder.contentPager);
        dragController.setScrollView(folder.contentPager);
        dragController.setMoveTarget(folder.contentPager);
        folder.animateOpen();
        folder.getFolderInfo().notifyOpened();
    }

    public void closeFolder() {
        Folder folder = workspace.getOpenFolder();
        if (folder != null) {
            folder.getFolderInfo().opened = false;
            folder.animateClose();
            folder.getFolderInfo().notifyClosed();
        }
    }

    /** A tap on an open folder's name asks for its new name. */
    public void onFolderRenameStart(Folder folder) {
        renameDialog = new RenameDialog(this);
        renameDialog.setFolder(folder);
        renameDialog.show();
    }

    public void onFolderRenameEnd() {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
    }

    /**
     * Starts the app of an icon; false, with a message, when it can't be started.
     */
    public boolean startActivitySafely(View view, Intent intent, Object tag) {
        // A shortcut without an intent starts nothing and shows no message.
        if (intent == null) {
            return false;
        }
        // The app starts in a task of its own rather than in the launcher's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugLog.d(TAG, "cannot start " + tag, e);
        } catch (SecurityException e) {
            DebugLog.d(TAG, "not allowed to start " + tag, e);
        }
        Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onLoadStarted() {
        // Until onLoadFinished, isLoadingFinished is false and drags turn no pages.
        workspaceLoading = true;
        workspace.removeAllViews();
        hotseat.getLayout().removeAllViews();
        hideWorkspace.clearPages();
        // At least one page exists, even with no items.
        workspace.ensurePages(1);
    }

    @Override
    public void onLoadProgress(int maxScreen) {
        // Screens count from 0: a maxScreen of 2 needs 3 pages.
        workspace.ensurePages(maxScreen + 1);
    }

    /**
     * Puts the loaded views in place: hotseat items by their cell in the hotseat, desktop items
     * on their page, the hidden desktop's items in the hidden area. The apps hidden on screen 20
     * have no place on the home screen.
     */
    @Override
    public void onViewsLoaded(List<View> views, LoadTaskType type) {
        for (View view : views) {
            ItemInfo info = (ItemInfo) view.getTag();
            switch (type) {
                case HOTSEAT:
                    // Hotseat items sit in row 0 at their cellX, one cell each.
                    hotseat.getLayout().addViewIfRoom(view, -1, -1,
                            new CellLayout.LayoutParams(info.cellX, 0, 1, 1), true);
                    break;
                case DESKTOP:
                // New apps go onto desktop pages the same way as desktop items.
                case NEWAPPS:
                    // Only desktop items on screens 0 to 19 are placed.
                    if (info.container == -1 && info.screen < 20) {
                        workspace.addInScreen(view, info.screen, info.cellX, info.cellY,
                                info.spanX, info.spanY);
                    }
                    break;
                case HIDEWORKSPACE:
                    hideWorkspace.addInScreen(view, info);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts the views of the items from start to end where the items stand now: the view an item
     * has, or a new one, on its page or in the hotseat. The apps in a folder leave the home
     * screen.
     */
    public void bindItems(List<ItemInfo> items, int start, int end) {
        // start is included, end is not.
        for (int i = start; i < end; i++) {
            ItemInfo item = items.get(i);
            View view = takeView(item);
            if (item instanceof FolderInfo) {
                // The apps' own icons come off the pages and the hotseat and are not placed again.
                for (ItemInfo child : ((FolderInfo) item).contents) {
                    takeView(child);
                }
                if (view == null) {
                    view = FolderIcon.create(R.layout.folder_icon, this, null, (FolderInfo) item,
                            LauncherApplication.iconCache);
                }
            } else if (view == null) {
                view = createShortcut(R.layout.application, null, (ShortcutInfo) item);
            }
            // Items of any other container are taken off but not placed.
            if (item.container == -101) {
                hotseat.getLayout().addViewIfRoom(view, -1, -1,
                        new CellLayout.LayoutParams(item.cellX, 0, 1, 1), true);
            } else if (item.container == -1 && item.screen < 20) {
                workspace.addInScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
            }
        }
    }

    /** The view of an item, taken off the page or the hotseat it stands on; null if it has none. */
    private View takeView(ItemInfo item) {
        // The index one past the last page stands for the hotseat.
        for (int i = 0; i <= workspace.getPageCount(); i++) {
            CellLayout layout = i < workspace.getPageCount() ? (CellLayout) workspace.getPageAt(i)
                    : hotseat.getLayout();
            for (int j = 0; j < layout.getChildCount(); j++) {
                View child = layout.getChildAt(j);
                // Matched by id; the first match is taken.
                if (child.getTag() instanceof ItemInfo && ((ItemInfo) child.getTag()).id == item.id) {
                    layout.removeView(child);
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * The settings end with RESULT_RESET: the desktop's apps are sorted into folders by their
     * kind, the layout before kept as a backup; with RESULT_RECOVER the backup is put back. The
     * work starts once the pages rest and runs off the main thread.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a plain return from the settings, changes nothing.
        if (resultCode != RESULT_RESET && resultCode != RESULT_RECOVER) {
            return;
        }
        // A handler of the main thread, for the classifier to report on.
        final Handler handler = new Handler(getMainLooper());
        final FolderClassifier.Callback callback = new FolderClassifier.Callback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        };
        workspace.post(new PendingWorkRunnable(workspace, new Runnable() {
            @Override
            public void run() {
                // Runs on a thread of its own; each result starts a new one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        IntenlligentUtil util = new IntenlligentUtil(NavilLauncherActivity.this);
                        if (resultCode == RESULT_RESET) {
                            util.load(callback, handler);
                        } else {
                            util.restore(callback, handler);
                        }
                    }
                }).start();
            }
        }));
    }

    @Override
    public void onLoadFinished() {
        // Cleared before the pages refresh, so drags may turn pages again.
        workspaceLoading = false;
        workspace.refreshPages(true);
    }

    @Override
    public void onLoadFailed() {
        DebugLog.d(TAG, "load failed");
    }
}
