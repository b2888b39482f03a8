/*
 * Shows a full-screen popup that lists a series' videos with their play counts, highlights the one
 * matching currentVideoId and reports the tapped row's position. The constructor inflates the
 * layout and wires the cancel icon to dismiss. It then sets the size, focus, animation and a
 * transparent background, and attaches the adapter. A row tap dismisses the popup and then calls
 * the listener. On API 24 and above, showAsDropDown first shrinks the height to the space below
 * the anchor.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListPopupWindow extends PopupWindow
{
	private Context context;
	ImageView cancelIcon;
	ListView listView;
	VideoListAdapter adapter;
	ArrayList<SeriesInfoListObject.SeriesInfoListItem> videoList;
	String currentVideoId;
	
	public interface OnVideoSelectListener
	{
		public void onVideoSelected(int pos);
	}
	
	OnVideoSelectListener listener;
	
	public VideoListPopupWindow(final Context context, List<SeriesInfoListObject.SeriesInfoListItem> videoList, 
								String currentVideoId, OnVideoSelectListener listener)
	{
		super();
		
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		this.videoList = (ArrayList)videoList;
		this.currentVideoId = currentVideoId;
		this.listener = listener;
		
		View mPopupView = LayoutInflater.from(this.context).
				inflate(R.layout.videolist_popupwindow, null, false);
		
		this.setContentView(mPopupView);
		cancelIcon = (ImageView)mPopupView.findViewById(R.id.icon_cancel);
		cancelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		listView = (ListView)mPopupView.findViewById(R.id.listview);
		
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// A focusable popup takes key focus, so the back key reaches it rather than the window
		// underneath.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The color is fully transparent (alpha 0), so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		// The adapter and getView read the same list object that was passed in.
		listView.setAdapter(this.adapter = new VideoListAdapter(this.context, 0, videoList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no listener, a tap neither dismisses nor reports anything.
				if (VideoListPopupWindow.this.listener != null) {
					dismiss();
					VideoListPopupWindow.this.listener.onVideoSelected(position);
				}
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and above the height is the screen height minus the anchor's visible bottom
		// edge. For example, a 1920 px screen with the anchor ending at 600 gives a 1320 px popup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			this.setHeight(h);
		}
		super.showAsDropDown(anchor);
	}
	
	public class VideoListAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem>
	{
		/**
		 * The resource id is unused because getView inflates list_item_variety itself.
		 */
		public VideoListAdapter(Context context, int resource, List<SeriesInfoListObject.SeriesInfoListItem> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			
			// Configuration runs only for new rows; recycled rows reuse the holder stored in their
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				
				view = LayoutInflater.from(VideoListPopupWindow.this.context).inflate(R.layout.list_item_variety, parent, false);
				view.setPadding(0, 0, 0, 0);
				
				holder.nameView = (TextView)view.findViewById(R.id.item_name);
				holder.iconView = (ImageView)view.findViewById(R.id.icon_broadcast);
				holder.countView = (TextView)view.findViewById(R.id.count_broadcast);
				
				// make the name textview expand to fill the area;
				holder.nameView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				
				holder.nameView.setMaxLines(1);
				
				view.setTag(holder);
				
				// Inflating with a ListView parent and attach false gives
				// AbsListView.LayoutParams, which are then fixed at a height of 50 dp.
				AbsListView.LayoutParams params = (AbsListView.LayoutParams)view.getLayoutParams();
				params.height = (int)AppConfig.dpToPx(50);
				view.setLayoutParams(params);
			} else {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			
			SeriesInfoListObject.SeriesInfoListItem item = videoList.get(position);
			// The name text is set only when the show-event index has 8 or more characters.
			// Otherwise the view keeps whatever text it already had.
			if (item.getShowEvent_idx().length() >= 8) { // time show
				holder.nameView.setText(item.getShowEvent_idx() + item.getVideo_name());
			}
			
			// Highlight current playing item;
			if (item.getVideo_id().equals(currentVideoId)) {
				holder.nameView.setTextColor(VideoListPopupWindow.this.context.getResources().getColor(AppConfig.themeColor));
				holder.iconView.setColorFilter(VideoListPopupWindow.this.context.getResources().getColor(AppConfig.themeColor));
				holder.countView.setTextColor(VideoListPopupWindow.this.context.getResources().getColor(AppConfig.themeColor));
			} else {
				// Non-current rows are recolored on every bind, so a recycled highlighted row does
				// not keep the theme color.
				holder.nameView.setTextColor(VideoListPopupWindow.this.context.getResources().getColor(R.color.black_textcolor));
				holder.iconView.setColorFilter(VideoListPopupWindow.this.context.getResources().getColor(R.color.bg_search));
				holder.countView.setTextColor(VideoListPopupWindow.this.context.getResources().getColor(R.color.bg_search));
			}
			
			// The play count is formatted from the item's times field on every bind.
			holder.countView.setText(AppUtil.formatCount(item.times));

			return view;
		}
		
		/**
		 * Caches the three child views per row so findViewById runs only once per inflated row.
		 */
		private class ViewHolder
		{
			TextView nameView;
			ImageView iconView;
			TextView countView;
		}
	}
}
