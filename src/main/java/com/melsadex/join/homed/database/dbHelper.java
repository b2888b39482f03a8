/*
 * Wraps one writable SQLite handle over the DbOpenHelper schema and offers query, save and delete
 * methods for each table. Callers get the shared instance from getInstance, which builds it once
 * from the application context, and the constructor opens the database at once. Save methods look
 * the key up, then insert when the cursor is empty or update the existing row. Query methods copy
 * the first matching row into a record object or return null. Enum constants become stored keys
 * through toString.
 */
package com.melsadex.join.homed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melsadex.join.homed.photo.ImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief database 接口
 *
 */
public final class dbHelper {

    /**
     * Created on the first getInstance call and kept from then on; nothing in this class resets
     * it.
     */
    private static dbHelper instance;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The db.
     */
    private SQLiteDatabase database;

    /**
     * The context.
     */
    private static Context context;

    /**
     * The helper.
     */
    private DbOpenHelper helper;

    /**
     * Instantiates a new db helper.
     *
     * @param ctx the ctx
     */
    public dbHelper(Context ctx) {
        // Version 10 makes DbOpenHelper run onCreate for a new file or onUpgrade for an older one,
        // and both wipe every table; getWritableDatabase does this work on the calling thread
        // before the constructor returns.
        helper = new DbOpenHelper(ctx, "db_offline.db", null, 10);
        database = helper.getWritableDatabase();

        // The static context is overwritten by every construction, including direct constructor
        // calls that bypass getInstance.
        context = ctx;
    }
    /**
     * Keys match DataViewColumns and the table's three-part primary key; time is stored exactly as
     * the caller's string.
     */
    private  ContentValues buildDataViewValues(String name, String userId, String id, String time){
        ContentValues values = new ContentValues();
        values.put(DbColumns.DataViewColumns.name, name);
        values.put(DbColumns.DataViewColumns.userId, userId);
        values.put(DbColumns.DataViewColumns.id, id);
        values.put(DbColumns.DataViewColumns.time, time);

        return values;
    }
    /**
     * showdot goes into an integer column; the other values are stored as given.
     */
    private ContentValues buildUpdateValues(String name, String userId, String id, String time, int showdot) {
        ContentValues values = new ContentValues();
        values.put(DbColumns.UpdateColumns.name, name);
        values.put(DbColumns.UpdateColumns.userId, userId);
        values.put(DbColumns.UpdateColumns.id, id);
        values.put(DbColumns.UpdateColumns.time, time);
        values.put(DbColumns.UpdateColumns.showDot, showdot);

        return values;
    }

    /**
     * A constant's toString is the stored name key in table_update, so renaming a constant leaves
     * rows saved under the old name unreachable by queryUpdate.
     */
    public enum UpdateType{
        UpdateVersion,
        UpdateHistory,
        UpdateFavorite,
        UpdateOrder,
        UpdateDownload,
        UpdateApplyRelevance,
        UpdateMessage,
    }

    /**
     * A constant's toString is the stored name column of table_dataview, e.g. DataVod is stored as
     * the text DataVod; renaming a constant strands rows saved under the old text.
     */
    public enum DataType{
        DataVod,
        DataBackTv,
        DataMusic,
        DataNews,
    }

    /**
     * 获取数据库访问类单一实例
     *
     * @param ctx
     * @return
     */
    public static dbHelper getInstance(Context ctx) {
        // Only the first call's context matters: later calls return the same instance and ignore
        // ctx. Taking the application context keeps a passed-in Activity from being held by the
        // static field.
        if (instance == null) {
            context = ctx.getApplicationContext();
            instance = new dbHelper(context);
        }

        return instance;
    }

    /**
     * Gets the cV user.
     *
     * @param user the user
     * @return the cV user
     */
    private ContentValues buildUserValues(UserInfo user) {
        // Every column, the primary key included, is written, so an update through saveUser
        // rewrites all nine stored fields.
        ContentValues values = new ContentValues();
        values.put(DbColumns.UserColumns.userId, user.getUserId());
        values.put(DbColumns.UserColumns.userName, user.getUsername());
        values.put(DbColumns.UserColumns.pwd, user.getPwd());
        values.put(DbColumns.UserColumns.homeId, user.getHomeId());
        values.put(DbColumns.UserColumns.iconUrl, user.getIconUrl());
        values.put(DbColumns.UserColumns.lastLogin, user.getLastLogin());
        values.put(DbColumns.UserColumns.loginType, user.getLoginType());
        values.put(DbColumns.UserColumns.state, user.getState());
        values.put(DbColumns.UserColumns.length, user.getLength());

        return values;
    }

    /**
     * Gets the cv image.
     *
     * @param image the image
     * @return the cv image
     */
    private ContentValues buildImageValues(ImageItem image) {
        ContentValues values = new ContentValues();
        // The image table reuses UserColumns constants for its column names, so these keys must
        // stay in step with createImageSql.
        values.put(DbColumns.UserColumns.imageId, image.imageId);
        values.put(DbColumns.UserColumns.imagePath, image.getImagePath());
        values.put(DbColumns.UserColumns.thumbnailPath, image.getThumbnailPath());

        return values;
    }

    /**
     * Gets the cv search.
     *
     * @param search the search
     * @return the cv search
     */
    private ContentValues buildSearchValues(SearchItem search) {
        ContentValues values = new ContentValues();
        // name is both the only column and the primary key of table_search.
        values.put(DbColumns.SearchColumns.name, search.getName());

        return values;
    }

    /**
     * Query data view record.
     *
     * @return the record, or null if none
     */
    public DataViewRecord queryDataView(DataType name, String userId, String id) {
        // Returns null both when no row matches and when rawQuery yields no cursor.
        DataViewRecord data = null;

        String sql = "select * from " + "table_dataview" + " where "
                + DbColumns.DataViewColumns.name + " = ?"
                + " AND "
                + DbColumns.DataViewColumns.userId + " = ?"
                + " AND "
                + DbColumns.DataViewColumns.id + " = ?"
                + " ";

        // String.valueOf turns a null userId or id into the text null, so the lookup then matches
        // only rows stored with that literal text; a null name throws NullPointerException here.
        Cursor cursor = database.rawQuery(sql,
                new String[]{name.toString(), String.valueOf(userId), String.valueOf(id)});

        if (cursor == null) {
            return null;
        }

        // On a fresh cursor moveToNext lands on the first row; the three-part primary key allows
        // at most one match, so only that row is read.
        if (cursor.moveToNext()) {
            data = new DataViewRecord();
            data.setName(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.DataViewColumns.name)));
            data.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.DataViewColumns.userId)));
            data.setTime(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.DataViewColumns.time)));
            data.setId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.DataViewColumns.id)));
        }

        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Looks up by the (name, userId) primary key, so there is at most one record per update type
     * and user; returns null when none exists.
     */
    public UpdateRecord queryUpdate(UpdateType type,String userId){
        UpdateRecord data = null;

        String sql = "select * from " + "table_update" + " where "
                + DbColumns.UpdateColumns.name + " = ?"
                + " AND "
                + DbColumns.UpdateColumns.userId + " = ?"
                + " ";

        Cursor cursor = database.rawQuery(sql,
                new String[]{type.toString(), String.valueOf(userId)});

        if (cursor == null) {
            return null;
        }

        if (cursor.moveToNext()) {
            data = new UpdateRecord();
            data.setType(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UpdateColumns.name)));
            data.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UpdateColumns.userId)));
            data.setTime(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UpdateColumns.time)));
            data.setId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UpdateColumns.id)));
            // showDot is read as an int, matching the integer column buildUpdateValues writes.
            data.setShowDot(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UpdateColumns.showDot)));

        }

        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Clear search history.
     *
     * @return true, if successful
     */
    public Boolean clearSearch() {
        // Returns false only when execSQL throws SQLException; an already empty table still gives
        // true.
        boolean ret = true;
        String sql = "DELETE FROM " + "table_search";
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Removes all rows but keeps the table; table must name an existing table, otherwise execSQL
     * throws and the method returns false.
     */
    public Boolean deleteTable(String table) {
        boolean ret = true;
        String sql = "DELETE FROM " + table;
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            ret = false;
        }

        return ret;
    }
    /**
     * Query search history.
     *
     * @param size   the size
     * @param offset the offset
     * @return the list
     */
    // 分页查询搜索记录，返回分页列表
    // size为每页大小
    // offset从0开始
    public List<SearchItem> querySearchHistory(int size, int offset) {
        String sql = "select * from " + "table_search" + " desc ";
        // size and offset count rows, e.g. size 10 with offset 20 skips 20 rows and returns at
        // most 10, so page n starts at offset n times size.
        sql += (" limit " + size + " offset " + offset);

        Cursor cursor = database.rawQuery(sql, null);
        List<SearchItem> list = new ArrayList<SearchItem>();
        SearchItem search = null;

        // An empty table, or an offset past the last row, yields an empty list, never null.
        while (null != cursor && cursor.moveToNext()) {
            search = new SearchItem();
            search.setName(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.SearchColumns.name)));

            list.add(search);
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Does nothing when no row has this name; the name is the primary key, so at most one row is
     * removed.
     */
    public void deleteSearch(SearchItem search) {
        Cursor cursor = database.query("table_search", null,
                DbColumns.SearchColumns.name + " = ?",
                new String[]{search.getName()}, null, null, null);

        if (cursor == null) return;

        // The cursor is closed on this early return as well as after the delete.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        String where = DbColumns.SearchColumns.name + " = ? ";

        database.delete("table_search", where, new String[]{search.getName()});

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Saves on the three-part key: inserts a new row, or rewrites time, along with the same key
     * values, in the existing one.
     */
    public void saveDataView(DataType name, String userId, String id, String time){
        System.out.println("=======insert========" + "  ");
        String sql = "select * from " + "table_dataview" + " where "
                + DbColumns.DataViewColumns.name + " = ?"
                + " AND "
                + DbColumns.DataViewColumns.userId + " = ?"
                + " AND "
                + DbColumns.DataViewColumns.id + " = ?"
                + " ";

        Cursor cursor = database.rawQuery(sql,
                new String[]{name.toString(), String.valueOf(userId), String.valueOf(id)});
        ContentValues values = buildDataViewValues(name.toString(), userId, id, time);
        // An empty result means this (name, userId, id) key is new; otherwise exactly one row
        // matches and is updated.
        if (cursor.getCount() == 0) {
            database.insert("table_dataview", null, values);
        } else {
            database.update("table_dataview", values,
                    DbColumns.DataViewColumns.name + "=? AND "
                            + DbColumns.DataViewColumns.userId + "=? AND "
                            + DbColumns.DataViewColumns.id + "=?",
                    new String[]{name.toString(), userId,id});
        }
        if (cursor != null) {
            cursor.close();
        }
    }
    /**
     * One row per (type, userId): a second save for the same pair replaces id, time and showDot,
     * e.g. saving UpdateHistory for u1 with id 5 and then with id 7 leaves only id 7.
     */
    public void saveUpdate(UpdateType type,String userId,String id, String time, int showDot){
        System.out.println("=======insert========" + "  ");
        String sql = "select * from " + "table_update" + " where "
                + DbColumns.UpdateColumns.name + " = ?"
                + " AND "
                + DbColumns.UpdateColumns.userId + " = ?"
                + " ";

        Cursor cursor = database.rawQuery(sql,
                new String[]{type.toString(), String.valueOf(userId)});
        // The values also rewrite name and userId, but with the same text the where clause
        // matched, so the key never changes.
        ContentValues values = buildUpdateValues(type.toString(),userId,id ,time,showDot );
        if (cursor.getCount() == 0) {
            database.insert("table_update", null, values);
        } else {
            database.update("table_update", values,
                    DbColumns.UpdateColumns.name + "=? AND "
                            +DbColumns.UpdateColumns.userId + "=?",
                    new String[]{type.toString(), userId});
        }
        if (cursor != null) {
            cursor.close();
        }

    }


    /**
     * @param user the user
     */
    // 已存在则更新，否则直接插入
    public void saveUser(UserInfo user) {
        // Every column from buildUserValues overwrites the stored row, so fields left unset on
        // user become null or 0 in the table.
        String sql = "select * from " + "table_user" + " where "
                + DbColumns.UserColumns.userId + " = ?";

        Cursor cursor = database.rawQuery(sql,
                new String[] { user.getUserId() });
        ContentValues values = buildUserValues(user);

        if (cursor.getCount() == 0) {
            database.insert("table_user", null, values);
        } else {
            database.update("table_user", values,
                    DbColumns.UserColumns.userId + "=?",
                    new String[] { user.getUserId() });
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Search.
     *
     * @param search the search
     */
    public void saveSearch(SearchItem search) {
        // deleteSearch removes any existing row first, so the following lookup normally finds
        // nothing and the term is inserted again as a new row.
        deleteSearch(search);
        Cursor cursor = database.query("table_search", null,
                DbColumns.SearchColumns.name + " = ?",
                new String[] { search.getName() }, null, null, null);

        ContentValues values = buildSearchValues(search);

        // Normally true after the delete above; the update branch covers a row that is still
        // present.
        if (cursor.getCount() == 0) {
            database.insert("table_search", null, values);
        } else {
            database.update("table_search", values,
                    DbColumns.SearchColumns.name + "=?",
                    new String[] { search.getName() });
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Query user.
     *
     * @param userid the userid
     * @return the user, or null if none
     */
    public UserInfo queryUser(String userid) {
        // Returns null for an unknown id; userId is the primary key, so at most one row matches.
        UserInfo user = null;

        String sql = "select * from " + "table_user" + " where "
                + DbColumns.UserColumns.userId + " = ?";

        Cursor cursor = database.rawQuery(sql, new String[] { userid });

        if (null == cursor) {
            return null;
        }

        // Fills every UserInfo field from its column, pwd included, so the record matches what
        // saveUser stored.
        if (cursor.moveToNext()) {
            user = new UserInfo();
            user.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.userId)));
            user.setUsername(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.userName)));
            user.setLastLogin(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.lastLogin)));
            user.setHomeId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.homeId)));
            user.setIconUrl(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.iconUrl)));
            user.setPwd(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.pwd)));
            user.setLoginType(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.loginType)));
            user.setState(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.state)));
            user.setLength(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.length)));
        }

        if (cursor != null) {
            cursor.close();
        }

        return user;
    }

    /**
     * List users.
     *
     * @return the user list
     */
    public List<UserInfo> listUsers() {
        // where(1=1) matches every row; an empty table gives an empty list, not null.
        Cursor cursor = database.rawQuery("select * from " + "table_user"
                + " where(1=1)", null);
        List<UserInfo> list = new ArrayList<UserInfo>();
        UserInfo user = null;
        while (cursor != null && cursor.moveToNext()) {
            user = new UserInfo();
            user.setUserId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.userId)));
            user.setUsername(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.userName)));
            user.setLastLogin(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.lastLogin)));
            user.setHomeId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.homeId)));
            user.setIconUrl(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.iconUrl)));
            user.setPwd(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.pwd)));
            user.setLoginType(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.loginType)));
            user.setState(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.state)));
            user.setLength(cursor.getInt(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.length)));

            list.add(user);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Save image.
     *
     * @param image the image
     */
    // 已存在则更新，否则直接插入
    public void saveImage(ImageItem image) {
        // imagePath is the primary key: an existing path keeps its row but takes the new imageId
        // and thumbnailPath.
        String sql = "select * from " + "table_image" + " where "
                + DbColumns.UserColumns.imagePath + " =? ";

        Cursor cursor = database.rawQuery(sql,
                new String[] { image.getImagePath() });


        ContentValues values = buildImageValues(image);

        // Zero rows means the path is new and is inserted; otherwise the one keyed row is updated.
        if (cursor.getCount() == 0) {
            database.insert("table_image", null, values);
        } else {
            database.update("table_image", values,
                    DbColumns.UserColumns.imagePath + "=?",
                    new String[] { image.imagePath });
        }

        if (cursor != null) {
            cursor.close();
        }
    }
    // delete image

    public Boolean deleteImage(String imagePath) {
        // Returns false without touching the table when no row has this path, and true after
        // deleting it.
        String sql = "select * from " + "table_image" + " where "
                + DbColumns.UserColumns.imagePath + " =? ";

        Cursor cursor = database.rawQuery(sql,
                new String[] { imagePath });

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        String where = DbColumns.UserColumns.imagePath + "=?";

        database.delete("table_image", where, new String[] {imagePath});

        if (cursor != null) {
            cursor.close();
        }
        return true;
    }
    /**
     * List.
     *
     * @return the list
     */
    public List<ImageItem> listImages() {
        // Returns every stored image as a new ImageItem in cursor order; an empty table gives an
        // empty list.
        Cursor cursor = database.rawQuery("select * from " + "table_image"
                        + " where(1=1)", null);
        List<ImageItem> list = new ArrayList<ImageItem>();
        ImageItem image = null;
        while (cursor != null && cursor.moveToNext()) {
            image = new ImageItem();
            image.setImageId(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.imageId)));
            image.setThumbnailPath(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.thumbnailPath)));
            image.setImagePath(cursor.getString(cursor
                    .getColumnIndexOrThrow(DbColumns.UserColumns.imagePath)));
            list.add(image);
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * count(*) always returns one row, read with moveToFirst and getLong(0); count stays 0 when
     * the cursor is null or empty.
     */
    public long countImages() {
        Cursor cursor = database
                .rawQuery("select count(*) from " + "table_image", null);
        long count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }
    /**
     * Find.
     *
     * @param imagePath the image path
     * @return the image, or null if none
     */
    public ImageItem queryImage(String imagePath) {
        // Returns null when no row has this path; imagePath is the primary key, so at most one row
        // is copied.
        ImageItem image = null;
        String sql = "select * from " + "table_image" + " where "
                + DbColumns.UserColumns.imagePath + " = ?";

        Cursor cursor = database.rawQuery(sql, new String[] { imagePath });


            if (null == cursor) {
                return null;
            }

            if (cursor.moveToNext()) {
                image = new ImageItem();
                image.setImageId(cursor.getString(cursor
                        .getColumnIndexOrThrow(DbColumns.UserColumns.imageId)));
                image.setThumbnailPath(cursor.getString(cursor
                        .getColumnIndexOrThrow(DbColumns.UserColumns.thumbnailPath)));
                image.setImagePath(cursor.getString(cursor
                        .getColumnIndexOrThrow(DbColumns.UserColumns.imagePath)));
            }

            if (cursor != null) {
                cursor.close();
            }

            return image;

    }

    // 统计搜索历史
    public long countSearch() {
        // Counts only table_search rows; the other one-column search tables are not included.
        String sql = "select count(*) from " + "table_search";

        Cursor cursor = database.rawQuery(sql, null);

        long count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Returns false for an unknown id without deleting; otherwise removes the single row keyed by
     * userid and returns true.
     */
    public Boolean deleteUser(String userid) {
        String sql = "select * from " + "table_user" + " where "
                + DbColumns.UserColumns.userId + " = ?";

        Cursor cursor = database.rawQuery(sql, new String[] { userid });
        if (cursor.getCount() == 0){
            cursor.close();
            return false;
        }

        String where = DbColumns.UserColumns.userId + "=?";

        database.delete("table_user", where, new String[] {userid});

        if (cursor != null) {
            cursor.close();
        }

        return true;
    }
}
