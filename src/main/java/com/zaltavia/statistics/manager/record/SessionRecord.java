/*
 * Record for the "session" table, stored with its time as start_time. Uploads use type byte 1 and
 * the values "session,id,duration,isLaunch,interval,isConnected"; lastQuitTime and hasUploaded go
 * only to the database. isConnected has no setter and fromCursor does not read it, so it stays 0
 * in this code.
 */
package com.zaltavia.statistics.manager.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SessionRecord extends Record {
	private String sessionId = "";
	private int duration = 0;// 表示这次session的时长
	/**
	 * 是否为新的session会话 -- 启动，还是从背景推到前台的
	 */
	private int isLaunch = 1;
	/** session粒度控制：时间间隔 */
	private long interval = 0;
	/** session是否连接 */
	private int isConnected = 0;

	/** 上次启动退出的时间 */
	private long lastQuitTime;
	/**
	 * 该session内的数据是否已经统计过
	 */
	private int hasUploaded = 0;

	public SessionRecord() {
		super("session");
	}

	public static SessionRecord fromCursor(Cursor cursor) {
		SessionRecord event = new SessionRecord();
		try {
			readCommonFields(cursor, event);
			event.setTime(CursorUtils.getLong(cursor, "start_time"));
			event.setSessionId(CursorUtils.getString(cursor, "session_id"));
			event.setDuration(CursorUtils.getInt(cursor, "duration"));
			event.setLaunch(CursorUtils.getInt(cursor, "is_launch"));
			event.setInterval(CursorUtils.getLong(cursor, "interval"));
			event.setLastQuitTime(CursorUtils.getLong(cursor, "last_quit_time"));
			event.setHasUploaded(CursorUtils.getInt(cursor, "has_uploaded"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure returns a fresh default record instead of a partial one.
			event = new SessionRecord();
		}
		return event;

	}

	public static String createTableSql() {
		// 303 is only the starting capacity.
		StringBuilder builder = new StringBuilder(303);
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append("session");
		builder.append(" (");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("session_id").append(" TEXT NOT NULL,");
		builder.append("duration").append(" INTERGER,");
		builder.append("is_launch").append(" INTERGER,");
		builder.append("interval").append(" LONG,");
		builder.append("is_connected").append(" INTERGER,");
		builder.append("start_time").append(" LONG,");
		builder.append("last_quit_time").append(" LONG,");
		builder.append("has_uploaded").append(" INTERGER,");
		// Adds the shared columns and the closing ");".
		appendColumnDefinitions(builder);
		return builder.toString();
	}


	/**
	 * Set session id.
	 *
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		// Null is ignored so the NOT NULL session_id column gets at least "".
		if (sessionId != null)
			this.sessionId = sessionId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setLaunch(int launch) {
		this.isLaunch = launch;
	}


	public void setInterval(long interval) {
		this.interval = interval;
	}


	public void setHasUploaded(int hasUploaded) {
		this.hasUploaded = hasUploaded;
	}

	public void setLastQuitTime(long lastQuitTime) {
		this.lastQuitTime = lastQuitTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues row = super.toContentValues();

		// time is stored as start_time, which fromCursor reads back into setTime.
		row.put("start_time", time);
		row.put("session_id", sessionId);
		row.put("duration", duration);
		row.put("is_launch", isLaunch);
		row.put("interval", interval);
		row.put("is_connected", isConnected);
		row.put("last_quit_time", lastQuitTime);
		row.put("has_uploaded", hasUploaded);

		return row;
	}


	@Override
	protected void writeType(ByteArrayOutputStream os) throws IOException {
		byte type = 1; // Session
		os.write(new byte[]{type});
	}

	@Override
	protected void appendValues(StringBuilder builder) {
		// With id "s1", duration 30, isLaunch 1, interval 0 and isConnected 0 this appends
		// "session,s1,30,1,0,0".
		builder.append("session")
				.append(",").append(sessionId)
				.append(",").append(duration)
				.append(",").append(isLaunch)
				.append(",").append(interval)
				.append(",").append(isConnected);
	}

	public long getLastQuitTime() {
		return this.lastQuitTime;
	}

}
