package com.zaltavia.statistics.manager.record;

import android.database.Cursor;

import com.zaltavia.statistics.database.DatabaseHelper;
import com.zaltavia.statistics.manager.LocalPreferenceOperator;

import java.util.HashMap;

/**
 * RecordQuery for the "error_report" table. It reads every row, turns each one into an
 * ErrorRecord, records the last id under the table name in the extra map, and takes its start
 * position from the stored preferences.
 */
public class ErrorReportQuery extends RecordQuery {

    public ErrorReportQuery() {
        super("error_report",true);
    }

    @Override
    protected Record toRecord(Cursor cursor) {
        return ErrorRecord.fromCursor(cursor);
    }

    @Override
    protected void putLastId(HashMap<String, String> extra, long lastId) {
        // Stored as a decimal string keyed by the table name, the same form
        // LocalPreferenceOperator uses for max ids.
        extra.put("error_report", lastId + "");
    }

    @Override
    protected int getPosition() {
        // When nothing has been saved, LocalPreferenceOperator falls back to getTypeIndex, which
        // gives 3 for "error_report".
        return LocalPreferenceOperator.getInstance().getPosition("error_report");
    }

    @Override
    protected Cursor queryCursor() {
        // All-null arguments select every column and row with no ordering.
        return DatabaseHelper.getInstance().query("error_report", null, null, null, null, null, null);

    }
}
