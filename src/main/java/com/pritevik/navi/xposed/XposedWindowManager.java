/*
 * Stores an int under the key isHomekeyDispatched alongside each LayoutParams object, using Xposed
 * additional instance fields, so the value survives parceling and copyFrom. Installation depends
 * on the recent-task flag, which defaults to true. Each of the three hooks is installed in its own
 * try, so a failure on one is logged and the rest still apply.
 */
package com.pritevik.navi.xposed;

import android.os.Parcel;
import android.util.Log;
import android.view.WindowManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedWindowManager {

	private static final String TAG = "XposedWindowManager";
	
	public static void initZygote() {
		if (XposedUtils.getRecentTask()) {
			HomekeyDispatched();
		}
	}
	
    // Carries an extra "isHomekeyDispatched" int through LayoutParams parceling and copying.
    private static void HomekeyDispatched() {

        try {

            XposedBridge.hookMethod(WindowManager.LayoutParams.class.getDeclaredConstructor(Parcel.class),
                    new XC_MethodHook() {
                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            // This runs after the original constructor has read all its own
                            // fields, so this readInt takes the int that the writeToParcel hook
                            // appended last. The two hooks must change together, or every later
                            // read from the parcel shifts.
                            Integer mIsHomekeyDispatched = new Integer(((Parcel) param.args[0]).readInt());

                            XposedHelpers.setAdditionalInstanceField(param.thisObject, "isHomekeyDispatched", mIsHomekeyDispatched);

                        }
                    });

        } catch (Throwable tab) {
            XposedBridge.log(tab);
        }

        try {
            XposedHelpers.findAndHookMethod(WindowManager.LayoutParams.class, "writeToParcel", Parcel.class, int.class,
                    new XC_MethodHook() {

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            Integer mIsHomekeyDispatched = (Integer) XposedHelpers.getAdditionalInstanceField(param.thisObject,
                                    "isHomekeyDispatched");
                            Log.d(TAG, "writeToParcel ---> isHomekeyDispatched = " + mIsHomekeyDispatched);
                            // A LayoutParams that never received a value writes 0, so the reading
                            // side always has an int to consume.
                            mIsHomekeyDispatched = (mIsHomekeyDispatched == null) ? new Integer(0) : mIsHomekeyDispatched;
                            ((Parcel) param.args[0]).writeInt(mIsHomekeyDispatched);
                        }
                    });
        } catch (Throwable tab) {
            XposedBridge.log(tab);
        }

        try {

            XposedHelpers.findAndHookMethod(WindowManager.LayoutParams.class, "copyFrom", WindowManager.LayoutParams.class,
                    new XC_MethodHook() {

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            Log.d(TAG, "HomekeyDispatched----" + ">copyFrom");
                            Integer mIsHomekeyDispatched = (Integer) XposedHelpers.getAdditionalInstanceField(
                                    ((WindowManager.LayoutParams) param.args[0]), "isHomekeyDispatched");
                            // The source's value is copied as is, including null when the source
                            // has none, and it replaces any value this object held.
                            XposedHelpers.setAdditionalInstanceField(param.thisObject, "isHomekeyDispatched", mIsHomekeyDispatched);
                        }
                    });
        } catch (Throwable tab) {
            XposedBridge.log(tab);
        }
    }

}
