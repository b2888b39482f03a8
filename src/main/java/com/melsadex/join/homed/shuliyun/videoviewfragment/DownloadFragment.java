/*
 * Shows a full-screen translucent dialog in which the user queues downloads, either per episode of
 * a series or, for a single video, per quality level. newInstance packs type, series info, the
 * quality list and the current quality into the arguments. onCreateView reads them back, builds
 * the header through initViews and then lets bindSeries pick one of three adapters. Every adapter
 * sends its clicks through queueDownload to the download task controller and, after a queued task,
 * raises the pending-count badge by one instead of recounting. The episode adapters share
 * selectedMap and selectedCount, which bindSeries resets before any row is drawn; the quality
 * popup, updateRateText and the adapters share currentRate.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.download.DataRequest;
import com.melsadex.join.homed.download.DownloadTaskController;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.shuliyun.DownloadItem;
import com.melsadex.join.homed.shuliyun.MyHomeActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.BaseListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends DialogFragment {

	private int type;
	private TextView titleView;
	private TextView rateView;
	private TextView rateIconView;
	private ListView listView;
	TextView moreCountView;
	View rateLayout;
	/**
	 * Episode list taken from seriesInfo in onCreateView; when it is null or empty, bindSeries
	 * returns before setting any adapter.
	 */
	List<SeriesInfoListObject.SeriesInfoListItem> seriesList;
	SeriesInfoListObject seriesInfo;
	private List<String> rateList;
	/**
	 * Quality code such as shd, hd, sd or ld. It is replaced by the argument in onCreateView and
	 * changed by the popup and by a click in RateAdapter, and it is the quality passed with every
	 * queued task.
	 */
	String currentRate = "normal";
	/**
	 * Built once per view in initRatePopup; the header toggles it open and closed.
	 */
	PopupWindow ratePopup;
	/**
	 * Key:videoid Value:isSelected
	 */
	private Map<String, Boolean> selectedMap = new HashMap<>();
	/**
	 * Net number of episodes toggled by successful clicks in the episode adapters; bindSeries
	 * resets it to zero.
	 */
	private int selectedCount = 0;
	/**
	 * shape is used as the corner radius in pixels; the episode grid passes 0 for square corners
	 * with a 1-pixel gray border.
	 */
	private GradientDrawable createRoundDrawable(int shape, int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(shape);
		d.setColor(fillColor);
		d.setStroke(strokeWidth, strokeColor);
		return d;
	}

	/**
	 * The four keys written here must match the ones onCreateView reads back.
	 */
	public static DownloadFragment newInstance(int type, SeriesInfoListObject seriesInfo, ArrayList<String> rateList,
			String currentRate) {
		DownloadFragment df = new DownloadFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putSerializable("info", seriesInfo);
		args.putStringArrayList("rate_list", rateList);
		args.putString("currentRate", currentRate);
		df.setArguments(args);
		return df;
	}

	View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Counts download entries not in state 2, the state the quality rows report as already
	 * downloaded; null entries are skipped. For example, states 0, 2 and 1 give a badge of 2.
	 * Later clicks add to this number directly rather than calling this again.
	 */
	private void updateMoreCount() {
		List<DownloadItem> downloadList = DataRequest.getInstance().getDownloadList();
		int moreCount = 0;
		for (DownloadItem item : downloadList) {
			if (item != null && item.state != 2) {
				moreCount++;
			}
		}
		moreCountView.setText("" + moreCount);
	}

	/**
	 * Order matters: rateLayout, rateView and rateIconView must be found before updateRateText,
	 * and moreCountView before updateMoreCount, since both write into those views.
	 */
	private void initViews(View rv) {
		// Tapping the empty area around the panel closes the dialog.
		rv.findViewById(R.id.space).setOnClickListener(dismissListener);
		rateLayout = rv.findViewById(R.id.linear_rate);
		titleView = (TextView) rv.findViewById(R.id.title);
		rateView = (TextView) rv.findViewById(R.id.rate);
		rateIconView = (TextView) rv.findViewById(R.id.rate_icon);
		IconFontHelper.setIconFont(rateIconView);
		updateRateText();
		moreCountView = (TextView) rv.findViewById(R.id.more_count);
		updateMoreCount();
		IconFontHelper.setIconFont((TextView) rv.findViewById(R.id.more));
		IconFontHelper.setIconFont((TextView) rv.findViewById(R.id.back));
		rv.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		rateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no quality list there is nothing to choose, so the tap does nothing.
				if(rateList == null || rateList.size() == 0)return;
				if (ratePopup != null && ratePopup.isShowing()) {
					rateIconView.setText(getResources().getString(R.string.icon_download_down));
					ratePopup.dismiss();
				} else {
					showRatePopup(rateView);
				}
			}
		});
		listView = (ListView) rv.findViewById(R.id.listview);
		// Opens the activity with type 103 and does not dismiss the dialog.
		rv.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MyHomeActivity.class);
				intent.putExtra("type", 103);
				getActivity().startActivity(intent);
			}
		});
		// Built last; it reads rateList, which onCreateView has set before this call.
		initRatePopup();
	}

	/**
	 * Decides the list layout from the series data. More than one episode picks an episode
	 * adapter; otherwise the list shows one row per quality and the header becomes a static title.
	 */
	private void bindSeries() {
		if (seriesList == null || seriesList.size() == 0)
			return;
		// Every shown id starts unselected. The adapters unbox selectedMap.get, so each id in
		// seriesList must be present before a row is drawn.
		selectedCount = 0;
		for (SeriesInfoListObject.SeriesInfoListItem item : seriesList) {
			selectedMap.put(item.getVideo_id(), false);
		}

		if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
			// Labels under 8 characters, such as "12", go into the numbered grid; a label of 8 or
			// more characters, for example a 10-character one, gets the named list.
			if (seriesList.get(0).getSeries_idx().length() < 8) {
				listView.setAdapter(numberedAdapter = new NumberedEpisodeAdapter(getActivity(), seriesList));
			} else {
				listView.setAdapter(namedAdapter = new NamedEpisodeAdapter(getActivity(), seriesList));
			}
		} else {
			// Single video: the header's quality picker is hidden and its click listener removed,
			// because the rows themselves pick the quality.
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_textcolor)));
			listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.app_line_height));
			listView.setAdapter(rateAdapter = new RateAdapter(getActivity(), rateList));
			titleView.setText("         请选择清晰度");
			titleView.setTextColor(getResources().getColor(R.color.white));
			rateView.setVisibility(View.GONE);
			rateIconView.setVisibility(View.GONE);
			rateLayout.setOnClickListener(null);
		}
	}

	NumberedEpisodeAdapter numberedAdapter = null;
	NamedEpisodeAdapter namedAdapter = null;
	RateAdapter rateAdapter = null;

	/**
	 * One row per entry of rateList; each row downloads the first video of the series at that
	 * row's quality.
	 */
	class RateAdapter extends BaseListAdapter<String> {
		public RateAdapter(Context context, List<String> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent,
					false);
			view.setClickable(false);
			view.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
			AutofitTextView name = (AutofitTextView) view.findViewById(R.id.name);
			TextView iconView = (TextView) view.findViewById(R.id.icon);
			IconFontHelper.setIconFont(iconView);
			TextView timeView = (TextView) view.findViewById(R.id.time);
			timeView.setVisibility(View.GONE);

			// Quality codes map to labels; any code outside shd, hd, sd and ld shows the fallback
			// label.
			name.setText(rateList.get(position).equals("shd") ? "超清"
					: rateList.get(position).equals("hd") ? "高清"
							: rateList.get(position).equals("sd") ? "标清"
									: rateList.get(position).equals("ld") ? "流畅" : "原画");
			name.setGravity(Gravity.CENTER);
			// The row whose code equals currentRate is drawn in the highlight color.
			if (rateList.get(position).equals(currentRate)) {
				name.setTextColor(getResources().getColor(AppConfig.highlightColor));
				timeView.setTextColor(getResources().getColor(AppConfig.highlightColor));
			} else {
				name.setTextColor(getResources().getColor(R.color.white));
				timeView.setTextColor(getResources().getColor(R.color.white));
			}
			// The download lookup keys on the numeric form of the video id, so a non-numeric id
			// makes parseLong throw here.
			final SeriesInfoListItem firstItem = seriesInfo.getVideo_list().get(0);
			DownloadItem downloadItem = DataRequest.getInstance().getDownloadItem(Long.parseLong(firstItem.getVideo_id()));
			// The icon is hidden only when no task exists for the video; otherwise it keeps its
			// layout visibility.
			if (downloadItem == null) {
				view.setClickable(true);
				iconView.setVisibility(View.INVISIBLE);
			}
			timeView.setText(firstItem.getShowEvent_idx());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looked up again at click time, because a task may have been added since the
					// row was drawn.
					DownloadItem downloadItem = DataRequest.getInstance().getDownloadItem(Long.parseLong(firstItem.getVideo_id()));
					if (downloadItem != null) {
						if (downloadItem.state == 2) {
							Toast.makeText(getAdapterContext(), "任务已下载", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getAdapterContext(), "请不要重复下载", Toast.LENGTH_SHORT).show();
						}
						return;
					} else {
						// The row's quality becomes currentRate before queueDownload reads it.
						currentRate = rateList.get(position);
						// Like the episode adapters, the add call is chosen by type.
						int n = queueDownload(firstItem.getVideo_id());
						// Result 1 leads to a network check: no connection or mobile data shows a
						// centered toast and returns before the badge is raised or the dialog is
						// closed. Result 100 shows the added-to-cache toast. Any other result, and
						// 1 on any other network type, still falls through to the increment and
						// the dismiss.
						switch (n) {
						case 1:
							// -1: no connection; 2 and 3: mobile data
							int networkType = NetworkUtil.getNetworkType(getAdapterContext());
							if (networkType == -1) {
								Toast toast = Toast.makeText(getAdapterContext(),
										Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							} else if (networkType == 2 || networkType == 3) {
								Toast toast = Toast.makeText(getAdapterContext(), Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							break;
						case 100:
							Toast.makeText(getAdapterContext(), "成功添加至缓存列表", Toast.LENGTH_SHORT).show();
							break;
						}
						// The badge text is parsed and raised by one, so "3" becomes "4"; this
						// relies on updateMoreCount having written a plain number.
						int moreCount = Integer.parseInt(moreCountView.getText().toString()) + 1;
						moreCountView.setText("" + moreCount);
						dismiss();
					}
				}
			});
			return view;
		}
	}

	/**
	 * type comes from the arguments and defaults to 2 when absent; 3 routes to the separate add
	 * call. Returns the add call's result.
	 */
	private int queueDownload(String videoId) {
		// Both calls receive currentRate as it stands at the moment of the call.
		return type == 3
				? DownloadTaskController.getInstance().addTaskForType3(videoId, currentRate)
				: DownloadTaskController.getInstance().addTask(videoId, currentRate);
	}

	/**
	 * Four-column grid of episode numbers, used when the labels are short.
	 */
	class NumberedEpisodeAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> {

		public NumberedEpisodeAdapter(Activity activity, List<SeriesInfoListItem> eles) {
			super(activity);
			setCols(4);
			setData(eles);
		}

		@Override
		protected View getItemView(View convertView, int position, final SeriesInfoListItem ele, ViewGroup parent) {
			// Cells are reused, so every property that varies per cell is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number2, parent,
						false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.epizode);
			textView.setTextColor(getResources().getColor(R.color.white));
			TextView iconView = (TextView) convertView.findViewById(R.id.icon);
			IconFontHelper.setIconFont(iconView);
			textView.setText(ele.getSeries_idx());
			// Square-cornered, half-transparent cell with a 1-pixel #555555 border.
			GradientDrawable drawable = createRoundDrawable(0,
					getResources().getColor(R.color.black_half_transparent), 1, Color.parseColor("#555555"));
			((FrameLayout) convertView.findViewById(R.id.parent)).setBackground(drawable);

			// Captured at bind time; the click handler below acts only when no task existed when
			// the cell was drawn.
			final DownloadItem downloadItem = DataRequest.getInstance().getDownloadItem(Long.parseLong(ele.getVideo_id()));
			// No task removes the icon (GONE); a finished task (state 2) gets a gray icon; any
			// other task gets a highlighted icon.
			if (downloadItem == null) {
				convertView.setClickable(true);
				iconView.setVisibility(View.GONE);
			} else {
				if (downloadItem.state == 2) {
					iconView.setVisibility(View.VISIBLE);
					iconView.setText(getResources().getString(R.string.icon_download));
					iconView.setTextColor(getResources().getColor(R.color.gray));
				} else {
					iconView.setVisibility(View.VISIBLE);
					iconView.setText(getResources().getString(R.string.icon_download));
					iconView.setTextColor(getResources().getColor(AppConfig.highlightColor));
				}
			}
			// Selection overrides the download state and shows the highlighted icon.
			final boolean selected = selectedMap.get(ele.getVideo_id());
			if (selected) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setText(getResources().getString(R.string.icon_download));
				iconView.setTextColor(getResources().getColor(AppConfig.highlightColor));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a cell that already had a task when it was drawn does nothing.
					if (downloadItem == null) {
						// Only a queued task (100) is counted and reported.
						if (queueDownload(ele.getVideo_id()) != 100) {
							return;
						}
						// selected holds the value from bind time, so the toggle flips it: a cell
						// drawn unselected adds 1 to selectedCount and becomes selected.
						if (selected) {
							selectedCount--;
						} else {
							selectedCount++;
						}
						Toast.makeText(getActivity(), "成功添加至下载列表", Toast.LENGTH_SHORT).show();
						selectedMap.put(ele.getVideo_id(), !selected);
						// Redraws the grid so the cell picks up its new selection and a fresh
						// download lookup.
						notifyDataSetChanged();
						int moreCount = Integer.parseInt(moreCountView.getText().toString()) + 1;
						moreCountView.setText("" + moreCount);
					}
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Named list, used when the labels are 8 characters or longer; each row shows the video name
	 * and its show-event index.
	 */
	class NamedEpisodeAdapter extends BaseListAdapter<SeriesInfoListItem> {
		public NamedEpisodeAdapter(Context context, List<SeriesInfoListItem> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number3, parent,
						false);
			}
			final SeriesInfoListItem ele = getItem(position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView epizode = (TextView) convertView.findViewById(R.id.epizode);
			TextView iconView = (TextView) convertView.findViewById(R.id.icon);
			IconFontHelper.setIconFont(iconView);
			name.setTextColor(getResources().getColor(R.color.white));
			name.setText(ele.getVideo_name());

			final DownloadItem downloadItem = DataRequest.getInstance().getDownloadItem(Long.parseLong(ele.getVideo_id()));
			// INVISIBLE here, unlike GONE in the grid, keeps the icon's space in the row. Both
			// task states below use the highlight color, unlike the grid's gray for state 2.
			if (downloadItem == null) {
				convertView.setClickable(true);
				iconView.setVisibility(View.INVISIBLE);
			} else {
				if (downloadItem.state == 2) {
					iconView.setVisibility(View.VISIBLE);
					iconView.setText(getResources().getString(R.string.icon_download));
					iconView.setTextColor(getResources().getColor(AppConfig.highlightColor));
				} else {
					iconView.setVisibility(View.VISIBLE);
					iconView.setText(getResources().getString(R.string.icon_download));
					iconView.setTextColor(getResources().getColor(AppConfig.highlightColor));
				}
			}
			final boolean selected = selectedMap.get(ele.getVideo_id());
			if (selected) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setText(getResources().getString(R.string.icon_download));
				iconView.setTextColor(getResources().getColor(AppConfig.highlightColor));
				// Selected rows also get a highlighted name.
				name.setTextColor(getResources().getColor(AppConfig.highlightColor));
			}
			epizode.setText(ele.getShowEvent_idx());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadItem == null) {
						if (queueDownload(ele.getVideo_id()) != 100) {
							return;
						}
						if (selected) {
							selectedCount--;
						} else {
							selectedCount++;
						}
						Toast.makeText(getActivity(), "成功添加至下载列表", Toast.LENGTH_SHORT).show();

						selectedMap.put(ele.getVideo_id(), !selected);
						int moreCount = Integer.parseInt(moreCountView.getText().toString()) + 1;
						moreCountView.setText("" + moreCount);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle has to run before the dialog is created; the translucent fullscreen theme lets
		// the panel cover the whole screen.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read before any view setup that uses them. seriesInfo must be present,
		// since its video list is read unconditionally.
		Bundle args = getArguments();
		type = args.getInt("type", 2);
		seriesInfo = (SeriesInfoListObject) args.getSerializable("info");
		rateList = args.getStringArrayList("rate_list");
		currentRate = args.getString("currentRate");
		seriesList = seriesInfo.getVideo_list();
		View rv = inflater.inflate(R.layout.frag_download_fullscreen, container, false);
		// initViews must come before bindSeries, which writes into the title, rate views,
		// rateLayout and listView that initViews finds.
		initViews(rv);
		bindSeries();
		return rv;
	}

	/**
	 * Drops the popup below the anchor view.
	 */
	private void showRatePopup(View anchor) {
		ratePopup.showAsDropDown(anchor);
		rateIconView.setText(getResources().getString(R.string.icon_download_down));
	}

	View.OnClickListener rateSelectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped option's tag becomes the quality, then the header label updates and the
			// popup closes.
			currentRate = (String) v.getTag();
			updateRateText();
			if (ratePopup.isShowing()) {
				ratePopup.dismiss();
				rateIconView.setText(getResources().getString(R.string.icon_download_down));
			}
		};
	};

	/**
	 * Builds the quality popup. A touch outside closes it, because it is focusable,
	 * outside-touchable and has a background drawable.
	 */
	private void initRatePopup() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_download_rate, null, false);
		this.ratePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.ratePopup.setFocusable(true);
		this.ratePopup.setOutsideTouchable(true);
		this.ratePopup.setBackgroundDrawable(new BitmapDrawable());

		TextView shdView = (TextView) contentView.findViewById(R.id.shd);
		TextView hdView = (TextView) contentView.findViewById(R.id.hd);
		TextView sdView = (TextView) contentView.findViewById(R.id.sd);
		TextView ldView = (TextView) contentView.findViewById(R.id.ld);

		shdView.setOnClickListener(rateSelectListener);
		hdView.setOnClickListener(rateSelectListener);
		sdView.setOnClickListener(rateSelectListener);
		ldView.setOnClickListener(rateSelectListener);

		// All options start unselected. Only options whose code is in rateList are made visible;
		// the others keep their layout visibility.
		shdView.setSelected(false);
		hdView.setSelected(false);
		sdView.setSelected(false);
		ldView.setSelected(false);

		if (rateList.size() > 0) {
			if (rateList.contains("shd")) {
				shdView.setVisibility(View.VISIBLE);
			}
			if (rateList.contains("hd")) {
				hdView.setVisibility(View.VISIBLE);
			}
			if (rateList.contains("sd")) {
				sdView.setVisibility(View.VISIBLE);
			}
			if (rateList.contains("ld")) {
				ldView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called on every quality change. It also hides the dropdown icon and makes the header
	 * unclickable when there is no quality list.
	 */
	private void updateRateText() {
		if (currentRate.equals("shd")) {
			rateView.setText("超清");
		} else if (currentRate.equals("hd")) {
			rateView.setText("高清");
		} else if (currentRate.equals("sd")) {
			rateView.setText("标清");
		} else if (currentRate.equals("ld")) {
			rateView.setText("流畅");
		} else {
			rateView.setText("原画");
		}
		if(rateList== null || rateList.size() == 0){
			rateLayout.setClickable(false);
			rateIconView.setVisibility(View.GONE);
		}else {
			rateLayout.setClickable(true);
			rateIconView.setVisibility(View.VISIBLE);
		}
	}

}
