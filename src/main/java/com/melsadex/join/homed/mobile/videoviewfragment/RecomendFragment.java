/*
 * Shows a full-screen translucent dialog with two parts: a "next" panel built from the series
 * list, and a row of recommended videos fetched from the server. newInstance stores the video id
 * and the series info in the arguments. onCreateView reads them back before initViews, so
 * bindNextButton can find the entry after the current video. Each onResume calls
 * loadRecommendList, which parses the JSON reply with Gson and rebuilds the item views inside
 * listLayout. A tap on the next panel or on an item goes to the RecommendListener, and
 * clickBackLater then clicks the back area so the dialog dismisses itself.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class RecomendFragment extends DialogFragment {

	/**
	 * Back area whose click dismisses the dialog; clickBackLater triggers this same click from
	 * code.
	 */
	View backLayout;

	public static String logTag = "RecomendFragment";

	/**
	 * Series episode list taken from the arguments; if it is null, has fewer than two entries, or
	 * ends with the current video, the next panel is hidden.
	 */
	private SeriesInfoListObject seriesInfo;

	private LinearLayout listLayout;

	private View nextLayout;

	/**
	 * Id of the current video; it is the id sent in the recommendation query and the key used to
	 * find the current entry in the series list.
	 */
	private String videoId;
	
	private String sourceTag;
	
	private String parentId;

	/**
	 * Set through setListener; when it is null, taps on items and on the next panel do nothing,
	 * and the dialog stays open.
	 */
	private RecommendListener listener;

	/**
	 * videoId is stored with putSerializable but read back with getString; a String satisfies
	 * both, so the lookup in onCreateView still returns it.
	 */
	public static RecomendFragment newInstance(String videoId,
											   SeriesInfoListObject seriesInfo) {
		RecomendFragment fragment = new RecomendFragment();

		Bundle args = new Bundle();
		args.putSerializable("infoData", seriesInfo);
		args.putSerializable("videoId", videoId);
		fragment.setArguments(args);

		return fragment;
	}

	View.OnClickListener dismissClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Posts the back click 100 ms later instead of calling dismiss inline, so dismissal happens
	 * after the current click handler returns; nothing happens before initViews has set
	 * backLayout.
	 */
	private void clickBackLater() {
		if (backLayout != null) {
			backLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					backLayout.performClick();
				}
			}, 100);
		}
	}

	/**
	 * nextLayout must be found before bindNextButton runs, because that method either hides it or
	 * attaches its click handler.
	 */
	private void initViews(View view) {
		backLayout = view.findViewById(R.id.back_layout);
		backLayout.setOnClickListener(dismissClickListener);
		nextLayout = view.findViewById(R.id.linear_next);
		bindNextButton(view);
		listLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
	}

	private void loadRecommendList() {
		// Asks for 24 items with every poster size set to 246x138; chnlsize puts
		// AppConfig.thumbSize in front of that size, separated by '|'.
		String url = AppConfig.slaveUrl + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("id", videoId);
		params.put("num", "24");
		params.put("sdsize", 246 + "x" + 138);
		params.put("hdsize", 246 + "x" + 138);
		params.put("vodsize", 246 + "x" + 138);
		params.put("chnlsize", AppConfig.thumbSize + "|" + 246 + "x" + 138);
		params.put("appsize", 246 + "x" + 138);
		params.put("livesize", 246 + "x" + 138);
		params.put("musicsize", 246 + "x" + 138);

		params.put("option", "1");
		// ForceUpdate plus calling this from onResume means each resume issues a fresh request and
		// replaces the items in listLayout.
		JSONApiHelper.callJSONAPI(getActivity(),
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						// The reply is dropped when it is null or when the fragment is detached,
						// because getActivity is needed to inflate the item views.
						if (response != null && getActivity() != null) {
							Gson gson = new GsonBuilder().create();
							RecommendData recommendData = gson.fromJson(
									response, RecommendData.class);

							// Only the first list in the reply is shown; if it is missing or
							// empty, this returns before removeAllViews, so the items already
							// shown stay in place.
							List<RecommendData.RecommendInfo> results = recommendData
									.getListByIndex(0);
							if (results == null || results.size() <= 0) {
								return;
							}

							View.OnClickListener mDetailClickListener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The tag holds the RecommendInfo that was attached to the
									// item when it was built.
									RecommendData.RecommendInfo data = (RecommendData.RecommendInfo) v
											.getTag();
									if (listener != null) {
										listener.onRecommendClick(data);
										clickBackLater();
									}
								}
							};
							// A single 151x110 dp LayoutParams instance is shared by every item
							// view.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									(int) AppConfig.dpToPx(151f), (int) AppConfig.dpToPx(110f));
							listLayout.removeAllViews();
							for (int i = 0, len = results.size(); i < len; ++i) {
								LinearLayout layout = (LinearLayout) LayoutInflater
										.from(getActivity()).inflate(
												R.layout.grid_item_vod,
												listLayout, false);
								layout.setLayoutParams(params);
								RatioImageView imgGrid = (RatioImageView) layout
										.findViewById(R.id.img);
								TextView name = (TextView) layout
										.findViewById(R.id.name);
								RecommendData.RecommendInfo data = results.get(i);
								// Type 2 items hide the episode label; other items show 第N集 when
								// the series index string is shorter than 8 characters and 第N期
								// otherwise, so a 6-character index with episode 3 gives 第3集.
								if (data.getType() == 2) {
									layout.findViewById(R.id.epizode)
											.setVisibility(View.GONE);
									
								} else {
									if (data.getSeries_idx().length() < 8) {
										((TextView) layout
												.findViewById(R.id.epizode))
												.setText("第"
														+ data.getShowEvent_idx()
														+ "集");
									} else {
										((TextView) layout
												.findViewById(R.id.epizode))
												.setText("第"
														+ data.getShowEvent_idx()
														+ "期");
									}
								}
								// The poster loads only when a URL is present; otherwise the image
								// view keeps its layout default.
								if (!TextUtils.isEmpty(data.getPoster_list()
										.getPostUrl()))
									ImageLoader.loadImage(
											imgGrid.getContext(), data
													.getPoster_list()
													.getPostUrl(), imgGrid);

								name.setText(data.getName());

								layout.setTag(data);
								layout.setOnClickListener(mDetailClickListener);

								listLayout.addView(layout);
								UserActionPoster.getInstance(getActivity()).postDemandAction(videoId, sourceTag, parentId, "29", "24", "0");
							}
						}
					}
				});

	}

	/**
	 * Binds the panel to the entry that follows the current video, once the guard has ruled out a
	 * missing series, a single entry, or the current video being the last entry.
	 */
	private void bindNextButton(View view) {
		View.OnClickListener mNextClickListener;
		if (seriesInfo == null || seriesInfo.getVideo_list() == null
				|| seriesInfo.getVideo_list().size() <= 1
				|| seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size()-1).getVideo_id().equals(videoId)) {
			nextLayout.setVisibility(View.GONE);
			return;
		}

		List<SeriesInfoListObject.SeriesInfoListItem> infoList = seriesInfo
				.getVideo_list();
		// The loop stops with i at the current video's position; because the guard excludes the
		// last entry, i + 1 is in range whenever the current video is in the list.
		int i = 0;
		for (; i < infoList.size(); ++i) {
			if (infoList.get(i).getVideo_id().equals(videoId)) {
				break;
			}
		}

		final SeriesInfoListObject.SeriesInfoListItem video = infoList.get(i + 1);
		mNextClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					Logger.debug(logTag, "linear_next onClick");
					listener.onNextClick(video);
					clickBackLater();
				}
			}
		};
		nextLayout.setOnClickListener(mNextClickListener);
		// Uses the same 8-character rule as the recommendation items, applied to the first entry's
		// series index: short indexes get 下一集 with 第N集, longer ones get 上一期 with 第N期.
		if (seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8) {
			((TextView) view.findViewById(R.id.text_next)).setText("下一集");

			ImageView recommend_img = (ImageView) view
					.findViewById(R.id.recommend_img);
			// The entry's own poster list is tried first; if it has no URL, the series-level URL
			// for that video id is used.
			if (video.getVideo_poster_list() != null
					&& !TextUtils.isEmpty(video.getVideo_poster_list()
							.getPostUrl())) {
				ImageLoader.loadImage(recommend_img.getContext(), video
						.getVideo_poster_list().getPostUrl(), recommend_img);
			} else if (!TextUtils
					.isEmpty(seriesInfo.getPostUrl(video.getVideo_id()))) {
				ImageLoader.loadImage(recommend_img.getContext(), seriesInfo
						.getPostUrl(video.getVideo_id()), recommend_img);
			}

			((TextView) view.findViewById(R.id.recommend_epizode))
					.setText("第" + video.getShowEvent_idx() + "集");
		} else {
			((TextView) view.findViewById(R.id.text_next)).setText("上一期");

			ImageView recommend_img = (ImageView) view
					.findViewById(R.id.recommend_img);
			if (video.getVideo_poster_list() != null
					&& !TextUtils.isEmpty(video.getVideo_poster_list()
							.getPostUrl())) {
				ImageLoader.loadImage(recommend_img.getContext(), video
						.getVideo_poster_list().getPostUrl(), recommend_img);
			} else if (!TextUtils
					.isEmpty(seriesInfo.getPostUrl(video.getVideo_id()))) {
				ImageLoader.loadImage(recommend_img.getContext(), seriesInfo
						.getPostUrl(video.getVideo_id()), recommend_img);
			}

			((TextView) view.findViewById(R.id.recommend_epizode)).setText("第"
					+ video.getShowEvent_idx() + "期");
		}
		((TextView) view.findViewById(R.id.recommend_name)).setText(video
				.getVideo_name());
	}

	/**
	 * Receives the two kinds of tap; after either one, the dialog closes itself through
	 * clickBackLater.
	 */
	public interface RecommendListener {
		public void onRecommendClick(RecommendData.RecommendInfo data);

		public void onNextClick(SeriesInfoListObject.SeriesInfoListItem nextVideo);
	}

	public void setListener(RecommendListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		Logger.debug(logTag, "dismiss");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied here, before the dialog is created, so it opens full-screen, translucent and
		// without a title.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_recomend, container, false);
		// The arguments are read here because initViews, which runs next, needs seriesInfo and
		// videoId already set.
		seriesInfo = (SeriesInfoListObject) getArguments().getSerializable(
				"infoData");
		videoId = getArguments().getString("videoId");

		initViews(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so listLayout is non-null by the time the response callback
		// fills it.
		loadRecommendList();
	}

}
