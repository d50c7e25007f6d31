/*
 * Stores one app event as a row of the app_event table and writes it into an upload. create builds
 * an event from plain values, fromCursor reads a stored row back through create, and
 * createTableSql defines the columns that both fromCursor and toContentValues depend on.
 */
package com.zaltavia.statistics.manager.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One event the app reports, with its label and extra values as a JSON text.
 */
public class EventRecord extends Record {
    /**
     * sessionId and label never become null, but eventId and extras are taken from create just as
     * they are given.
     */
    private String sessionId = "";
    private String eventId = "";
    private String label = "";
    private String extras = "";

    public EventRecord() {
        super("app_event");
    }

    public static EventRecord create(String sessionId, String eventId, String label, String extras,
                                     long time) {
        EventRecord event = new EventRecord();
        event.setSessionId(sessionId);
        event.eventId = eventId;
        event.label = label == null ? "" : label;
        event.extras = extras;
        // The event time is kept in the inherited time field, which toContentValues writes to
        // event_time.
        event.setTime(time);
        return event;
    }

    public static EventRecord fromCursor(Cursor cursor) {
        // Any failure while reading returns a blank event in place of an exception.
        try {
            EventRecord event = create(CursorUtils.getString(cursor, "session_id"),
                    CursorUtils.getString(cursor, "event_id"), CursorUtils.getString(cursor, "label"),
                    CursorUtils.getString(cursor, "extras"), CursorUtils.getLong(cursor, "event_time"));
            // The common fields are read only after create has built the event, and they are set
            // on that same object.
            readCommonFields(cursor, event);
            return event;
        } catch (Exception e) {
            e.printStackTrace();
            return new EventRecord();
        }
    }

    public static String createTableSql() {
        // The trailing comma leaves the column list open for appendColumnDefinitions to add the
        // common columns.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS app_event (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("session_id TEXT NOT NULL,");
        builder.append("event_id TEXT NOT NULL,");
        builder.append("label TEXT,");
        builder.append("extras TEXT,");
        builder.append("event_time LONG,");
        appendColumnDefinitions(builder);
        return builder.toString();
    }

    private void setSessionId(String sessionId) {
        if (sessionId != null) {
            this.sessionId = sessionId;
        }
    }

    @Override
    public ContentValues toContentValues() {
        // The common columns come first, then this table's own, under the names from
        // createTableSql.
        ContentValues row = super.toContentValues();
        row.put("event_time", time);
        row.put("session_id", sessionId);
        row.put("event_id", eventId);
        row.put("label", label);
        row.put("extras", extras);
        return row;
    }

    @Override
    protected void writeType(ByteArrayOutputStream os) throws IOException {
        // Type byte 2 marks an app event; activities use 3.
        os.write(new byte[]{2}); // App event
    }

    /**
     * The extras come last, so the commas inside their JSON text stay with them.
     */
    @Override
    protected void appendValues(StringBuilder builder) {
        builder.append(sessionId).append(",").append(eventId).append(",").append(label)
                .append(",").append(extras);
    }
}
