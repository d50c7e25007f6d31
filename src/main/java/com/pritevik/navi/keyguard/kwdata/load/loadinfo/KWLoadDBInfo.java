/*
 * ListLoader for the widget LoadTask: appends every item returned by the WidgetDatabase
 * singleton's loadItems() to the list it is given, leaving entries already in that list in place.
 */
package com.pritevik.navi.keyguard.kwdata.load.loadinfo;

import android.content.Context;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.db.WidgetDatabase;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTask;

import java.util.List;

public class KWLoadDBInfo implements LoadTask.ListLoader {
    private static final String TAG = "LoadDBInfo";
    protected final Context context;

    public KWLoadDBInfo(Context context) {
        this.context = context;
    }

    public void load(List<ItemInfo> list) {
    	 list.addAll(WidgetDatabase.getInstance().loadItems());
    }
}
