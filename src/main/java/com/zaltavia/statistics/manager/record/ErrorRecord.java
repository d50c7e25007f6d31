/*
 * Record for the "error_report" table. fromCursor reads the shared columns through Record and then
 * error_time, message, repeat and short_hash_code, and toContentValues writes those same columns
 * back. writeType and appendValues supply type byte 4 and the comma-joined payload that
 * Record.toBytes frames for upload.
 */
package com.zaltavia.statistics.manager.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ErrorRecord extends Record {
	private String message = "";
	private String shortHashCode = "";
	/**
	 * A new record counts as one occurrence until setRepeatCount changes it.
	 */
	private int repeatCount = 1;

	public ErrorRecord() {
		super("error_report");
	}


	public static ErrorRecord fromCursor(Cursor cursor) {
		ErrorRecord event = new ErrorRecord();
		try {
			readCommonFields(cursor, event);
			event.setTime(CursorUtils.getLong(cursor, "error_time"));
			event.setMessage(CursorUtils.getString(cursor, "message"));
			event.setRepeatCount(CursorUtils.getInt(cursor, "repeat"));
			event.setShortHashCode(CursorUtils.getString(cursor, "short_hash_code"));
		} catch (Exception e) {
			e.printStackTrace();
			event = new ErrorRecord();
		}
		return event;
	}

	public static String createTableSql() {
		// 374 is only the starting capacity; the builder grows as needed.
		StringBuilder builder = new StringBuilder(374);
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append("error_report");
		builder.append(" (");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("message").append(" TEXT NOT NULL,");
		builder.append("repeat").append(" INTERGER,");
		builder.append("short_hash_code").append(" TEXT NOT NULL,");
		builder.append("error_time").append(" LONG,");
		// Appends the shared columns and the closing ");", so the column list above must end with
		// a comma.
		appendColumnDefinitions(builder);
		return builder.toString();
	}

	public void setMessage(String msg) {
		// A null argument is ignored, so the NOT NULL message column always gets at least "".
		if (msg != null)
			this.message = msg;
	}

	public void setShortHashCode(String hash) {
		if (hash != null)
			this.shortHashCode = hash;
	}

	public void setRepeatCount(int count) {
		this.repeatCount = count;
	}

	@Override
	protected void writeType(ByteArrayOutputStream os) throws IOException {
		byte type = 4; // Record type
		os.write(new byte[]{type});
	}

	@Override
	protected void appendValues(StringBuilder builder) {
		// With message "boom", repeat 2 and hash "ab12" this appends "boom,2,ab12". Commas inside
		// the message are not escaped.
		builder.append(message).append(",").append(repeatCount).append(",")
				.append(shortHashCode);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues row = super.toContentValues();

		row.put("message", message);
		row.put("short_hash_code", shortHashCode);
		// The inherited time is stored as error_time, the same column fromCursor reads back.
		row.put("error_time", time);
		row.put("repeat", repeatCount);

		return row;
	}

}
