/*
 * Holds a message list reply: total and unread counts plus message items read directly through
 * public fields. MessageBody and PosterInfo describe a message's body with its per-platform
 * posters.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MessageListResp extends BaseResponse {
	public class MessageItem implements Serializable {
		public int time;
		public int status;
		public String content;
		public String messageid;
		public String title;
		public int typeid;
	}

	/**
	 * Not used by any field of this response; the value map holds string pairs.
	 */
	public class MessageBody {
		public String content;
		public List<PosterInfo> poster_info;
		public HashMap<String, String> value;
	}

	public class PosterInfo {
		public int platform;
		public String poster;
	}

	public int total;
	public int unread;
	public List<MessageItem> list;
}
