package com.melsadex.alarm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the module's local database and hands out its DAO.
 */
public class AlarmDaoFactory {
    static final String TABLE_ALARM = "alarm_record";

    private final SQLiteDatabase db;

    public AlarmDaoFactory(SQLiteDatabase db) {
        this.db = db;
    }

    public AlarmDao createDao() {
        return new AlarmDao(db);
    }

    public static class AlarmOpenHelper extends SQLiteOpenHelper {

        public AlarmOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ALARM + " (alarm_id INTEGER NOT NULL, user_name TEXT NOT NULL, "
                    + "PRIMARY KEY (alarm_id, user_name))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
