/*
 * When getLastAppSwitcher() is enabled, replaces DecorView.dispatchKeyEvent in every process so
 * that BACK events with flag bit 0x0008 are intercepted. A first press is held back, and a repeat
 * is treated as a long press. A release that follows a plain press is replayed to the original as
 * a down followed by an up. All other keys, and BACK without that bit, go straight to the
 * original. State between the press and the release lives in one static field shared by every
 * window of the process.
 */
package com.pritevik.navi.xposed;

import static com.pritevik.navi.xposed.XposedUtils.getLastAppSwitcher;

import android.annotation.SuppressLint;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedPhoneWindow {
    private static final String TAG = "XposedPhoneWindow";

    private static final int LAST_ACTION_NONE = 0;
    private static final int LAST_ACTION_DOWN = 1;
    private static final int LAST_ACTION_LONG_PRESS = 2;

    /**
     * Holds NONE, DOWN or LONG_PRESS. It is set on BACK down and cleared on the matching up, and
     * is static, so all windows in the process share it.
     */
    static int mLastAction = LAST_ACTION_NONE;


    /**
     * 所有代码必须在initZygote()里面注入
     */
    public static void initZygote() {
        if (getLastAppSwitcher()) {
            dispatchKeyEvent();
        }
    }

    @SuppressLint("newapi")
    private static void dispatchKeyEvent() {
        try {
            Class<?> decorView = XposedHelpers.
                    findClass("com.android.internal.policy.impl.PhoneWindow$DecorView", null);
            XposedHelpers.findAndHookMethod(decorView, "dispatchKeyEvent",
                    KeyEvent.class, new XC_MethodReplacement() {
                @SuppressLint("DefaultLocale")
                @Override
                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                    KeyEvent event = (KeyEvent) param.args[0];
                    int keyCode = event.getKeyCode();
                    // Only this flag bit is tested; unflagged BACK events skip all special
                    // handling.
                    boolean is2Screen = (event.getFlags() & 0x0008) != 0;
                    if (keyCode == KeyEvent.KEYCODE_BACK && is2Screen) {
                        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
                        if (down) {
                            // A repeated down records a long press and returns false without
                            // calling the original.
                            if (event.getRepeatCount() > 0) {
                                mLastAction = LAST_ACTION_LONG_PRESS;
                                return false;
                            } else {
                                mLastAction = LAST_ACTION_DOWN;
                                // The first down is reported as consumed but not delivered;
                                // delivery is deferred to the release.
                                return true;
                            }
                        } else {
                            // An up arriving with no recorded press passes through unchanged.
                            if (mLastAction != LAST_ACTION_NONE && event.getAction() == KeyEvent.ACTION_UP) {
                                // Example: DOWN with repeat 0 sets DOWN; a non-canceled UP then
                                // calls the original twice, first with mAction forced to
                                // ACTION_DOWN, then with it set back to ACTION_UP.
                                if (mLastAction == LAST_ACTION_DOWN && ((event.getFlags() & KeyEvent.FLAG_CANCELED)) == 0) {
                                    boolean handle = false;
                                    // DOWN
                                    XposedHelpers.setIntField(event, "mAction", KeyEvent.ACTION_DOWN);
                                    // This result is overwritten; only the second call's value is
                                    // returned.
                                    handle = (Boolean) XposedBridge.invokeOriginalMethod(
                                            param.method, param.thisObject, param.args);
                                    // UP
                                    XposedHelpers.setIntField(event, "mAction", KeyEvent.ACTION_UP);
                                    handle = (Boolean) XposedBridge.invokeOriginalMethod(
                                            param.method, param.thisObject, param.args);
                                    mLastAction = LAST_ACTION_NONE;
                                    return handle;
                                } else {
                                    // After a long press or a canceled release, the state is
                                    // cleared and the up is consumed, so the original sees none of
                                    // the sequence.
                                    mLastAction = LAST_ACTION_NONE;
                                    return true;
                                }
                            } else {
                                // let the original dispatchKeyEvent handle it
                                return ((Boolean) XposedBridge.
                                        invokeOriginalMethod(param.method, param.thisObject, param.args)).booleanValue();
                            }
                        }
                    }
                    // any other key goes to the original dispatchKeyEvent
                    return XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
                }
            });
        } catch (Throwable t) {
            // If DecorView or the method is not found, the error is logged and key dispatch stays
            // unhooked.
            XposedBridge.log(t);
        }
    }
}
