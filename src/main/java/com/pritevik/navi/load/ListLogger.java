/*
 * Logs the given message, then one debug line per item built from that item's toString, all under
 * the given tag.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.debug.DebugLog;

import java.util.List;

public class ListLogger {
    public static void logItems(String tag, List<ItemInfo> infos,
            String msg) {
        DebugLog.d(tag, msg);
        for (ItemInfo info : infos) {
            DebugLog.d(tag, "info:" + info.toString());
        }
    }
}
