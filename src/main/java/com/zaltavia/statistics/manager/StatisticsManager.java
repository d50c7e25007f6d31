/*
 * Singleton that owns two handler threads and connects the upload pipeline. The constructor starts
 * a main thread and a waited thread, then initializes the database, preferences and config. It
 * registers an UploadTimerListener on the "app_event" table, and that listener calls
 * cancelUploadTimeout and scheduleUploadTimeout. When message UPLOAD_WHEN_EVENT_TIMEOUT fires on
 * the main thread, UploadHandler calls runUploadTask, which posts an UploadTask to that same
 * thread. Foreground state is a static flag that exists apart from the instance, and init must run
 * before getInstance.
 */
package com.zaltavia.statistics.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaltavia.statistics.database.DatabaseHelper;
import com.zaltavia.statistics.helper.DeviceIdentity;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.manager.listener.StateListener;
import com.zaltavia.statistics.manager.listener.TimerListener;
import com.zaltavia.statistics.task.ScheduledTask;
import com.zaltavia.statistics.task.SessionTask;
import com.zaltavia.statistics.task.UploadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StatisticsManager {

    /**
     * Message code shared with UploadHandler. A pending message with this code is a delayed upload
     * that fires one minute after scheduleUploadTimeout unless cancelled.
     */
    static final int UPLOAD_WHEN_EVENT_TIMEOUT = 599;
    /**
     * Static, so it can be set before init. postUploadTask posts work only while this is false.
     */
    private static final AtomicBoolean background = new AtomicBoolean(false);
    /**
     * Copy-on-write so notifyStateListeners can iterate while other threads add or remove
     * listeners.
     */
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static StatisticsManager instance;
    private TimerListener timerListener;
    private HandlerThread mainThread;
    private UploadHandler mainHandler;
    private HandlerThread waitedThread;
    private Handler waitedHandler;
    private Context context;


    /**
     * mainHandler is created before initDatabase registers timerListener, so the listener's cancel
     * and schedule calls always find a handler.
     */
    private StatisticsManager(Context context) {
        timerListener = new UploadTimerListener(this);
        mainThread = new HandlerThread("MainHandlerThread");
        waitedThread = new HandlerThread("WaitedHandlerThread");
        this.context = context;
        initMainHandler();
        initWaitedHandler();
        initDatabase();
        initPreferences();
        initConfig();
    }

    public static void addStateListener(StateListener stateListener) {
        if (stateListener != null) {
            stateListeners.add(stateListener);
        }
    }

    /**
     * Synchronized so concurrent first calls build a single instance. Later calls ignore their
     * context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context);
        }
    }

    /**
     * The flag is set before listeners are told, so a listener that calls isForeground sees the
     * new state.
     */
    public static void setBackground(boolean isBackground) {
        background.set(isBackground);
        notifyStateListeners(isBackground);
    }

    public static boolean isForeground() {
        return !background.get();
    }


    /**
     * Throws until init has run once.
     */
    public static  StatisticsManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("manager not init");
        }
        return instance;
    }


    private void initWaitedHandler() {
        waitedThread.start();
        waitedHandler = new Handler(waitedThread.getLooper());
    }

    private void initConfig() {
        ConfigManager.init(context);
    }

    private void initDatabase() {
        DatabaseHelper.init(context);
        DatabaseHelper.getInstance().addListener("app_event", timerListener);
    }

    private void initMainHandler() {
        mainThread.start();
        mainHandler = new UploadHandler(this, mainThread.getLooper());
    }

    /**
     * Drops any pending delayed upload so it does not fire.
     */
    final void cancelUploadTimeout() {
        mainHandler.removeMessages(UPLOAD_WHEN_EVENT_TIMEOUT);
    }

    public void initPreferences() {
        LocalPreferenceOperator.initialize(context);
    }

    public boolean isNetworkValid() {
        if (DeviceIdentity.isNetworkInvalid(context)) {
            LogUtils.log("ZaltaViaManager", "network isn't valid!");
            return false;
        }
        return true;
    }


    /**
     * Clears any pending timeout first. The delay goes to ScheduledTask.create, and the task is
     * posted to the waited thread only in the foreground; in the background it is simply dropped.
     */
    public void postUploadTask(long delay) {
        mainHandler.removeMessages(UPLOAD_WHEN_EVENT_TIMEOUT);
        ScheduledTask scheduledTask = ScheduledTask.create(delay);
        boolean isForeground = isForeground();
        if (isForeground) {
            waitedHandler.post(scheduledTask);
        }

    }


    /**
     * Posted to the main thread, so uploads run one at a time alongside the timeout messages.
     */
    public void runUploadTask() {
        UploadTask task = new UploadTask(context);
        mainHandler.post(task);
    }

    /**
     * 60*1000 = 60000 ms, which makes UploadHandler start an upload one minute later unless
     * cancelUploadTimeout runs first.
     */
    public void scheduleUploadTimeout() {
        mainHandler.sendEmptyMessageDelayed(UPLOAD_WHEN_EVENT_TIMEOUT, 60*1000);
    }

    /**
     * Runs on the caller's thread, not a handler thread, stamped with the current time.
     */
    public void runSessionTask() {
        SessionTask sessionTask = new SessionTask(System.currentTimeMillis());
        sessionTask.run();
    }

    /**
     * Each listener gets onBackground when the flag is true, otherwise onForeground.
     */
    private static void notifyStateListeners(boolean isBackground) {
        for (StateListener stateListener : stateListeners) {
            if (isBackground) {
                stateListener.onBackground();
            } else {
                stateListener.onForeground();
            }
        }
    }

    public static void removeStateListener(StateListener stateListener) {
        if (stateListener != null) {
            stateListeners.remove(stateListener);
        }
    }


}
