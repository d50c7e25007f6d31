/*
 * Stores one activity visit as a row of the activity table and writes it into an upload.
 * fromCursor reads a row back, toContentValues fills one for writing, and createTableSql defines
 * the columns both of them use, so a column renamed in one place must be renamed in all three.
 * Record supplies the common columns and fields, while writeType and appendValues supply this
 * type's part of the serialized form.
 */
package com.zaltavia.statistics.manager.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One visit of an activity: when it started, how long it lasted and the activity before it.
 */
public class ActivityInfo2 extends Record {
    /**
     * The strings start empty and their setters ignore null, so toContentValues never puts null
     * into the NOT NULL session_id and name columns.
     */
    private String sessionId = "";
    private String activityName = "";
    private String channelId = "";
    private int duration;
    private long interval;

    public ActivityInfo2() {
        super("activity");
    }

    public static ActivityInfo2 fromCursor(Cursor cursor) {
        ActivityInfo2 activity = new ActivityInfo2();
        // If any column fails to read, the half-filled object is dropped and a blank one with
        // default values is returned, so a bad row yields a record rather than an exception.
        try {
            readCommonFields(cursor, activity);
            // The start time goes into the inherited time field, which toContentValues writes back
            // to start_time.
            activity.setTime(CursorUtils.getLong(cursor, "start_time"));
            activity.setSessionId(CursorUtils.getString(cursor, "session_id"));
            activity.setActivityName(CursorUtils.getString(cursor, "name"));
            activity.setChannelId(CursorUtils.getString(cursor, "channel_id"));
            activity.setDuration(CursorUtils.getInt(cursor, "duration"));
            activity.setInterval(CursorUtils.getLong(cursor, "interval"));
        } catch (Exception e) {
            e.printStackTrace();
            activity = new ActivityInfo2();
        }
        return activity;
    }

    public static String createTableSql() {
        // The column list is left open after a trailing comma so that appendColumnDefinitions can
        // continue it with the common columns.
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS activity (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("session_id TEXT NOT NULL,");
        builder.append("name TEXT NOT NULL,");
        builder.append("channel_id TEXT,");
        builder.append("duration INTEGER,");
        builder.append("interval LONG,");
        builder.append("start_time LONG,");
        appendColumnDefinitions(builder);
        return builder.toString();
    }

    public void setSessionId(String sessionId) {
        if (sessionId != null) {
            this.sessionId = sessionId;
        }
    }

    public void setActivityName(String activityName) {
        if (activityName != null) {
            this.activityName = activityName;
        }
    }

    public void setChannelId(String channelId) {
        if (channelId != null) {
            this.channelId = channelId;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public ContentValues toContentValues() {
        // Begins with the common columns from Record and then adds this table's own, under the
        // names createTableSql gives them.
        ContentValues row = super.toContentValues();
        row.put("start_time", time);
        row.put("session_id", sessionId);
        row.put("name", activityName);
        row.put("channel_id", channelId);
        row.put("duration", duration);
        row.put("interval", interval);
        return row;
    }

    @Override
    protected void writeType(ByteArrayOutputStream os) throws IOException {
        // The type byte 3 marks an activity in the serialized form, where an event is marked with
        // 2.
        os.write(new byte[]{3}); // Activity
    }

    @Override
    protected void appendValues(StringBuilder builder) {
        // The comma-joined order here is the field order of an activity in the upload: session,
        // name, channel, duration, interval.
        builder.append(sessionId).append(",").append(activityName)
                .append(",").append(channelId).append(",").append(duration)
                .append(",").append(interval);
    }
}
