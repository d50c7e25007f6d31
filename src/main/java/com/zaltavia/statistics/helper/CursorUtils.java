/*
 * Wraps raw cursor access on the shared DatabaseHelper instance: fetching the highest-_id row of a
 * table, reading columns by name, updating one row by _id, and closing cursors. Column reads use
 * getColumnIndexOrThrow, so an unknown column name throws IllegalArgumentException rather than
 * returning -1.
 */
package com.zaltavia.statistics.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.database.DatabaseHelper;
import com.zaltavia.statistics.exception.DataNotFoundException;

public class CursorUtils {
	public CursorUtils() {
	}

	public static Cursor queryLatestRow(String table) throws DataNotFoundException {
		String sql = " SELECT * FROM " + table + "  ORDER BY _id DESC LIMIT 1";
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, (String[]) null);
		// An empty result closes the cursor and throws DataNotFoundException naming the table;
		// otherwise the cursor is moved to its single row so callers can read it directly.
		if (!hasRows(cursor)) {
			cursor.close();
			throw new DataNotFoundException(table);
		} else {
			cursor.moveToFirst();
			return cursor;
		}
	}

	public static String getString(Cursor cursor, String column) {
		int index = getColumnIndex(cursor, column);
		return cursor.getString(index);
	}

	public static void closeCursor(Cursor cursor) {
		// Tolerates null so callers can close in finally even when the query threw before the
		// cursor was assigned.
		if (CommonUtils.isNotNull(cursor)) {
			cursor.close();
		}

	}

	public static void updateRowById(String table, long id, ContentValues values) {
		String idText = "" + id;
		String whereClause = "_id = ?";
		// The id is passed as a bound argument, not spliced into the clause.
		String[] whereArgs = new String[] { idText };
		DatabaseHelper.getInstance().update(table, values, whereClause, whereArgs);
	}

	public static int getInt(Cursor cursor, String column) {
		int index = getColumnIndex(cursor, column);
		return cursor.getInt(index);
	}

	public static boolean hasRows(Cursor cursor) {
		return !isEmpty(cursor);
	}

	public static long getLong(Cursor cursor, String column) {
		int index = getColumnIndex(cursor, column);
		return cursor.getLong(index);
	}

	private static int getColumnIndex(Cursor cursor, String column) {
		return cursor.getColumnIndexOrThrow(column);
	}

	public static boolean isEmpty(Cursor cursor) {
		return CommonUtils.isNull(cursor) || cursor.getCount() == 0;
	}
}
