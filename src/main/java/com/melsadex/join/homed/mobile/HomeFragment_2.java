/*
 * Builds a scrolling personal home screen: a profile header with shortcut buttons, then titled
 * grids of menu tiles, all added as child views of one ContentContainer adapter on an
 * HFreeListView. onCreateView loads preferences, fills the tile lists, then calls bindViews and
 * setupList in that order, because setupList needs the sectionAdapter that bindViews creates.
 * onResume refreshes the profile text and the red-dot badges from preferences and a local update
 * database. It also fetches a history count from the server, whose callback reaches
 * refreshHistoryDot through uiHandler. Two click listeners route taps by view id to other screens,
 * many gated on login state, and an event-bus subscriber lights the message dot.
 */
package com.melsadex.join.homed.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.widget.ContentContainer;
import cn.melsadex.android.widget.IconWithDot;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.UpdateRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.parent.MemberListActivity;
import com.melsadex.join.homed.mobile.pay.PayHistoryListActivity;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.mobile.widget.ImageIconTextView;
import com.melsadex.join.homed.mobile.widget.MyHomeExpandGridView;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.SummaryLogUtils;
import com.melsadex.join.homed.websocket.SocketMessage;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment_2 extends BaseFragment {

	String TAG = "HomeFragment_2";
	LinearLayout topShadowLayout;
	View headerView;
	IconWithDot messageIcon;
	ImageView codeIcon;

	RoundImageView avatarView;
	TextView nicknameView;
	TextView rankNameView;
	TextView integralView;

	ImageIconTextView favoriteView;
	ImageIconTextView downloadView;
	ImageIconTextView historyView;
	ImageIconTextView orderView;
	ImageIconTextView shareView;
	HFreeListView listView;
	ContentContainer sectionAdapter;

	SharedPreferences userPrefs;
	SharedPreferences orderPrefs;
	SharedPreferences.Editor prefsEditor;
	ArrayList<String> featureNames = new ArrayList<String>();
	/**
	 * Filled by initMenuItems; each list backs one GridAdapter, and onResume and the grid click
	 * handler change dotVisible flags on its items before the container adapter is notified.
	 */
	ArrayList<GridItem> orderItems = new ArrayList<GridItem>();
	ArrayList<GridItem> settingsItems = new ArrayList<GridItem>();
	ArrayList<GridItem> unusedItems = new ArrayList<GridItem>();
	ArrayList<GridItem> extraItems = new ArrayList<GridItem>();

	/**
	 * id must be a numeric string, because getView parses it with Integer.valueOf to become the
	 * tile's view id; a non-numeric id would throw NumberFormatException when the tile is drawn.
	 */
	public class GridItem {
		String id;
		String title;
		int iconRes;
		String colorHex;
		boolean dotVisible = false;
		boolean developing = false;

		/**
		 * dotVisible always starts false here; onResume sets it later from stored state.
		 */
		public GridItem(String id, String title, int iconRes, String colorHex, boolean developing) {
			this.id = id;
			this.title = title;
			this.iconRes = iconRes;
			this.colorHex = colorHex;
			this.dotVisible = false;
			this.developing = developing;
		}
	}

	/**
	 * Caches a tile's four child views so a recycled tile skips findViewById.
	 */
	private class GridItemHolder {
		ImageView iconView;
		TextView textView;
		TextView dotView;
		ImageView developingView;
	}

	private class GridAdapter extends ArrayAdapter<GridItem> {

		public GridAdapter(Context context, int resource, List<GridItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GridItem item = getItem(position);
			GridItemHolder holder;
			// A new tile is inflated only when no recycled view is passed in; the holder is stored
			// as its tag so later calls read it back.
			if (convertView == null) {
				holder = new GridItemHolder();
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				convertView = inflater.inflate(R.layout.home_textview_with_image_icon, parent, false);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.dotView = (TextView) convertView.findViewById(R.id.dot);
				holder.developingView = (ImageView) convertView.findViewById(R.id.developing);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			// The tint and icon, like the per-item fields below, are reapplied on every call.
			holder.iconView.setColorFilter(Color.parseColor(item.colorHex));
			holder.iconView.setImageResource(item.iconRes);
			// For example, id "101" becomes view id 101, which gridClickListener switches on; this
			// replaces any id the layout gave the tile's root.
			convertView.setId(Integer.valueOf(item.id));
			if (!item.developing) {
				holder.developingView.setVisibility(View.GONE);
			} else {
				holder.developingView.setVisibility(View.VISIBLE);
			}
			holder.textView.setText(item.title);

			if (item.dotVisible) {
				holder.dotView.setVisibility(View.VISIBLE);
			} else {
				holder.dotView.setVisibility(View.GONE);
			}

			// The view for id "102" is kept in favoriteItemView and replaced each time that tile
			// is rebound.
			if (item.id.equals("102")) {
				favoriteItemView = convertView;
			}
			// Every tile shares one listener, which tells tiles apart only by the id set above.
			convertView.setOnClickListener(gridClickListener);
			return convertView;
		}
	}

	/**
	 * Linear search that returns the first item whose id matches, or null; id itself must be
	 * non-null because equals is called on it.
	 */
	private GridItem findItemById(ArrayList<GridItem> list, String id) {
		for (GridItem item : list) {
			if (id.equals(item.id)) return item;
		}
		return null;
	}

	/**
	 * Each call inflates a new grid layout with its own adapter over the given list and appends it
	 * to sectionAdapter, so the order of calls sets the order on screen.
	 */
	private void addGridSection(ArrayList<GridItem> list) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout gridLayout = (LinearLayout) inflater.inflate(R.layout.grid_view, null);
		MyHomeExpandGridView gridView = (MyHomeExpandGridView) gridLayout.findViewById(R.id.myGridView);
		GridAdapter adapter = new GridAdapter(getActivity(), 0, list);
		gridView.setAdapter(adapter);
		sectionAdapter.addView(gridLayout);
	}

	/**
	 * On KitKat and later, grows the top bar and the header by the status bar height and pads
	 * their tops by the same amount, so their content sits below the status bar. measure(0, 0)
	 * asks for natural sizes before layout; for example, a 48px bar with a 24px status bar becomes
	 * 72px tall with 24px top padding.
	 */
	private void applyStatusBarPadding() {
		if (StatusBarUtils.isAtLeastKitKat()) {
			int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
			topShadowLayout.measure(0, 0);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topShadowLayout.getLayoutParams();
			params.height = topShadowLayout.getMeasuredHeight() + statusBarHeight;
			topShadowLayout.setPadding(0, statusBarHeight, 0, 0);
			topShadowLayout.setLayoutParams(params);

			// The header's layout params are only available once it is attached to the list, so
			// its resize waits for onViewAttachedToWindow; it always uses the stored headerHeight,
			// so repeated attaches give the same height instead of adding up.
			headerView.measure(0, 0);
			headerHeight = headerView.getMeasuredHeight();
			headerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					ViewGroup.LayoutParams params = headerView.getLayoutParams();
					params.height = headerHeight + statusBarHeight;
					headerView.setPadding(0, statusBarHeight, 0, 0);
					headerView.setLayoutParams(params);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
		}
	}

	/**
	 * Inflates a section title row, hides its divider, hides the top space and "more" marker
	 * unless asked for, sets the click listener only when one is given, and appends the row to
	 * sectionAdapter. The list is passed as parent with attachToRoot false, so it only supplies
	 * layout params.
	 */
	public View addSectionHeader(final String label,
			HFreeListView list, boolean hasTopLineSpace, boolean showMore, View.OnClickListener extraListener) {
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View section = inflater.inflate(R.layout.home_list_view_section_header, list, false);
		LinearLayout ll_labelView = (LinearLayout) section.findViewById(R.id.labelView);
		// Top and bottom padding are forced to 10dp whatever the layout says; left and right
		// padding are kept.
		ll_labelView.setPadding(ll_labelView.getPaddingLeft(), (int) AppConfig.dpToPx(10), ll_labelView.getPaddingRight(), (int) AppConfig.dpToPx(10));
		section.findViewById(R.id.line).setVisibility(View.GONE);
		if (!hasTopLineSpace) {
			section.findViewById(R.id.top_space).setVisibility(View.GONE);
		}
		if (!showMore) {
			section.findViewById(R.id.more).setVisibility(View.GONE);
		} else {
			section.findViewById(R.id.more).setVisibility(View.VISIBLE);
		}
		((TextView)section.findViewById(R.id.name)).setText(label);

		// The listener stays registered, so sectionHeightSum gains this row's height on every
		// layout pass of the tree.
		ViewTreeObserver vto = section.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				sectionHeightSum += section.getHeight();
			}
		});

		if (extraListener != null) {
			section.setOnClickListener(extraListener);
		}

		sectionAdapter.addView(section);
		sectionAdapter.notifyDataSetChanged();
		return section;
	}

	/**
	 * Does nothing if bindViews has not yet created sectionAdapter. Otherwise it appends section
	 * title and grid pairs after the profile header and wires the scroll-driven fade of the top
	 * bar.
	 */
	@SuppressLint("InflateParams")
	public void setupList(View view) {
		if (sectionAdapter == null) return;

		featureNames.add("资费账单");
		featureNames.add("我家账单");
		featureNames.add("健康管理");
		featureNames.add("我的车库");
		featureNames.add("我的设置");
		featureNames.add("智能家居");
		if (AppConfig.loginState >= 1) {
			featureNames.add("视频会议");
        }
		featureNames.add("我关注的明星");
		featureNames.add("明星排行榜");
		featureNames.add("Bo管理");

		// Each title row is added right before its grid, so the order of these calls is the order
		// on screen.
		addSectionHeader("资费账单", listView, true, false, null);
		addGridSection(orderItems);
		addSectionHeader("我的设置", listView, true, false, null);
		addGridSection(settingsItems);

		// The followed-stars title row appears only when this lookup returns non-null; tapping it
		// hands off to ActivityNavigator.
		if (MobileApplication.findTypeByLabelPosition(AppConfig.pageSize) != null){
			addSectionHeader("我关注的明星", listView, true, true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.isMyFollowStarAvailable(getContext());
				}
			});
		}

		// Set again after the rows were added, so the list picks up the full set of rows.
		listView.setAdapter(sectionAdapter);
		sectionAdapter.notifyDataSetChanged();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/*
			 * topShadowLayout 随上滑逐渐变为不透明
			 * */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the header (row 0) is no longer the first visible row, the bar is fully
				// opaque.
				if(firstVisibleItem != 0) {
					topShadowLayout.getBackground().setAlpha(0xFF);
					return;
				}

				// Now its zero, so check
				View firstChild = view.getChildAt(0);
				if (firstChild == null) return;

				// While the header scrolls up its top goes negative, so negating it gives the
				// scrolled distance.
				int visibleHeight = -1 * firstChild.getTop();

				// Example: top -150 with a 300px header gives 255 * 150 / 300 = 127.5, which the
				// cast truncates to alpha 127; scrollThreshold is -1 until the header's first
				// layout pass sets it.
				float percent = 255.0F * visibleHeight / scrollThreshold;
				// Apply that value to the background
				int percentInt = (int) percent;
				topShadowLayout.getBackground().setAlpha(percentInt);
			}
		});
	}

	/**
	 * Creates sectionAdapter, so it must run before setupList. The top bar and the message and
	 * code icons come from the fragment layout. The profile and shortcut views come from a
	 * separately inflated header, which is added as the first row.
	 */
	public void bindViews(View view) {
		sectionAdapter = new ContentContainer();
		topShadowLayout = (LinearLayout) view.findViewById(R.id.top_shadow_layout);
		topShadowLayout.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		// The bar starts fully transparent and only gains alpha through the onScroll handler.
		topShadowLayout.getBackground().setAlpha(0 * 0);

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home2_top_head, null, false);
		messageIcon = (IconWithDot) view.findViewById(R.id.icon_message);
		messageIcon.setIcon(R.drawable.icon_home_diolog);
		messageIcon.setVisibility(View.GONE);
		codeIcon= (ImageView) view.findViewById(R.id.icon_code);
		avatarView = (RoundImageView) headerView.findViewById(R.id.mycenter_icon);
		nicknameView = (TextView) headerView.findViewById(R.id.nickname);
		rankNameView = (TextView) headerView.findViewById(R.id.rank_name);
		integralView = (TextView) headerView.findViewById(R.id.my_integral);

		// 我的收藏
		favoriteView = (ImageIconTextView) headerView.findViewById(R.id.view_favorite);
		favoriteView.setText("我的收藏");
		// menuIcons indices: 0 favorites, 1 downloads, 4 history, 3 order, 2 share, so the array
		// order differs from the header order.
		favoriteView.setImageResource(menuIcons[0]);
		favoriteView.setTextColor(ProgramDisplayHelper.getColorById(R.color.white));
		favoriteView.setDescTextSize(12);

		// 我的下载
		downloadView = (ImageIconTextView) headerView.findViewById(R.id.view_download);
		downloadView.setText("我的下载");
		downloadView.setImageResource(menuIcons[1]);
		downloadView.setTextColor(ProgramDisplayHelper.getColorById(R.color.white));
		downloadView.setDescTextSize(12);
		// The download shortcut is hidden, but it still gets the shared click listener below.
		downloadView.setVisibility(View.GONE);

		// 我的观看
		historyView = (ImageIconTextView) headerView.findViewById(R.id.view_history);
		historyView.setText("观看记录");
		historyView.setImageResource(menuIcons[4]);
		historyView.setTextColor(ProgramDisplayHelper.getColorById(R.color.white));
		historyView.setDescTextSize(12);

		// 我的预约
		orderView = (ImageIconTextView) headerView.findViewById(R.id.view_order);
		orderView.setText("我的预约");
		orderView.setImageResource(menuIcons[3]);
		orderView.setTextColor(ProgramDisplayHelper.getColorById(R.color.white));
		orderView.setDescTextSize(12);
		// 节目分享
		shareView = (ImageIconTextView) headerView.findViewById(R.id.view_share);
		shareView.setText("节目分享");
		shareView.setImageResource(menuIcons[2]);
		shareView.setTextColor(ProgramDisplayHelper.getColorById(R.color.white));
		shareView.setDescTextSize(12);

		sectionAdapter.addView(headerView);
		listView.setAdapter(sectionAdapter);
		sectionAdapter.notifyDataSetChanged();
		applyStatusBarPadding();
		// scrollThreshold follows the header's height on every layout pass; onScroll divides by
		// it.
		ViewTreeObserver vto = headerView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollThreshold = headerView.getHeight();
			}
		});

		// All shortcuts share itemClickListener, which tells them apart by their layout ids.
		favoriteView.setOnClickListener(itemClickListener);
		downloadView.setOnClickListener(itemClickListener);
		orderView.setOnClickListener(itemClickListener);
		shareView.setOnClickListener(itemClickListener);
		historyView.setOnClickListener(itemClickListener);
		avatarView.setOnClickListener(itemClickListener);
		codeIcon.setOnClickListener(itemClickListener);
		messageIcon.setOnClickListener(itemClickListener);
	}

	/**
	 * Each shortcut opens MyHomeActivity with its own integer "type" extra (102, 103, 101, 104,
	 * 111). The avatar opens login or the user center, and the code icon opens the QR scanner.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.mycenter_icon:
					// Any loginState of zero or below goes to LoginActivity.
					if (AppConfig.loginState <= 0) {
						intent = new Intent(getActivity(), LoginActivity.class);
					} else {
						intent = new Intent(getActivity(), MyCenterActivity.class);
					}
					startActivity(intent);
					break;
				case R.id.view_favorite:
					intent = new Intent(getActivity(), MyHomeActivity.class);
					intent.putExtra("type", 102);
					startActivity(intent);
					break;
				case R.id.view_download:
					// Only a negative loginState blocks downloads; zero passes through.
					if (AppConfig.loginState < 0) {
						showMessageDialog();
						break;
					}
					intent = new Intent(getActivity(), MyHomeActivity.class);
					intent.putExtra("type", 103);
					startActivity(intent);
					break;

				case R.id.view_history:
					// The key is the user id when logged in and "unlogin_history_list_size" when
					// loginState is 0, and stays "" otherwise. Saving the current count as seen
					// means refreshHistoryDot won't light the dot again until the count grows.
					String sp_key = "";
					if (AppConfig.loginState > 0) {
						sp_key += AppConfig.userId;
					} else if (AppConfig.loginState == 0) {
						sp_key = "unlogin_history_list_size";
					}
					historyPrefs.edit().putInt(sp_key, historyCount).commit();
					intent = new Intent(getActivity(), MyHomeActivity.class);
					intent.putExtra("type", 101);
					startActivity(intent);

					if (historyView.getDotVisible() == View.VISIBLE) {
						historyView.setDotVisible(View.GONE);
					}
					break;
				case R.id.view_order:
					intent = new Intent(getActivity(), MyHomeActivity.class);
					intent.putExtra("type", 104);
					startActivity(intent);

					// Emptying the "orders" preference keeps onResume from lighting the order dot
					// again until a non-empty value is stored.
					if (orderView.getDotVisible() == View.VISIBLE) {
						orderPrefs.edit().putString("orders", "").commit();
						orderView.setDotVisible(View.GONE);
					}

					break;
				case R.id.view_share:
					intent = new Intent(getActivity(), MyHomeActivity.class);
					intent.putExtra("type", 111);
					startActivity(intent);
					break;
				case R.id.icon_code:
					Intent intent1 = new Intent(getActivity(), QRZbarActivity.class);
					startActivity(intent1);
					break;
				case R.id.icon_message:
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Switches on the view id that GridAdapter set from the tile's id string; ids 1 to 4, 101 and
	 * 24 require login.
	 */
	View.OnClickListener gridClickListener = new View.OnClickListener() {
		@SuppressLint("ResourceType")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case 1:
					if (!isLoggedIn()) {
						showMessageDialog();
						break;
					}
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", "http://apps.provider.example/bill/phone/index.html");
					intent.putExtra("name", "我的订单");
					intent.putExtra("show_title", false);
					startActivity(intent);
					break;
				case 2:
					if (!isLoggedIn()) {
						showMessageDialog();
						break;
					}
					intent = new Intent(getActivity(), PayHistoryListActivity.class);
					startActivity(intent);
					break;
				case 3:
					if (!isLoggedIn()) {
						showMessageDialog();
						break;
					}
					intent = new Intent(getActivity(), ChangeInfoActivity.class);
					// ChangeInfoActivity gets type 19 and a "data" bundle with package_type 2.
					intent.putExtra("type", 19);
					Bundle packet = new Bundle();
					packet.putInt("package_type", 2);
					intent.putExtra("data", packet);
					startActivity(intent);
					break;
				case 4:
					if (!isLoggedIn()) {
						showMessageDialog();
						break;
					}
					intent = new Intent(getActivity(), ChangeInfoActivity.class);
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
				case 33:
				case 34:
					Toast.makeText(getContext(), "功能建设中", Toast.LENGTH_SHORT).show();
					break;
				// The default branch holds a nested switch for 101 and 102; it comes before the
				// cases for 24 to 32, but Java matches cases by value, so those ids still reach
				// their own branches.
				default:
					switch (v.getId()) {
						case 101:
							if (!isLoggedIn()) {
								showMessageDialog();
								break;
							}

							/*
							* 查看摘要日志
							* */
							ActivityNavigator.openSummaryLog(getContext());

							// The dot is cleared in the model and on the tapped view at once;
							// onResume sets the flag again if SummaryLogUtils reports the log as
							// not open.
							GridItem summaryLogItem = findItemById(settingsItems, "101");
							if (summaryLogItem != null) {
								summaryLogItem.dotVisible = false;
							}
							if (v.findViewById(R.id.dot) != null) {
								v.findViewById(R.id.dot).setVisibility(View.GONE);
							}
							break;
						case 102:
							Toast.makeText(getContext(),"功能建设中",Toast.LENGTH_SHORT).show();
							break;


					}
					break;
				case 24:
					if(isLoggedIn()){
						ActivityNavigator.openBoDispatch(getContext());
					}else {
						showMessageDialog();
					}

					break;
				case 29:
					ActivityNavigator.isMeetingMessageAvailable(getContext());
					break;
				case 27:
					ActivityNavigator.isPublishMessageAvailable(getContext());
					break;
				case 30:
					ActivityNavigator.isBackLogRecordAvailable(getContext());
					break;
				case 31:
					ActivityNavigator.isMessageShareAvailable(getContext());
					break;
				case 32:
					ActivityNavigator.isNewMessageAvailable(getContext());
					break;
			}
		}
	};

	/**
	 * Created without a Looper, so it binds to the looper of the thread that creates the fragment.
	 * refreshHistoryDot then runs on that thread whatever thread ApiCallback uses.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what ==1) {
				refreshHistoryDot();
			}
		}
	};

	/**
	 * Last history size reported by the server; it stays unchanged when logged out or when a fetch
	 * fails.
	 */
	int historyCount = 0;

	/**
	 * Compares the stored count with the fetched historyCount. Example: stored 5, fetched 7 shows
	 * the dot and stores 7. Stored 9, fetched 7 just stores 7, and equal counts change nothing. A
	 * zero count or a negative loginState (null key) hides the dot. Once shown, the dot stays
	 * until the history shortcut is tapped.
	 */
	public void refreshHistoryDot() {
		// key ： user_id | unlogin_history_list_size
		String sp_key = null;
		if (AppConfig.loginState > 0) {
			sp_key  = "" + AppConfig.userId;
		} else if (AppConfig.loginState == 0) {
			sp_key = "unlogin_history_list_size";
		}

		int newCount = historyPrefs.getInt(sp_key, 0);
		if (historyCount == 0 || sp_key == null) {
			historyView.setDotVisible(View.GONE);
		} else if (newCount < historyCount) {
			// 有新的历史观看记录
			historyPrefs.edit().putInt(sp_key, historyCount).commit();
			historyView.setDotVisible(View.VISIBLE);
		} else if (newCount > historyCount) {
			// 异常情况
			historyPrefs.edit().putInt(sp_key, historyCount).commit();
		}
	}

	/**
	 * When logged in, sets historyCount from the list size, or to 0 when the list is null and the
	 * total is 0. In every other success case it is left unchanged, and message 1 is always posted
	 * afterwards. Errors are ignored and no refresh follows.
	 */
	public void fetchHistoryCount() {
		if (!isLoggedIn()) return;
		ApiManager.getInstance().getHistoryList(1,  100, new ApiCallback<HistoryListObject>(HistoryListObject.class) {
			@Override
			public void onSuccess(HistoryListObject data) {
				if (data.getHistoryList() != null) {
					HomeFragment_2.this.historyCount = data.getHistoryList().size();
				} else if (data.getTotal() == 0) {
					HomeFragment_2.this.historyCount = 0;
				}
				uiHandler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Throwable cause, int errorCode, String message) {

			}
		});
	}

	/**
	 * Stores seen history counts, keyed by user id or by the logged-out key.
	 */
	SharedPreferences historyPrefs;
	View favoriteItemView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Preferences and listView must be ready before bindViews, which sets the list adapter.
		// initMenuItems must run before setupList so the grids get filled lists. Registration here
		// is paired with the unregister in onDestroyView.
		View view = inflater.inflate(R.layout.fragment_home_2, container, false);
		userPrefs = PreferenceStore.getInstance(getActivity()).getPrefs();
		orderPrefs = getActivity().getSharedPreferences("order_info", Context.MODE_PRIVATE);
		historyPrefs = getActivity().getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
		prefsEditor = historyPrefs.edit();

		listView = (HFreeListView) view.findViewById(R.id.myHFreeListView);
		initMenuItems();
		bindViews(view);
		setupList(view);
		EventBus.getInstance().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getInstance().unregister(this);
	}

	/**
	 * sectionHeightSum grows from section title layouts; headerHeight is the header's natural
	 * height before status bar padding; scrollThreshold is the laid-out header height, -1 before
	 * the first layout.
	 */
	int sectionHeightSum = 0;
	int headerHeight = 0; // 导航栏+headView
	int scrollThreshold = -1;

	/**
	 * Code 20013 lights the message dot and records the update in the database, so the next
	 * onResume keeps it lit.
	 */
	@Subscribe
	public void onReceiveMessage(final SocketMessage data) {
		if (data.getCode() == 20013) {    // 未读消息提醒
			messageIcon.setDotVisible(true);
			dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateMessage, "null", "null", "" + DateUtil.getCurrentSeconds(), 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isLoggedIn()) {
			avatarView.setImageResource(R.drawable.user_default_img);
			nicknameView.setText("未登录");
		} else {
			if (!TextUtils.isEmpty(AppConfig.iconUrl)) {
				ImageLoader.loadWithPlaceholderNoCache(getContext(), AppConfig.iconUrl, R.drawable.user_default_img, R.drawable.user_default_img, avatarView);
			} else {
				avatarView.setImageResource(R.drawable.user_default_img);
			}
			// A showname of 1 shows the username; any other value, including the default 2, shows
			// the nickname.
			if (userPrefs.getInt("showname", 2) == 1) {
				nicknameView.setText(userPrefs.getString("username", ""));
			} else {
				nicknameView.setText(userPrefs.getString("nickname", ""));
			}
			rankNameView.setText(AppConfig.rankName);
		}

		fetchHistoryCount();

		// The system settings tile (id "8") gets a dot when a version update record is flagged.
		UpdateRecord changeRecord = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateVersion, "null");
		if (changeRecord != null && changeRecord.getShowDot() == 1) {
			GridItem systemSettingsItem = findItemById(settingsItems, "8");
			if (systemSettingsItem != null) systemSettingsItem.dotVisible = true ;
		} else {
			GridItem systemSettingsItem = findItemById(settingsItems, "8");
			if (systemSettingsItem != null) systemSettingsItem.dotVisible = false;
		}

		// Favorite updates are looked up per user id, while download and message updates use the
		// key "null".
		UpdateRecord record = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateFavorite, "" + AppConfig.userId);
		if (record != null && record.getShowDot() == 1) {
			favoriteView.setDotVisible(View.VISIBLE);
		} else {
			favoriteView.setDotVisible(View.GONE);
		}

		UpdateRecord downloadRecord = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateDownload, "null");
		if (downloadRecord != null && downloadRecord.getShowDot() == 1) {
			downloadView.setDotVisible(View.VISIBLE);
		} else {
			downloadView.setDotVisible(View.GONE);
		}

		// 预约提醒
		String str = orderPrefs.getString("orders", "");
		// This only turns the order dot on; tapping the order shortcut is what turns it off.
		if (!TextUtils.isEmpty(str)) {
			orderView.setDotVisible(View.VISIBLE);
		}

		UpdateRecord messageRecord = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateMessage, "null");
		if (messageRecord != null && messageRecord.getShowDot() == 1) {
			messageIcon.setDotVisible(true);
		} else {
			messageIcon.setDotVisible(false);
		}

		// The summary tile (id "101") shows a dot while the summary log is not open.
		if (!SummaryLogUtils.isSummaryLogOpen(getActivity())) {
			GridItem summaryLogItem = findItemById(settingsItems, "101");
			if (summaryLogItem != null) summaryLogItem.dotVisible = true ;
		} else {
			GridItem summaryLogItem = findItemById(settingsItems, "101");
			if (summaryLogItem != null) summaryLogItem.dotVisible = false;
		}
		// Pushes the dotVisible changes above to the tile views.
		if (sectionAdapter != null) {
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears both lists before refilling them so repeated calls don't duplicate tiles; the
	 * parental control tile is added only when superUserFlag is 1.
	 */
	public void initMenuItems() {
		orderItems.clear();
		settingsItems.clear();
		orderItems.add(new GridItem("1", "我的订单", R.drawable.ic_home_myorders, "#e89529", false));
		orderItems.add(new GridItem("2", "消费记录", R.drawable.ic_home_consumptionrecord, "#1f9ad1", false));
		orderItems.add(new GridItem("3", "我的套餐", R.drawable.ic_home_mypacker, "#e2584b", false));
		orderItems.add(new GridItem("4", "会员资费", R.drawable.ic_home_membershiprates, "#e89529", false));
		if (AppConfig.superUserFlag == 1) {
			settingsItems.add(new GridItem("5", "家长控制", R.drawable.ic_home_parentcontrol, "#e89529", false));
		}
		settingsItems.add(new GridItem("6", "家庭成员", R.drawable.ic_home_members_v4, "#29b190", false));
		settingsItems.add(new GridItem("8", "系统设置", R.drawable.ic_home_setting_v4, "#1f9ad1", false));
		settingsItems.add(new GridItem("101", "年度总结", R.drawable.ic_home_myhistory, "#e2584b", false));
	}

	/**
	 * Empty override: visibility hints are ignored and the superclass method is never called.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	/**
	 * Shortcut icons indexed by bindViews; see the index order noted there.
	 */
	private static int[] menuIcons = new int[]{
			R.drawable.ic_home_myfavorite,
			R.drawable.ic_home_mydownload,
			R.drawable.ic_home_myshare,
			R.drawable.ic_home_myorder,
			R.drawable.ic_home_myhistory};
}
