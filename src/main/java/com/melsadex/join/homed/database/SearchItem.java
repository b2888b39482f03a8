/*
 * Carries one search term, the only column of table_search, between callers and dbHelper's search
 * methods.
 */
package com.melsadex.join.homed.database;

public class SearchItem {
	private String name;

	public SearchItem() {
	}
	
	public SearchItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
		
	public void setName(String name) {
		this.name = name;
	}
	
}
