/*
 * Builds a "my home" tab: a scrolling list whose first row is a profile and toolbar header,
 * followed by titled sections that each hold a grid of icon cells, where a tap on a cell opens a
 * screen or web page. onCreateView fills the item lists, inflates the header, then appends section
 * headers and grids to one HeaderListAdapter that backs the list. onResume refreshes the login
 * details, reads red-dot badge state from the database and preferences, and requests the points
 * balance. Grid badges live in each HomeItem's showDot flag. The watch-history badge compares a
 * count fetched from the server with the last count stored in preferences, and the result arrives
 * through handler message 1.
 */
package com.melsadex.join.homed.shuliyun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.utils.ApiClient;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.account.MyCenterActivity;
import com.melsadex.join.homed.shuliyun.annualsummary.SummaryLogActivity;
import com.melsadex.join.homed.shuliyun.encyclopedia.MyFollowStarActivity;
import com.melsadex.join.homed.shuliyun.encyclopedia.StarRankActivity;
import com.melsadex.join.homed.shuliyun.parent.MemberListActivity;
import com.melsadex.join.homed.shuliyun.pay.PayHistoryListActivity;
import com.melsadex.join.homed.shuliyun.widget.FrameLayoutWithHole;
import com.melsadex.join.homed.shuliyun.widget.MyHomeExpandGridView;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_2 extends BaseFragment{

	/**
	 * Set to the hosting activity on every onCreateView; being static, it is shared by all
	 * instances and holds the most recent value.
	 */
	public static Activity activity;
	/**
	 * initHeader picks these by index (0 favorite, 1 download, 2 share, 3 order, 4 history), so
	 * reordering the array changes which icon each toolbar button shows.
	 */
	private static int[] headerIcons = {R.string.icon_detail_favorite_unselected, R.string.icon_detail_download_unselected, R.string.icon_detail_share_unselected,
			R.string.icon_my_preorder, R.string.icon_offline_waiting};
	private static int[] settingIcons = {R.string.icon_set};

	/*
	 * 数据区域
	 */
	HFreeListView listView;
	String logTag = "HomeFragment_2";

	/**
	 * History preferences file that stores the last history count the user has seen, keyed by user
	 * id or by a fixed key when not logged in.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Positions matter: addHeader chooses a header's click action from the name's index in this
	 * list.
	 */
	ArrayList<String> sectionNames = new ArrayList<String>();
	/**
	 * Each list holds the cells of one grid; initItems fills these lists, and addSection hands the
	 * same list objects to the grid adapters.
	 */
	ArrayList<HomeItem> accountItems = new ArrayList<HomeItem>();// 我的资费
	ArrayList<HomeItem> familyItems = new ArrayList<HomeItem>();
	ArrayList<HomeItem> reservedItems = new ArrayList<HomeItem>();
	ArrayList<HomeItem> feeItems = new ArrayList<HomeItem>();
	ArrayList<HomeItem> healthItems = new ArrayList<HomeItem>();
	ArrayList<HomeItem> lifeItems = new ArrayList<HomeItem>();
	ArrayList<HomeItem> boItems = new ArrayList<HomeItem>();
	ArrayList<HomeItem> conferenceItems = new ArrayList<HomeItem>();

	HeaderListAdapter headerAdapter;
	/**
	 * Latest history size from the server; updateHistoryDot compares it with the stored count, and
	 * tapping the history button saves it as seen.
	 */
	int historyCount = 0;

	/**
	 * Message 1 is sent by fetchHistoryCount after each non-null, parseable response, so the
	 * history dot is updated through this handler rather than directly inside the network
	 * callback.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				updateHistoryDot();
				break;
			}
		}
	};

	/*
	 * 工具栏视图控件
	 */
	RoundImageView avatarView;
	TextView nicknameView;
	TextView rankNameView;
	TextView integralView;
	IconTextView favoriteView;
	IconTextView downloadView;
	IconTextView historyView;
	IconTextView orderView;
	IconTextView shareView;
	TextView messageIconView;
	TextView codeIconView;
	SharedPreferences userPrefs;
	SharedPreferences orderPrefs;
	LinearLayout topShadowLayout;
	int scrollOffset = 0;
	/**
	 * Height of the profile header in pixels, written by the layout listener in initHeader; -1
	 * until that first layout. onScroll uses it as the distance over which the top bar fades in.
	 */
	int headerHeight = -1;

	/**
	 * Grid cell whose item id is "102", captured in getView; showGuideHole draws its overlay
	 * around this view and does nothing while it is null.
	 */
	View guideView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();

		View rootView = inflater.inflate(R.layout.fragment_home_2, container, false);

		// Three preference sources: the shared user store (name display), "order_info" (pending
		// order badge) and the history file (seen history count).
		userPrefs = PreferenceStore.getInstance(getActivity()).getPreferences();
		orderPrefs = getActivity().getSharedPreferences("order_info", Context.MODE_PRIVATE);
		prefs = getActivity().getSharedPreferences(AppConfig.historyPrefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		listView = (HFreeListView)rootView.findViewById(R.id.myHFreeListView);

		// Order matters: the item lists must be filled before loadSections wraps them in grids,
		// and initHeader must run first because it creates headerAdapter (loadSections returns
		// early without it) and adds the profile header as the first row.
		initItems();
		initHeader(rootView);
		loadSections(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logged-out users get the default avatar and the not-logged-in label; the rank and points
		// labels are left as they are.
		if(!isLoggedIn()){
			avatarView.setImageResource(R.drawable.user_default_img);
			nicknameView.setText("未登录");
		}else{
			if(!TextUtils.isEmpty(AppConfig.iconUrl))
				ImageLoader.getInstance(getActivity()).displayImage(AppConfig.iconUrl, avatarView);
			// A "showname" of 1 shows the account user name; any other value, including the
			// default 2, shows the nickname.
			if(userPrefs.getInt("showname", 2) == 1){//用户名称
				nicknameView.setText(userPrefs.getString("username", ""));
			}else{
				nicknameView.setText(userPrefs.getString("nickname", ""));
			}
			rankNameView.setText(AppConfig.rankName);
		}

		//检测收看记录
		fetchHistoryCount();

		//检测系统更新提示
		FavoriteRecord record = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateVersion, "null");
		// A version-update record with state 1 puts a dot on the settings cell (id "8"); no record
		// or any other state clears it, so the flag is reset on every resume.
		if(record != null && record.getState() == 1){
			HomeItem item = findItem(familyItems, "8");
			if(item != null){
				item.showDot = true;
			}
		}else{
			HomeItem item = findItem(familyItems, "8");
			if(item != null){
				item.showDot = false;
			}
		}
		// The favorite badge is looked up per user id, while the version and download records use
		// the fixed key "null".
		record = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateFavorite, ""+AppConfig.userId);
		if(record != null && record.getState() == 1){
			favoriteView.setDotVisible(View.VISIBLE);
		}else{
			favoriteView.setDotVisible(View.GONE);
		}

		record = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateDownload, "null");
		if(record != null && record.getState() == 1){
			downloadView.setDotVisible(View.VISIBLE);
		}else{
			downloadView.setDotVisible(View.GONE);
		}

		// This only turns the order dot on; it is hidden again when the order button is tapped,
		// which also empties the stored string.
		if(!TextUtils.isEmpty(orderPrefs.getString("orders", ""))){
			orderView.setDotVisible(View.VISIBLE);
		}
		
		//年度总结
		SharedPreferences tempPrefs = getActivity().getSharedPreferences(SummaryLogActivity.prefsNamePrefix + AppConfig.userId, Context.MODE_PRIVATE);
		// The summary cell (id "101") shows a dot until the per-user summary preferences record
		// "isOpen" as true.
		if(!tempPrefs.getBoolean("isOpen", false)){
			HomeItem item = findItem(familyItems, "101");
			if(item != null){
				item.showDot = true;
			}
		}else{
			HomeItem item = findItem(familyItems, "101");
			if(item != null){
				item.showDot = false;
			}
		}

		// Asks the list to redraw after the showDot flags above have been changed.
		if(headerAdapter != null)
			headerAdapter.notifyDataSetChanged();

		//我的积分
		ApiClient.getInstance().queryBalance("10000", new JSONApiHelper.StringResponseListener(){

			@Override
			public void onResponse(String response) {
				// The reply can arrive after the fragment is detached, and getResources would then
				// throw, so the callback stops early.
				if (!isAdded()) return;
				if(response == null)
					return;
				try {
					JSONObject obj = new JSONObject(response);
					// getString throws JSONException when "balance" is missing; the exception is
					// printed and the points label keeps its previous text.
					String integral = obj.getString("balance");
					if(!TextUtils.isEmpty(integral))
						integralView.setText(String.format(getResources().getString(R.string.f_my_integral), integral));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs only when the tab becomes visible. The guide appears only while the config flag
		// "hasShowGuide" is false, and the 500 ms delay gives the list time to bind its cells
		// before showGuideHole reads guideView.
		if(!isVisibleToUser)
			return;

		if(!PreferenceStore.getInstance(getActivity(), AppConfig.configPrefsName).getBoolean("hasShowGuide"))
			listView.postDelayed(new Runnable(){

				@Override
				public void run() {
					showGuideHole();
				}

			}, 500);
	}

	/**
	 * Creates the list adapter, inflates the profile header with its five toolbar buttons, adds
	 * the header as the first list row, and wires every clickable view to toolbarClickListener.
	 */
	public void initHeader(View rootView){
		headerAdapter = new HeaderListAdapter();

		topShadowLayout = (LinearLayout)rootView.findViewById(R.id.top_shadow_layout);
		topShadowLayout.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		// The top bar starts fully transparent; the scroll listener in loadSections raises the
		// alpha as the header scrolls away.
		topShadowLayout.getBackground().setAlpha(0);

		final View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home2_top_head, null, false);
		// The message and code icons are looked up in rootView rather than in the header, so they
		// stay fixed above the list instead of scrolling with it.
		messageIconView = (TextView)rootView.findViewById(R.id.icon_message);
		codeIconView = (TextView)rootView.findViewById(R.id.icon_code);
		IconFontHelper.applyIconFont(codeIconView);
		IconFontHelper.applyIconFont(messageIconView);
		avatarView = (RoundImageView)header.findViewById(R.id.mycenter_icon);
		nicknameView = (TextView)header.findViewById(R.id.nickname);
		rankNameView = (TextView)header.findViewById(R.id.rank_name);
		integralView = (TextView)header.findViewById(R.id.my_integral);

		IconFontHelper.applyIconFont(((TextView)header.findViewById(R.id.more)));
		favoriteView = (IconTextView)header.findViewById(R.id.view_favorite);
		favoriteView.setText("我的收藏");
		favoriteView.setIcon(getResources().getString(headerIcons[0]));
		favoriteView.setTextColor(Color.parseColor("#FFFFFF"));
		// All five buttons share the same white text and description size; only the label and the
		// icon index differ.
		favoriteView.setDescTextSize((int)AppConfig.dpToPx(4));
		downloadView = (IconTextView)header.findViewById(R.id.view_download);
		downloadView.setText("我的下载");
		downloadView.setIcon(getResources().getString(headerIcons[1]));
		downloadView.setTextColor(Color.parseColor("#FFFFFF"));
		downloadView.setDescTextSize((int)AppConfig.dpToPx(4));
		historyView = (IconTextView)header.findViewById(R.id.view_history);
		historyView.setText("观看记录");
		historyView.setIcon(getResources().getString(headerIcons[4]));
		historyView.setTextColor(Color.parseColor("#FFFFFF"));
		historyView.setDescTextSize((int)AppConfig.dpToPx(4));
		orderView = (IconTextView)header.findViewById(R.id.view_order);
		orderView.setText("我的预约");
		orderView.setIcon(getResources().getString(headerIcons[3]));
		orderView.setTextColor(Color.parseColor("#FFFFFF"));
		orderView.setDescTextSize((int)AppConfig.dpToPx(4));
		shareView = (IconTextView)header.findViewById(R.id.view_share);
		shareView.setText("节目分享");
		shareView.setIcon(getResources().getString(headerIcons[2]));
		shareView.setTextColor(Color.parseColor("#FFFFFF"));
		shareView.setDescTextSize((int)AppConfig.dpToPx(4));
		headerAdapter.addView(header);
		listView.setAdapter(headerAdapter);
		headerAdapter.notifyDataSetChanged();

		// The listener stays registered, so headerHeight is refreshed on every layout pass, not
		// just the first.
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				headerHeight = header.getHeight();
			}
		});

		// One listener serves all eight views and dispatches on the view id.
		favoriteView.setOnClickListener(toolbarClickListener);
		downloadView.setOnClickListener(toolbarClickListener);
		orderView.setOnClickListener(toolbarClickListener);
		shareView.setOnClickListener(toolbarClickListener);
		historyView.setOnClickListener(toolbarClickListener);
		avatarView.setOnClickListener(toolbarClickListener);
		codeIconView.setOnClickListener(toolbarClickListener);
		messageIconView.setOnClickListener(toolbarClickListener);

	}

	/**
	 * Ids are numeric strings: getView turns them into view ids with Integer.valueOf, and
	 * menuClickListener switches on that number, so every id must parse as an int. The last
	 * constructor argument marks a cell as under development, which shows the developing marker.
	 */
	public void initItems(){
		// The lists are refilled each time the view is created, so they are emptied first.
		accountItems.clear();
		feeItems.clear();
		healthItems.clear();
		lifeItems.clear();
		familyItems.clear();
		boItems.clear();
		conferenceItems.clear();
		accountItems.add(new HomeItem("1", "我的订单", getResources().getString(R.string.icon_myorder), "#e89529", false));
		accountItems.add(new HomeItem("2", "消费记录", getResources().getString(R.string.icon_myconsuming), "#1f9ad1", false));
		accountItems.add(new HomeItem("3", "我的套餐", getResources().getString(R.string.icon_mypackage), "#e2584b", false));
		accountItems.add(new HomeItem("4", "会员资费", getResources().getString(R.string.icon_mymembershipfee), "#e89529", false));

		feeItems.add(new HomeItem("11", "快递代购", getResources().getString(R.string.icon_mypurchase), "#e8962a", true));
		feeItems.add(new HomeItem("12", "我家账单", getResources().getString(R.string.icon_homefees), "#28b392", true));
		feeItems.add(new HomeItem("13", "社保查询", getResources().getString(R.string.icon_socialsecurity), "#4ba33d", true));
		feeItems.add(new HomeItem("14", "公积金查询", getResources().getString(R.string.icon_accumulationfund), "#e2584b", true));
		feeItems.add(new HomeItem("15", "医保查询", getResources().getString(R.string.icon_medicalinsurance), "#1e9ace", true));
		feeItems.add(new HomeItem("16", "出入境办理", getResources().getString(R.string.icon_homeandabroad), "#e2584b", true));
		healthItems.add(new HomeItem("17", "体检报告", getResources().getString(R.string.icon_medicalexaminationreport), "#e8962a", true));
		healthItems.add(new HomeItem("18", "挂号记录", getResources().getString(R.string.icon_registerrecord), "#28b392", true));
		healthItems.add(new HomeItem("19", "电子病历", getResources().getString(R.string.icon_telemedicalrecord), "#1e9ace", true));
		healthItems.add(new HomeItem("20", "预约回复", getResources().getString(R.string.icon_reservationreply), "#e2584b", true));
		lifeItems.add(new HomeItem("21", "违章记录", getResources().getString(R.string.icon_peccancyrecord), "#1e9ace", true));
		lifeItems.add(new HomeItem("22", "年审记录", getResources().getString(R.string.icon_annualverificationrecord), "#e2584b", true));
		lifeItems.add(new HomeItem("23", "保养记录", getResources().getString(R.string.icon_maintainrecord), "#e8962a", true));		
		// The parental-control cell is added only when AppConfig.parentControl is 1, so positions
		// in familyItems shift; findItem therefore searches by id, not by index.
		if(AppConfig.parentControl == 1){
			familyItems.add(new HomeItem("5", "家长控制", getResources().getString(R.string.icon_myfamilycontrol), "#e89529", false));
		}
		familyItems.add(new HomeItem("6", "家庭成员", getResources().getString(R.string.icon_mymembers), "#29b190", false));
		familyItems.add(new HomeItem("8", "系统设置", getResources().getString(R.string.icon_myset), "#1f9ad1", false));
		boItems.add(new HomeItem("24", "我的Bo", getResources().getString(R.string.icon_bo), "#ff6c0a", false));
		boItems.add(new HomeItem("25", "我关注的人", getResources().getString(R.string.icon_my_cares), "#f16241", false));
		boItems.add(new HomeItem("26", "我的粉丝", getResources().getString(R.string.icon_my_fans), "#f55858", false));
		
		conferenceItems.add(new HomeItem("27", "发起会议", getString(R.string.icon_video_conference_launch), "#1f9ad1", false));
		conferenceItems.add(new HomeItem("29", "待参会议", getString(R.string.icon_video_conference_to_be_attended), "#e2584b", false));
		conferenceItems.add(new HomeItem("30", "历史会议", getString(R.string.icon_video_conference_history), "#29b190", false));
		conferenceItems.add(new HomeItem("31", "被分享会议", getString(R.string.icon_video_conference_share), "#e89529", false));
		conferenceItems.add(new HomeItem("32", "加入会议", getString(R.string.icon_video_conference_join), "#515151", false));
		conferenceItems.add(new HomeItem("33", "视频留言", getString(R.string.icon_video_conference_message), "#1f9ad1", false));
		conferenceItems.add(new HomeItem("34", "视频通话" , getString(R.string.icon_video_conference_conversation), "#e2584b", false));
	}

	/**
	 * Adds two of the eight named sections: index 0 with the account grid, and index 4 with the
	 * family/settings grid. Each header goes in before its grid, so the rows alternate header,
	 * grid.
	 */
	@SuppressLint("InflateParams")
	public void loadSections(View view){

		if(headerAdapter == null)
			return;


		//填入基本服务选项
		sectionNames.add("资费账单");
		sectionNames.add("我家账单");
		sectionNames.add("健康管理");
		sectionNames.add("我的车库");
		sectionNames.add("我的设置");
		sectionNames.add("智能家居");
		sectionNames.add("视频会议");
		sectionNames.add("我关注的明星");

		addHeader(sectionNames.get(0), listView, false, false);
		addSection(accountItems);
		addHeader(sectionNames.get(4), listView, true, false);
		addSection(familyItems);

		// The adapter is attached again after the new rows are added, so the list picks up every
		// row added since initHeader.
		listView.setAdapter(headerAdapter);
		headerAdapter.notifyDataSetChanged();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the header row has scrolled out of view, the top bar is fully opaque.
				if(firstVisibleItem != 0){
					topShadowLayout.getBackground().setAlpha(255);
					return;
				}

				View v = view.getChildAt(0);
				if(v != null){
					// Alpha grows with how far the first row's top has moved above the list.
					// Example: headerHeight 400 and getTop() -100 give 100*255/400 = 63.75, cast
					// to 63; at getTop() 0 the bar stays transparent.
					float alpha = -v.getTop() * 255f / headerHeight;
					topShadowLayout.getBackground().setAlpha((int)alpha);
				}
			}
		});
	}

	/**
	 * Linear search by id equality; returns null when no item matches, which callers check. The id
	 * argument must not be null because equals is called on it.
	 */
	private HomeItem findItem(ArrayList<HomeItem> itemList, String id){
		for(HomeItem item : itemList){
			if(id.equals(item.id))
				return item;
		}
		return null;
	}

	/**
	 * One grid cell: label, icon-font glyph and colour string, plus the badge and
	 * under-development flags that getView reads on each bind.
	 */
	public class HomeItem{
		String title;
		String iconText;
		String iconColor;
		boolean showDot = false;
		boolean developing = false;
		String id;

		/**
		 * showDot always starts false; badges are set later, in onResume.
		 */
		public HomeItem(String id, String title, String iconText, String iconColor, boolean isDeveloping){
			this.id = id;
			this.title = title;
			this.iconText = iconText;
			this.iconColor = iconColor;
			this.showDot = false;
			this.developing = isDeveloping;
		}
	}

	/**
	 * Caches a cell's subviews in the view's tag, so a recycled cell skips the findViewById
	 * lookups.
	 */
	private class ViewHolder{
		TextView iconView;
		TextView textView;
		TextView dotView;
		ImageView developingView;
	}

	/**
	 * Inflates a section title row, tightens its vertical padding, hides the divider, hides the
	 * top spacer unless isFirst, and shows the "more" glyph only when showMoreIcon is set. It then
	 * appends the row to headerAdapter and returns it.
	 */
	public View addHeader(String sectionName, HFreeListView listView, boolean isFirst, boolean showMoreIcon){
		final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, listView, false);
		LinearLayout labelView = (LinearLayout)headerView.findViewById(R.id.labelView);
		labelView.setPadding(labelView.getPaddingLeft(), (int)AppConfig.dpToPx(10), labelView.getPaddingRight(), (int)AppConfig.dpToPx(10));
		headerView.findViewById(R.id.line).setVisibility(View.GONE);
		if(!isFirst)
			headerView.findViewById(R.id.top_space).setVisibility(View.GONE);
		if(!showMoreIcon)
			((TextView)headerView.findViewById(R.id.more)).setVisibility(View.GONE);
		else
			IconFontHelper.applyIconFont(((TextView)headerView.findViewById(R.id.more)));
		((TextView)headerView.findViewById(R.id.more)).setGravity(Gravity.RIGHT);
		((TextView)headerView.findViewById(R.id.name)).setText(sectionName);
		// Fires on every layout pass of this header and adds its height to scrollOffset each time.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollOffset += headerView.getHeight();
			}
		});

		// The click action comes from the name's position in sectionNames. A name that is not in
		// the list gives -1, so no listener is set, and the same happens for indexes without a
		// case.
		switch(sectionNames.indexOf(sectionName)){
		case 5:
			headerView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Launches by implicit action; any exception, such as no app handling the
					// action, is swallowed, so the tap just does nothing.
					try{
						Intent intent = new Intent();
						intent.setAction("com.melsadex.join.homed.mobile.wisdom.WisdomFamily");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
					}catch(Exception e){}
				}
			});
			break;
		//我关注的明星
		case 7:
			headerView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					MyFollowStarActivity.start(getContext());
				}
			});
			break;
		case 8: //明星排行榜
			headerView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					StarRankActivity.start(getContext());
				}
			});
			break;
			
		}

		headerAdapter.addView(headerView);
		headerAdapter.notifyDataSetChanged();
		return headerView;
	}

	/**
	 * Wraps one item list in an expanding grid and appends it as a single list row. The adapter is
	 * given the same list object, so showDot changes made later are seen the next time the cells
	 * are bound.
	 */
	public void addSection(ArrayList<HomeItem> itemList){
		LinearLayout layout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.grid_view, null);

		MyHomeExpandGridView view = (MyHomeExpandGridView)layout.findViewById(R.id.myGridView);
		view.setAdapter(new HomeItemAdapter(getActivity(), 0, itemList));

		headerAdapter.addView(layout);
	}

	/**
	 * The resource id 0 passed to the superclass is never used, because getView inflates its own
	 * layout.
	 */
	private class HomeItemAdapter extends ArrayAdapter<HomeItem>{

		public HomeItemAdapter(Context context, int textViewResourceId,
				List<HomeItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HomeItem item = getItem(position);
			ViewHolder holder;
			// A new cell is inflated and its holder stored as the tag; a recycled cell reuses the
			// holder from its tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.textview_with_icon2, parent, false);
				holder.iconView = (TextView)convertView.findViewById(R.id.icon);
				holder.textView = (TextView)convertView.findViewById(R.id.text);
				holder.dotView = (TextView)convertView.findViewById(R.id.dot);
				IconFontHelper.applyIconFont(holder.iconView);
				holder.developingView = (ImageView)convertView.findViewById(R.id.developing);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Icon colour and icon text are applied on every bind, so a recycled cell does not
			// keep the values of the item it was created with.
			holder.iconView.setTextColor(Color.parseColor(item.iconColor));
			holder.iconView.setText(item.iconText);
			// The numeric item id becomes the view id that menuClickListener switches on; a
			// non-numeric id would throw NumberFormatException here.
			convertView.setId(Integer.valueOf(item.id));
			// Both branches set visibility, so a recycled cell does not keep the developing marker
			// or dot from the item it showed before.
			if(!item.developing){
				holder.developingView.setVisibility(View.GONE);
			}else{
				holder.developingView.setVisibility(View.VISIBLE);
			}
			holder.textView.setText(item.title);
			if(item.showDot){
				holder.dotView.setVisibility(View.VISIBLE);
			}else{
				holder.dotView.setVisibility(View.GONE);
			}

			//新手指引的目标视图
			if(item.id.equals("102"))
				guideView = convertView;

			convertView.setOnClickListener(menuClickListener);
			return convertView;
		}

	}

	/**
	 * Handles the header toolbar, avatar and top icons. MyHomeActivity is opened with a "type"
	 * extra that selects its page: 102 favorites, 103 downloads, 101 history, 104 orders, 111
	 * sharing.
	 */
	View.OnClickListener toolbarClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.icon_code:
				Intent intent_Code = new Intent(getActivity(), QRZbarActivity.class);
				startActivity(intent_Code);
				break;
			case R.id.mycenter_icon:
				// A loginStatus of zero or less sends the avatar tap to the login screen instead
				// of the personal centre.
				if(AppConfig.loginStatus <= 0){
					Intent intent_Login = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent_Login);
					break;
				}
				Intent intent1 = new Intent(getActivity(), MyCenterActivity.class);
				startActivity(intent1);
				break;
			case R.id.view_favorite:
				Intent intent2 = new Intent(getActivity(), MyHomeActivity.class);
				intent2.putExtra("type", 102);
				startActivity(intent2);
				break;
			case R.id.view_download:
				// Downloads are refused only for a negative loginStatus; a status of 0 still opens
				// the page.
				if(AppConfig.loginStatus < 0){
					showErrorDialog();
					break;
				}

				Intent intent3 = new Intent(getActivity(), MyHomeActivity.class);
				intent3.putExtra("type", 103);
				startActivity(intent3);
				break;
			case R.id.view_history:
				// Same key rule as updateHistoryDot. Saving the current historyCount marks it as
				// seen, so the next update will not show the dot for these entries.
				String key = "";
				if(AppConfig.loginStatus > 0){
					key = AppConfig.userId + "";
				}else if(AppConfig.loginStatus == 0){
					key = "unlogin_history_list_size";
				}
				// commit writes synchronously, so the value is stored before the history screen
				// starts.
				prefs.edit().putInt(key, historyCount).commit();
				Intent intent4 = new Intent(getActivity(), MyHomeActivity.class);
				intent4.putExtra("type", 101);
				startActivity(intent4);
				if(historyView.getDotVisible() == View.VISIBLE)
					historyView.setDotVisible(View.GONE);
				break;
			case R.id.view_order:
				Intent intent5 = new Intent(getActivity(), MyHomeActivity.class);
				intent5.putExtra("type", 104);
				startActivity(intent5);
				// Emptying the stored orders string keeps onResume from showing the order dot
				// again.
				if(orderView.getDotVisible() == View.VISIBLE){
					orderPrefs.edit().putString("orders", "").commit();
					orderView.setDotVisible(View.GONE);
				}
				break;
			case R.id.view_share:
				Intent intent_6 = new Intent(getActivity(), MyHomeActivity.class);
				intent_6.putExtra("type", 111);
				startActivity(intent_6);
				break;
			}
		}
	};

	/**
	 * The switch value is the HomeItem id that getView set as the cell's view id; most cases check
	 * login first and show the error dialog instead of navigating.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			Intent intent;

			switch(view.getId()){
			case 1:
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", "http://apps.tvportal.example/bill/phone/index.html");
				intent.putExtra("name", "我的订单");
				intent.putExtra("show_title", false);
				startActivity(intent);
				break;
			case 2:
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				intent = new Intent(getActivity(), PayHistoryListActivity.class);
				startActivity(intent);
				break;
			case 3:
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				// ChangeInfoActivity picks its page from "type"; page 19 also receives a bundle
				// with package_type 2, while page 23 gets no extra data.
				intent = new Intent(getActivity(), com.melsadex.join.homed.shuliyun.ChangeInfoActivity.class);
				intent.putExtra("type", 19);
				Bundle bundle = new Bundle();
				bundle.putInt("package_type", 2);
				intent.putExtra("data", bundle);
				startActivity(intent);

				break;
			case 4:
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				intent = new Intent(getActivity(), com.melsadex.join.homed.shuliyun.ChangeInfoActivity.class);
				intent.putExtra("type", 23);

				startActivity(intent);
				break;
			case 5:
				intent = new Intent(getActivity(), MemberListActivity.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(getActivity(), MyHomeActivity.class);
				intent.putExtra("type", 105);
				startActivity(intent);
				break;
	
			case 8:
				intent = new Intent(getActivity(), MyHomeActivity.class);
				intent.putExtra("type", 110);
				startActivity(intent);
				break;
			case 24://我的Bo
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				break;
			case 25://我关注的人
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				// Opens another component by implicit action string, with no activity class named.
				Intent start = new Intent();
				start.setAction("ipanel.bo.MyConcernedActivity");
				startActivity(start);
				break;
			case 26://我的粉丝
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				start = new Intent("ipanel.bo.MyFansActivity");
				startActivity(start);
				break;
			case 101:
				if(!isLoggedIn()){
					showErrorDialog();
					break;
				}
				intent = new Intent(getActivity(), SummaryLogActivity.class);
				startActivity(intent);
				// Clears both the stored flag and the dot on the tapped cell, so the badge
				// disappears without waiting for the grid to rebind.
				HomeItem item = findItem(familyItems, "101");
				if(item != null)
					item.showDot = false;
				if(view.findViewById(R.id.dot) != null)
					view.findViewById(R.id.dot).setVisibility(View.GONE);
				break;
			case 102:
				WebViewActivity.start(getContext(), "http://apps.tvportal.example/weixinnew/familyPhoto/photos.html", "电视相册", false);
				break;
			}

		}

	};

	/**
	 * Requests page 1 of the watch history with up to 10000 entries, bypassing the cache, and
	 * takes the size of the returned list as the history count.
	 */
	public void fetchHistoryCount(){
		String infoUrl = AppConfig.apiUrl + "history/get_list?accesstoken="+AppConfig.accessToken+"&pageidx=1&pagenum=10000";
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, infoUrl, null, new JSONApiHelper.StringResponseListener(){

			@Override
			public void onResponse(String response) {
				if(response != null){
					HistoryListObject obj = JsonUtils.fromJson(response, HistoryListObject.class);
					// A malformed or empty body leaves historyCount as it was.
					if(obj == null)
						return;
					// A missing list with total 0 sets the count to 0; a missing list with any
					// other total leaves historyCount unchanged. Either way, message 1 is still
					// sent.
					if(obj.getHistoryList() != null)
						historyCount = obj.getHistoryList().size();
					else if(obj.getTotal() == 0)
						historyCount = 0;
					handler.sendEmptyMessage(1);
				}
			}

		});
	}

	/**
	 * Shows the history dot only when the server count is above the last stored count. Example:
	 * stored 5 and fetched 8 saves 8 and shows the dot; stored 8 and fetched 8 changes nothing;
	 * stored 10 and fetched 8 saves 8 and leaves the dot as it is. A count of 0, or a negative
	 * loginStatus that leaves the key null, hides the dot.
	 */
	public void updateHistoryDot(){

		String key = null;
		if(AppConfig.loginStatus > 0){
			key = AppConfig.userId + "";
		}else if(AppConfig.loginStatus == 0){
			key = "unlogin_history_list_size";
		}

		int count = prefs.getInt(key, 0);
		if(historyCount == 0 || key == null){
			historyView.setDotVisible(View.GONE);
		}else if(count < historyCount){
			prefs.edit().putInt(key, historyCount).commit();
			historyView.setDotVisible(View.VISIBLE);
		}else if(count > historyCount){
			prefs.edit().putInt(key, historyCount).commit();
		}
	}

	/**
	 * Adds a full-screen overlay, built around guideView, on top of the activity's content view;
	 * nothing happens while guideView is null.
	 */
	private void showGuideHole(){
		if(guideView != null){
			FrameLayoutWithHole view = new FrameLayoutWithHole(getActivity(), guideView);

			((ViewGroup)getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).addView(view,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

}
