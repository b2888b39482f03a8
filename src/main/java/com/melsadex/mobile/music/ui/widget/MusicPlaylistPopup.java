/*
 * Shows a song list in a near-full-height popup over a FragmentActivity. The header shows the song
 * count and a close control. The constructor inflates a list-with-title-bar layout, restyles its
 * title bar, sizes the window and attaches a MusicListAdapter over the caller's list. Each row
 * highlights the song whose id equals playingId. Tapping a row dismisses the popup and then
 * reports that song's id to the OnMusicSelectListener. That listener may be set after
 * construction, because rows read the field only at click time.
 */
package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.mobile.music.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistPopup extends PopupWindow{
	private FragmentActivity activity;
	private View contentView;
	private MusicListAdapter adapter;
	private String playingId;
	public interface OnMusicSelectListener {
		void onMusicSelected(String id);
	};
	private OnMusicSelectListener listener;
	public void setOnMusicSelectListener(OnMusicSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * The constructor replaces this with its argument, so the popup and its adapter share the
	 * caller's list rather than a copy. The list must not be null, since its size is read for the
	 * title.
	 */
	private List<MusicPlayObject.MusicPlayItem> items = new ArrayList<MusicPlayObject.MusicPlayItem>();
	public MusicPlaylistPopup(FragmentActivity activity, List<MusicPlayObject.MusicPlayItem> items, String playingId) {
		super(activity);
		this.activity = activity;
		this.items = items;
		this.playingId = playingId;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.listview_with_titlebar, null);
		contentView.findViewById(R.id.newtitle1).setBackgroundColor(Color.TRANSPARENT);
		((TextView) contentView.findViewById(R.id.title_back)).setVisibility(View.INVISIBLE);
		TextView title = (TextView) contentView.findViewById(R.id.title_text);
		title.setText("全部歌曲（" + items.size() + "首）");
		title.setTextColor(this.activity.getResources().getColor(R.color.gray));
		TextView close = (TextView) contentView.findViewById(R.id.title_right);
		close.setText("关闭");
		close.setVisibility(View.VISIBLE);
		close.setTextColor(this.activity.getResources().getColor(R.color.gray));
		ListView listView = (ListView) contentView.findViewById(R.id.set_list);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDividerHeight(0);

		this.setContentView(this.contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Integer arithmetic multiplies before it divides, so a 1750-pixel display gives 1750 * 34
		// / 35 = 1700 pixels of height.
		this.setHeight(this.activity.getWindowManager().getDefaultDisplay().getHeight() * 34 / 35);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xf6222222);
		this.setBackgroundDrawable(dw);

		adapter = new MusicListAdapter(this.items);
		listView.setAdapter(adapter);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check keeps dismiss from running on a popup that is already
				// closed.
				if (MusicPlaylistPopup.this.isShowing()) {
					MusicPlaylistPopup.this.dismiss();
				}
			}
		});
	}

	/**
	 * Reads the same list the popup holds, and each row id is simply its position.
	 */
	class MusicListAdapter extends BaseAdapter {
		private List<MusicPlayObject.MusicPlayItem> items;
		public MusicListAdapter(List<MusicPlayObject.MusicPlayItem> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row, so no earlier row's colours or click listener carry
			// over to another song.
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_music, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.music_name);
			TextView singer = (TextView) convertView.findViewById(R.id.music_desc);
			TextView length = (TextView) convertView.findViewById(R.id.music_duration);
			final MusicPlayObject.MusicPlayItem item = (MusicPlayObject.MusicPlayItem) this.getItem(position);
			title.setText(item.getMusicName());
			// Album text is set only when it is non-empty, and duration only when it is non-zero.
			// Otherwise the row keeps whatever text the layout defines.
			if (!TextUtils.isEmpty(item.getAlbumName())) {
				singer.setText(item.getAlbumName());
			}
			if (item.getDuration() != 0) {
				length.setText(DateUtil.formatMinuteSecondWrapped(item.getDuration()));
			}
			
			// playingId is fixed at construction, so the highlight stays on that song for as long
			// as this popup is open.
			if (item.getMusicId().equals(playingId)) {
				title.setTextColor(Color.GREEN);
				singer.setTextColor(Color.GREEN);
				length.setTextColor(Color.GREEN);
			} else {
				title.setTextColor(activity.getResources().getColor(R.color.gray));
				singer.setTextColor(activity.getResources().getColor(R.color.gray_textcolor));
				length.setTextColor(activity.getResources().getColor(R.color.gray_textcolor));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup closes first, and then the listener gets the id captured as final
					// for this row.
					if (isShowing()) {
						dismiss();
					}
					if (listener != null) {
						listener.onMusicSelected(item.getMusicId());
					}
				}
			});
			
			return convertView;
		}
	}
}
