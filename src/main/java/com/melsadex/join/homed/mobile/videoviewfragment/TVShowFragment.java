/*
 * Shows a full-screen translucent dialog that lists a series' episodes and reports the one the
 * user picks. newInstance packs the current video id and the series into the arguments, and
 * onCreateView reads them back, binds the views, then calls bindSeriesList. If the first item's
 * series index is shorter than 8 characters, items show as a four-column number grid; otherwise
 * they show as a list scrolled to the matching entry. Both adapters highlight the item whose video
 * id equals videoId and give other viewed items a dimmer color. Tapping a different item notifies
 * the listener and dismisses the dialog.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;

import java.util.List;

public class TVShowFragment extends DialogFragment
{
	private SeriesInfoListObject seriesInfo;
	private TextView nameView;
	private TextView episodeView;
	private ListView listView;
	private EpisodeSelectListener selectListener;
	private View spaceView;
	
	private String videoId;
	
	/**
	 * Returns a new drawable on every call, so each cell gets its own instance; radius and stroke
	 * width are in pixels.
	 */
	private GradientDrawable createBackground(int radius, int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(radius);
		gd.setColor(fillColor);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * Both adapters here pass an empty name and a null url; the tag carries the chosen item's
	 * video id.
	 */
	public interface EpisodeSelectListener
	{
		public void onEpisodeSelected(String name, String tag, String url, int position);
	}
	
	/**
	 * Arguments outlive fragment re-creation; onCreateView reads "videoId" with getString and
	 * "mInfo" with getSerializable.
	 */
	public static TVShowFragment newInstance(String videoId, SeriesInfoListObject info)
	{
		TVShowFragment frag = new TVShowFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoId", videoId);
		bundle.putSerializable("mInfo", info);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Must run after bindViews, because it writes into nameView, episodeView and listView. With a
	 * null series or an empty video list it returns and leaves those views as inflated.
	 */
	private void bindSeriesList()
	{
		if (seriesInfo == null)
			return;
		
		if (seriesInfo.getVideo_list().size() == 0)
			return;
		
		List<SeriesInfoListObject.SeriesInfoListItem> seriesInfoList = 
			seriesInfo.getVideo_list();
		
		// The length of the first item's series index decides the layout for the whole list: under
		// 8 characters gives the grid, 8 or more gives the list.
		if (seriesInfoList.get(0).getSeries_idx().length() < 8) { // episode
			nameView.setText("剧集");
			// In grid mode the header uses the last item's show-event index; in list mode it uses
			// the first item's.
			episodeView.setText("更新至 " + seriesInfoList.get(seriesInfoList.size()-1).getShowEvent_idx() + " 集");
			
			listView.setAdapter(new NumberGridAdapter(getActivity(), seriesInfoList));
		} else { // time
			nameView.setText("选期");
			episodeView.setText("更新至 " + seriesInfoList.get(0).getShowEvent_idx() + "期");
			
			listView.setAdapter(new EpisodeListAdapter(getActivity(), seriesInfoList));
			
			// Stays -1 when no series index equals videoId, so the list keeps its default top
			// position.
			int index = -1;
			for (int i = 0; i < seriesInfoList.size(); i++) {
				if (seriesInfoList.get(i).getSeries_idx().equals(videoId)) {
					index = i;
					break;
				}
			}
			if (index >= 0 && index < seriesInfoList.size())
				listView.setSelection(index);
		}
	} 

	private void bindViews(View view)
	{
		spaceView = view.findViewById(R.id.tvshow_space);
		spaceView.setOnClickListener(dismissListener);
		
		nameView = (TextView)view.findViewById(R.id.tvshow_name);
		episodeView = (TextView)view.findViewById(R.id.tvshow_epizode);
		listView = (ListView)view.findViewById(R.id.tvshow_list);
	}
	
	public void setSelectListener(EpisodeSelectListener l)
	{
		selectListener = l;
	}
	
	/**
	 * The style is set before the dialog is built, so the translucent full-screen theme applies to
	 * it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_tvshow, container, false);
		
		// Assumes the arguments were set through newInstance; with no arguments, getArguments()
		// returns null and this line throws.
		seriesInfo = (SeriesInfoListObject)getArguments().getSerializable("mInfo");
		videoId = getArguments().getString("videoId");
		
		bindViews(view);

		bindSeriesList();
		
		return view;
	}
	
	View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * Row adapter for the list layout; it passes resource 0 because getView inflates its own row
	 * layout.
	 */
	class EpisodeListAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem>
	{
		public EpisodeListAdapter(Context ctx, List<SeriesInfoListObject.SeriesInfoListItem> list) {
			super(ctx, 0, list);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movieshow1, 
					parent, false);
			
			final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
			TextView nameView = (TextView)view.findViewById(R.id.name);
			TextView iconView = (TextView)view.findViewById(R.id.icon);
			TextView durationView = (TextView)view.findViewById(R.id.duration);
			
			// Colors are reset on every bind because convertView may be a recycled row that still
			// has another item's colors.
			nameView.setTextColor(getResources().getColor(R.color.white));
			durationView.setTextColor(getResources().getColor(R.color.white));
			
			nameView.setText(item.getVideo_name());
			durationView.setText(item.getPlayShowEvent_idx());
			IconFont.applyToView(iconView);

			LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.parent);
			parentLayout.setBackground(createBackground(0, getResources().getColor(R.color.black_half_transparent), 1, Color.parseColor("#555555")));
			// The current item gets the theme color and its last-viewed time set to 1. Other items
			// are white while their last-viewed time is 0 and color_3 once it is non-zero.
			if (item.getVideo_id().equals(videoId)){
				nameView.setTextColor(getResources().getColor(AppConfig.themeColor));
				durationView.setTextColor(getResources().getColor(AppConfig.themeColor));
				item.setLast_viewed_time(1);
			}else{
				if (item.getLast_viewed_time() == 0) {
					nameView.setTextColor(getResources().getColor(R.color.white));
					durationView.setTextColor(getResources().getColor(R.color.white));
				} else {
					nameView.setTextColor(getResources().getColor(R.color.color_3));
					durationView.setTextColor(getResources().getColor(R.color.color_3));
				}
			}
			// A new listener is attached on each bind, so it captures this row's item and
			// position; tapping the current item does nothing.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getVideo_id().equals(videoId))
						return;
					if (selectListener != null)
						selectListener.onEpisodeSelected("", item.getVideo_id(),  null, position);
					dismiss();
				}
			});
			return view;
		}
	}
	
	/**
	 * 数字网格Adapter
	 *
	 */
	class NumberGridAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem>
	{
		/**
		 * Grid adapter with four cells per row, fed the full series list.
		 */
		public NumberGridAdapter(Activity act, List<SeriesInfoListObject.SeriesInfoListItem> list) {
			super(act);
			numColumn(4);
			setData(list);
		}

		@Override
		protected View getView(View convertView, final int position,
				final SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).
						inflate(R.layout.grid_item_number1, parent, false);
			}
			
			TextView view = (TextView)convertView;
			view.setText(item.getShowEvent_idx());
			view.setBackground(createBackground(0, getResources().getColor(R.color.black_half_transparent), 1, Color.parseColor("#555555")));
			
			// Same coloring rule as the list rows, but it also toggles the selected state so the
			// layout's state-dependent drawables follow the current item.
			if (videoId.equals(item.getVideo_id())) {
				item.setLast_viewed_time(1);
				view.setSelected(true);
				view.setTextColor(getResources().getColor(AppConfig.themeColor));
			} else {
				view.setSelected(false);
				if (item.getLast_viewed_time() == 0) {
					view.setTextColor(getResources().getColor(R.color.white));
				} else {
					view.setTextColor(getResources().getColor(R.color.color_3));
				}
			}
				
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getVideo_id().equals(videoId))
						return;
					// videoId is updated before notifyDataSetChanged, so the redraw highlights the
					// newly chosen cell before the dialog closes.
					videoId = item.getVideo_id();
					if (selectListener != null)
						selectListener.onEpisodeSelected("", videoId,  null, position);
					NumberGridAdapter.this.notifyDataSetChanged();
					dismiss();
				}
			});
			
			return convertView;
		}
	}
}
