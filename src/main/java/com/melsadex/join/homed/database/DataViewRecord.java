/*
 * Holds one table_dataview row filled by dbHelper.queryDataView; it has only setters, so no code
 * here reads its fields back.
 */
package com.melsadex.join.homed.database;

public class DataViewRecord {
	private String name;
	private String userId;
	private String id;
	private String time;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
}
