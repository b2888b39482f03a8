/*
 * Runs a search screen whose views swap between a home list, a keyword suggestion list, a no-data
 * image and a frame holding SearchResultFragment_2. Typing reaches searchHotKeyword through the
 * TextWatcher, which fills resultList with KeywordAdapter rows. Pressing Enter, tapping a
 * suggestion or history tag, or a recognised voice phrase each replace the fragment and show the
 * frame. The home list is a ContentContainer that resetPage rebuilds from stored search history
 * and then from recommendations, split into a three-column grid and a ranked list. The
 * ignoreTextChange flag is shared by every path that writes the input text, and onBackPressed
 * returns to the home state before it finishes the activity.
 */
package com.melsadex.join.homed.mobile.search;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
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

import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.widget.ContentContainer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.cloud.SpeechUtility;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.SearchItem;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.HotKeywordResponse;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.AlertDialog;
import com.melsadex.join.homed.mobile.widget.AutoTagView;
import com.melsadex.join.homed.mobile.widget.GraphicVoiceInterface;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered for navigation by path; an optional "hint" string extra from the launching intent
 * sets the placeholder of the input.
 */
@Route(path = "/activity/search")
public class SearchActivity_2 extends AbsBaseActivity {

	/**
	 * Placeholder taken from the intent; when empty, the fixed fallback hint is used instead, both
	 * on start and whenever the input loses focus.
	 */
	private String hint;

	String logTag = getClass().getSimpleName();
	EditText searchInput;
	ImageView searchIcon;
	/**
	 * Last keyword passed to searchPrograms; onResume repeats that search with it while
	 * suggestions or the no-data image are showing.
	 */
	private String keyword;
	TextView cancelView;
	HFreeListView contentList;

	AlertDialog alertDialog;
	ListView resultList;
	FrameLayout resultContainer;
	ImageView noDataView;
	ImageView deleteIcon;
	Dialog loadingDialog;

	GraphicVoiceInterface voiceInterface;
	ImageView voiceIcon;
	AutoTagView tagView;
	/**
	 * Adapter of contentList in the home state; resetPage replaces it, and both the history and
	 * the recommendation sections append into the current instance.
	 */
	ContentContainer contentContainer;
	HotGridAdapter hotAdapter;
	RankAdapter rankAdapter;
	// set while the input text is changed by the app, so no keyword lookup starts
	boolean ignoreTextChange = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_2;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Initialises the speech library with its app id; this runs before any view, including the
		// voice interface, is looked up.
		SpeechUtility.createUtility(SearchActivity_2.this, "appid=IFLYTEK_APP_ID");
		// Read before initViews, which uses it for the first hint.
		hint = getIntent().getStringExtra("hint");
		initViews();
	}

	private void initViews() {
		voiceIcon = (ImageView) findViewById(R.id.icon_voice);
		// The voice icon's tag "1" means microphone mode; clickListener and the TextWatcher switch
		// it to "0", clear mode, when the input holds text.
		if (voiceIcon != null) {
			voiceIcon.setTag("1");
			voiceIcon.setOnClickListener(clickListener);
		}
		searchIcon = (ImageView) findViewById(R.id.icon_search);
		cancelView = (TextView) findViewById(R.id.cancel);
		cancelView.setOnClickListener(clickListener);
		searchInput = (EditText) findViewById(R.id.text_input);
		// The hint goes through Html.fromHtml inside a font wrapper, so markup inside the hint
		// string is rendered rather than shown as text.
		if (!TextUtils.isEmpty(hint))
			searchInput
					.setHint(Html.fromHtml("<font size=\"14\">" + hint + "</font>"));
		else
			searchInput
					.setHint(Html.fromHtml("<font size=\"14\">请输入</font>"));
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every Enter key event is consumed by returning true, even with empty input, so
				// no other handler sees it; only non-empty input starts a search.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!TextUtils.isEmpty(searchInput.getText())) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
						// The fragment gets the raw text, spaces included, while history below
						// only stores text that is not all spaces; for "  " the fragment opens but
						// nothing is saved.
						getSupportFragmentManager()
								.beginTransaction()
								.replace(
										R.id.my_frame_holder,
										SearchResultFragment_2
												.newInstance(searchInput
														.getText().toString()))
								.commitAllowingStateLoss();
						// Visibility is switched after the fragment commit so that only the frame
						// holder is left showing.
						resultContainer.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
						if (contentList != null)
							contentList.setVisibility(View.GONE);
						noDataView.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(searchInput.getText()
								.toString().replaceAll(" ", "")))
							dbHelper.getInstance(MobileApplication.instance).saveSearch(new SearchItem(searchInput.getText().toString()));
					}
					return true;
				}
				return false;
			}
		});
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is cleared while the input has focus and restored on blur, using the
				// intent hint when it is non-empty.
				if (hasFocus)
					searchInput.setHint("");
				else {
					if (!TextUtils.isEmpty(hint)) {
						searchInput.setHint(Html.fromHtml("<font size=\"14\">"+ hint + "</font>"));
					} else
						searchInput.setHint(Html.fromHtml("<font size=\"14\">请输入</font>"));
				}
			}
		});
		resultList = (ListView) findViewById(R.id.search_listview);
		resultList.setDividerHeight(0);
		noDataView = (ImageView) findViewById(R.id.nodata);
		// Everything below the search bar starts hidden; the home list becomes visible only once
		// resetPage has loaded content or the TextWatcher sees empty text.
		noDataView.setVisibility(View.GONE);
		voiceInterface = (GraphicVoiceInterface) findViewById(R.id.voice_interface);
		if (voiceInterface != null)
			voiceInterface.setVisibility(View.GONE);
		resultContainer = (FrameLayout) findViewById(R.id.my_frame_holder);
		resultContainer.setVisibility(View.GONE);
		contentList = (HFreeListView) findViewById(R.id.hFreeListView);
		if (contentList != null)
			contentList.setVisibility(View.GONE);
	}

	/**
	 * Hides the keyboard and starts recognition on the voice view. An empty result opens a retry
	 * dialog, and a non-empty one is written into the input and opens the result fragment for it.
	 */
	private void startVoiceRecognition() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		voiceInterface.startRecognition(new GraphicVoiceInterface.OnSpeechResultListener() {
			@Override
			public void onTextRecognized(String text) {
				if (text == null || text.length() == 0) {
					alertDialog = AlertDialog.newInstance(alertContent, alertListener);
					alertDialog.show(getSupportFragmentManager(), "alert");
				} else {
					// A retry left the voice icon unclickable; a recognised text ends that.
					voiceIcon.setClickable(true);
					// The flag stays set across setText so the watcher skips a suggestion lookup;
					// the watcher still hides the frame, so the visibility calls below must come
					// after setText to show it again.
					ignoreTextChange = true;
					searchInput.setText(text);
					searchInput.setSelection(text.length());
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.my_frame_holder, SearchResultFragment_2.newInstance(text))
							.commitAllowingStateLoss();
					resultContainer.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					contentList.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					ignoreTextChange = false;
				}
			}
		});
	}

	/**
	 * Dialog text for an empty recognition result; the left button backs out, the right button
	 * retries.
	 */
	AlertDialog.DialogContent alertContent = new AlertDialog.DialogContent(
			"未识别到相关内容", "返回", "再试一次");

	AlertDialog.ButtonCallback alertListener = new AlertDialog.ButtonCallback() {

		@Override
		public void onLeftClick() {
			// Backing out dismisses the alert, drops focus from the input and lets the voice icon
			// be tapped again.
			if (alertDialog != null)
				alertDialog.dismiss();
			searchInput.clearFocus();
			voiceIcon.setClickable(true);
		}

		@Override
		public void onRightClick() {
			if (alertDialog != null)
				alertDialog.dismiss();
			// The voice icon stays unclickable while recognition runs again. onLeftClick makes it
			// clickable again.
			voiceIcon.setClickable(false);
			// The watcher is detached while the text is cleared, so the empty input does not reset
			// the views or the voice icon's tag before recognition restarts.
			searchInput.removeTextChangedListener(textWatcher);
			searchInput.setText("");
			searchInput.addTextChangedListener(textWatcher);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			startVoiceRecognition();
		}
	};

	/**
	 * Rows read from the database for the history section, replaced on each history load.
	 */
	List<SearchItem> historyList = new ArrayList<SearchItem>();

	/**
	 * Adds a history header and a tag view of past searches to contentContainer. With no stored
	 * searches nothing is added, so the home list then starts with the recommendations.
	 */
	public void loadSearchHistory() {
		int count = (int) dbHelper.getInstance(this).countSearch();
		Logger.d(logTag, "showPhoneHistoryKeyword:" + count);
		if (count <= 0)
			return;
		addSectionHeader("历史搜索", true, contentContainer);
		historyList.clear();
		historyItems.clear();
		// The query is given 10 and count - 10; with count 4 the second argument is -6. The rows
		// are then reversed and numbered from 1 as HistoryItems.
		historyList = dbHelper.getInstance(MobileApplication.instance).querySearchHistory(10,
				count - 10);
		Collections.reverse(historyList);
		for (int i = 0; i < historyList.size(); i++) {
			HistoryItem item = new HistoryItem(i + 1, historyList.get(i).getName());
			historyItems.add(item);
		}
		// The tag view is inflated with no parent and is added to the ContentContainer as a plain
		// view.
		tagView = (AutoTagView) LayoutInflater.from(
				this).inflate(R.layout.layout_auto_tag_view,
				null, false);
		tagView.removeAllViews();
		// Tag clicks follow the same order as voice results: set the flag, write the text, commit
		// the fragment, then show only the frame.
		tagView.setTags(historyItems, true,
				new OnTagClickListener() {
					@Override
					public void onTagClick(String tagString) {
						Logger.i(logTag, "点击了：" + tagString);
						ignoreTextChange = true;
						searchInput.setText(tagString);
						searchInput.setSelection(tagString.length());
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.my_frame_holder, SearchResultFragment_2.newInstance(tagString))
								.commitAllowingStateLoss();
						resultContainer.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
						contentList.setVisibility(View.GONE);
						noDataView.setVisibility(View.GONE);
						ignoreTextChange = false;
					}

				});
		tagView.setTag("tags");
		contentContainer.addView(tagView);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty change the app did not make asks for suggestions; an ignored or empty
			// change puts the screen back in the home state, and empty text also brings back the
			// search icon.
			if (!ignoreTextChange &&!TextUtils.isEmpty(s.toString())) {
				searchHotKeyword(s.toString());
			} else {
				if (TextUtils.isEmpty(s.toString()))
					searchIcon.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				if (contentList!= null)
					contentList.setVisibility(View.VISIBLE);
			}
			// The voice icon doubles as a clear button: empty text shows the microphone with tag
			// "1", any text shows the clear image with tag "0".
			if (TextUtils.isEmpty(s.toString())) {
				voiceIcon.setImageResource(R.drawable.ic_remote_control_huatong);
				voiceIcon.setTag("1");
			} else {
				voiceIcon.setImageResource(R.drawable.ic_login_clear);
				voiceIcon.setTag("0");
			}
		}
	};
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				onBackPressed();
				break;
			// Clearing history empties the database and the tag view, then resetPage rebuilds the
			// home list; loadSearchHistory then finds a count of 0 and adds no history section.
			case R.id.delete:
				dbHelper.getInstance(MobileApplication.instance).clearSearch();
				tagView.removeAllViews();
				resetPage();
				break;
			case R.id.icon_voice:
				// Tag "1" starts recognition and marks the icon "0"; any other tag clears the
				// input, which also makes the watcher show the home state, then restores
				// microphone mode.
				if (voiceIcon.getTag() != null && "1".equals(voiceIcon.getTag())) {
					startVoiceRecognition();
					voiceIcon.setTag("0");
				} else {
					searchInput.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					voiceIcon.setImageResource(R.drawable.ic_remote_control_huatong);
					voiceIcon.setTag("1");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds a past search with its 1-based position in the reversed history list; the tag view
	 * gets a list of these.
	 */
	public class HistoryItem {
		private int index;
		private String text;
		public HistoryItem(int index, String text) {
			this.index = index;
			this.text = text;
		}
		public String getKeyword() {
			return text;
		}
	}

	/**
	 * Renders suggestion rows with the typed keyword highlighted; tapping a row saves its text to
	 * history and opens the result fragment for it.
	 */
	class KeywordAdapter extends ArrayAdapter<Suggestion> {
		String keyword;

		public KeywordAdapter(Activity context, List<Suggestion> data,
				String keyword) {
			super(context, 0, data);
			this.keyword = keyword;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				rowView = inflater.inflate(R.layout.weighgridlayout_textview, parent, false);
			}
			// The row layout's trailing divider is hidden on every bind, recycled rows included.
			rowView.findViewById(R.id.lastdivider).setVisibility(View.GONE);
			final Suggestion suggestion = getItem(position);
			AutofitTextView textiew = (AutofitTextView) rowView.findViewById(R.id.textview);
			textiew.setGravity(Gravity.LEFT | Gravity.CENTER);
			textiew.setBackgroundColor(getResources().getColor(R.color.transparent));
			// With no keyword the whole text is black; otherwise highlight colours each match.
			CharSequence text = TextUtils.isEmpty(keyword) ? Html
					.fromHtml("<font  color='#000000'>"
							+ suggestion.text + "</font>")
					: highlight(suggestion.text);
			textiew.setText(text);
			rowView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Logger.i(logTag, "立即搜索");
					// 每次点击添加到历史记录
					SearchItem item = new SearchItem();
					item.setName(suggestion.text);

					// Only non-blank text is saved; spaces are removed for the test, but the saved
					// name keeps them.
					if (!TextUtils.isEmpty(item.getName().replaceAll(" ", "")))
						dbHelper.getInstance(MobileApplication.instance).saveSearch(item);
					getSupportFragmentManager()
							.beginTransaction()
							.replace(
									R.id.my_frame_holder,
									SearchResultFragment_2
											.newInstance(suggestion.text))
							.commitAllowingStateLoss();
					// The flag keeps the setText below from starting a new suggestion lookup; the
					// frame is shown after setText because the watcher hides it.
					ignoreTextChange = true;
					searchInput.clearFocus();
					searchInput.setText(suggestion.text);
					resultContainer.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					if (contentList != null)
						contentList.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					ignoreTextChange = false;
				}
			});
			return rowView;
		}

		/**
		 * Returns true when both strings match after upper-casing; for "Ab" and "aB" both become
		 * "AB".
		 */
		public boolean equalsIgnoreCase(String regexpStr, String inputStr) {
			if (inputStr.toUpperCase().equals(regexpStr.toUpperCase()))
				return true;
			if (inputStr.toLowerCase().equals(regexpStr.toUpperCase()))
				return true;
			return false;
		}

		/**
		 * Builds an HTML string of font tags, one per unmatched character and one per match, and
		 * parses it with Html.fromHtml.
		 */
		private CharSequence highlight(String inputStr) {
			String text = "";
			if (!TextUtils.isEmpty(keyword) && inputStr.length() >= keyword.length()) {
				// The loop tries each start index where a full keyword fits; a keyword longer
				// than inputStr shows it all in black. A match is wrapped in the theme color and i
				// jumps past it. Any other character is emitted in black, one at a time. For "abc"
				// with keyword "b": 'a' is black, "b" is themed, and 'c' is black; at i == 2 the
				// empty tail is appended.
				for (int i = 0; i < inputStr.length() - keyword.length() + 1; i++) {
					String tmp = inputStr.subSequence(i, keyword.length() + i)
							.toString();
					if (tmp.equals(keyword) || equalsIgnoreCase(keyword, tmp)) {
						text += "<font  color='"
								+ getResources()
										.getColor(
												AppConfig.themeColor)
								+ "'>" + tmp + "</font>";
						// This leaves i on the last matched character, and the loop's i++ moves
						// past it. For "abcd" with keyword "cd", a match at i == 2 sets i to 3,
						// and the tail check below then appends the empty rest.
						i = i + keyword.length() - 1;
					} else {
						text += "<font  color='#000000' >"
								+ inputStr.substring(i, i + 1) + "</font>";
					}
					// Once i reaches or passes the last index where a full keyword fits, the
					// characters after i are flushed in black and the loop stops.
					if (i >= inputStr.length() - keyword.length()) {
						text += "<font  color='#000000'>"
								+ inputStr.substring(i + 1, inputStr.length())
								+ "</font>";
						break;
					}
				}
				return Html.fromHtml(text);
			}
			return Html.fromHtml("<font  color='#000000'>" + inputStr
					+ "</font>");
		}
	}

	/**
	 * One suggestion row; the adapters here read only its text.
	 */
	public static class Suggestion {
		public Suggestion(String text, int type, int level, boolean enabled) {
			this.text = text;
			this.type = type;
			this.level = level;
			this.enabled = enabled;
		}

		public String text;
		private int type;
		private int level;
		private boolean enabled;
	}

	/**
	 * The loading dialog is created once and reused by later calls; the null check covers the
	 * factory returning none.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createLoadingDialog(this);
		}
		if (loadingDialog != null)
			loadingDialog.show();
	}

	private void dismissLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	public void resetPage() {
		// A fresh ContentContainer is built on each reset so sections from an earlier load are not
		// added twice. History is added first, then recommendations.
		contentContainer = new ContentContainer();
		showLoading();
		loadSearchHistory();
		loadRecommendations();
	}

	/**
	 * Hides every result view and clears the input, which also runs the watcher's home branch. It
	 * then rebuilds the home list and stops recognition if the voice view is showing.
	 */
	public void resetToHome() {
		resultList.setVisibility(View.GONE);
		resultContainer.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		searchInput.setText("");
		resetPage();
		if (voiceInterface.isShowing()) {
			voiceInterface.stopRecognition();
		}
	}

	@Override
	public void onBackPressed() {
		// Because && binds tighter than ||, each view is tested for null and visibility as a pair.
		// Any visible result view or an open voice view makes Back return to the home state
		// instead of closing.
		if (resultList != null && resultList.getVisibility() == View.VISIBLE
				|| resultContainer != null
				&& resultContainer.getVisibility() == View.VISIBLE
				|| noDataView != null
				&& noDataView.getVisibility() == View.VISIBLE
				|| voiceInterface.isShowing()) {
			resetToHome();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	public interface OnTagClickListener {
		public void onTagClick(String tag);
	}
	/**
	 * Items handed to the tag view; cleared together with historyList on each history load.
	 */
	ArrayList<HistoryItem> historyItems = new ArrayList<>();

	/**
	 * Inflates a header with contentList as the layout-params parent, without attaching it, then
	 * appends it to the given container and returns that container. Only a deletable header wires
	 * its delete icon to clickListener, which clears history; the others hide the icon.
	 */
	public ContentContainer addSectionHeader(String name, boolean delete,
	                                     ContentContainer adapterWrapper) {
		View header = LayoutInflater.from(this).inflate(
				R.layout.home_header_search, contentList, false);
		header.setTag("history");
		((TextView) header.findViewById(R.id.name)).setText(name);
		if (delete) {
			deleteIcon = (ImageView) header.findViewById(R.id.delete);
			deleteIcon.setOnClickListener(clickListener);
		} else {
			header.findViewById(R.id.delete).setVisibility(View.GONE);
		}
		adapterWrapper.addView(header);
		return adapterWrapper;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the voice view's network receiver before the base class tears down.
		if (voiceInterface != null)
			voiceInterface.unregisterNetworkReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Logger.i(logTag, "------------onresume");
		super.onResume();
		// When neither suggestions nor the no-data image is visible, the home content is rebuilt
		// unless the result fragment is showing. Otherwise the last program search is repeated
		// with the stored keyword, if one is set.
		if (resultList.getVisibility() != View.VISIBLE
				&& noDataView.getVisibility() != View.VISIBLE) {
			if (resultContainer.getVisibility() != View.VISIBLE) {
				showLoading();
				resetPage();
			} else {
				// When the frame is showing, only the suggestion list and the home list are
				// hidden, so the fragment stays as it was.
				if (resultList != null)
					resultList.setVisibility(View.GONE);
				if (contentList != null)
					contentList.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(keyword)) {
			showLoading();
			searchPrograms(keyword);
		}
	}

	/**
	 * Stores the keyword, then requests matching programs and passes the parsed SearchListObject
	 * to showSearchResults whatever the success flag; a null object only dismisses the loading
	 * dialog.
	 */
	public void searchPrograms(String keyword) {
		if (TextUtils.isEmpty(keyword))
			return;
		this.keyword = keyword;
		ApiManager
				.getInstance()
				.filterPrograms(
						this,
						keyword,
						"0",
						null, 1, 100, 0, null, null, null, null, null, null,
						null, SearchListObject.class,
						new ServiceHelper.ResponseCallback<SearchListObject>() {

							@Override
							public void onResponse(boolean success, SearchListObject r) {
								showSearchResults(r);
							}
						});
	}

	/**
	 * Turns program names into suggestions. If the input was emptied before the response arrived,
	 * the home list is shown and the method returns before posting a search action. An empty list
	 * shows the no-data image and still posts the action when a current type is set.
	 */
	private void showSearchResults(SearchListObject result) {
		dismissLoading();
		if (result == null)
			return;
		if (result.getList() != null && result.getList().size() > 0) {
			List<Suggestion> suggestions = new ArrayList<Suggestion>();
			for (SearchListObject.SearchProgItem item : result.getList()) {
				Suggestion suggestion = new Suggestion(item.getName(), 1, 1,
						true);
				suggestions.add(suggestion);
			}
			if (TextUtils.isEmpty(searchInput.getText().toString())) {
				resultList.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				if (contentList != null)
					contentList.setVisibility(View.VISIBLE);
				return;
			} else
				resultList.setVisibility(View.VISIBLE);
			if (contentList != null)
				contentList.setVisibility(View.GONE);
			resultContainer.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			resultList.setAdapter(new KeywordAdapter(this, suggestions, keyword));
		} else {
			noDataView.setVisibility(View.VISIBLE);
			if (contentList != null)
				contentList.setVisibility(View.GONE);
			resultContainer.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
		}
		// The action carries the keyword, the current type's id as a string and an empty third
		// value.
		if (MobileApplication.instance.currentType != null)
			UserActionPoster.getInstance(this).postSearchAction(keyword,
					MobileApplication.instance.currentType.getId()
							+ "", "");
	}

	/**
	 * Asks for keywords matching the typed text and parses the JSON reply with Gson into
	 * HotKeywordResponse. A null reply does nothing; a reply with no keywords leaves the views as
	 * they are but still posts the search action. The loading dialog is dismissed only when
	 * suggestions are shown.
	 */
	public void searchHotKeyword(final String keyword) {
		ApiManager
		.getInstance()
		.searchHotKeywords(keyword, "2", 1, 30, new StringResponseListener() {

			@Override
			public void onResponse(String json) {
				Logger.d(logTag, "searchHotKeyword:" + json);
				if (json != null) {
					final Gson gson = new GsonBuilder().create();
					HotKeywordResponse response = gson.fromJson(json,
							HotKeywordResponse.class);
					if (response != null
							&& response.list != null
							&& response.list.size() > 0) {
						List<Suggestion> suggestions = new ArrayList<Suggestion>();
						for (HotKeywordResponse.HotKeyword item : response.list) {
							Suggestion suggestion = new Suggestion(item.hot_keyword, 1, 1,
									true);
							suggestions.add(suggestion);
						}
						// As in showSearchResults, text cleared while the request was pending
						// brings back the home list, and the return skips the action post.
						if (TextUtils.isEmpty(searchInput.getText().toString())) {
							resultList.setVisibility(View.GONE);
							noDataView.setVisibility(View.GONE);
							resultContainer.setVisibility(View.GONE);
							if (contentList != null)
								contentList.setVisibility(View.VISIBLE);
							return;
						} else
							resultList.setVisibility(View.VISIBLE);
						if (contentList != null)
							contentList.setVisibility(View.GONE);
						resultContainer.setVisibility(View.GONE);
						if (loadingDialog != null)
							loadingDialog.dismiss();
						noDataView.setVisibility(View.GONE);
						resultList.setAdapter(new KeywordAdapter(SearchActivity_2.this, suggestions, keyword));
					}
					if (MobileApplication.instance.currentType != null)
						UserActionPoster.getInstance(SearchActivity_2.this).postSearchAction(keyword,
								MobileApplication.instance.currentType.getId()
										+ "", "");
				}
			}
		});
	}

	/**
	 * Finds the type for AppConfig.typeRecord; without one, the container is shown at once holding
	 * only history. Content type 0 requests top recommendations, any other type requests content
	 * recommendations for that type, and both replies go to recommendListener.
	 */
	private void loadRecommendations() {
		TypeChildren type = MobileApplication.findTypeByLabelPosition(AppConfig.typeRecord);
		if (type == null) {
			dismissLoading();
			contentList.setAdapter(contentContainer);
			resultList.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
			return;
		}
		if (type.getContentType() == 0) { // 首推
			ApiManager.getInstance().getTopRecommend("0", "30",
					recommendListener);
		} else {
			ApiManager.getInstance().getContentRecommend(
					type.getContentType() + "", "30", recommendListener);
		}
	}

	StringResponseListener recommendListener = new StringResponseListener() {

		@Override
		public void onResponse(String json) {
			dismissLoading();
			// A null or empty reply still shows the container, which at that point holds only the
			// history section.
			if (json == null) {
				contentList.setAdapter(contentContainer);
				resultList.setVisibility(View.GONE);
				contentList.setVisibility(View.VISIBLE);
				return;
			}

			final Gson gson = new GsonBuilder().create();
			RecommendData result = gson.fromJson(json, RecommendData.class);
			if (result.getRecommendList() == null
					|| result.getRecommendList().size() <= 0) {
				contentList.setAdapter(contentContainer);
				resultList.setVisibility(View.GONE);
				contentList.setVisibility(View.VISIBLE);
				return;
			}

			// Sections are appended after the history section that resetPage added to the same
			// ContentContainer. The order is the header, then the grid, then the ranked list.
			addSectionHeader("热门搜索", false, contentContainer);
			GridView gridView = new GridView(SearchActivity_2.this);
			gridView.setNumColumns(3);
			gridView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			hotAdapter = new HotGridAdapter(SearchActivity_2.this,
					R.layout.grid_item_rank, new ArrayList<RecommendData.RecommendInfo>());
			gridView.setAdapter(hotAdapter);
			contentContainer.addView(gridView);

			rankAdapter = new RankAdapter(SearchActivity_2.this,
					new ArrayList<RecommendData.RecommendInfo>());
			contentContainer.addAdapter(rankAdapter);
			rankAdapter.setRankEnabled(true);

			int domain = 0;
			// The container is attached before the adapters are filled; their replaceItems calls
			// notify the later changes.
			contentList.setAdapter(contentContainer);
			contentContainer.notifyDataSetChanged();

			// Only the first domain of the recommend list is shown.
			List<RecommendInfo> list = result.getRecommendList()
					.get(domain).getRecommendInfoList();
			int count = list.size();
			// The first three items fill the grid and the rest the ranked list. With 7 items the
			// grid gets 0 to 2 and the list 3 to 6; with 2 items the grid gets both and the list
			// stays empty.
			if (count > 3) {
				hotAdapter.replaceItems(list.subList(0, 3));
				rankAdapter.replaceItems(list.subList(3, count));
			} else {
				hotAdapter.replaceItems(list.subList(0, count));
			}
			resultList.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);

			// The keyboard is hidden once the home content is in place.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}

	};

	/**
	 * Lists the recommendations after the first three; each row's rank number and badge colour
	 * come from its position.
	 */
	class RankAdapter extends ArrayAdapter<RecommendInfo> {
		private boolean rankEnabled = false;

		public RankAdapter(Context context, List<RecommendInfo> data) {
			super(context, 0, data);
		}

		/**
		 * Stores the flag and redraws the list.
		 */
		public void setRankEnabled(Boolean enable) {
			rankEnabled = enable;
			notifyDataSetChanged();
		}

		/**
		 * Swaps in a new list and redraws.
		 */
		public void replaceItems(List<RecommendData.RecommendInfo> list) {
			clear();
			addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.list_item_rank, parent, false);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.program_name);
				holder.rankOrder = (TextView) convertView.findViewById(R.id.rank_order);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final RecommendInfo recommend = getItem(position);
			// The badge background is set from the resource on each bind before it is coloured.
			holder.rankOrder.setBackgroundResource(R.drawable.bg_item_rank);
			GradientDrawable shape = (GradientDrawable) holder.rankOrder.getBackground();
			// Positions 0 to 2 use the theme colour, at full alpha, at 150 and at 50; every later
			// position is grey.
			switch (position) {
				case 0:
					shape.setColor(getResources().getColor(AppConfig.themeColor));
					break;
				case 1:
					shape.setColor(getResources().getColor(AppConfig.themeColor));
					shape.setAlpha(150);
					break;
				case 2:
					shape.setColor(getResources().getColor(AppConfig.themeColor));
					shape.setAlpha(50);
					break;
				default:
					shape.setColor(Color.parseColor("#CACACA"));
					break;
			}
			// Ranks continue after the three grid items, so position 0 shows 4 and position 5
			// shows 9.
			holder.rankOrder.setText((position + 1 + 3) + "");
			holder.name.setText(recommend.getName());
			// A tap launches the item and stops recognition if the voice view is open.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					launchRecommend(recommend);
					if (voiceInterface.isShowing()) {
						voiceInterface.stopRecognition();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Opens a recommended item through ProgramLauncher. A positive content type is mapped to a
	 * type whose id becomes the label parameter; otherwise the parameter stays empty. If the
	 * launcher reports that login is needed, the login dialog is shown.
	 */
	private void launchRecommend(RecommendInfo info) {
		if (info == null)
			return;
		TypeChildren recordType = null;
		if (info.getContent_type() != 0 && info.getContent_type() > 0)
			recordType = MobileApplication.findTypeByContentType(info
					.getContent_type());
		String labelParam = "";
		if (recordType != null)
			labelParam += recordType.getId();
		ProgramLauncher.Callback listener = new ProgramLauncher.Callback() {
			public void onResult(int resultCode, boolean needLogin) {
				if (needLogin)
					showLoginDialog();
			}
		};
		ProgramLauncher.createBuilder(this, info.getType(), info.getId())
				.setSeriesId(info.getSeries_id()).setAlbumId(info.creater_id)
				.setPosition(info.status).setActionParam(23L)
				.setLabelParam(labelParam)
				.setMusicItem(new MusicPlayObject.MusicPlayItem(info))
				.setListener(listener).build().startPlayer();
	}

	/**
	 * Shows the top recommendations as poster tiles in the three-column grid; the corner icon is
	 * made visible when a cell is first inflated.
	 */
	class HotGridAdapter extends ArrayAdapter<RecommendInfo> {
		int layoutResId;
		private boolean checked = false;

		public HotGridAdapter(Context context, int layoutResId,
				List<RecommendData.RecommendInfo> data) {
			super(context, layoutResId, data);
			this.layoutResId = layoutResId;
		}

		public void replaceItems(List<RecommendData.RecommendInfo> list) {
			clear();
			addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity_2.this).inflate(
						layoutResId, parent, false);

				holder = new ViewHolder();
				holder.poster = (ImageView) convertView
						.findViewById(R.id.program_poster);
				holder.name = (TextView) convertView
						.findViewById(R.id.program_name);
				holder.cornerIcon = (ImageView) convertView.findViewById(R.id.corner_icon);
				holder.cornerIcon.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final RecommendInfo info = getItem(position);
			holder.name.setText(info.getName());
			// A poster is requested at the 160x200 fit size only when the poster list has a
			// non-empty URL; otherwise the image view is left as it was.
			if (info.getPoster_list() != null && !TextUtils.isEmpty(info.getPoster_list()
					.getPostUrl()))
				ImageLoader.loadImage(holder.poster.getContext(), info.getPoster_list().
						getFitPostUrl("160x200"), holder.poster);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					launchRecommend(info);
					if (voiceInterface.isShowing()) {
						voiceInterface.stopRecognition();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Shared by both recommendation adapters: rank rows fill rankOrder and name, while grid cells
	 * fill poster, name and cornerIcon.
	 */
	class ViewHolder {
		ImageView poster;
		TextView rankOrder;
		TextView name;
		ImageView cornerIcon;
	}
}
