/*
 * Covers two settings screens through their views and the navilSettingPreference file. The first
 * test opens the menu from the launcher, picks desktop settings, and starts the activity from the
 * intent the launcher sent. It then checks that the loop switch flips its pref and that the
 * version check toasts when no network is active. The second test types PINs on the number pad:
 * two different entries show an error and store nothing, while two matching ones store the hash,
 * set the unlock mode and finish the activity.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.keyguard.security.NumberPadKey;
import com.pritevik.navi.setting.KeyguardPasswordActivity;
import com.pritevik.navi.setting.NavilSettingActivity;
import com.pritevik.navi.settings.NavilSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences prefs(Context context) {
        // The switches and the PIN screen are read back from this preferences file.
        return context.getSharedPreferences("navilSettingPreference", Context.MODE_PRIVATE);
    }

    @Test
    public void theMenuOpensTheDesktopSettingsWhoseSwitchesWriteTheirPrefsAndTheUpdateCheckNeedsANetwork()
            throws Exception {
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        launcher.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_desk).performClick();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavilSettingActivity.class.getName(), settings.getComponent().getClassName());

        NavilSettingActivity screen = Robolectric.buildActivity(NavilSettingActivity.class, settings).setup().get();
        // The current value is read first, so the test passes whichever way the switch starts; the
        // second read defaults to the old value, so a pref left unwritten fails.
        boolean loop = prefs(screen).getBoolean("desktop_loop", false);
        screen.findViewById(R.id.switch_desktop_loop).performClick();
        assertEquals(!loop, prefs(screen).getBoolean("desktop_loop", loop));

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the version row show the no-network toast instead of
        // checking.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.tr_desktop_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.no_netWork), ShadowToast.getTextOfLatestToast());
    }

    /**
     * For each digit, the views showing that text are collected and only the first NumberPadKey
     * among them is clicked, skipping other text views with the digit; confirm is pressed after
     * the last digit.
     */
    private static void type(View root, String pin) {
        for (char digit : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<View>();
            root.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            for (View key : keys) {
                if (key instanceof NumberPadKey) {
                    key.performClick();
                    break;
                }
            }
        }
        root.findViewById(R.id.confirmBtn).performClick();
    }

    @Test
    public void aPinIsSavedOnlyWhenTypedTheSameTwice() {
        KeyguardPasswordActivity pin = Robolectric.buildActivity(KeyguardPasswordActivity.class).setup().get();
        View root = pin.getWindow().getDecorView();
        type(root, "1234");
        type(root, "4321");
        // 1234 followed by 4321 fails the match, so the error message shows and no password key is
        // written.
        assertEquals(pin.getString(R.string.keyguard_setting_input_pass_err),
                ((TextView) pin.findViewById(R.id.keyguard_setting_msg)).getText().toString());
        assertFalse(prefs(pin).contains("keyguard_password"));

        type(root, "2580");
        type(root, "2580");
        // Only the salted hash is stored, not the digits.
        assertEquals(NavilSettings.hashPassword(pin, "2580"), prefs(pin).getString("keyguard_password", null));
        // A stored PIN sets the unlock mode to 1 and the activity finishes.
        assertEquals(1, prefs(pin).getInt("keyguard_unlock", 0));
        assertTrue(pin.isFinishing());
    }
}
