/*
 * Builds XposedFeaturesActivity, whose setup saves its switches all on, then loads the module's
 * hooks through XposedModuleStart.loadModule before checking two hooked behaviours. One is the
 * no-root dialog the screen shows when asked to turn the features off. The other is a window's
 * home-key flag surviving a parcel round trip of WindowManager.LayoutParams. A static flag makes
 * later tests reuse the hooks from the first load instead of calling loadModule again.
 */
package com.pritevik.navi.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.setting.XposedFeaturesActivity;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The module's hooks, loaded once, as the host does, with the features on (as the screen saves them). */
@RunWith(RobolectricTestRunner.class)
public class XposedHooksTest {
    /**
     * Set after the first loadModule call, so each later call of loadWithTheFeaturesOn only builds
     * a fresh screen.
     */
    private static boolean loaded;

    private static XposedFeaturesActivity loadWithTheFeaturesOn() throws Throwable {
        XposedFeaturesActivity screen = Robolectric.buildActivity(XposedFeaturesActivity.class).setup().get();
        if (!loaded) {
            XposedModuleStart.loadModule(RuntimeEnvironment.getApplication());
            loaded = true;
        }
        return screen;
    }

    @Test
    public void withoutRootTheFeaturesScreenAskedToTurnThemOffSaysThatRootIsNeeded() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        XposedFeaturesActivity screen = loadWithTheFeaturesOn();
        // Confirms the hooks are in place and report the saved switch as on, before the screen is
        // asked to turn the features off.
        assertTrue(XposedModuleStart.status("getXposedFeaturesStatus"));

        // getDeclaredMethod finds the method whatever its access, and setAccessible(true) lets
        // invoke call it even if it is not public.
        Method disable = XposedFeaturesActivity.class.getDeclaredMethod("handleAmigoFrameworkDisable");
        disable.setAccessible(true);
        disable.invoke(screen);
        // Robolectric keeps the last dialog shown; its message view must hold the no-root notice
        // rather than a reboot prompt.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.reboot_features_no_root_info), message.getText().toString());
    }

    @Test
    public void theHomeKeyFlagCrossesAParcelWithTheWindowsLayout() throws Throwable {
        loadWithTheFeaturesOn();
        WindowManager.LayoutParams sent = new WindowManager.LayoutParams();
        // The flag lives as an additional instance field, not in the layout's own fields, so it
        // can only reach the other side if the hooks write it into the parcel and read it back.
        XposedHelpers.setAdditionalInstanceField(sent, "isHomekeyDispatched", 1);
        Parcel parcel = Parcel.obtain();
        XposedBridge.callHookedMethod(WindowManager.LayoutParams.class.getMethod("writeToParcel", Parcel.class, int.class),
                sent, parcel, 0);
        // Rewinds the parcel so the constructor reads from the start what writeToParcel wrote.
        parcel.setDataPosition(0);
        Object received = XposedBridge.callHookedMethod(
                WindowManager.LayoutParams.class.getDeclaredConstructor(Parcel.class), null, parcel);
        assertEquals(1, XposedHelpers.getAdditionalInstanceField(received, "isHomekeyDispatched"));
    }
}
