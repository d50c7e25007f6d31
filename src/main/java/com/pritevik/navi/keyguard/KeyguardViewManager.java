package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.pritevik.navi.settings.NavilSettings;

/**
 * The launcher's lock screen window: it puts the lock screen (KeyguardHostView with its pages)
 * over everything when the screen goes off and takes it away when it is unlocked. It keeps the
 * lock screen's widget host and drag controller, and the security controller that shows the number
 * pad on the launcher shot page when a PIN is set (keyguard_unlock 1).
 */
public class KeyguardViewManager {
    /**
     * This is the host id the lock screen's widgets are bound under. Widgets bound under one id
     * are not reached through another.
     */
    private static final int HOST_ID = 2048;
    /** A lock screen left alone this long counts as idle. */
    private static final long IDLE_TIMEOUT = 10000;

    private static KeyguardViewManager instance;
    private final Context context;
    boolean widgetPageShown;
    /** While the lock window shows. */
    boolean keyguardShowing;
    private KeyguardHostView hostView;
    private PagedView.Callback pageCallback;
    private KeyguardLauncherShotPage launcherShotPage;
    private KWWidgetHost appWidgetHost;
    private KWDragController dragController;
    private boolean forceUnlock;
    /**
     * This uses uptime, so time the device spends in deep sleep does not count toward idle.
     */
    private long lastActivityTime = SystemClock.uptimeMillis();
    private final SecurityController securityController = new SecurityController();

    /** Told when the lock screen has been unlocked and is to go. */
    public interface VisibilityCallback {
        void onKeyguardExit();
    }

    /** Work on the widget layer, run once the lock screen's page has it. */
    public abstract static class DragLayerReadyTask implements Runnable {
        protected KWDragLayer dragLayer;

        public void setDragLayer(KWDragLayer dragLayer) {
            this.dragLayer = dragLayer;
        }
    }

    /**
     * Shows the launcher shot page as the lock screen's unlock mode asks: the number pad when a PIN
     * is set, else the picture of the launcher.
     */
    public class SecurityController {
        /** The first move of an unlock swipe: the page under the lock screen gets ready. */
        public void onFirstMove() {
            refresh();
        }

        public void refresh() {
            // Until setLauncherShotPage gives a page, a refresh does nothing.
            if (launcherShotPage == null) {
                return;
            }
            if (NavilSettings.isKeyguardUnlocked(context)) {
                // The pad is shown only while mContainer is null. Once it is set, repeated
                // refreshes leave the page as it is.
                if (launcherShotPage.mContainer == null) {
                    launcherShotPage.showUnlockView();
                }
            } else {
                launcherShotPage.hideUnlockView();
                launcherShotPage.showLauncherShot();
            }
        }
    }

    private final VisibilityCallback visibilityCallback = new VisibilityCallback() {
        @Override
        public void onKeyguardExit() {
            hideKeyguard();
        }
    };

    private KeyguardViewManager(Context context) {
        this.context = context;
    }

    /**
     * This is synchronized, so two threads cannot each make a manager. It keeps the application
     * context, never the caller's, so it can outlive any activity.
     */
    public static synchronized KeyguardViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyguardViewManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isKeyguardHidden() {
        return !keyguardShowing;
    }

    /** The widget page of the lock screen is switched on or off. */
    public void onPageListenerChanged(boolean showWidgetPage) {
        widgetPageShown = showWidgetPage;
        // With no host view yet, only the flag is kept.
        if (hostView != null && hostView.getPagedView() != null) {
            hostView.getPagedView().getKeyguardPage().onKeyguardStateChanged(showWidgetPage);
        }
    }

    public void setPageCallback(PagedView.Callback callback) {
        pageCallback = callback;
        // A callback set before the first show is added later, in showKeyguard2.
        if (hostView != null) {
            hostView.addPageListener(callback);
        }
    }

    /** Puts the lock screen over everything, built anew. */
    public void showKeyguard2() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A host view still attached from an earlier show is removed first, since the window
        // manager refuses a view that is already added.
        if (hostView != null && hostView.getParent() != null) {
            windowManager.removeView(hostView);
        }
        hostView = KeyguardHostView.getInstance(context);
        hostView.setLauncherHost(this);
        hostView.setKeyguardCallback(visibilityCallback);
        hostView.addLockScreen2();
        hostView.addPageListener(pageCallback);
        // Widgets are bound only when the lock page is active.
        if (hostView.getPagedView().getKeyguardPage().isKeyguardActive()) {
            bindPageListener();
        }
        // With a PIN the swipe only opens the number pad; without one it unlocks.
        hostView.getPagedView().setKeyguardShown(!NavilSettings.isKeyguardUnlocked(context));
        windowManager.addView(hostView, hostView.createLayoutParams());
        // This is set only after addView returns, so a failed add leaves the flag false.
        keyguardShowing = true;
        resetIdleTimer();
        securityController.refresh();
    }

    /** The lock screen was unlocked: its window goes. */
    private void hideKeyguard() {
        // The view is removed only while attached, so a second hide only clears the flags.
        if (hostView != null && hostView.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(hostView);
        }
        keyguardShowing = false;
        // A force unlock lasts only until the lock screen next goes away.
        forceUnlock = false;
    }

    /** A call comes in or the launcher has gone: the lock screen steps aside at once. */
    public void dismissKeyguard() {
        hideKeyguard();
    }

    /** The lock screen is to ask for the PIN before it goes. */
    public void unlockKeyguard() {
        securityController.refresh();
    }

    public KeyguardHostView getHostView() {
        return hostView;
    }

    public SecurityController getSecurityController() {
        return securityController;
    }

    public void setLauncherShotPage(KeyguardLauncherShotPage page) {
        launcherShotPage = page;
    }

    /**
     * A key of the unlock path: 0 when the lock screen's page has come fully in, 1 when a pull
     * asks to unlock while a PIN guards it: the number pad comes.
     */
    public void onSecurityKey(int key) {
        resetIdleTimer();
        // Any key counts as activity, but only key 1 brings the number pad.
        if (key == 1) {
            securityController.refresh();
        }
    }

    /** The lock screen's widget host and drag controller, made before its widget layer is inflated. */
    public void initWidgetHost() {
        // The host is made and started once, and later calls keep the same one.
        if (appWidgetHost == null) {
            appWidgetHost = new KWWidgetHost(context, HOST_ID);
            appWidgetHost.startListening();
        }
        // The drag controller is shared: an existing instance is reused, not replaced.
        if (KWDragController.getInstance() == null) {
            dragController = new KWDragController(context);
        } else {
            dragController = KWDragController.getInstance();
        }
    }

    /** The widget layer is in place: its workspace hears of removed apps and loads its widgets. */
    public void bindPageListener() {
        // Nothing is bound before initWidgetHost has run, or before the workspace exists.
        KWWorkspace workspace = dragController == null ? null : dragController.getWorkspace();
        if (workspace != null) {
            workspace.registerUpdateReceiver();
            workspace.bindAppWidgetHost(appWidgetHost);
        }
    }

    public AppWidgetHost getAppWidgetHost() {
        // The host is made on first ask, so this never returns null.
        initWidgetHost();
        return appWidgetHost;
    }

    public KWDragController getDragController() {
        return dragController;
    }

    public KWDragLayer getDragLayer() {
        return dragController == null ? null : dragController.getDragLayer();
    }

    /** While a widget's screen is in front, the lock screen lets it be. */
    public void setForceUnlock(boolean force) {
        forceUnlock = force;
    }

    public boolean isForceUnlock() {
        return forceUnlock;
    }

    /** Whether the lock screen is on its page (not scrolled away to the launcher shot). */
    public boolean isPageShowing() {
        return hostView != null && hostView.getPagedView() != null && hostView.getPagedView().getScrollY() == 0
                && keyguardShowing;
    }

    public boolean hasDragLayerDragging() {
        return dragController != null && dragController.isDragging();
    }

    public void resetIdleTimer() {
        lastActivityTime = SystemClock.uptimeMillis();
    }

    public boolean isIdle() {
        // The lock counts as idle only past 10000 ms. At exactly 10000 ms since the last activity
        // it still counts as active, and at 10001 ms it does not.
        return SystemClock.uptimeMillis() - lastActivityTime > IDLE_TIMEOUT;
    }

    /** Whether the widget pages show their main page. */
    public boolean isWorkspaceAtStart() {
        KWWorkspace workspace = dragController == null ? null : dragController.getWorkspace();
        // The main page is the last child, so with 3 pages it is index 2. With no workspace this
        // returns true.
        return workspace == null || workspace.getDisplayedPage() == workspace.getChildCount() - 1;
    }

    /** The configuration changed: the lock screen lays itself out again. */
    public void onWorkspaceResume() {
        if (hostView != null) {
            hostView.requestLayout();
        }
    }

    /** The status bar shows over the lock screen or not: the pages make room for it. */
    public void onStatusBarRefresh() {
        if (hostView != null) {
            hostView.restorePadding();
        }
    }

    /** The screen came on: the lock screen counts from now and shows its picture of the launcher. */
    public void onScreenOn2() {
        resetIdleTimer();
        if (hostView != null && keyguardShowing) {
            hostView.refreshLauncherShot();
        }
    }

    /** Opens the home screen, where the lock screen ends. */
    public void launchHome() {
        // setPackage keeps the choice to this app's home screen. NEW_TASK is needed because the
        // application context has no task to start into.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    /** The lock screen hides the status and navigation bars. */
    public void enableImmersive() {
        if (hostView != null) {
            // In sticky immersive mode, a swipe brings the bars back for a moment, and they hide
            // again on their own.
            hostView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void disableImmersive() {
        if (hostView != null) {
            // This clears the immersive flags that enableImmersive set.
            hostView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
