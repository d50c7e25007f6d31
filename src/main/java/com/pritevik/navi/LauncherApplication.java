package com.pritevik.navi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.pritevik.http.WallpaperSetter;
import com.pritevik.screen.ScreenUtils;
import com.pritevik.http.download.WallpaperManager2;
import com.pritevik.navi.analysis.AppDataParser;
import com.pritevik.navi.analysis.ParseListener;
import com.pritevik.navi.appicon.IconDbUtil;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.debug.DebugLogService;
import com.pritevik.navi.push.PushManager;
import com.pritevik.navi.load.LoadController;
import com.pritevik.navi.load.LoadHandler;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.thread.TaskDispatcher;
import com.pritevik.navi.keyguard.BlankScreenActivity;
import com.pritevik.navi.keyguard.kwdata.update.KWUpdateReceiver;
import com.pritevik.navi.weather.utils.LocationUtils;

/**
 * The launcher's process: its settings, icon cache and database provider, and the load of the
 * items, which it runs for the launcher activity.
 */
public class LauncherApplication extends Application {

    /**
     * Static and set in onCreate, so it is null until the application is created.
     */
    public static IconCache iconCache;
    /** The blank activity behind the lock screen while it shows. */
    public static Activity blankScreenActivity;
    private KWUpdateReceiver updateReceiver;

    /** The launcher activity while it exists; it also makes the items' views. */
    public NavilLauncherActivity launcher;

    private LauncherProvider launcherProvider;
    private LoadController loadController;
    private final LoadHandler loadHandler = new LoadHandler();
    /**
     * Runs its work on the main thread, where the views must be touched.
     */
    private final Handler bindWorker = new Handler(Looper.getMainLooper());
    private final SkinManager skinManager = new SkinManager();
    private final TaskDispatcher taskDispatcher = new TaskDispatcher();
    /** The id of the effect the desktop's pages turn with. */
    int desktopEffect;

    @Override
    public void onCreate() {
        super.onCreate();
        // Logs go to files only when the log folder exists; its service copies the log there too.
        DebugLog.filesExists();
        startService(new Intent(this, DebugLogService.class));
        ScreenUtils.init(this);
        ScreenMetricsCache.setApplication(this);
        ScreenMetricsCache.updateDensitySuffix();
        NavilSettings.loadSettings(this);
        iconCache = new IconCache(this);
        IconDbUtil.getInstance().setContext(this);
        LocationUtils.getInstance().init(this);
        WallpaperSetter.getInstance().setContext(this);
        WallpaperManager2.getInstance().setContext(this);
        registerReceiver(new WallpaperDownloadReceiver(this),
                new IntentFilter("com.pritevik.navi.wallpaper_timing_download"));
        IntentFilter mounted = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: uri; a filter without this scheme would not match them.
        mounted.addDataScheme("file");
        registerReceiver(new MediaMountedReceiver(this), mounted);
        PushManager.getInstance().setup(this);
        AppDataParser parser = AppDataParser.getInstance();
        parser.setContext(this);
        parser.setListener(new ParseListener() {
            @Override
            public void onParseFinished() {
                // The catalogue is in the database now.
                AppDataParser.getInstance().clearAppData();
            }
        });
    }

    void setLauncherProvider(LauncherProvider provider) {
        launcherProvider = provider;
    }

    public LauncherProvider getLauncherProvider() {
        // Acquiring a client starts the provider, whose onCreate calls setLauncherProvider; the
        // client is released at once.
        if (launcherProvider == null) {
            // Creates the provider of this process if nothing has asked for it yet.
            getContentResolver().acquireContentProviderClient(LauncherProvider.AUTHORITY).release();
        }
        return launcherProvider;
    }

    public DataModel getModel() {
        return DataModel.getInstance(this);
    }

    public LoadHandler getLoadHandler() {
        return loadHandler;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    /** Where the loaded views are handed to the launcher: the main thread. */
    public Handler getBindWorker() {
        return bindWorker;
    }

    /**
     * The user chose the effect at this index of the settings' list: the desktop turns its pages
     * with the effect the list's values give for it.
     */
    public void onDesktopEffectChanged(int index) {
        // index must lie within desktop_effects_values, or the array read throws.
        desktopEffect = getResources().getIntArray(R.array.desktop_effects_values)[index];
        // With no launcher, the value is only kept in desktopEffect.
        if (launcher != null) {
            launcher.getWorkspace().setEffect(desktopEffect);
        }
    }

    /** Whether the desktop's last page is followed by the first. */
    public void setDesktopLoop(boolean loop) {
        if (launcher != null) {
            launcher.getWorkspace().setCycleScrolling(loop);
        }
    }

    /** Puts the blank activity behind the lock screen in front. */
    public void startBlankActivity() {
        startActivity(new Intent(this, BlankScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hears apps come and go for the lock screen's widgets. */
    public KWUpdateReceiver getUpdateReceiver() {
        // Made and registered once, on first use; later calls return the same receiver.
        if (updateReceiver == null) {
            updateReceiver = new KWUpdateReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: uri; without this scheme the filter matches
            // none.
            filter.addDataScheme("package");
            registerReceiver(updateReceiver, filter);
        }
        return updateReceiver;
    }

    public TaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    /** The views of a drag target need no refresh of their own: a load binds them anew. */
    public static boolean shouldRefreshChildren() {
        return false;
    }

    /** A drag may turn the pages of an area once the launcher's items are in place. */
    public static boolean isFlipAllowed(Context context) {
        NavilLauncherActivity launcher = ((LauncherApplication) context.getApplicationContext()).launcher;
        // False while no launcher exists or while its load runs.
        return launcher != null && launcher.isLoadingFinished();
    }

    public void setLoadController(LoadController controller) {
        loadController = controller;
    }

    /**
     * Stops the load under way, if any, and loads the items again for the launcher.
     */
    public void restartLoading() {
        // The old load is stopped even when no launcher is left to load for.
        if (loadController != null) {
            loadController.stopLoad();
        }
        if (launcher == null) {
            return;
        }
        loadController = new LoadController(this);
        // The callbacks go in before loading starts, so the first events reach the launcher.
        loadController.setCallbacks(launcher);
        loadController.preLoad2();
        loadController.load3();
    }
}
