/*
 * Runs a search screen that switches between four modes by showing one of four views: a home list
 * of stored history tags and recommended programs, a keyword suggestion list, a no-data image, and
 * a result fragment in my_frame_holder. Typing fetches suggestions from the server through the
 * text watcher. Enter, a voice result, a history tag or a tapped suggestion commits a
 * SearchResultFragment_2 and shows the result frame. loadHome rebuilds the home list: it creates a
 * new merge adapter, then adds history rows synchronously and recommendations when the server
 * replies. The visibility of those four views is the shared state that onBackPressed and onResume
 * read to decide what to do, and the ignoreTextChange flag stops text the code sets itself from
 * starting a suggestion lookup.
 */
package com.melsadex.join.homed.shuliyun.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.cloud.SpeechUtility;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.database.SearchHistory;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.HotKeywordResponse;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.DialogUtil;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.shuliyun.BasePageIndicatorActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.player.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.AlertDialog;
import com.melsadex.join.homed.shuliyun.widget.AutoTagView;
import com.melsadex.join.homed.shuliyun.widget.GraphicVoiceInterface;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen state lives in the visibility of resultListView, noDataView, resultFrame and
 * recommendList, so every path that changes mode sets all of them together.
 */
public class SearchActivity_2 extends BasePageIndicatorActivity {
	/**
	 * Shown in initViews and again in onResume; dismissed by the server callbacks once content or
	 * suggestions are shown.
	 */
	Dialog loadingDialog;
	String tag = getClass().getSimpleName();
	TextView voiceButton, searchIcon, cancelButton, deleteButton;
	EditText searchInput;
	ListView resultListView;
	ImageView noDataView;
	GraphicVoiceInterface voiceInterface;
	FrameLayout resultFrame;
	/**
	 * Rebuilt by showHistory from the database rows and handed to the tag view.
	 */
	ArrayList<HistoryKeyword> historyKeywords = new ArrayList<HistoryKeyword>();
	GifView loadingView;
	/**
	 * Used only when voice recognition returns null or an empty string; its two buttons call
	 * dialogCallback.
	 */
	AlertDialog.DialogInfo noResultDialogInfo = new AlertDialog.DialogInfo("未识别到相关内容",
			"返回", "再试一次");
	List<SearchHistory> historyItems = new ArrayList<SearchHistory>();
	/**
	 * Set true just around setText calls made by the code, so afterTextChanged skips the
	 * suggestion request for that text.
	 */
	boolean ignoreTextChange = false;
	AlertDialog.OnButtonClickListener dialogCallback = new AlertDialog.OnButtonClickListener() {

		@Override
		public void onRetry() {
			if (dialog != null)
				dialog.dismiss();
			// The voice button stays unclickable until a non-empty voice result arrives or the
			// dialog is cancelled.
			voiceButton.setClickable(false);
			searchInput.removeTextChangedListener(searchTextWatcher);
			searchInput.setText("");
			searchInput.addTextChangedListener(searchTextWatcher);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			startVoiceSearch();

		}

		@Override
		public void onCancel() {
			if (dialog != null)
				dialog.dismiss();
			searchInput.clearFocus();
			voiceButton.setClickable(true);
		}

	};

	AlertDialog dialog;
	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (!ignoreTextChange && !TextUtils.isEmpty(s.toString())) {
				loadHotKeywords(s.toString());
			} else {
				// The search icon is only brought back when the box is empty; text set by the code
				// leaves it as it was.
				if (TextUtils.isEmpty(s.toString()))
					searchIcon.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				resultListView.setVisibility(View.GONE);
				resultFrame.setVisibility(View.GONE);
				if (recommendList != null)
					recommendList.setVisibility(View.VISIBLE);

			}
			// The same button acts as voice start or clear: the voice icon when the box is empty,
			// the clear icon otherwise; onClick tells the two apart by the text it shows.
			if (voiceButton != null) {

				if (TextUtils.isEmpty(s.toString()))
					voiceButton.setText(getResources().getString(
							R.string.icon_voice));
				else
					voiceButton.setText(getResources().getString(
							R.string.icon_clear));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The voice button either starts voice capture or, while it shows the clear icon,
			// empties the box, hides the keyboard and rebuilds the home list.
			switch (v.getId()) {
			case R.id.icon_voice:
				if (voiceButton.getText().equals(
						getResources().getString(R.string.icon_voice)))
					startVoiceSearch();
				else {
					// Clearing the text fires the watcher, which shows the recommend list before
					// loadHome rebuilds its contents.
					searchInput.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					voiceButton.setText(getResources().getString(
							R.string.icon_voice));
					loadHome();
				}
				break;
			case R.id.cancel:
				onBackPressed();
				break;
			// Removes every stored history row and then rebuilds the home list; showHistory then
			// counts zero rows and adds no history header.
			case R.id.delete:
				dbHelper.getInstance(MobileApplication.instance).deleteAll();
				tagView.removeAllViews();
				loadHome();

				break;
			}
		}

	};

	/**
	 * Launches playback for a recommendation. A positive content type is mapped to its type node
	 * to build the program type; zero, a negative type or an unknown type gives an empty string.
	 */
	private void openRecommend(RecommendInfo info) {
		if (info == null)
			return;

		TypeChildren type = null;
		if (info.getContent_type() != 0) {
			if (info.getContent_type() > 0)
				type = MobileApplication.findTypeChildren(info.getContent_type());
		}
		String program_type = type != null ? type.getId() + "" : "";
		PlayerLauncher.create(this, info.getType(), info.getId())
				.setSeriesId(info.getSeries_id()).setCreatorId(info.creater_id).setStatus(info.status)
				.setSource(23).setProgramType(program_type)
				.setMusicItem(new MusicPlayObject.MusicPlayItem(info))
				.setActionListener(new PlayerLauncher.ActionListener() {

					@Override
					public void onAction(int type, boolean finished) {

						// The page is refreshed only when the launcher reports that the action
						// finished.
						if (finished)
							refreshPage();
					}
				}).build().start();
	}

	/**
	 * Looks up every view and wires the listeners. The loading dialog is shown here and is
	 * dismissed later by the server callbacks. Both result views and the recommend list start
	 * hidden until onResume decides which to show.
	 */
	private void initViews() {
		loadingView = (GifView) findViewById(R.id.loadingview);
		loadingView.setVisibility(View.GONE);
		loadingDialog = DialogUtil.createLoadingDialog(this);
		if (loadingDialog != null)
			loadingDialog.show();
		voiceButton = (TextView) findViewById(R.id.icon_voice);
		if (voiceButton != null) {
			IconFontHelper.applyIconFont(voiceButton);
			voiceButton.setOnClickListener(buttonClickListener);
		}
		searchIcon = (TextView) findViewById(R.id.icon_search);
		IconFontHelper.applyIconFont(searchIcon);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(buttonClickListener);
		searchInput = (EditText) findViewById(R.id.text_input);
		// The hint comes from the intent extra read in onCreate before this call; without it a
		// default prompt is used.
		if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(Html.fromHtml("<font size=\"14\">" + hint + "</font>"));
        } else {
            searchInput.setHint(Html.fromHtml("<font size=\"14\">请输入</font>"));
        }
		searchInput.addTextChangedListener(searchTextWatcher);
		// Enter with text commits a result fragment for that text. Enter on an empty box is still
		// consumed by returning true, so nothing else handles it.
		searchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!TextUtils.isEmpty(searchInput.getText())) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchInput.getWindowToken(), 0);

						// commitAllowingStateLoss lets the replace go through even after the
						// activity state has been saved.
						getSupportFragmentManager()
								.beginTransaction()
								.replace(
										R.id.my_frame_holder,
										SearchResultFragment_2
												.newInstance(searchInput
														.getText().toString()))
								.commitAllowingStateLoss();
						resultFrame.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
						if (recommendList != null)
							recommendList.setVisibility(View.GONE);
						noDataView.setVisibility(View.GONE);
						// Only text with a non-space character is stored, e.g. "  " is skipped
						// while "a b" is stored as typed.
						if (!TextUtils.isEmpty(searchInput.getText().toString()
								.replaceAll(" ", ""))) {
							dbHelper.getInstance(MobileApplication.instance)
									.insert(new SearchHistory(
											searchInput.getText().toString()));
						}
					}
					return true;
				}
				return false;
			}
		});
		// The hint is removed while the box has focus and restored with the same rule as initViews
		// when focus leaves.
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					searchInput.setHint("");
				else
					if (!TextUtils.isEmpty(hint)) {
		                searchInput.setHint(Html.fromHtml("<font size=\"14\">" + hint + "</font>"));
		            } else {
		                searchInput.setHint(Html.fromHtml("<font size=\"14\">请输入</font>"));
		            }
			}

		});
		resultListView = (ListView) findViewById(R.id.search_listview);
		resultListView.setDividerHeight(0);
		noDataView = (ImageView) findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);
		voiceInterface = (GraphicVoiceInterface) findViewById(R.id.voice_interface);
		if (voiceInterface != null)
			voiceInterface.setVisibility(View.GONE);
		resultFrame = (FrameLayout) findViewById(R.id.my_frame_holder);
		resultFrame.setVisibility(View.GONE);
		recommendList = (HFreeListView) findViewById(R.id.hFreeListView);
		if (recommendList != null) {
			recommendList.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the keyboard and starts listening. A non-empty result is searched like a typed query;
	 * an empty or null result opens the retry dialog.
	 */
	private void startVoiceSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		voiceInterface.startListening(new GraphicVoiceInterface.OnResultListener() {

			@Override
			public void onResult(String result) {
				if (result != null && result.length() != 0) {
					voiceButton.setClickable(true);
					// The text is set with the flag on, but the watcher's other branch still runs
					// during setText and hides the result frame, so the visibility calls must come
					// after setText.
					ignoreTextChange = true;
					searchInput.setText(result);
					searchInput.setSelection(result.length());
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.my_frame_holder, SearchResultFragment_2.newInstance(result))
							.commitAllowingStateLoss();
					resultFrame.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
					recommendList.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					ignoreTextChange = false;
				} else {

					dialog = AlertDialog.newInstance(noResultDialogInfo,
							dialogCallback);
					dialog.show(getSupportFragmentManager(), "alert");
				}
			}
		});
	}

	RecommendGridAdapter gridAdapter;
	RecommendListAdapter listAdapter;
	HeaderListAdapter mergeAdapter;
	HFreeListView recommendList;
	AutoTagView tagView;

	/**
	 * Fills the merge adapter with recommendations and attaches it to recommendList. It stops
	 * early when the type tree is not loaded or has no children, or when the recommend type is not
	 * found in it.
	 */
	private void loadRecommend() {

		if (MobileApplication.instance.rootType == null)
			return;
		if (MobileApplication.instance.rootType.getChildren() == null
				|| MobileApplication.instance.rootType.getChildren().size() <= 0)
			return;

		TypeChildren child = BaseApplication.findTypeChildren(
				AppConfig.recommendTypeId);

		if (child == null)
			return;

		// Content type 0 uses the home recommend request; any other value asks for recommendations
		// of that content type. Both callbacks handle the reply the same way.
		if (child.getContentType() == 0) {

			ApiClient.getInstance().getHomeRecommend("0", "30",
					new JSONApiHelper.StringResponseListener() {

						@Override
						public void onResponse(String result) {

							if (result != null) {

								Gson gson = new GsonBuilder().create();
								RecommendData rdata = gson.fromJson(result,
										RecommendData.class);
								// With no recommendation groups the adapter is still attached, so
								// any history rows added by showHistory stay visible.
								if (rdata.getRecommendList() == null
										|| rdata.getRecommendList().size() <= 0) {

									if (loadingDialog != null)
										loadingDialog.dismiss();
									recommendList.setAdapter(mergeAdapter);
									resultListView
											.setVisibility(View.GONE);
									recommendList.setVisibility(View.VISIBLE);
								} else {
									// This header has no delete button; only the history header
									// gets one.
									addHeader("热门搜索", false, mergeAdapter);
									GridView grid_view = new GridView(
											SearchActivity_2.this);
									grid_view.setNumColumns(3);
									grid_view
											.setLayoutParams(new AbsListView.LayoutParams(
													AbsListView.LayoutParams.MATCH_PARENT,
													AbsListView.LayoutParams.WRAP_CONTENT));
									gridAdapter = new RecommendGridAdapter(
											SearchActivity_2.this,
											R.layout.grid_item_rank,
											new ArrayList<RecommendInfo>());
									grid_view.setAdapter(gridAdapter);
									mergeAdapter.addView(grid_view);
									listAdapter = new RecommendListAdapter(
											SearchActivity_2.this,
											new ArrayList<RecommendData.RecommendInfo>());
									mergeAdapter.addAdapter(listAdapter);
									listAdapter.setShowRank(true);
									recommendList
											.setAdapter(mergeAdapter);
									mergeAdapter.notifyDataSetChanged();

									// Only the first recommendation group is shown.
									List<RecommendData.RecommendInfo> infoList = rdata
											.getRecommendList().get(0)
											.getRecommendInfoList();

									// first three go to the poster grid, the rest to the ranked list
									int listSize = infoList.size();
									if (listSize > 3) {
										gridAdapter.replaceItems(infoList
												.subList(0, 3));
										listAdapter.replaceItems(infoList
												.subList(3, listSize));
									} else
										gridAdapter.replaceItems(infoList
												.subList(0, listSize));

									if (loadingDialog != null)
										loadingDialog.dismiss();
									resultListView.setVisibility(View.GONE);
									recommendList.setVisibility(View.VISIBLE);

									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											searchInput.getWindowToken(), 0);
								}
							} else {
								if (loadingDialog != null)
									loadingDialog.dismiss();
								// A null reply is handled like an empty one: the loading dialog is
								// dismissed and the adapter, with any history rows, is shown.
								recommendList.setAdapter(mergeAdapter);
								resultListView.setVisibility(View.GONE);
								recommendList.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {

			ApiClient.getInstance()
					.getContentRecommend(child.getContentType() + "", "30",
							new JSONApiHelper.StringResponseListener() {

								@Override
								public void onResponse(String result) {
									Log.d(tag, "getContentRecommend:" + result);

									if (result != null) {

										Gson gson = new GsonBuilder()
												.create();
										RecommendData rdata = gson.fromJson(
												result, RecommendData.class);
										// Same handling as the content type 0 branch above.
										if (rdata.getRecommendList() == null
												|| rdata.getRecommendList()
														.size() <= 0) {

											if (loadingDialog != null)
												loadingDialog.dismiss();
											recommendList
													.setAdapter(mergeAdapter);
											resultListView
													.setVisibility(View.GONE);
											recommendList
													.setVisibility(View.VISIBLE);
										} else {
											addHeader("热门搜索", false, mergeAdapter);
											GridView grid_view = new GridView(
													SearchActivity_2.this);
											grid_view.setNumColumns(3);
											grid_view
													.setLayoutParams(new AbsListView.LayoutParams(
															AbsListView.LayoutParams.MATCH_PARENT,
															AbsListView.LayoutParams.WRAP_CONTENT));
											gridAdapter = new RecommendGridAdapter(
													SearchActivity_2.this,
													R.layout.grid_item_rank,
													new ArrayList<RecommendInfo>());
											grid_view.setAdapter(gridAdapter);
											mergeAdapter.addView(grid_view);
											listAdapter = new RecommendListAdapter(
													SearchActivity_2.this,
													new ArrayList<RecommendData.RecommendInfo>());
											mergeAdapter.addAdapter(listAdapter);
											listAdapter.setShowRank(true);
											recommendList
													.setAdapter(mergeAdapter);
											mergeAdapter.notifyDataSetChanged();

											// Split as in the other branch: with 10 items the grid
											// gets indexes 0 to 2 and the ranked list gets 3 to 9,
											// shown as ranks 4 to 10; with 3 or fewer items the
											// grid takes them all.
											List<RecommendData.RecommendInfo> infoList = rdata
													.getRecommendList().get(0)
													.getRecommendInfoList();

											int listSize = infoList.size();
											if (listSize > 3) {
												gridAdapter.replaceItems(infoList
														.subList(0, 3));
												listAdapter.replaceItems(infoList
														.subList(3, listSize));
											} else
												gridAdapter
														.replaceItems(infoList
																.subList(0,
																		listSize));

											if (loadingDialog != null)
												loadingDialog.dismiss();
											resultListView
													.setVisibility(View.GONE);
											recommendList
													.setVisibility(View.VISIBLE);

											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(
													searchInput.getWindowToken(),
													0);

										}
									} else {
										if (loadingDialog != null)
											loadingDialog.dismiss();
										recommendList.setAdapter(mergeAdapter);
										resultListView.setVisibility(View.GONE);
										recommendList
												.setVisibility(View.VISIBLE);
									}
								}

							});
		}
	}

	/**
	 * Inflates a section header with the given title and appends it to the given adapter, which is
	 * also returned. With isRemove the delete icon is kept, stored in deleteButton and wired to
	 * the clear-history action; otherwise the icon is hidden.
	 */
	public HeaderListAdapter addHeader(String name, boolean isRemove,
			HeaderListAdapter mergeAdapter2) {
		final View headerView = LayoutInflater.from(this).inflate(
				R.layout.home_header_search, recommendList, false);
		headerView.setTag("history");
		((TextView) headerView.findViewById(R.id.name)).setText(name);
		if (isRemove) {
			deleteButton = (TextView) headerView.findViewById(R.id.delete);
			deleteButton.setTextSize(20f);
			IconFontHelper.applyIconFont(deleteButton);
			deleteButton.setOnClickListener(buttonClickListener);
		} else {
			TextView tv = (TextView) headerView.findViewById(R.id.delete);
			tv.setVisibility(View.GONE);
		}
		mergeAdapter2.addView(headerView);
		return mergeAdapter2;
	}

	/**
	 * A new adapter is made on each call, so headers from an earlier build are not added twice.
	 * History is added first, while recommendations arrive later from the server, so history rows
	 * sit above them. The adapter is only attached to the list inside loadRecommend's callbacks.
	 */
	public void loadHome() {
		mergeAdapter = new HeaderListAdapter();
		showHistory();
		loadRecommend();

	}

	/**
	 * Requests up to 30 suggestions for the keyword. A reply that fails to parse leaves response
	 * null, so the views are not changed, though the search action is still posted.
	 */
	public void loadHotKeywords(final String keyword) {
		ApiClient.getInstance().searchHotKeyword(keyword, "2", 1, 30,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String result) {
						Log.d(tag, "searchHotKeyword:" + result);
						if (result != null) {
							Gson gson = new GsonBuilder().create();
							HotKeywordResponse response = null;

							try {
								response = gson.fromJson(result,
										HotKeywordResponse.class);

							} catch (Exception e) {
								e.printStackTrace();
							}
							if (response != null && response.list != null
									&& response.list.size() > 0) {
								List<KeywordItem> hotItems = new ArrayList<KeywordItem>();

								for (HotKeywordResponse.HotKeyword item : response.list) {
									hotItems.add(new KeywordItem(
											item.hot_keyword, 1, 1, true));
								}
								// The box may have been emptied while the request was running;
								// then the recommend list is shown instead of suggestions.
								if (TextUtils.isEmpty(searchInput.getText()
										.toString())) {
									resultListView.setVisibility(View.GONE);
									noDataView.setVisibility(View.GONE);
									resultFrame.setVisibility(View.GONE);
									if (recommendList != null)
										recommendList
												.setVisibility(View.VISIBLE);
									return;
								} else {
									resultListView.setVisibility(View.VISIBLE);
									if (recommendList != null)
										recommendList
												.setVisibility(View.GONE);
									resultFrame.setVisibility(View.GONE);
									if (loadingDialog != null)
										loadingDialog.dismiss();
									noDataView.setVisibility(View.GONE);
									System.err.println("------------line 466");
									resultListView
											.setAdapter(new HotKeywordAdapter(
													SearchActivity_2.this,
													hotItems, keyword));
								}
							}
							// Posted for every non-null reply, whether or not it held suggestions.
							UserActionPoster.getInstance(SearchActivity_2.this)
									.postSearchAction(keyword,
											""
													+ MobileApplication
															.instance.rootType.getId(),
											"");
						}
					}

				});
	}

	/**
	 * Adds the history header and a tag view of stored keywords to mergeAdapter, only when the
	 * database holds at least one row. It must run after loadHome has created the adapter.
	 */
	public void showHistory() {
		int current = 0;
		current = (int) dbHelper.getInstance(this).getCount();
		Log.d(tag, "showPhoneHistoryKeyword:" + current);
		if (current > 0) {

			addHeader("历史搜索", true, mergeAdapter);

			int fromIndex = 0;
			if (current >= 10)
				fromIndex = current - 3;
			historyItems.clear();
			historyKeywords.clear();

			// Asks for 10 rows with current minus 10 as the second argument, e.g. 15 rows gives
			// query(10, 5); the rows are then reversed from the order query returns.
			historyItems = dbHelper.getInstance(MobileApplication.instance).query(10,
					current - 10);
			Collections.reverse(historyItems);

			// Each HistoryKeyword id is its 1-based position in the reversed list.
			for (int i = 0; i < historyItems.size(); i++) {
				HistoryKeyword historyKeyword = new HistoryKeyword(i + 1,
						historyItems.get(i).getKeyword());
				historyKeywords.add(historyKeyword);
			}

			// A new tag view is inflated on each build; the delete action clears this instance
			// through the tagView field.
			tagView = (AutoTagView) LayoutInflater.from(this).inflate(
					R.layout.layout_auto_tag_view, null, false);
			tagView.removeAllViews();
			tagView.setKeywords(historyKeywords, true, new OnKeywordSelectedListener() {

				@Override
				public void onKeywordSelected(String keyword) {
					Log.i(tag, "点击了：" + keyword);
					ignoreTextChange = true;
					searchInput.setText(keyword);
					searchInput.setSelection(keyword.length());
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.my_frame_holder, SearchResultFragment_2.newInstance(keyword))
							.commitAllowingStateLoss();
					resultFrame.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
					recommendList.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					ignoreTextChange = false;
				}
			});
			tagView.setTag("tags");
			mergeAdapter.addView(tagView);
		}
	}

	/**
	 * Remembered so onResume can repeat the last program search.
	 */
	private String lastKeyword;

	/**
	 * Searches programs and shows their names as highlighted suggestions, or the no-data image
	 * when the list is empty. An empty keyword does nothing, and a null reply only dismisses the
	 * loading dialog.
	 */
	public void searchProgram(final String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			lastKeyword = keyword;
			ApiClient
					.getInstance()
					.searchProgram(this, keyword, "0", null, 1, 100, 0, null, null, null,
							null, null, null, null, SearchListObject.class,
							new ServiceHelper.AdListCallback<SearchListObject>() {

								@Override
								public void onResponse(boolean success,
										SearchListObject result) {
									if (result != null) {
										if (result != null
												&& result.getList() != null
												&& result.getList().size() > 0) {
											List<KeywordItem> items = new ArrayList<KeywordItem>();
											for (SearchProgItem item : result
													.getList()) {
												items.add(new KeywordItem(item
														.getName(), 1, 1, true));
											}
											// As in loadHotKeywords, an emptied box shows the
											// recommend list instead of stale results.
											if (TextUtils
													.isEmpty(searchInput
															.getText()
															.toString())) {
												resultListView
														.setVisibility(View.GONE);
												noDataView
														.setVisibility(View.GONE);
												resultFrame
														.setVisibility(View.GONE);
												if (recommendList != null)
													recommendList
															.setVisibility(View.VISIBLE);
												return;
											} else {
												resultListView
														.setVisibility(View.VISIBLE);
												if (recommendList != null)
													recommendList
															.setVisibility(View.GONE);
												resultFrame
														.setVisibility(View.GONE);
												if (loadingDialog != null)
													loadingDialog.dismiss();
												noDataView
														.setVisibility(View.GONE);
												System.err
														.println("------------line 466");
												resultListView
														.setAdapter(new HotKeywordAdapter(
																SearchActivity_2.this,
																items, keyword));
											}
										} else {
											noDataView
													.setVisibility(View.VISIBLE);
											if (recommendList != null)
												recommendList
														.setVisibility(View.GONE);
											if (loadingDialog != null)
												loadingDialog.dismiss();
											resultFrame
													.setVisibility(View.GONE);
											resultListView
													.setVisibility(View.GONE);
										}
										UserActionPoster
												.getInstance(SearchActivity_2.this)
												.postSearchAction(keyword,
														""
																+ MobileApplication
																		.instance.rootType
																		.getId(),
														"");
									} else {
										if (loadingDialog != null)
											loadingDialog.dismiss();
									}
								}
							});
		}
	}

	/**
	 * One suggestion row; the adapter reads only keyword.
	 */
	public static class KeywordItem {
		public String keyword;
		private boolean highlighted;
		private int type, page;

		public KeywordItem(String keyword, int type, int page,
				boolean highlighted) {
			super();
			this.keyword = keyword;
			this.type = type;
			this.page = page;
			this.highlighted = highlighted;
		}

	}

	/**
	 * A history entry passed to the tag view; id is its display position, starting at 1.
	 */
	public class HistoryKeyword {
		private int id;
		private String keyword;

		public String getKeyword() {
			return keyword;
		}

		public HistoryKeyword(int id, String keyword) {
			super();
			this.id = id;
			this.keyword = keyword;
		}
	}

	/**
	 * Shows the top three recommendations as posters in the 3-column grid built in loadRecommend.
	 */
	class RecommendGridAdapter extends ArrayAdapter<RecommendInfo> {

		int layoutRes;
		private boolean ajusted = false;

		public RecommendGridAdapter(Context context, int resource,
				List<RecommendInfo> objects) {
			super(context, resource, objects);
			layoutRes = resource;
		}

		/**
		 * Clears the adapter, adds all items, then notifies, so the grid holds exactly the given
		 * items.
		 */
		public void replaceItems(List<RecommendInfo> items) {
			clear();
			addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity_2.this)
						.inflate(layoutRes, parent, false);
				holder = new ViewHolder();
				holder.programName = (TextView) convertView
						.findViewById(R.id.program_name);
				holder.poster = (ImageView) convertView
						.findViewById(R.id.program_poster);
				holder.cornerIcon = (ImageView) convertView
						.findViewById(R.id.corner_icon);
				holder.cornerIcon.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final RecommendInfo info = getItem(position);
			holder.programName.setText(info.getName());
			// A poster is requested only when the recommendation has a non-empty poster URL, at
			// the 160x200 fitted size.
			if (info.getPoster_list() != null
					&& !TextUtils.isEmpty(info.getPoster_list().getPostUrl())) {
				// 默认抓取网络图片
				ImageLoader.getInstance(holder.poster.getContext()).displayImage(
						info.getPoster_list().getFitPostUrl("160x200"),
						holder.poster);
			}

			// Tapping a poster opens it and stops voice capture if it is on screen.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openRecommend(info);
					if (voiceInterface.isShowing())
						voiceInterface.stopListening();
				}
			});

			return convertView;
		}

	}

	/**
	 * Shows recommendations from the fourth one onward with a numbered rank badge.
	 */
	class RecommendListAdapter extends ArrayAdapter<RecommendInfo> {

		private boolean showRank = false;

		public RecommendListAdapter(Context context, List<RecommendInfo> objects) {
			super(context, 0, objects);
		}

		public void setShowRank(Boolean showRank) {
			this.showRank = showRank;
			notifyDataSetChanged();
		}

		public void replaceItems(List<RecommendInfo> items) {
			clear();
			addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_rank, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.programName = (TextView) convertView
						.findViewById(R.id.program_name);
				holder.rankOrder = (TextView) convertView
						.findViewById(R.id.rank_order);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			final RecommendInfo info = getItem(position);

			// The background is set again on each bind, so the colour and alpha below apply to
			// that row's badge.
			holder.rankOrder.setBackgroundResource(R.drawable.bg_item_rank);
			GradientDrawable drawable = (GradientDrawable) (holder.rankOrder
					.getBackground());

			// The first three rows of this list use the theme colour at full, 150 and 50 alpha;
			// the rest are grey.
			if (position == 0)
				drawable.setColor(getResources().getColor(AppConfig.themeColor));
			else if (position == 1) {
				drawable.setColor(getResources().getColor(AppConfig.themeColor));
				drawable.setAlpha(150);
			} else if (position == 2) {
				drawable.setColor(getResources().getColor(AppConfig.themeColor));
				drawable.setAlpha(50);
			} else
				drawable.setColor(Color.parseColor("#CACACA"));
			// ranks 1-3 are shown in the poster grid, so this list starts at 4
			holder.rankOrder.setText("" + (position + 4));

			holder.programName.setText(info.getName());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openRecommend(info);
					if (voiceInterface.isShowing())
						voiceInterface.stopListening();
				}

			});
			return convertView;
		}
	}

	public interface OnKeywordSelectedListener {
		void onKeywordSelected(String keyword);
	}

	/**
	 * Lists suggestion strings and colours the parts that match the typed keyword.
	 */
	class HotKeywordAdapter extends ArrayAdapter<KeywordItem> {
		String keyword;

		public HotKeywordAdapter(Activity context, List<KeywordItem> objects,
				String keyword) {
			super(context, 0, objects);
			this.keyword = keyword;
		}

		// wraps each occurrence of the keyword in the theme color, the rest in black
		private CharSequence highlight(String input) {
			// The text is built as HTML. For keyword "ab" and input "xaby": i=0 gives black "x";
			// i=1 matches "ab", which gets the theme colour, and i becomes 2; then i reaches
			// length minus keyword length, so the rest "y" is added in black and the loop stops.
			// Input shorter than the keyword is all black.
			String result = "";
			if (!TextUtils.isEmpty(keyword) && input.length() >= keyword.length())
				for (int i = 0; i < input.length() - keyword.length() + 1; i++) {
					String sub = input.subSequence(i, i + keyword.length())
							.toString();
					if (sub.equals(keyword)
							|| matchesIgnoreCase(keyword, sub)) {
						result += "<font  color='"
								+ getResources().getColor(AppConfig.themeColor) + "'>"
								+ sub.toString() + "</font>";
						// Skips past the matched part so its characters are not emitted again.
						i += (keyword.length() - 1);
					} else
						result += "<font  color='#000000' >"
								+ input.substring(i, i + 1) + "</font>";
					// The loop only visits start positions where a full keyword still fits, so the
					// remaining tail is added here in one piece.
					if (i >= input.length() - keyword.length()) {
						result += "<font  color='#000000'>"
								+ input.substring(i + 1, input.length())
								+ "</font>";
						break;
					}
				}
			else {
				result = "<font  color='#000000'>" + input + "</font>";
			}
			return Html.fromHtml(result);
		}

		/**
		 * True when both strings are equal after upper-casing, e.g. "Ab" and "aB".
		 */
		public boolean matchesIgnoreCase(String find, String doc) {
			return (doc.toUpperCase()).equals(find.toUpperCase())
					|| (doc.toLowerCase()).equals(find.toUpperCase());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.weighgridlayout_textview, parent, false);
			}
			// The row layout's trailing divider is hidden in this list.
			convertView.findViewById(R.id.lastdivider).setVisibility(View.GONE);
			final KeywordItem item = getItem(position);

			AutofitTextView textView = (AutofitTextView) convertView
					.findViewById(R.id.textview);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setBackgroundColor(getResources().getColor(
					R.color.transparent));

			if (!TextUtils.isEmpty(keyword))
				textView.setText(highlight(item.keyword));
			else
				textView.setText(Html.fromHtml("<font  color='#000000'>"
						+ item.keyword + "</font>"));

			// Tapping a suggestion stores it in history if it has a non-space character, commits
			// its result fragment and puts the text in the box with the flag set so no new
			// suggestion request starts.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(tag, "立即搜索");
					SearchHistory history = new SearchHistory();
					history.setKeyword(item.keyword);
					if (!TextUtils.isEmpty(history.getKeyword().replaceAll(" ", ""))) {
						dbHelper.getInstance(MobileApplication.instance).insert(
								history);
					}
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.my_frame_holder,
									SearchResultFragment_2.newInstance(item.keyword))
							.commitAllowingStateLoss();
					ignoreTextChange = true;
					// Clearing focus first brings the hint rule back before the text is set.
					searchInput.clearFocus();
					searchInput.setText(item.keyword);
					// Set after setText, because the watcher hides the result frame while the text
					// changes.
					resultFrame.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
					if (recommendList != null)
						recommendList.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					ignoreTextChange = false;
				}
			});

			return convertView;
		}
	}

	/**
	 * Shared by both recommendation adapters; the grid fills programName, poster and cornerIcon,
	 * the list fills programName and rankOrder.
	 */
	class ViewHolder {
		TextView programName, rankOrder;
		ImageView poster, cornerIcon;
	}

	/**
	 * Returns to the home mode: hides results, empties the box (the watcher then shows the
	 * recommend list), rebuilds the home list and stops voice capture if it is showing.
	 */
	public void resetSearch() {
		resultListView.setVisibility(View.GONE);
		resultFrame.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		searchInput.setText("");
		loadHome();
		if (voiceInterface.isShowing())
			voiceInterface.stopListening();
	}

	@Override
	public void onBackPressed() {
		// While any search view or the voice panel is showing, back returns to the home list
		// instead of leaving the screen.
		if ((resultListView != null && resultListView.getVisibility() == View.VISIBLE)
				|| (resultFrame != null && resultFrame.getVisibility() == View.VISIBLE)
				|| (noDataView != null && noDataView.getVisibility() == View.VISIBLE)
				|| voiceInterface.isShowing()) {
			resetSearch();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(tag, "---------------oncreate");
		// The speech utility is created before the layout, so it exists before the voice panel can
		// start listening.
		super.onCreate(savedInstanceState);

		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
		
		setContentView(R.layout.activity_search_2);
		// Read before initViews because initViews uses it for the hint.
		hint = getIntent().getStringExtra("hint");
		initViews();
		
	}

	/**
	 * Null when the intent carries no hint extra, which selects the default prompt.
	 */
	private String hint;
	@Override
	protected void onResume() {
		Log.i(tag, "------------onresume");
		super.onResume();
		// On return, suggestions or no-data are refreshed by repeating the last program search, if
		// there was one. An open result fragment is kept as it is. Otherwise the home page is
		// rebuilt, which also happens on first start.
		if (resultListView.getVisibility() == View.VISIBLE
				|| noDataView.getVisibility() == View.VISIBLE) {
			// The dialog is only shown for a non-empty keyword, because searchProgram does nothing
			// on an empty one and would not dismiss it.
			if (loadingDialog != null && !TextUtils.isEmpty(lastKeyword))
				loadingDialog.show();
			searchProgram(lastKeyword);
		} else if (resultFrame.getVisibility() == View.VISIBLE) {
			// An open result fragment is kept; only the suggestion and recommend lists are hidden
			// behind it.
			if (resultListView != null)
				resultListView.setVisibility(View.GONE);
			if (recommendList != null)
				recommendList.setVisibility(View.GONE);
		} else {
			if (loadingDialog != null)
				loadingDialog.show();
			loadHome();
		}
	}

}
