/*
 * Builds activity records and reads or patches the newest row of the "activity" table through
 * CursorUtils. createActivity links a new record to the newest session row from SessionUtils, so a
 * session saved before the activity is created gives it a real session id; otherwise the id stays
 * empty. Duration starts at 0 and is filled in later by updateActivityDuration, which only touches
 * the newest activity row.
 */
package com.zaltavia.statistics.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltavia.statistics.exception.DataNotFoundException;
import com.zaltavia.statistics.manager.LocalPreferenceOperator;
import com.zaltavia.statistics.cellinfo.CellInfoHelper;
import com.zaltavia.statistics.manager.record.ActivityInfo2;

public class ActivityUtils {
    public ActivityUtils() {
    }

    /**
     * Throws DataNotFoundException when the table is empty; the finally block closes the cursor
     * even if ActivityInfo2.fromCursor fails.
     */
    public static ActivityInfo2 getLastActivity() throws DataNotFoundException {
        Cursor cursor = null;

        ActivityInfo2 activity;
        try {
            cursor = CursorUtils.queryLatestRow("activity");
            activity = ActivityInfo2.fromCursor(cursor);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        return activity;
    }

    public static ActivityInfo2 createActivity(Context context, String activityName, long time, boolean firstActivity) {
        ActivityInfo2 activity = new ActivityInfo2();
        String sessionId = "";

        // With no session row, the exception is printed and the empty id is kept.
        try {
            sessionId = SessionUtils.getLastSession().getSessionId();
        } catch (DataNotFoundException e) {
            e.printStackTrace();
        }

        activity.setSessionId(sessionId);
        activity.setTime(time);
        activity.setDuration(0);
        activity.setActivityName(activityName);
        activity.setChannelId(getActivityChannel(firstActivity));
        activity.setInterval(0L);
        activity.setNetworkType(DeviceIdentity.getNetworkType(context));
        activity.setBaseStationInfo(CellInfoHelper.getCellInfoString(context));
        activity.setWifiHotSpotMac(CellInfoHelper.getWifiInfo(context));
        return activity;
    }

    public static String getActivityChannel(boolean firstActivity) {
        // The first activity has no predecessor, so its channel is empty; later ones take the last
        // activity name held in LocalPreferenceOperator.
        return firstActivity ? "" : LocalPreferenceOperator.getInstance().getLastActivityName();
    }

    public static void updateActivityDuration(String activityName, long endTime) {
        Cursor cursor = null;

        try {
            cursor = CursorUtils.queryLatestRow("activity");
            String lastName = CursorUtils.getString(cursor, "name");
            // Only the newest activity row is patched, and only when its name matches; a mismatch
            // logs and returns, with the cursor still closed by finally.
            if (!activityName.equals(lastName)) {
                LogUtils.i("ActivityUtil", LogUtils.methodPrefix("updateActivityDataInfos") + "last activity is " + lastName + " current activity name is " + activityName);
                return;
            }

            long id = CursorUtils.getLong(cursor, "_id");
            long startTime = CursorUtils.getLong(cursor, "start_time");
            // Duration is endTime minus the row's start_time, converted by CommonUtils.toSeconds.
            int duration = CommonUtils.toSeconds(endTime - startTime);
            ContentValues values = new ContentValues();
            values.put("duration", duration);
            CursorUtils.updateRowById("activity", id, values);
        } catch (DataNotFoundException e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeCursor(cursor);
        }

    }
}
