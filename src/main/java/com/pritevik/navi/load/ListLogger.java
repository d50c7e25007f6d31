package com.pritevik.navi.load;

import com.pritevik.navi.AppShortcutInfo;
import com.pritevik.navi.debug.DebugLog;

import java.util.List;

/**
 * Logs a message and then one line per item; the list must not be null.
 */
public class ListLogger {
    public static void logItems(String tag, List<AppShortcutInfo> infos,
            String msg) {
        DebugLog.d(tag, msg);
        for (AppShortcutInfo info : infos) {
            DebugLog.d(tag, "info:" + info.toString());
        }
    }
}
