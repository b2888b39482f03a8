/*
 * Album list reply whose total arrives as a string; each AlbumInfo carries album metadata but
 * exposes only its id and poster list through getters.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.List;

public class AlbumListObj extends BaseResponse {

	private List<AlbumInfo> list;
	
	private String total;
	
	public List<AlbumInfo> getList() {
		return list;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing AlbumListObj; the
	 * remaining fields have no accessors here.
	 */
	public class AlbumInfo implements Serializable{
		
		private String album_id;
		
		private String album_name;
		
		private String album_type;
		
		private PosterList list;
		
		private String desc;
		
		private String label;
		
		private String label_name;
		
		private String providerid;
		
		private String provider_icon_font;
		
		private int score;
		
		private int comment_num;
		
		private int praise_num;
		
		private String singer_name;
		
		private int times;

		public String getAlbum_id() {
			return album_id;
		}

		public PosterList getList() {
			return list;
		}
		
	}
}
