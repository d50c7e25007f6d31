/*
 * Drives a launcher load. preLoad2 creates the LoadDataModel and queues its initialisation. load3
 * then clears the database helper's data, signals the listener and, only when one is set, queues a
 * fixed sequence of tasks through the application's load handler. The tasks share this
 * controller's package-private fields and read most of them when they run. Listener calls go
 * through postToMain. Finishing or stopping nulls context, dataModel and dbHelper and unregisters
 * the controller from the application, so several tasks check these fields for null before use.
 */
package com.pritevik.navi.load;

import android.content.Context;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.db.DbUtil;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.loadtask.CheckCanUninstallTask;
import com.pritevik.navi.load.loadtask.LoadListener;
import com.pritevik.navi.load.loadtask.LoadTaskFactory;

import java.util.Comparator;
import java.util.List;

public class LoadController {

    public static final boolean DEBUG = true;

    private static final String TAG = "LoadControler";

    /**
     * Nulled by onLoadFinish and StopLoadTask; app, derived from it in the constructor, is never
     * cleared.
     */
    Context context;

    LauncherApplication app;

    /**
     * Set only by preLoad2. Factory tasks built in this class receive its value when they are
     * queued, so preLoad2 must run before load3.
     */
    LoadDataModel dataModel;

    DataModel dbHelper;

    /**
     * Listener for start, progress and finish; ClearCallbackTask and stopLoad set it back to null.
     */
    LoadListener callbacks;

    /**
     * Sorts folders by ascending rank before their folder tasks run.
     */
    Comparator<ItemInfo> folderComparator = new ItemRankComparator(
            this);

    /**
     * The context's application context must be a LauncherApplication, or the cast throws
     * ClassCastException.
     */
    public LoadController(Context context) {
        DebugLog.d(TAG, "new  LoadController");
        this.context = context;
        app = ((LauncherApplication) context.getApplicationContext());
        dbHelper = DataModel.getInstance(context);
    }

    public void load3() {
        DebugLog.d(TAG, "load()");
        closeDb();
        // Without a listener the load handler is still prepared, but no task is queued.
        if (beginLoad()) {
            loadAndBind2();
            // FinishLoadTask is queued after the load-and-bind tasks. The net icon and
            // recommendation tasks come after it and read only app, which onLoadFinish leaves set.
            finishLoad();
            loadNetIcons();
            checkAppRecommend();
        }
    }

    private void closeDb() {
        if (dbHelper != null) {
            dbHelper.clearAllData();
        }
    }

    public void setCallbacks(LoadListener callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Prepares the load handler before checking for a listener. onLoadStarted is called directly
     * on the calling thread, not through postToMain.
     */
    private boolean beginLoad() {
        app.getLoadHandler().prepare();
        if (callbacks != null) {
            callbacks.onLoadStarted();
            return true;
        }
        return false;
    }

    private void finishLoad() {
        postToWorker(new FinishLoadTask(this));
    }

    /**
     * Most steps only queue tasks on the worker, but dealWithIllegalData and loadHiddenItems do
     * their work at once on the calling thread.
     */
    private void loadAndBind2() {
        DebugLog.d(TAG, "loadAndBind()");
        initDefaultIconPosition2();
        dealWithIllegalData();
        initNetIconDb();
        initEmptyPage2();// 通知桌面初始化页面
        loadAndBindItems2();
        loadHiddenItems();// 隐藏的数据加载到数据库
        loadHideApps();// 从数据库加载隐藏数据
        loadNewApps();
        bindDataToWorkspace();
        checkUninstallable();
    }

    /**
     * 清除脏数据
     */
    private void dealWithIllegalData() {
        // The deletion runs synchronously, and its duration is written to the error log.
        long start = System.currentTimeMillis();
        DebugLog.e(TAG, "dealWithIllegalData--begin---" + start);
        DbUtil.deleteIllegalData(app);
        long end = System.currentTimeMillis();
        DebugLog.e(TAG, "dealWithIllegalData--end---" + end + "---du--"
                + (end - start));
    }

    private void initNetIconDb() {
        DebugLog.d(TAG, "initNetIconDB()");
        postToWorker(new LocalIconDataTask(this));
    }

    private void initDefaultIconPosition2() {// 初始化插入默认的图标位置
        DebugLog.d(TAG, "initDefaultIconPosition()");
        postToWorker(new DefaultPositionTask(this));
    }

    private void initEmptyPage2() {
        DebugLog.d(TAG, "initEmptyPage()");
        postToWorker(new EmptyPageTask(this));
    }

    private void loadAndBindItems2() {
        DebugLog.d(TAG, "loadAndBindItems()");
        loadHotseatAndDesktop();
        loadFolders();
    }

    /**
     * The hotseat task gets its arguments now; LoadDesktopTask reads the screen count and the
     * controller's fields only when it runs.
     */
    private void loadHotseatAndDesktop() {
        postToWorker(LoadTaskFactory.createTask(context, callbacks, dataModel,
                LoadTaskFactory.LoadTaskType.HOTSEAT));
        postToWorker(new LoadDesktopTask(this));
    }

    private void loadFolders() {
        postToWorker(new LoadSpecialFoldersTask(this));
    }

    private void loadAllScreens() {
        postToWorker(LoadTaskFactory.createTask(context, callbacks, dataModel,
                LoadTaskFactory.LoadTaskType.HOTSEAT));
        int num = dbHelper.getMaxScreenInDb();
        for (int i = 0; i <= num; i++) {
            postToWorker(LoadTaskFactory.createTask(context, callbacks,
                    dataModel, LoadTaskFactory.LoadTaskType.DESKTOP,
                    -1, new int[] {
                        i
                    }));
        }
    }

    private void loadFoldersAsync() {
        postToWorker(new LoadFoldersTask(this));
    }

    /**
     * Runs one HIDEWORKSPACE task per screen, inline, from 0 up to and including the highest
     * stored screen. For example, a maximum of 2 gives three tasks, for screens 0, 1 and 2.
     */
    private void loadHiddenItems() {
        int num = dbHelper.getMaxScreenInDb();
        for (int i = 0; i <= num; i++) {
            LoadTaskFactory
                    .createTask(context, callbacks, dataModel,
                            LoadTaskFactory.LoadTaskType.HIDEWORKSPACE,
                            -102, new int[] {
                                i
                            }).run();
        }

        // A HIDEFOLDER task then runs inline for each folder in container -102; folder ids are
        // narrowed to int.
        if (dbHelper != null) {
            List<FolderInfo> folders = dbHelper
                    .getFoldersInContainer(-102);
            for (FolderInfo folderInfo : folders) {
                DebugLog.d(TAG,
                        "loadHideItems,folder:" + folderInfo.getTitle());
                LoadTaskFactory
                        .createTask(context, callbacks, dataModel,
                                LoadTaskFactory.LoadTaskType.HIDEFOLDER,
                                (int) folderInfo.getId(), null).run();
            }
        }
    }

    private void loadHideApps() {
        postToWorker(new LoadHiddenItemsTask(this));
    }

    private void loadNewApps() {
        postToWorker(LoadTaskFactory.createTask(context, callbacks, dataModel,
                LoadTaskFactory.LoadTaskType.NEWAPPS));
    }

    private void bindSortedItems() {
        postToWorker(new BindAppsTask(this));
    }

    private void loadNetIcons() {
        postToWorker(new NetIconLoadTask(this));
    }

    public void checkAppRecommend() {
        postToWorker(new AppRecommendTask(this));
    }

    private boolean isNotDefaultItem(ItemInfo info) {
        return info instanceof ShortcutInfo
                && ((ShortcutInfo) info).getItemType() != ShortcutInfo.DEFAULT_ITEM_TYPE;
    }

    private void bindDataToWorkspace() {
        postToWorker(new BindDataTask(this));
    }

    private void checkUninstallable() {
        postToWorker(new CheckCanUninstallTask(context));
    }

    /**
     * Both helpers delegate to the application's load handler, which decides the threads that run
     * the tasks.
     */
    private void postToWorker(Runnable run) {
        app.getLoadHandler().postToWorker(run);
    }

    final void postToMain(Runnable run) {
        app.getLoadHandler().postToMain(run);
    }

    /**
     * Wraps the screen index in a NotifyIndexTask so the listener hears about it on the main
     * thread.
     */
    void notifyCallbacks(final int downloadMax) {
        Runnable task = new NotifyIndexTask(this, downloadMax);
        postToMain(task);
    }

    /**
     * Releases the data references and unregisters this controller from the application. app and
     * callbacks are kept, so ClearCallbackTask can still notify the listener.
     */
    public void onLoadFinish() {
        DebugLog.d(TAG, "loadFinish()");
        dbHelper = null;
        context = null;
        app.setLoadController((LoadController) null);
        dataModel = null;
    }

    /**
     * The model object is created right away, but its launcher data and item vectors are filled
     * later by PreLoadTask on the worker.
     */
    public void preLoad2() {
        DebugLog.d(TAG, "preLoad()");

        dataModel = new LoadDataModel(context);
        postToWorker(new PreLoadTask(this));
    }

    /**
     * Stops the handler and unregisters at once, clears the database helper's data, and leaves the
     * nulling of the shared fields to a worker task.
     */
    public void stopLoad() {
        app.getLoadHandler().stop();
        app.setLoadController((LoadController) null);

        if (dbHelper != null) {
            dbHelper.clearAllData();
        }

        // callbacks is cleared at once, so pending NotifyIndexTask and ClearCallbackTask runs find
        // it null and skip the listener.
        postToWorker(new StopLoadTask(this));
        callbacks = null;
    }
}
