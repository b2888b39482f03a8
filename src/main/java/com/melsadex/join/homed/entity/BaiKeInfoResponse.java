/*
 * Gson-mapped detail record for one encyclopedia entry: identity, text, poster list, a nested
 * person card and social counters. Display helpers turn these raw values into strings: the
 * follower count is abbreviated in units of 万, and the card's list fields are joined with "、".
 * Poster URLs go through the same size-based lookup as the other entity classes, falling back to
 * "".
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class BaiKeInfoResponse extends BaseResponse {
	public String id;
	public String subLemmaId;
	public String name;
	public int content_type;
	public List<Integer> subtype;
	/**
	 * The JSON key "abstract" is a Java keyword, so it is mapped onto a differently named field.
	 */
	@SerializedName("abstract")
	public String abstractX;
	public String desc;
	@Expose
	@SerializedName("poster_list")
	public PosterList posterList;
	public PersonInfo card;
	public String interests;
	public String movies;
	public String music;
	public String tab;
	public String series;
	public int times;
	public String importTime;
	public int status;
	public String provider;
	
	/**
	 * Boxed Long so an absent value stays null and getFollowNum can tell it apart from zero.
	 */
	public Long follow_num;
	public int is_follow;
	public int is_favorite;
	public Long praise_num;
	public int my_praise_record;
	public int comment_num;

	public String getFollowNum() {
		// A missing follow_num is shown as 0.
		if(follow_num == null)
			return "0";
		String r =  ""+follow_num;
		
		// Only values strictly above 10000 are scaled: 10000 prints as "10000", while 12345
		// becomes 1.2345 and formats to "1.23万". String.format uses the default locale, so the
		// decimal separator can vary.
		if(follow_num>10000)
			r = String.format("%.2f", follow_num*1.0/10000)+"万";
		
		return r;
	}
	
	/**
	 * Static nested class, so Gson can build it without an enclosing response.
	 */
	public static class PersonInfo {
		public String nameE;
		public String nameC;
		public String height;
		public String weight;
		public String bloodtype;
		public String nation;
		public String nameOther;
		public String constellation;
		public String bornDay;
		public String bornPlace;
		public String company;
		public String ethnic;
		public String school;
		public List<String> career;
		public List<String> masterpiece;
		public List<String> master;

		public String getCareerString() {
			return listToString(career);
		}

		public String getMasterPieceString() {
			return listToString(masterpiece);
		}

		public String getMasterString() {
			return listToString(master);
		}

		/**
		 * Each element is prefixed with "、" and the leading separator is then cut off: ["a","b"]
		 * gives "、a、b", which becomes "a、b". A null or empty list gives "".
		 */
		public String listToString(List<String> infoList) {
			if (infoList == null || infoList.size() == 0)
				return "";
			String string = "";
			Iterator<String> iterator = infoList.iterator();
			while (iterator.hasNext()) {
				string += "、" + iterator.next();
			}

			return string.substring(1, string.length());
		}
	}

	public String getPosterUrl() {
		return getPosterUrlBySize("142x172");
	}
	
	public String getPosterUrlBySize(String size) {
		return posterList != null ? posterList.getPostUrlBySize(size) : "";
	}
}
