package com.melsadex.alarm.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The alarms a manager has on record on this device.
 */
public class AlarmDao {
    private final SQLiteDatabase db;

    AlarmDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The alarm's id when the manager has it on record, else null.
     */
    public Long find(long alarmId, String userName) {
        Cursor cursor = db.query(AlarmDaoFactory.TABLE_ALARM, new String[]{"alarm_id"}, "alarm_id = ? AND user_name = ?",
                new String[]{String.valueOf(alarmId), String.valueOf(userName)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
