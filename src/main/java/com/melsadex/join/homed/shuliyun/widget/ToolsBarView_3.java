/*
 * Builds a home toolbar by inflating its layout into itself and wiring the search, history and
 * more icons to this view's onClick. The search field is never typed into: a touch opens the
 * search screen and passes along the current hint. The more icon builds a fresh item list, shows
 * it in a popup menu and dims the activity window until the popup is dismissed. A tap on a menu
 * item closes the popup. If the item needs a login and there is none, it notifies the registered
 * ToolBarListener; otherwise it runs the item's action code.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.icon.IconFontHelper;
import com.melsadex.join.homed.prefs.PreferenceStore;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.shuliyun.MyHomeActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.action.ActionReporter;
import com.melsadex.join.homed.shuliyun.remote.RemoteControlActivity;
import com.melsadex.join.homed.shuliyun.search.SearchActivity_2;
import com.melsadex.join.homed.widget.IconTextView2;

import java.util.ArrayList;
import java.util.List;

public class ToolsBarView_3 extends LinearLayout implements View.OnClickListener {
	Context context = getContext();

	View rootView;
	LinearLayout searchLayout;
	TextView searchIcon;
	TextView titleView;
	EditText searchInput;
	TextView historyIcon;
	TextView moreIcon;
	TextView searchIconOutside;
	
	TextView dot;
	
	List<ToolItem> items;
	private PopupWindow popup;
	private ListViewAdaptWidth menuList;
	private ToolBarListener toolBarListener;
	public ToolsBarView_3(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		rootView = LayoutInflater.from(context).inflate(R.layout.toolbar_home_2,
				this, true);
		// The background uses the theme color from AppConfig, read once at construction.
		setBackgroundColor(getResources().getColor(AppConfig.themeColor));

		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.VISIBLE);
		searchIcon = (TextView) findViewById(R.id.icon_search);
		titleView = (TextView) findViewById(R.id.actionbar_smallTitle);
		searchInput = (EditText) findViewById(R.id.text_input);
		historyIcon = (TextView) findViewById(R.id.icon_history);
		moreIcon = (TextView) findViewById(R.id.icon_more);
		searchIconOutside = (TextView) findViewById(R.id.icon_search_outside);
		// The outer search icon starts hidden; it still gets a click handler below.
		searchIconOutside.setVisibility(View.GONE);
		
		dot = (TextView) findViewById(R.id.dot);

		refresh();

		IconFontHelper.setIconFont(searchIcon);
		IconFontHelper.setIconFont(titleView);
		IconFontHelper.setIconFont(historyIcon);
		IconFontHelper.setIconFont(moreIcon);
		IconFontHelper.setIconFont(searchIconOutside);
		
		searchIcon.setOnClickListener(this);
		setupSearchTouch();
		
		historyIcon.setOnClickListener(this);
		searchIconOutside.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		
	}

	public void refresh() {
	}

	@SuppressLint("NewApi") private void showMenu(View anchor) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popupwindow_toolbar_home, null);
		menuList = (ListViewAdaptWidth) popupView
				.findViewById(R.id.lv_home_menu);
		
		buildItems();

		popup = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		menuList.setAdapter(new MenuAdapter(getContext(), items));
		menuList.measure(0, 0);
		// The popup takes the list's measured width so the menu is as wide as its widest item.
		popup.setWidth(menuList.getMeasuredWidth());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window stays dimmed to 0.7 while the popup shows; DismissListener restores it to 1.
		setWindowAlpha(0.7f);
		popup.setOnDismissListener(new DismissListener());
		popup.getContentView().measure(0, 0);
		int width = popup.getContentView().getMeasuredWidth();
		// The width divided by 9 is integer division before the 5.5 factor: for a content width of
		// 180, 180/9 = 20, 20*5.5 = 110, and 110 - 180 = -70, so the menu opens 70 px left of the
		// anchor's left edge and 4 px below it.
		int offset = (int) ((popup.getWidth()/9 * 5.5) - width);
		popup.showAsDropDown(anchor,  offset, 4);

	}
	/**
	 * True only when loginStatus is 1 and accountType is one of 0, 1, 2, 3 or 10; any other
	 * combination gives false.
	 */
	public static boolean canUpload()
	{
		if (AppConfig.loginStatus==1) {
			if (AppConfig.accountType==0||AppConfig.accountType==1||AppConfig.accountType==2||AppConfig.accountType==3||AppConfig.accountType==10) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}

	private void setupSearchTouch() {
		// Returning true consumes every touch, so the field does not take focus or open a
		// keyboard; each finger lift starts the search screen instead.
		searchInput.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(getContext(), SearchActivity_2.class);
					intent.putExtra("hint", searchInput.getHint());
					getContext().startActivity(intent);
					break;

				default:
					break;
				}
				
				return true;
			}
		});
	}

	private void buildItems() {

		// The list is rebuilt each time the menu opens, so the upload entry and its dot follow the
		// current login and preference state. The third argument is the action code handled in
		// MenuAdapter; the fourth shows a dot; the fifth requires a login.
		items = new ArrayList<ToolItem>();
		items.add(new ToolItem("遥控器  ", R.string.icon_remote_control_home, 1, false, true));
		items.add(new ToolItem("拉屏", R.string.icon_push, 2, false, true));
		items.add(new ToolItem("扫一扫", R.string.icon_scan, 3, false, false));
		items.add(new ToolItem("投屏", R.string.icon_screen_projection, 4, false , true));
		if (canUpload()) {
			// The upload entry shows a dot until the "hasClickNew" preference has been set to true
			// by tapping it.
			boolean hasHistoryClick = PreferenceStore.getInstance(getContext(), AppConfig.preferencesName).getBoolean("hasClickNew");
			items.add(new ToolItem("上传",
					R.string.icon_news_image_single, 5, !hasHistoryClick, true));
		}	
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.icon_search:
			intent = new Intent(getContext(), SearchActivity_2.class);
			intent.putExtra("hint", searchInput.getHint());
			getContext().startActivity(intent);
			break;
		case R.id.icon_more:
			showMenu(v);
			break;
		case R.id.icon_history:
			intent = new Intent(getContext(), MyHomeActivity.class);
			// The history icon opens MyHomeActivity with type 101.
			intent.putExtra("type", 101);
			getContext().startActivity(intent);
			break;
		case R.id.icon_search_outside:
			intent = new Intent(getContext(), SearchActivity_2.class);
			intent.putExtra("hint", searchInput.getHint());
			getContext().startActivity(intent);
			break;

		default:
			break;
		}

	}
	public void setSearchHintText(CharSequence text)
	{
		if (searchInput!=null) {
			searchInput.setHint(text);
		}
	}

	private class DismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setWindowAlpha(1f);
		}
	}
	public void setWindowAlpha(float alpha) {
		// The view's context must be an Activity, since it is cast to one to reach the window.
		Window _window = ((Activity) getContext()).getWindow();
		WindowManager.LayoutParams params = _window.getAttributes();
		params.alpha = alpha;
		((Activity) getContext()).getWindow().setAttributes(params);
	}

	private class MenuAdapter extends BaseListAdapter<ToolItem> {

		public MenuAdapter(Context context, List<ToolItem> items) {
			super(context, 0, items);
		}

		@Override
		@SuppressLint("WrongViewCast") 
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only its text, icon, dot and click handler are
			// reset.
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_home_menu, parent, false);

			IconTextView2 iconTextView = (IconTextView2) convertView
					.findViewById(R.id.icon_text);

			final ToolItem item = getItem(position);
			iconTextView.setText(item.title);
			iconTextView.setIcon(item.label);
			// 0 and 4 are the values of View.VISIBLE and View.INVISIBLE, so a hidden dot still
			// keeps its space.
			if (item.showDot) {
				iconTextView.setDotVisible(0);
			}else {
				iconTextView.setDotVisible(4);
			}
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is dismissed before the action runs, which also restores the
					// window alpha.
					popup.dismiss();
					// Items that need a login are not run when loginStatus is below 1; the toolbar
					// listener is told instead.
					if (item.requiresLogin&&(AppConfig.loginStatus<1)) {
						callListener();
					}else {
						switch (item.action) {
						case 5:
							// Storing the flag removes the upload dot the next time the menu is
							// built.
							PreferenceStore.getInstance(getAdapterContext(), AppConfig.preferencesName).putBoolean("hasClickNew", true);
							PreferenceStore.getInstance(getAdapterContext(), AppConfig.preferencesName).commit();
							WebViewActivity.start(getAdapterContext(), "http://apps.media-portal.example/weixinnew/familyPhoto/upload.html", "电视相册",false);
							break;
						case 2:
							// This action only reports the code 10101 and does not open a screen.
							ActionReporter.getInstance(getAdapterContext()).sendAction(10101L);
							break;
						case 1:
						{
							Intent intent= new Intent(getAdapterContext(), RemoteControlActivity.class);
							getAdapterContext().startActivity(intent);
						}
							break;
						case 3:
						{
							Intent intent= new Intent(getAdapterContext(), QRZbarActivity.class);
							getAdapterContext().startActivity(intent);
						}

							break;
						case 4:

							try {

								Intent intent = new Intent();
								// An implicit intent by action name; when nothing handles it, the
								// catch shows a toast.
								intent.setAction("shuliyun.DLNAMainActivity");
								getAdapterContext().startActivity(intent);
								
					        } catch (ActivityNotFoundException anfe) {

					        	Toast.makeText(getAdapterContext(), "建设中...", Toast.LENGTH_SHORT).show();
					        }
							break;
						case 6:
							Toast.makeText(getAdapterContext(), "建设中...", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
					
				}
			});
			

			return convertView;
		}
	}
	/**
	 * A menu entry; label holds the string looked up from the given resource id through the
	 * toolbar's context.
	 */
	private class ToolItem {
		public String title;
		public String label;
		public int action;
		public boolean showDot;
		public boolean requiresLogin;
		public ToolItem(String title, int labelRes, int action,
				boolean showDot, boolean login) {
			this.title = title;
			this.label = getContext().getString(labelRes);
			this.action = action;
			this.showDot = showDot;
			this.requiresLogin = login;
		}

	}
	
	/**
	 * Called when a login-only menu item is tapped while the user is not logged in.
	 */
	public interface ToolBarListener
	{
		void onAction();
	}
	public void setToolBarListener(ToolBarListener listener)
	{
		this.toolBarListener = listener;
	}
	private void callListener()
	{
		if (toolBarListener!=null) {
			toolBarListener.onAction();
		}
	}

}
