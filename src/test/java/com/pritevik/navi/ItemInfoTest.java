/*
 * Checks which columns ItemInfo writes into ContentValues for each add mode. The exact key sets
 * are compared, so adding or dropping any column fails the test.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ItemInfoTest {

    /**
     * Builds a folder-type item with a distinct value in every field the checks read.
     */
    private static ItemInfo item() {
        ItemInfo item = new ItemInfo();
        item.setId(7);
        item.setItemType(2);
        item.setContainer(-101);
        item.setScreen(1);
        item.setCellX(3);
        item.setCellY(0);
        item.setTitle("Tools");
        item.setScore(4.5f);
        return item;
    }

    private static Set<String> columns(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    @Test
    public void eachAddModeWritesTheColumnsOfTheFavoritesTable() {
        ContentValues row = new ContentValues();
        // DEFAULT writes _id together with the placement, span, type, title and score columns.
        // spanX and spanY appear even though the helper never sets them.
        item().fillValues(row, ItemInfo.AddMode.DEFAULT);
        assertEquals(columns("_id", "container", "screen", "cellX", "cellY", "spanX", "spanY",
                "itemType", "title", "appScore"), row.keySet());
        assertEquals(7L, (long) row.getAsLong("_id"));
        assertEquals(-101L, (long) row.getAsLong("container"));
        assertEquals("Tools", row.getAsString("title"));
        assertEquals(4.5f, row.getAsFloat("appScore"), 0f);

        ContentValues location = new ContentValues();
        // LOCATION writes only the placement and span columns.
        item().fillUpdateValues(location, ItemInfo.AddMode.LOCATION);
        assertEquals(columns("container", "screen", "cellX", "cellY", "spanX", "spanY"),
                location.keySet());

        ContentValues withoutIcon = new ContentValues();
        // WITHOUTICON writes the same set as DEFAULT without _id.
        item().fillUpdateValues(withoutIcon, ItemInfo.AddMode.WITHOUTICON);
        assertEquals(columns("container", "screen", "cellX", "cellY", "spanX", "spanY",
                "itemType", "title", "appScore"), withoutIcon.keySet());
    }
}
