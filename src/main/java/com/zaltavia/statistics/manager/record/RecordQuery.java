package com.zaltavia.statistics.manager.record;

import android.database.Cursor;

import com.zaltavia.statistics.database.DatabaseHelper;
import com.zaltavia.statistics.exception.SizeLimitException;
import com.zaltavia.statistics.helper.CursorUtils;
import com.zaltavia.statistics.manager.LocalPreferenceOperator;

import java.util.HashMap;
import java.util.Map;

/**
 * A table's records as a source of a package: the rows after the last uploaded id, in id order,
 * as many as fit. Sources sort by their position in the package.
 */
public abstract class RecordQuery implements PackageSource, Comparable<RecordQuery> {
    private final String table;
    private final boolean deleteAfterUpload;
    private int count;

    /**
     * With deleteAfterUpload the uploaded rows are deleted once the server has them; otherwise
     * they stay, since the newest one is still read and updated.
     */
    protected RecordQuery(String table, boolean deleteAfterUpload) {
        this.table = table;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    protected abstract Record toRecord(Cursor cursor);

    protected void putLastId(HashMap<String, String> extra, long lastId) {
        // The id is stored as decimal text, because packInto reads it back with Long.parseLong.
        extra.put(table, lastId + "");
    }

    protected int getPosition() {
        return LocalPreferenceOperator.getInstance().getPosition(table);
    }

    protected Cursor queryCursor() {
        // Returns all rows in _id order, and packInto skips the uploaded ones itself. This relies
        // on ids only ever growing.
        return DatabaseHelper.getInstance().query(table, null, null, null, null, null, "_id");
    }

    /**
     * Stops at the first record that does not fit in what is left of maxSize, and puts the id of
     * the last packed row into extra.
     */
    @Override
    public int packInto(PackageWriter writer, int maxSize, HashMap<String, String> extra) {
        // The stored max id must parse as a long. A NumberFormatException is not caught here and
        // goes to the caller.
        long uploadedId = Long.parseLong(LocalPreferenceOperator.getInstance().getMaxId(table));
        // If it stays -1, no row was packed: extra gets no entry and the stored max id stays as it
        // was.
        long lastId = -1;
        int size = 0;
        Cursor cursor = queryCursor();
        try {
            while (cursor.moveToNext()) {
                long id = CursorUtils.getLong(cursor, "_id");
                if (id <= uploadedId) {
                    continue;
                }
                // Only what is left is offered. For example, maxSize 1000 with 700 used leaves 300
                // for this record.
                size += writer.append(toRecord(cursor), maxSize - size);
                lastId = id;
                // count is never reset, so it adds up across packInto calls on the same instance.
                count++;
            }
        } catch (SizeLimitException e) {
            // the rest waits for the next upload
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        if (lastId >= 0) {
            putLastId(extra, lastId);
        }
        return size;
    }

    /**
     * After the server has taken the package whose last ids are given.
     */
    public void onUploaded(Map<String, String> lastIds) {
        if (deleteAfterUpload && lastIds.containsKey(table)) {
            // Deletes every row up to the uploaded id, including the ones skipped earlier as
            // already uploaded.
            DatabaseHelper.getInstance().delete(table, "_id <= ?", new String[]{lastIds.get(table)});
        }
    }

    @Override
    public String getName() {
        return table;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int compareTo(RecordQuery other) {
        // A lower position sorts first.
        return getPosition() - other.getPosition();
    }
}
