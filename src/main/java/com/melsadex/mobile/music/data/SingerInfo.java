/*
 * Read-only singer details carried on a BaseResponse: names, company, posters, description and
 * nationality. The class sets no field itself and has no setters, so the values come from whatever
 * fills the instance.
 */
package com.melsadex.mobile.music.data;

import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.PosterList;

public class SingerInfo extends BaseResponse
{
	private String singer_name;
	private String stage_name;
	private String company;
	private PosterList poster_list;
	private String desc;

	public String getSingerName()
	{
		return singer_name;
	}

	public String getStageName()
	{
		return stage_name;
	}

	public String getNationality()
	{
		return nationality;
	}

	public PosterList getPosterList()
	{
		return poster_list;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getCompany()
	{
		return company;
	}


	private String foreign_name;
	private String nationality;
	private int times;
	private String hotmusicid;
}
