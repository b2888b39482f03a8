/*
 * Queues action strings in the records table and hands them back in batches for upload. The shared
 * instance from getInstance opens a writable database in its constructor and keeps it open for
 * every later call. addRecord inserts a row and reports how many are stored, getRecords reads up
 * to a limit, and removeRecords deletes rows whose content matches strings already sent.
 */
package com.melsadex.join.homed.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ActionRecordStore {
    private SQLiteDatabase database;

    private ActionDbHelper dbHelper;

    private Context context;

    private static ActionRecordStore instance;

    public ActionRecordStore(Context context) {
        dbHelper = new ActionDbHelper(context);
        database = dbHelper.getWritableDatabase();
        this.context = context;
    }

    public static ActionRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new ActionRecordStore(context);
        }
        return instance;
    }

    public int addRecord(String actionString) {
        ContentValues values = new ContentValues();
        values.put("content", actionString);
        // insertOrThrow raises an SQLException when the insert fails.
        long id = database.insertOrThrow("records", null, values);
        if (id != -1) {
            // The count covers all stored rows, this one included; callers compare it with 10 to
            // decide on an early upload, so nine queued rows plus this one return 10.
            Cursor c = database.rawQuery("select * from records", null);
            if (c != null) {
                int recordCount = c.getCount();
                c.close();
                return recordCount;
            } else
                return -1;
        } else
            return -1;
    }

    public List<String> getRecords(int maxRecords) {
        List<String> actionStringList = new ArrayList<String>();
        // Only the content column is collected; an empty table gives an empty list, never null.
        String sql = "select * from records limit " + maxRecords;
        Cursor c = database.rawQuery(sql, null);
        while (c != null && c.moveToNext()) {
            String content = c.getString(c.getColumnIndexOrThrow("content"));
            actionStringList.add(content);
        }
        if (c != null)
            c.close();
        return actionStringList;
    }

    /**
     * Deletes one row for each uploaded string, the oldest first; rows stored since the upload
     * was read stay.
     */
    public void removeRecords(List<String> sent) {
        for (String actionString : sent) {
            // The string is bound as a parameter; if it is no longer stored, the subquery finds no
            // id and the delete removes nothing.
            database.execSQL("DELETE FROM records WHERE id = (SELECT id FROM records WHERE content = ? ORDER BY id LIMIT 1)",
                    new Object[]{actionString});
        }
    }
}
