/*
 * Shows ranking charts as horizontally paged lists, one page per type child from the application's
 * type data, skipping children at the hidden label position. onCreate filters those children into
 * typeChildren, sets the indicator for page 0, builds the pager and palettes in setupViews, then
 * attaches RankPagerAdapter. Each page the pager creates fetches its own chart with loadRankList
 * and, once the JSON arrives, gets a RankListAdapter colored by its page index. Swiping updates
 * the indicator, and tapping a row starts playback through PlayerLauncher.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.shuliyun.launcher.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.RankViewPager;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

	/**
	 * Row palettes, picked by page position modulo the list size; filled in setupViews, which must
	 * run before any RankListAdapter is built because the adapter divides by this size.
	 */
	List<ColorScheme> colorSchemes;
	RankViewPager viewPager;
	RankPagerAdapter pagerAdapter = null;

	/**
	 * Visible type children in source order; pager page i and the indicator both read entry i.
	 */
	List<TypeListObject.TypeChildren> typeChildren = new ArrayList<TypeListObject.TypeChildren>();

	TextView indicatorName, indicatorIcon;

	private void setupViews() {
		viewPager = (RankViewPager) findViewById(R.id.viewpager);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});

		// Fifteen schemes in all, so pages 0 to 14 each get their own entry and page 15 wraps back
		// to scheme 0 through the modulo in RankListAdapter.
		colorSchemes = new ArrayList<ColorScheme>();

		colorSchemes.add(new ColorScheme("#e7507b", "#ff7aa0", "#ffb3c9"));
		colorSchemes.add(new ColorScheme("#ee6054", "#fa897f", "#ffbbb5"));
		colorSchemes.add(new ColorScheme("#7687f1", "#8d9cfa", "#b1bbfc"));
		colorSchemes.add(new ColorScheme("#faa404", "#80faa404", "#ffe3ad"));
		colorSchemes.add(new ColorScheme("#57b2d4", "#72d4f9", "#bbecfe"));
		colorSchemes.add(new ColorScheme("#69ba52", "#85db6d", "#b4f5a2"));
		colorSchemes.add(new ColorScheme("#f28300", "#ffb45c", "#ffd29e"));
		colorSchemes.add(new ColorScheme("#66ccee", "#86ddfa", "#c8f1ff"));
		colorSchemes.add(new ColorScheme("#c47b91", "#f77bc1", "#feb6df"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));

		// The last five entries repeat the tenth, so pages 9 through 14 all share one palette.
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c")); //以下保底
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
	}

	/**
	 * Shows the page's name and an arrow glyph for the directions in which more pages lie: right
	 * on the first page, left on the last and both in between. With a single page, position 0 is
	 * also the last, but the first branch wins, so the right arrow shows.
	 */
	private void updateIndicator(int position) {
		indicatorName.setText(typeChildren.get(position).getName());

		if (position == 0) {
			indicatorIcon.setText(getResources().getString(R.string.icon_arrow_right));
		} else if (position == typeChildren.size() - 1) {
			indicatorIcon.setText(getResources().getString(R.string.icon_arrow_left));
		} else {
			indicatorIcon.setText(getResources().getString(R.string.icon_arrow_both));
		}

	}

	/**
	 * Fetches one chart for a type child and fills listView with it asynchronously; colorIndex is
	 * the page position, which the adapter wraps into the palette. A null response or one with no
	 * list leaves the page empty.
	 */
	private void loadRankList(TypeListObject.TypeChildren children, final ListView listView, final int colorIndex) {
		String url = AppConfig.serverUrl + "top/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("charttype", "2");
		params.put("num", "30");
		params.put("label", children.getId() + "");
		params.put("postersize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						if (json != null) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							final TopListObject data = gson.fromJson(json, TopListObject.class);

							if (data.getList() != null) {
								final List<TopListObject.TopListItem> list = data.getList();
								// The adapter is set inside a post on the list view, so it runs on
								// the UI thread whatever thread delivered the response; the Thread
								// is only used as the posted Runnable and is never started.
								listView.post(new Thread() {
									@Override
									public void run() {
										listView.setAdapter(new RankListAdapter(RankListActivity.this, list, colorIndex));
									}
								});
							}
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rank_list);

		indicatorName = (TextView) findViewById(R.id.indicator_name);
		indicatorIcon = (TextView) findViewById(R.id.indicator_icon);
		IconFontHelper.applyTo(indicatorIcon);

		TextView backBtn = (TextView) findViewById(R.id.title_left);
		IconFontHelper.applyTo(backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Without type data or children, only the title bar and an empty pager are shown.
		if (MobileApplication.instance.typeData != null && MobileApplication.instance.typeData.getChildren() != null && MobileApplication.instance.typeData.getChildren().size() > 0) {
			for (TypeListObject.TypeChildren children : MobileApplication.instance.typeData.getChildren()) {
				if (children.getLabelPosition() == AppConfig.hiddenLabelPosition) {
					continue;
				}
				typeChildren.add(children);
			}

			// If every child was filtered out, nothing is set up, as when there are no children.
			if (typeChildren.isEmpty())
				return;
			updateIndicator(0);

			// setupViews must come before setAdapter: it assigns viewPager and fills colorSchemes,
			// and the adapter's pages use both.
			setupViews();

			if (pagerAdapter == null) {
				viewPager.setAdapter(pagerAdapter = new RankPagerAdapter(typeChildren));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class ColorScheme {
		String primaryColor; // 不透明
		String secondaryColor;
		String tertiaryColor;

		public ColorScheme(String pc, String sc, String toc) {
			primaryColor = pc;
			secondaryColor = sc;
			tertiaryColor = toc;
		}
	}

	/**
	 * Each page is the ranking list view itself; instantiateItem returns it as the page key, which
	 * isViewFromObject and destroyItem compare and remove by identity.
	 */
	private class RankPagerAdapter extends PagerAdapter {
		List<TypeListObject.TypeChildren> children;

		public RankPagerAdapter(List<TypeListObject.TypeChildren> children) {
			this.children = children;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes 80% of the pager's width, so part of the neighbouring page shows
			// beside the current one.
			return 0.8f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_hfreelistview, container, false);
			HFreeListView listView = (HFreeListView) itemView.findViewById(R.id.HFreeListView);
			listView.setBackgroundColor(getResources().getColor(R.color.white));

			loadRankList(children.get(position), listView, position);

			viewPager.setObjectForPosition(listView, position);
			// The list view still belongs to the inflated wrapper, and a view that has a parent
			// cannot be added elsewhere, so it is detached before it goes into the container.
			ViewGroup parent = (ViewGroup) listView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			container.addView(listView);

			return listView;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

	}

	/**
	 * Renders one chart: the first item as a highlighted card with a poster, the second and third
	 * items on the scheme's lighter colors, and the rest as numbered rows that alternate between
	 * grey and the layout's own background.
	 */
	public class RankListAdapter extends ArrayAdapter<TopListObject.TopListItem> {

		int colorIndex = 0;

		public RankListAdapter(Context context, List<TopListObject.TopListItem> items, int index) {
			super(context, 0, items);
			// Wraps the page index into the palette; for example, page 17 with 15 schemes uses
			// scheme 2.
			colorIndex = index % colorSchemes.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// A new row is inflated for every call. Backgrounds by position: 0 primary, 1
			// secondary, 2 tertiary; from 3 on, odd positions are grey and even ones keep the
			// layout background. Position 1 is odd, so it is set grey first and then overwritten
			// with the secondary color.
			if (position == 0) {
				view = LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist2, parent, false);
				view.setBackgroundColor(Color.parseColor(colorSchemes.get(colorIndex).primaryColor));
			} else {
				view = LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist1, parent, false);
				if (position % 2 == 1) {
					view.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}
				if (position == 1) {
					view.setBackgroundColor(Color.parseColor(colorSchemes.get(colorIndex).secondaryColor));
				}
				if (position == 2) {
					view.setBackgroundColor(Color.parseColor(colorSchemes.get(colorIndex).tertiaryColor));
				}
			}

			final TopListObject.TopListItem item = getItem(position);

			TextView textName = (TextView) view.findViewById(R.id.name);
			textName.setSingleLine(true);
			TextView textScore = (TextView) view.findViewById(R.id.score);

			if (position == 0) {
				textName.setText(item.getName());
				textScore.setText(item.getShowTimes());
				textScore.setVisibility(View.INVISIBLE);

				ImageView imageView = (ImageView) view.findViewById(R.id.img);
				ImageLoader.getInstance(getContext()).displayImage(item.getPoster_list().getPostUrl(), imageView);
			} else {
				// Rows from position 1 on are numbered from 2 because the top card counts as the
				// first; position 4 shows as 5 followed by the name.
				textName.setText((position + 1) + "\u3001" + item.getName());
				textScore.setVisibility(View.INVISIBLE); //隐藏分数
			}

			if (position >= 3) {
				textScore.setTextColor(getResources().getColor(AppConfig.rankScoreColor));
			} else if (position > 0) {
				textScore.setTextColor(getResources().getColor(R.color.black_textcolor));
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String playerClass = "";
					TypeListObject.TypeChildren typepTypeChildren = null;
					// Only a positive content type is looked up; otherwise, or if no type matches,
					// an empty type id is passed to the launcher.
					if (item.getContentType() > 0) {
						typepTypeChildren = MobileApplication.getTypeById(item.getContentType());
					}
					if (typepTypeChildren != null) {
						playerClass = typepTypeChildren.getId() + "";
					}

					new PlayerLauncher.Builder(RankListActivity.this, item.getType(), item.getId()).setTypeId(playerClass).setSource(23L).setSeriesId(item.getSeries_id())
							.setMusicItem(new MusicPlayObject.MusicPlayItem(item)).setListener(new PlayerLauncher.ActionListener() {
								@Override
								public void onResult(int resultCode, boolean isVideo) {
									if (isVideo) {
										refreshPlayBar();
									}
								}
							}).build().launch();
				}
			});

			return view;
		}

	}

}
