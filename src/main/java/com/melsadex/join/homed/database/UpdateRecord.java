/*
 * Holds one table_update row filled by dbHelper.queryUpdate; type takes the stored UpdateType
 * name, and only id and showDot can be read back.
 */
package com.melsadex.join.homed.database;

public class UpdateRecord {
	private String type;
	private String userId;
	private String id;
	private String time;
	private int showDot;

	public String getId() {
		return id;
	}

	public void setShowDot(int showDot) {
		this.showDot = showDot;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getShowDot() {
		return showDot;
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
