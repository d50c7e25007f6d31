/*
 * Creates, stores and updates rows of the "session" table, always working on the newest row found
 * through CursorUtils. A session is built by createSession, inserted by saveSession, stamped with
 * last_quit_time by updateLastQuitTime and then given a duration by updateDuration, which reads
 * that quit time, so it should run after the stamp. The interval of a new session is measured from
 * the previous session's quit time. Missing rows are mostly absorbed: the exception is printed or
 * ignored and a default is used.
 */
package com.zaltavia.statistics.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import com.zaltavia.statistics.database.DatabaseHelper;
import com.zaltavia.statistics.exception.DataNotFoundException;
import com.zaltavia.statistics.cellinfo.CellInfoHelper;
import com.zaltavia.statistics.manager.record.SessionRecord;

public class SessionUtils {
    public SessionUtils() {
    }

    public static SessionRecord createSession(Context context, long time, int launch) {
        // Computed before the new session is inserted, so the newest row still belongs to the
        // previous session.
        long interval = calcIntervalSinceLast(time);
        String sessionId = generateSessionId();
        SessionRecord session = new SessionRecord();
        session.setSessionId(sessionId);
        session.setDuration(0);
        session.setInterval(interval);
        session.setTime(time);
        session.setLaunch(launch);
        session.setNetworkType(DeviceIdentity.getNetworkType(context));
        session.setBaseStationInfo(CellInfoHelper.getCellInfoString(context));
        session.setWifiHotSpotMac(CellInfoHelper.getWifiInfo(context));
        return session;
    }

    public static synchronized String generateSessionId() {
        byte[] randomBytes = new byte[16];
        Random random = new SecureRandom();
        random.nextBytes(randomBytes);
        // 16 SecureRandom bytes are hashed with MD5, giving a 16-byte digest that the loop below
        // writes as 32 lowercase hex characters.
        byte[] digest = createMd5Digest().digest(randomBytes);
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < digest.length; ++i) {
            // Splits each byte into its high and low four bits; 48 is '0' and 97 is 'a', so byte
            // 0xA7 gives high 10 → 'a' and low 7 → '7', appending "a7".
            byte high = (byte)((digest[i] & 240) >> 4);
            byte low = (byte)(digest[i] & 15);
            if (high < 10) {
                buffer.append((char)(48 + high));
            } else {
                buffer.append((char)(97 + (high - 10)));
            }

            if (low < 10) {
                buffer.append((char)(48 + low));
            } else {
                buffer.append((char)(97 + (low - 10)));
            }
        }

        return buffer.toString();
    }

    public static void updateLastQuitTime(long quitTime) {
        try {
            // Targets the newest session row by _id; with no session row the update is skipped and
            // the exception printed.
            long sessionId = getLastSessionId();
            ContentValues values = new ContentValues();
            values.put("last_quit_time", quitTime);
            CursorUtils.updateRowById("session", sessionId, values);
        } catch (DataNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void saveSession(SessionRecord session) {
        DatabaseHelper.getInstance().insert("session", null, session.toContentValues());
    }

    public static int getSessionFlag() {
        // Returns 0 when a previous session is recorded and 1 otherwise.
        return hasLastSession() ? 0 : 1;
    }

    private static long calcIntervalSinceLast(long time) {
        long interval = 0L;

        try {
            long lastQuitTime = getLastSession().getLastQuitTime();
            // A stored quit time of 0 is skipped, leaving the interval 0 instead of measuring from
            // time zero.
            if (lastQuitTime != 0L) {
                interval = CommonUtils.toSeconds(time - lastQuitTime);
            }
        } catch (DataNotFoundException e) {
            // no earlier session: interval stays 0
        }

        return interval;
    }

    public static SessionRecord getLastSession() throws DataNotFoundException {
        SessionRecord session = new SessionRecord();
        Cursor cursor = null;

        // Propagates DataNotFoundException when the table is empty; the cursor is closed either
        // way.
        try {
            cursor = CursorUtils.queryLatestRow("session");
            session = SessionRecord.fromCursor(cursor);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return session;
    }

    public static void updateDuration() {
        Cursor cursor = null;

        try {
            cursor = CursorUtils.queryLatestRow("session");
            long id = CursorUtils.getLong(cursor, "_id");
            long startTime = CursorUtils.getLong(cursor, "start_time");
            long lastQuitTime = CursorUtils.getLong(cursor, "last_quit_time");
            // Duration runs from start_time to last_quit_time; a result of 0 or less, as with a
            // quit time at or before the start, is stored as 1, so every updated session has at
            // least 1.
            int duration = CommonUtils.toSeconds(lastQuitTime - startTime);
            if (duration <= 0) {
                duration = 1;
            }

            ContentValues values = new ContentValues();
            values.put("duration", duration <= 1 ? 1 : duration);
            CursorUtils.updateRowById("session", id, values);
        } catch (Exception e) {
            // Any failure, including an empty table, is printed and the row is left unchanged.
            e.printStackTrace();
        } finally {
            CursorUtils.closeCursor(cursor);
        }

    }

    private static MessageDigest createMd5Digest() {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = null;
        }

        return digest;
    }

    private static boolean hasLastSession() {
        try {
            // True only when the newest session's time fails CommonUtils.isNull; when no session
            // row exists the result is false.
            return !CommonUtils.isNull(getLastSession().getTime());
        } catch (DataNotFoundException e) {
            return false;
        }
    }

    private static long getLastSessionId() throws DataNotFoundException {
        Cursor cursor = null;

        try {
            cursor = CursorUtils.queryLatestRow("session");
            long id = CursorUtils.getLong(cursor, "_id");
            return id;
        } finally {
            CursorUtils.closeCursor(cursor);
        }
    }
}
