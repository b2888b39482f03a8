/*
 * Wraps a single news article, which Gson reads from the key info into the inner NewsInfo.
 * NewsInfo keeps counts, text, keywords and an image map, and it builds display values from them.
 * getNewsPosterListBySize joins the image directory with the file names for one resolution, and
 * the two getShow methods shorten large counts with 万.
 */
package com.melsadex.join.homed.entity;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class NewsInfoObject extends BaseResponse {
	@Expose
    private NewsInfo info;

	public NewsInfo getInfo() {
		return info;
	}


	public class NewsInfo implements Serializable {
		@Expose
        private List<Integer> column;
		@Expose
        private int comment_num;
		@Expose
        private String content;
		@Expose
        private int content_type;
		@Expose
        private int degrade_num;
		@Expose
        private int is_favorite;
		@Expose
        private List<String> keywords;
		@Expose
		private int my_praise_record;
		@Expose
        private int my_score;
		@Expose
        private int my_score_record;
		@Expose
        private long news_id;
		@Expose
        @SerializedName("news_img_list")
        public  HashMap<String, String> news_img_list; //key是分辨率
		@Expose
        private int praise_num;
		@Expose
        private String provider_icon_font;
		@Expose
        private String providerid;
		@Expose
        @Deprecated
        private String release_time;
		@Expose
        private int score;
		@Expose
        private int score_num;
		@Expose
        private String source;
		@Expose
        private String source_icon_font;
		@Expose
        private int times;
		@Expose
        private String title;
		@Expose
        private int type;
		public String getContent() {
			return content;
		}
		public int getMy_praise_record() {
			return my_praise_record;
		}
		/**
		 * Returns an empty list unless news_img_list holds a dir entry. The dir value goes through
		 * UrlUtils.replaceDomainAndPort with AppConfig.districtName and then serves as the prefix.
		 * Each entry whose key equals size adds one URL per file name. Example: dir D/ and entry
		 * 246x138 = a.jpg|b.jpg give [D/a.jpg, D/b.jpg]; a value without | gives a single URL.
		 */
		public List<String> getNewsPosterListBySize(String size) {
			List<String> itemList = new ArrayList<>();
			if(news_img_list!=null && news_img_list.size()>0){
				if(news_img_list.containsKey("dir")){
					String dir = UrlUtils.replaceDomainAndPort(AppConfig.districtName,news_img_list.get("dir"));
					Set<Entry<String, String>> entrys = news_img_list.entrySet();
					for(Entry<String, String> entry : entrys){
						if(entry.getKey().equals(size)){
							String postsize = entry.getValue();
							Log.i("newsinfo = ","postsize = " + postsize);
							// A | separates several files of the same resolution; split takes a
							// regex, hence the escaped pipe.
							if(postsize.contains("|")){
								String[] posters = postsize.split("\\|");
								Log.i("newsinfo = ","true, " + posters.length);
								for(int i =0;i<posters.length;i++){
									itemList.add(dir + posters[i]);
								}
							}else{
								itemList.add(dir + postsize);
							}
						}
					}
				}
			}
			return itemList;
		}
		
		
		public String getRelease_time() {
			return release_time;
		}
		
		/**
		 * Counts of 10000 or more are divided by 10000 and printed as a double followed by 万:
		 * 15000 gives 1.5万, 10000 gives 1.0万 and 12345 gives 1.2345万. Smaller counts print as they
		 * are, e.g. 9999.
		 */
		public String getShowDegrade_num() {
			String temp = "" + degrade_num;
			if (degrade_num>=10000) {
				double new_praise_count = degrade_num*1.0/10000;
				temp = new_praise_count +"万";
			}
	        return temp;
		}
		
		/**
		 * Uses the same format as getShowDegrade_num, applied to praise_num.
		 */
		public String getShowPraise_num() {
			String temp = "" + praise_num;
			if (praise_num>=10000) {
				double new_praise_count = praise_num*1.0/10000;
				temp = new_praise_count +"万";
			}
	        return temp;
		}
		
		public String getSource() {
			return source;
		}
		public String getTitle() {
			return title;
		}
		public int getType() {
			return type;
		}
		public void setMy_praise_record(int my_praise_record) {
			this.my_praise_record = my_praise_record;
		}
		
		
	}

	
	
}
