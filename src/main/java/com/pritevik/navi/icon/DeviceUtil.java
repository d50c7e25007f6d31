/*
 * Detects device families by matching android.os.Build strings and, on Flyme firmware, points an
 * intent for a built-in app category at a fixed package and class. setComponentByType maps an
 * AppShortcutTable.Category name to one helper per category. Each helper either rewrites the
 * intent's component with setClassName and returns true, or leaves the intent unchanged and
 * returns false. The predicates read only Build fields and share no state, so they can be called
 * in any order.
 */
package com.pritevik.navi.icon;

import android.content.Intent;
import android.os.Build;

import com.pritevik.navi.shortcut.AppShortcutTable;

/**
 * device setting util.
 * 
 */
public class DeviceUtil {

    public static boolean isFlyme() {
        // True when DISPLAY contains either the Flyme 2 or the Flyme OS 3 marker; every component
        // helper that changes an intent is gated on this.
        return isFlyme2() || isFlymeOs3();
    }

    public static boolean isFlyme2() {	
        return Build.DISPLAY.contains("Flyme 2.");
    }

    public static boolean isFlymeOs3() {
        return Build.DISPLAY.contains("Flyme OS 3.");
    }
    
    public static boolean isModelM040() {
        return Build.MODEL.contains("M040");
    }

    public static boolean isModelM351() {
        return Build.MODEL.contains("M351");
    }

    public static boolean isMotorola() {
        // Calling equalsIgnoreCase on the literal means a null MANUFACTURER yields false instead
        // of throwing.
        return "motorola".equalsIgnoreCase(Build.MANUFACTURER);
    }
    
    public static boolean isMeizuMx() {
        return "MEIZU MX".equalsIgnoreCase(Build.MODEL);
    }
    
    public static boolean isNexus5() {
        // Unlike the substring checks, this needs an exact, case-sensitive match of the whole
        // model string.
        return Build.MODEL.equals("Nexus 5");
    }
    /**
     * set default Intent to Meizu.
     */
    public static boolean setComponentByType(Intent intent, String itemType) {
        boolean ret = false;
        // A null intent or type returns false before valueOf runs.
        if (intent == null || itemType == null) {
            return ret;
        }
        // Enum.valueOf needs the exact constant name, e.g. "PHONE"; any other string throws
        // IllegalArgumentException, which is not caught here.
        AppShortcutTable.Category type = AppShortcutTable.Category.valueOf(itemType);
        switch (type) {
        case PHONE:
            ret = setPhoneComponent(intent);
            break;
        case MMS:
            ret = setMmsComponent(intent);
            break;
        case BROWSER:
            ret = setBrowserComponent(intent);
            break;
        case CAMERA:
            ret = setCameraComponent(intent);
            break;
        case CALENDAR:
            ret = setCalendarComponent(intent);
            break;
        case CLOCK:
            ret = setClockComponent(intent);
            break;
        case CONTACTS:
            ret = setContactsComponent(intent);
            break;
        case GALLERY:
            ret = setGalleryComponent(intent);
            break;
        case SETTING:
            ret = setSettingsComponent(intent);
            break;
        // Categories without a case leave the intent untouched and return false.
        default:
            break;
        }
        return ret;
    }

    /**
     * Settings, calendar, clock and browser never set a component, so those types always return
     * false.
     */
    private static boolean setSettingsComponent(Intent intent) {
        boolean isMeizu = false;
        return isMeizu;
    }

    private static boolean setContactsComponent(Intent intent) {
        boolean isMeizu = false;
        if (isFlyme()) {
            intent.setClassName("com.meizu.mzsnssyncservice",
                    "com.meizu.mzsnssyncservice.ui.SnsTabActivity");
            isMeizu = true;
        }
        return isMeizu;
    }

    private static boolean setGalleryComponent(Intent intent) {
        boolean isMeizu = false;
        if (isFlyme()) {
            intent.setClassName("com.android.gallery3d",
                    "com.android.gallery3d.app.Gallery");
            isMeizu = true;
        }
        return isMeizu;
    }

    private static boolean setCalendarComponent(Intent intent) {
        boolean isMeizu = false;
        return isMeizu;
    }

    private static boolean setClockComponent(Intent intent) {
        boolean isMeizu = false;
        return isMeizu;
    }

    private static boolean setBrowserComponent(Intent intent) {
        boolean isMeizu = false;
        return isMeizu;
    }

    private static boolean setCameraComponent(Intent intent) {
        boolean isMeizu = false;
        if (isFlyme()) {
            // The camera activity is addressed inside the gallery3d package, not a separate camera
            // package.
            intent.setClassName("com.android.gallery3d",
                    "com.android.camera.CameraLauncher");
            isMeizu = true;
        }
        return isMeizu;
    }

    private static boolean setPhoneComponent(Intent intent) {
        boolean isMeizu = false;
        if (isFlyme()) {
            intent.setClassName("com.android.contacts",
                    "com.android.contacts.activities.ContactsLauncherActivity");
            isMeizu = true;
        }
        return isMeizu;
    }

    private static boolean setMmsComponent(Intent intent) {
        boolean isMeizu = false;
        if (isFlyme()) {
            intent.setClassName("com.android.mms",
                    "com.android.mms.ui.ConversationList");
            isMeizu = true;
        }
        return isMeizu;
    }

	public static boolean isHtc() {
		// HTC, Coolpad and Lenovo are matched as case-sensitive substrings of MODEL, so a
		// lower-case "htc" would not match.
		return Build.MODEL.contains("HTC");
	}

	public static boolean isCoolpad() {
		return Build.MODEL.contains("Coolpad");
	}
	
	public static boolean isLenovo() {
		return Build.MODEL.contains("Lenovo");
	}
}
