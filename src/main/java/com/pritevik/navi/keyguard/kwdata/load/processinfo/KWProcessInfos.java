/*
 * ListConsumer that checks each loaded app-widget item against the system AppWidgetManager and
 * deletes from WidgetDatabase each item whose widget id has no usable provider. Items of other
 * ItemInfo types are skipped.
 */
package com.pritevik.navi.keyguard.kwdata.load.processinfo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTask;

import java.util.List;

public class KWProcessInfos implements
        LoadTask.ListConsumer {
    private static final String TAG = "ProcessInfos";
    private Context context;

    public KWProcessInfos(Context context) {
        this.context = context;
    }

    public void accept(List<ItemInfo> list) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (ItemInfo itemInfo : list) {
            if (itemInfo instanceof LauncherAppWidgetInfo) {
                int id = ((LauncherAppWidgetInfo) itemInfo).getWidgetId();
                // widget invalid
                if (isWidgetInvalid(manager, id)) {
                    // Only the database row is removed; the item stays in the list, so the bind
                    // step that follows still receives it.
                    WidgetDatabase.getInstance().deleteItem(itemInfo.getId()); // 删除系统中相关信息
                }
            }
        }
    }

    /**
     * Counts as invalid when the system returns no provider info, the info has no provider
     * component, or that component has no package name.
     */
    private boolean isWidgetInvalid(AppWidgetManager widgetManager, int widgetId) {
        AppWidgetProviderInfo widgetProviderInfo = widgetManager.getAppWidgetInfo(widgetId);
        return widgetProviderInfo == null || widgetProviderInfo.provider == null ||
                widgetProviderInfo.provider.getPackageName() == null;
    }
}
