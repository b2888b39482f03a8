/*
 * A response that carries a list of singer entries, and each SingerListObj exposes its id, name
 * and posters. SingerListObj is an inner, non-static class, so each entry is tied to an enclosing
 * SingerList instance.
 */
package com.melsadex.mobile.music.data;

import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.PosterList;

import java.io.Serializable;
import java.util.List;

public class SingerList extends BaseResponse
{
	private List<SingerListObj> list;
	private String total;

	public List<SingerListObj> getList()
	{
		return list;
	}

	public class SingerListObj implements Serializable
	{
		private String singer_id;
		private String singer_name;
		private PosterList poster_list;
		private String desc;
		private int times;
		private String hotmusicid;

		public PosterList getPosterList()
		{
			return poster_list;
		}

		public String getSingerId()
		{
			return singer_id;
		}

		public String getSingerName()
		{
			return singer_name;
		}
	}
}
