/*
 * Keeps a local SQLite table of time periods for each user, with start and end stored as integers
 * and the set of days stored as text. onCreate logs the CREATE statement and then runs it. The
 * schema version is 2, and any upgrade drops the table and builds it again, so stored rows are
 * lost when the version changes.
 */
package com.melsadex.join.homed.mobile.parent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsadex.join.homed.mobile.util.Logger;

public class PeriodDbHelper extends SQLiteOpenHelper {
    public PeriodDbHelper(Context context) {
        super(context, "period.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("PeriodDB", "CREATE TABLE period (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_id TEXT, " +
                "start_time INTEGER, " + "end_time INTEGER, " + "weekday TEXT" + "); ");
        db.execSQL("CREATE TABLE period (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_id TEXT, " +
                "start_time INTEGER, " + "end_time INTEGER, " + "weekday TEXT" + "); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS period");
        onCreate(db);
    }
}
