/*
 * Stand-in (stubs/) for the Xposed framework's XSharedPreferences: reads another package's
 * preferences file (made world-readable by that package) from its data folder, which is the
 * running application's own when the package is that application's.
 */
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Environment;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XSharedPreferences {
    private Map<String, ?> values = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public XSharedPreferences(String packageName, String prefFileName) {
        File data = new File(Environment.getDataDirectory(), "data/" + packageName);
        Application current = ActivityThread.currentApplication();
        if (current != null && packageName.equals(current.getPackageName())) {
            data = new File(current.getApplicationInfo().dataDir);
        }
        File file = new File(data, "shared_prefs/" + prefFileName + ".xml");
        try {
            InputStream in = new FileInputStream(file);
            try {
                values = XmlUtils.readMapXml(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            XposedBridge.log("cannot read " + file + ": " + e);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        // A value of another type gives defValue here; Xposed's getBoolean throws
        // ClassCastException.
        return value instanceof Boolean ? (Boolean) value : defValue;
    }
}
