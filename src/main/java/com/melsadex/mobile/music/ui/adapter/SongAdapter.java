/*
 * Adapts a list of SearchItem songs to rows that show the title and the singer icon. The first row
 * of each group also shows the artist name as a header. The SectionIndexer methods form the
 * groups, using the first character of the artist name as the section number. getView asks for a
 * row's section and shows the header only if that row is where the section first appears. Icons
 * load through Glide with disk caching turned off.
 */
package com.melsadex.mobile.music.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.data.SearchItem;

import java.util.List;

public class SongAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held by reference, not copied. Each artist name has to be non-null and non-empty, since the
	 * section methods read its first character.
	 */
	private List<SearchItem> songs = null;
	private Context context;

	public SongAdapter(Context context, List<SearchItem> data) {
		this.context = context;
		songs = data;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongAdapterViewHolder viewHolder = null;
		SearchItem info = songs.get(position);

		if (convertView == null) {
			viewHolder = new SongAdapterViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			
			viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.singerIconView = (ImageView) convertView.findViewById(R.id.singer_icon);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SongAdapterViewHolder) convertView.getTag();
		}

		// Example: songs with artists "Beyond", "Bob" and "Chen" get sections 66, 66 and 67.
		// getPositionForSection(66) returns 0, so row 0 shows "Beyond", row 1 hides its header and
		// row 2 shows "Chen".
		int section = getSectionForPosition(position);
		// only the first item of a section shows the section header
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(info.getArtistName());
		} else {
			viewHolder.catalogView.setVisibility(View.GONE);
		}
		
		// Logs the poster list only when the song has a singer.
		if (songs.get(position).getSinger() != null) {
			Log.i("testuser", "===============" + songs.get(position).getSinger().getPosterList());
		}
		
		String icon = "";
		if (songs.get(position).getSinger() != null && songs.get(position).getSinger().getPosterList() != null) {
			icon = songs.get(position).getSinger().getPosterList().getSingerIcon();
		}
		
		viewHolder.titleView.setText(songs.get(position).getMusicName());
		
		// The icon is loaded on each bind, so a recycled ImageView gets this row's icon and not
		// the previous one.
		Glide.with(context)
		.load(icon)
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.into(viewHolder.singerIconView);
		
		return convertView;
	}

	/**
	 * Linear scan for the first song whose upper-cased artist initial equals section, returning -1
	 * when none matches. getView calls it for each row, so each bind can cost a full pass over the
	 * list.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char first = songs.get(i).getArtistName().toUpperCase().charAt(0);
			if (first == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
    public int getSectionForPosition(int position) {
		// The section is the char code of the first character of the artist name.
		return songs.get(position).getArtistName().charAt(0);
    }

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return (songs == null);
	}

	static final class SongAdapterViewHolder {
		TextView titleView;
		ImageView singerIconView;
		TextView catalogView;
	}
}
