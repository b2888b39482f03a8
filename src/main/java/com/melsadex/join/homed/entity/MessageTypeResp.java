/*
 * Holds message-type entries with their unread counts and a total, all read directly through
 * public fields.
 */
package com.melsadex.join.homed.entity;

import java.util.List;

public class MessageTypeResp extends BaseResponse {
	public class MessageTypeItem {
		public int unread;
		public int format;
		public int type;
		public int time;
		public String content;
		public String typename;
		/**
		 * Kept as a String here, while other replies parse poster_list into a PosterList object.
		 */
		public String poster_list;
		public String iconUrl;
	}
	public int total;
	public List<MessageTypeItem> list;
}
