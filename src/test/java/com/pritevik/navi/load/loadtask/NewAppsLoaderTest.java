/*
 * Checks the NEWAPPS load task. Three launcher apps are installed, but only one is stored in the
 * favorites table, at screen 0, cell (0,2). The stored row is loaded into DataModel before a fresh
 * LoadDataModel runs the task. The model's items are then turned into package@container:screen,x,y
 * strings and sorted, so the comparison does not depend on the order of the items.
 */
package com.pritevik.navi.load.loadtask;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.LauncherStartTest;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.load.LoadDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewAppsLoaderTest {

    @Test
    public void theInstalledAppsTheDatabaseLacksComeNextToTheStoredOnes() {
        LauncherStartTest.install("com.example.mail", "com.example.mail.Inbox");
        LauncherStartTest.install("com.example.maps", "com.example.maps.Map");
        LauncherStartTest.install("com.example.notes", "com.example.notes.Notes");
        Application app = RuntimeEnvironment.getApplication();
        ContentValues stored = new ContentValues();
        stored.put("_id", 1);
        stored.put("itemType", 1);
        stored.put("container", -1);
        stored.put("screen", 0);
        stored.put("cellX", 0);
        stored.put("cellY", 2);
        stored.put("packageName", "com.example.mail");
        stored.put("className", "com.example.mail.Inbox");
        // The stored intent is the launcher MAIN intent for the activity, in intent URI form.
        stored.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.example.mail", "com.example.mail.Inbox").toUri(0));
        app.getContentResolver().insert(Favorites.CONTENT_URI, stored);
        // The container -1 and screen 0 passed here are those of the stored row.
        DataModel.getInstance(app).loadItems(-1, new int[] {0});

        LoadDataModel model = new LoadDataModel(app);
        model.initData();
        LoadTaskFactory.createTask(app, null, model, LoadTaskFactory.LoadTaskType.NEWAPPS).run();

        List<String> added = new ArrayList<String>();
        for (ItemInfo item : model.getItems()) {
            added.add(((ShortcutInfo) item).packageName + "@" + item.container + ":" + item.screen
                    + "," + item.cellX + "," + item.cellY);
        }
        Collections.sort(added);
        // Mail holds (0,2), so the two missing apps fill (1,2) and (2,2) in the same row, maps
        // then notes.
        assertEquals("[com.example.maps@-1:0,1,2, com.example.notes@-1:0,2,2]", added.toString());
    }
}
