package com.pritevik.navi;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;

/**
 * The launcher's device administrator: with it active, the double tap locks the screen at once.
 */
public class AmiDevice extends DeviceAdminReceiver {

    /**
     * The component to name when asking for or checking device-admin rights.
     */
    public static ComponentName getAdminComponent(Context context) {
        return new ComponentName(context, AmiDevice.class);
    }
}
