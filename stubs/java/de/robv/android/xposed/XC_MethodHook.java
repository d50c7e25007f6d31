/*
 * Stand-in (stubs/) for the Xposed framework's XC_MethodHook: the Xposed host, which runs inside a
 * rooted device's zygote, can't run here. XposedBridge.callHookedMethod runs these callbacks.
 */
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /**
     * No throwable is carried here, unlike Xposed's param.
     */
    public static class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        /** Set in a before-callback, the original method is skipped and this is returned. */
        public void setResult(Object result) {
            this.result = result;
            returnEarly = true;
        }
    }
}
