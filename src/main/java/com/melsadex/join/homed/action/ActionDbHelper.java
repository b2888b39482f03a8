/*
 * Creates and versions the SQLite database that queues action strings, with a single records table
 * holding an autoincrement id and non-null text content.
 */
package com.melsadex.join.homed.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActionDbHelper extends SQLiteOpenHelper {
    public ActionDbHelper(Context context) {
        super(context, "useraction.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE records (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("content TEXT NOT NULL");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so rows still waiting for upload are lost; onCreate
        // then rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS records");
        onCreate(db);
    }

}
