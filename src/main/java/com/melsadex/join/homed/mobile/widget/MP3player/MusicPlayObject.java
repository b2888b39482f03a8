/*
 * Maps song records from seven entity types onto one serializable playlist entry. MusicPlayObject
 * wraps a list of MusicPlayItem. Each item constructor copies the id and name from its source
 * entity, and also the singer, album and duration where the source has them. Recommendation and
 * top-list sources supply none of these three, so they get a fixed literal and zero.
 */
package com.melsadex.join.homed.mobile.widget.MP3player;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.TopListObject;

import java.io.Serializable;
import java.util.List;

public class MusicPlayObject implements Serializable{
	@Expose
	private List<MusicPlayItem> list;
	/**
	 * It is Serializable, like the enclosing object, so a whole playlist can go through Java
	 * serialization.
	 */
	public static class MusicPlayItem implements Serializable{
		@Expose
		private String music_id;
		@Expose
		private String music_name;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		@Expose
		private long duration;
		/*推荐栏目*/
		public MusicPlayItem(RecommendData.RecommendInfo recommendInfo){
			this.music_id = recommendInfo.getId();
			this.music_name = recommendInfo.getName();
			// Recommendation data carries no singer or album, so both fields get the same fixed
			// literal.
			this.singer_name = "\u03b4\u05aa";
			this.album_name = "\u03b4\u05aa";
			this.duration = 0;
		}
		/*排行榜*/
		public MusicPlayItem(TopListObject.TopListItem topListItem){
			this.music_id = topListItem.getId();
			this.music_name = topListItem.getName();
			// This uses the same fixed literal and zero duration as the recommendation
			// constructor.
			this.singer_name = "\u03b4\u05aa";
			this.album_name = "\u03b4\u05aa";
			this.duration = 0;
		}
		/*专辑*/
		public MusicPlayItem(AlbumDetail.MusicInfo_Album musicInfo_Album){
			this.music_id = musicInfo_Album.getMusic_id();
			this.music_name = musicInfo_Album.getMusic_name();
			this.singer_name = musicInfo_Album.getSinger_name();
			this.album_name = musicInfo_Album.getAlbum_name();
			// The album source gives the duration as a string. Long.parseLong throws
			// NumberFormatException for null, empty or non-numeric text: "215" becomes 215, but
			// "3:35" fails.
			this.duration = Long.parseLong(musicInfo_Album.getDuration());
		}
		/*搜索*/
		public MusicPlayItem(SearchListObject.SearchProgItem searchProgItem){
			this.music_id = searchProgItem.getId();
			this.music_name = searchProgItem.getName();
			this.singer_name = searchProgItem.getSinger_name();
			this.album_name = searchProgItem.getAlbum_name();
			// The search, favorite, program-list and history sources already give a numeric
			// duration, so it is copied without parsing.
			this.duration = searchProgItem.getDuration();
		}
		/*收藏*/
		public MusicPlayItem(FavoriteListObject.FavoriteListItem favoriteListItem){
			this.music_id = favoriteListItem.getId();
			this.music_name = favoriteListItem.getName();
			this.singer_name = favoriteListItem.getSinger_name();
			this.album_name = favoriteListItem.getAlbum_name();
			this.duration = favoriteListItem.getDuration();
		}
		/*节目列表*/
		public MusicPlayItem(ProgramListObject.ProgramListItem programListItem){
			this.music_id = programListItem.getId();
			this.music_name = programListItem.getName();
			this.singer_name = programListItem.getSinger_name();
			this.album_name = programListItem.getAlbum_name();
			this.duration = programListItem.getDuration();
		}
		/*历史记录*/
		public MusicPlayItem(HistoryListObject.HistoryListItem historyListItem){
			this.music_id = historyListItem.getId();
			this.music_name = historyListItem.getName();
			this.singer_name = historyListItem.getSinger_name();
			this.album_name = historyListItem.getAlbum_name();
			this.duration = historyListItem.getDuration();
		}
		public String getMusicId(){
			return music_id;
		}
		public String getMusicName(){
			return music_name;
		}
		public String getAlbumName(){
			return album_name;
		}
		/**
		 * This returns 0 for items built from recommendation or top-list data.
		 */
		public long getDuration(){return duration;}
	}
}
