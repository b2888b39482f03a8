/*
 * Holds a hot-keyword reply: a total plus keyword entries read directly through public fields.
 */
package com.melsadex.join.homed.entity;

import java.util.List;

public class HotKeywordResponse extends BaseResponse{
	public int total;  
	public List<HotKeyword> list;
	
	public class HotKeyword{
		public String hot_keyword;
	}
}
