/*
 * Stand-in (stubs/) for the Xposed framework's IXposedHookZygoteInit: what a module's entry class
 * implements to be called once as the zygote starts.
 */
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {

    void initZygote(StartupParam startupParam) throws Throwable;

    class StartupParam {
        public String modulePath;
        public boolean startsSystemServer;
    }
}
