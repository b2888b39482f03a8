/*
 * Names the SQLite columns that both DbOpenHelper's CREATE statements and dbHelper's queries and
 * ContentValues use, so one constant drives both the schema and every lookup of that column.
 */
package com.melsadex.join.homed.database;

/**
 * @brief 数据库字段
 *
 */
public class DbColumns {

	/**
	 * These are mutable statics that DbOpenHelper reads while its field initialisers run, so
	 * changing one afterwards would make queries name a column the stored schema lacks.
	 */
	public static class UserColumns {
		public static String userName = "username";
		public static String userId = "userid";
		public static String pwd = "pwd";
		public static String lastLogin = "lastlogin";
		public static String homeId = "homeID";
		public static String iconUrl = "iconURL";
		public static String loginType = "logintype";
		public static String state = "state";
		public static String length = "length";
		// 图片字段
		public static String imageId = "imageid";
		public static String thumbnailPath = "thumbnailPath";
		public static String imagePath = "imagePath";
		public static String bitmap = "bitmap";
		public static String isSelected = "isSelected";
	}
	
	
	
	
	public static class SearchColumns {
		public static String name = "name";
	}
	
	/*save the user update*/
	public static class UpdateColumns {
		public static String name = "name";//type
		public static String userId = "userid";
		public static String id = "id";
		public static String time = "time";
		public static String showDot = "showdot";
	}
	
	public static class DataViewColumns {
		/**
		 * name stores a dbHelper.DataType constant's toString, such as DataVod, as written by
		 * saveDataView, and forms the primary key with userId and id.
		 */
		public static String name = "name";//分类
		public static String userId = "userid";
		public static String id = "id";
		public static String time = "time";
	}
	
}
