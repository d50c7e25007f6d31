package com.pritevik.navi.keyguard;

import android.content.Context;

/**
 * The launcher's lock screen window. It knows whether the lock screen shows its widget page,
 * which the settings switch.
 */
public class KeyguardViewManager {
    private static KeyguardViewManager instance;
    private final Context context;
    boolean widgetPageShown;
    /** While the lock window shows. */
    boolean keyguardShowing;

    private KeyguardViewManager(Context context) {
        this.context = context;
    }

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
    }
}
