/*
 * Builds the app's local SQLite schema of seven tables from CREATE strings assembled out of
 * DbColumns constants. SQLiteOpenHelper calls onCreate when the file is first opened and onUpgrade
 * when the version given to the constructor is higher than the stored one. Both paths drop every
 * table and create it again, so stored rows never survive a version change. The database field is
 * assigned only inside onCreate.
 */
package com.melsadex.join.homed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @brief 数据库帮助类
 * 
 * 
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Set only when onCreate runs; when an existing file is opened it stays null, and dbHelper
	 * works through its own handle from getWritableDatabase instead.
	 */
	SQLiteDatabase database;

	/**
	 * 用户表
	 */
	String tableUser = "table_user";

	/**
	 * 搜索记录表
	 */
	String tableSearch = "table_search";
	

	/**
	 * 图片记录表
	 */
	String tableImage = "table_image";

	String taobaoSearch = "taobao_search";
	/**
	 * 更新记录表
	 */
	String tableUpdate = "table_update";
	
	/**
	 * 数据浏览记录表
	 */
	String tableDataview = "table_dataview";

	String tableSearchProduct = "table_search_product";


	/**
	 * 用户表建表语句
	 */
	String createUserSql = "CREATE TABLE " + tableUser + " ("
			+ DbColumns.UserColumns.userId + " text primary key, "
			+ DbColumns.UserColumns.userName + " text, "
			+ DbColumns.UserColumns.pwd + " text, "
			+ DbColumns.UserColumns.lastLogin + " text, "
			+ DbColumns.UserColumns.homeId + " text, "
			+ DbColumns.UserColumns.loginType + " integer, "
			+ DbColumns.UserColumns.state + " integer, "
			+ DbColumns.UserColumns.length + " integer, "
			+ DbColumns.UserColumns.iconUrl + " text)";

	/**
	 * 搜索记录建表语句
	 */
	String createSearchSql = "CREATE TABLE " + tableSearch + " ("
			+ DbColumns.SearchColumns.name + " text primary key)";

	/**
	 * 搜索记录建表语句
	 */
	String createTaobaoSql = "CREATE TABLE " + taobaoSearch + " ("
			+ DbColumns.SearchColumns.name + " text primary key)";

	/**
	 * Keyed on imagePath, so dbHelper.saveImage treats the path as the image's identity; two paths
	 * with the same imageId are stored as separate rows.
	 */
	String createImageSql = "CREATE TABLE " + tableImage + " ("
			+ DbColumns.UserColumns.imagePath + " text primary key, "
			+ DbColumns.UserColumns.thumbnailPath + " text, "
			+ DbColumns.UserColumns.imageId + " text)";
	/**
	 * 更新记录建表语句
	 */
	String createUpdateSql = "CREATE TABLE " + tableUpdate + " ("
			+ DbColumns.UpdateColumns.name + " text , "
			+ DbColumns.UpdateColumns.userId + " text, "
			+ DbColumns.UpdateColumns.id + " text, "
			+ DbColumns.UpdateColumns.time + " text ," 
			+ DbColumns.UpdateColumns.showDot + " integer ," 
			+ "PRIMARY KEY(" + DbColumns.UpdateColumns.name+","+ DbColumns.UpdateColumns.userId +"))";
	
	/**
	 * The key (name, userId, id) gives one user a separate row per category and item, e.g.
	 * (DataVod, u1, 42) and (DataMusic, u1, 42) both exist, while a second save of (DataVod, u1,
	 * 42) updates the first.
	 */
	String createDataviewSql = "CREATE TABLE " + tableDataview + " ("
			+ DbColumns.DataViewColumns.name + " text , "
			+ DbColumns.DataViewColumns.userId + " text, "
			+ DbColumns.DataViewColumns.id + " text, "
			+ DbColumns.DataViewColumns.time + " text ," 
			+ "PRIMARY KEY(" + DbColumns.DataViewColumns.name + "," + DbColumns.DataViewColumns.userId + "," + DbColumns.DataViewColumns.id + "))";
	
	/**
	 * Same one-column layout as table_search: name is the primary key, so a term can be stored at
	 * most once.
	 */
	String createSearchProductSql = "CREATE TABLE " + tableSearchProduct + " ("
			+ DbColumns.SearchColumns.name + " text primary key)";


	/**
	 *
	 * @param context
	 *            the context
	 * @param name
	 *            the name
	 * @param factory
	 *            the factory
	 * @param version
	 *            the version
	 */
	public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Nothing is created yet; the tables appear only when getReadableDatabase or
		// getWritableDatabase triggers onCreate or onUpgrade.
		super(context, name, factory, version);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Dropping first lets onCreate also serve as the upgrade path, where the tables already
		// exist and a bare CREATE TABLE would fail.
		db.execSQL("DROP TABLE IF EXISTS " + tableUser);
		db.execSQL("DROP TABLE IF EXISTS " + tableSearch);
		db.execSQL("DROP TABLE IF EXISTS " + tableImage);
		db.execSQL("DROP TABLE IF EXISTS " + tableUpdate);
		db.execSQL("DROP TABLE IF EXISTS " + tableDataview);
		db.execSQL("DROP TABLE IF EXISTS " + taobaoSearch);
		db.execSQL("DROP TABLE IF EXISTS " + tableSearchProduct);

		// An exception from any of these statements escapes onCreate and makes the open fail.
		db.execSQL(createUserSql);
		db.execSQL(createSearchSql);
		db.execSQL(createImageSql);
		db.execSQL(createUpdateSql);
		db.execSQL(createDataviewSql);
		db.execSQL(createTaobaoSql);
		db.execSQL(createSearchProductSql);

		this.database = db;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade, whatever oldVersion and newVersion are, reruns onCreate's
		// drop-and-create, e.g. moving from 9 to 10 empties the user, image and search tables.
		onCreate(db);

	}
	
}
