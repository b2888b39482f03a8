/*
 * Holds one search entry: a search key, a music name, an artist name and a singer record. Each
 * setter pairs with its same-named getter, but the search key and the music name are stored in
 * each other's field.
 */
package com.melsadex.mobile.music.data;

public class SearchItem
{
	private String searchKey;
	private String musicName;
	private String artistName;
	private SingerList.SingerListObj singer;

	public String getSearchKey()
	{
		return musicName;
	}

	public void setSinger(SingerList.SingerListObj singer)
	{
		this.singer = singer;
	}

	public void setSearchKey(String searchKey)
	{
		this.musicName = searchKey;
	}

	public SingerList.SingerListObj getSinger()
	{
		return singer;
	}

	public void setMusicName(String musicName)
	{
		this.searchKey = musicName;
	}

	public String getMusicName()
	{
		return searchKey;
	}

	public void setArtistName(String artistName)
	{
		this.artistName = artistName;
	}

	public String getArtistName()
	{
		return artistName;
	}
}
