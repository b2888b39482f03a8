/*
 * Holds the details of one music item that Gson reads from a server response, on top of
 * BaseResponse. JSON keys map to fields by name unless @SerializedName renames them. Getters
 * expose the album, singer, duration, lyric link, posters and the playable variants in
 * attributeinfo. Fields without @Expose are skipped whenever the Gson instance honours only
 * exposed fields.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MusicDetail extends BaseResponse {
	@SerializedName("abstract")
	@Expose
	private String abstract_Introduction;
	@Expose
    private String album_name;
	@Expose
	private List<attributeinfo> attribute_info;
	@Expose
    private String composer;
	@Expose
    private String degrade_num;
	@Expose
    private int duration;
	/**
	 * The JSON key is spelled is_favourite, while the field and its getter use is_favorite.
	 */
	@SerializedName("is_favourite")
	@Expose
	private int is_favorite;
	@Expose
    private int is_ktv;
	private int is_purchased;
	@Expose
    private String label;
	@Expose
    private String label_name;
	@Expose
    private String language;
	@Expose
    private String lyric_url;
	@Expose
    private String lyricist;
	@Expose
    private String music_name;
	@Expose
    private int my_score;
	private String play_token;
	@Expose
    private PosterList poster_list;
	@Expose
    private String praise_num;
	
	private String programid;
	
	@Expose
    private int score;
	@Expose
    private String score_num;
	@Expose
    private String singer_name;
	@Expose
    private String tag;
	@Expose
    private long times;
	
	public String getAlbum_name() {
		return album_name;
	}

	public List<attributeinfo> getAttribute_info() {
		return attribute_info;
	}

	public int getDuration() {
		return duration;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public String getLyric_url() {
		return lyric_url;
	}

	public String getMusic_name() {
		return music_name;
	}

	public String getPlay_token() {
		return play_token;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public String getProgramid() {
		return programid;
	}

	public String getSinger_name() {
		return singer_name;
	}
	
	public void setProgramid(String programid) {
		this.programid = programid;
	}

	/**
	 * One playable variant of the track, with its format, quality label, size and url; only
	 * quality and url have getters.
	 */
	public class attributeinfo implements Serializable{
		@Expose
        private String format;
        @Expose
        private String quality;
        @Expose
        private long size;
        @Expose
        private String url;
		public String getQuality() {
			return quality;
		}
		public String getUrl() {
			return url;
		}

		
	}
}
