/*
 * Stand-in (stubs/) for the Xposed framework's XposedBridge. The real host patches the hooked
 * methods inside the device's zygote, which can't run here; this one keeps the hooks registered
 * through it, and the host's part calls a hooked method through them with callHookedMethod.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    private static final String TAG = "Xposed";
    private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<Member, List<XC_MethodHook>>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i(TAG, text);
    }

    public static void log(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }

    public static synchronized void hookMethod(Member method, XC_MethodHook callback) {
        List<XC_MethodHook> callbacks = hooks.get(method);
        if (callbacks == null) {
            callbacks = new ArrayList<XC_MethodHook>();
            hooks.put(method, callbacks);
        }
        // Duplicates stay and run in the order added; Xposed keeps one per callback, ordered by
        // priority.
        callbacks.add(callback);
    }

    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args)
            throws Throwable {
        ((AccessibleObject) method).setAccessible(true);
        try {
            if (method instanceof Constructor) {
                return ((Constructor<?>) method).newInstance(args);
            }
            return ((Method) method).invoke(thisObject, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * What the host does when a hooked method is called: the before-callbacks, then the original
     * method unless one of them set a result, then the after-callbacks.
     */
    public static Object callHookedMethod(Member method, Object thisObject, Object... args)
            throws Throwable {
        List<XC_MethodHook> callbacks;
        synchronized (XposedBridge.class) {
            callbacks = hooks.containsKey(method)
                    ? new ArrayList<XC_MethodHook>(hooks.get(method)) : new ArrayList<XC_MethodHook>();
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook callback : callbacks) {
            // A callback's throw ends the call here; Xposed logs it and goes on.
            callback.beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            param.setResult(invokeOriginalMethod(method, thisObject, args));
            if (method instanceof Constructor) {
                // The after-callbacks of a constructor see the new object as thisObject.
                param.thisObject = param.getResult();
            }
        }
        for (XC_MethodHook callback : callbacks) {
            callback.afterHookedMethod(param);
        }
        return param.getResult();
    }
}
