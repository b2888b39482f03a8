/*
 * Shows a family member's profile as a sectioned list and lets the user detach that member from
 * the home. onCreate reads the nickname and userid extras, builds the fixed menuItems table and
 * wires the title bar. Each onResume then fetches the profile, and only a reply with ret 0
 * installs a RowAdapter, whose rows read the shared userInfo field through bindRowValue. The
 * remove row opens a confirmation dialog whose listener calls cancelRelevance, which leaves the
 * screen on success. A date-set listener posts a new birthday and reloads the profile.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.widget.DialogActionListener;
import com.melsadex.join.protocol.a7.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	static public String TAG = UserInfoActivity.class.getSimpleName();
	/**
	 * Replaced by every non-null parsed reply in loadUserInfo, even one whose ret is not 0;
	 * getView and bindRowValue dereference it, so an adapter must never exist before it has been
	 * assigned.
	 */
	public UserInfoObject userInfo;

	private TextView backButton;
	private TextView titleView;
	private ListView listView;
	
	/**
	 * Both come from intent extras in onCreate and may be null there; an empty or null userId
	 * makes loadUserInfo and updateBirthday send nothing.
	 */
	private String nickname = "";
	private String userId = "";
	
	private int mode = 0;
	
	/**
	 * One row of the fixed list: rowType selects the layout inflated in getView, and settingId
	 * selects which userInfo field bindRowValue shows for ROW_ITEM rows.
	 */
	private static class MenuItem{
		private final String title;
		private final String value;
		private final String actionText;
		private final int rowType;
		private final int settingId;
		
		public MenuItem(String t, String v, String actionText, int type, int setId){
			title = t;
			value = v;
			this.actionText = actionText;
			rowType = type;
			settingId = setId;
		}
	}
	
	/**
	 * Gates birthdayListener; it starts false and nothing in this class sets it, so date picks are
	 * dropped until some other code does.
	 */
	public Boolean birthdayEditable = false;
	
	public String[] genders       = { "男", "女" };
	/**
	 * styleNames and layoutNames are read with a one-based index in bindRowValue, so style_id 3
	 * shows styleNames[2].
	 */
	public String[] styleNames    = { "儿童绿", "深海蓝", "烂漫紫", "深灰色" };
	public String[] displayNameOptions = { "用户名", "昵称" };
	public String[] layoutNames   = { "版式一", "版式二", "版式三", "版式四", "版式五" };
	private int themeIndex = 1;
	
	/**
	 * Negative tags for ROW_ITEM rows that bindRowValue switches on; header rows carry 0, which
	 * matches no case.
	 */
	private static final int SETTING_FAMILY_REMOVE	= -112;
	private static final int SETTING_ADDRESS	= -110;
	private static final int SETTING_QQ			= -109;
	private static final int SETTING_TELEPHONE	= -108;
	private static final int SETTING_PORTAL_LAYOUT  = -106;
	private static final int SETTING_PAGE_STYLE = -105;
	private static final int SETTING_DISPLAY_NAME = -104;
	private static final int SETTING_BIRTHDAY   = -103;
	private static final int SETTING_GENDER     = -102;
	private static final int SETTING_NICK_NAME  = -101;
	private static final int SETTING_USER_NAME  = -100;
	
	/**
	 * Matched in getView to choose one of four layouts; a row type outside these keeps convertView
	 * unchanged.
	 */
	private static final int ROW_HEADER = 0;
	private static final int ROW_ICON   = 1;
	private static final int ROW_ITEM   = 2;
	private static final int ROW_FAMILY_REMOVE = 3;
	
	private MenuItem[] menuItems;
	
	private void initViews(){
		backButton = (TextView)findViewById(R.id.title_back);
		titleView  = (TextView)findViewById(R.id.title_text);
		listView   = (ListView)findViewById(R.id.mycenter_list);
		
		IconFontHelper.apply(backButton);
		titleView.setText(nickname);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoActivity.this.onBackPressed();
					
			}
		});
	}
	
	/**
	 * Adapts menuItems one to one, so a row's position is its index into the table and its item
	 * id.
	 */
	class RowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return menuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return menuItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// For the four known row types convertView is never reused; a fresh layout is inflated
			// for each row, since rows of different types would not fit each other's views.
			int rowType = menuItems[position].rowType;
			switch(rowType){
			case ROW_HEADER:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_find1, parent, false);
				break;
			case ROW_ICON:
			{
				view  = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.userinfo_item1, parent, false);
				TextView more = (TextView)view.findViewById(R.id.mycenter_more);
				IconFontHelper.apply(more);
				RoundImageView icon = (RoundImageView)view.findViewById(R.id.user_icon);
				ImageLoader.getInstance(UserInfoActivity.this).displayImage(userInfo.getIcon_url().getIcon_140(), icon);
				// The trailing arrow is hidden only when both readOnlyFlag and readOnlyMode are 1.
				if(AppConfig.readOnlyFlag == 1 && AppConfig.readOnlyMode == 1){
					more.setVisibility(View.INVISIBLE);
				}
			}
				break;
			case ROW_ITEM:
			{
				view  = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.mycenter_item2, parent, false);
					TextView title = (TextView)view.findViewById(R.id.mycenter_title);
					TextView info  = (TextView)view.findViewById(R.id.mycenter_info);
					TextView more  = (TextView)view.findViewById(R.id.mycenter_more);

					title.setText(menuItems[position].title);
					// The shown value comes from userInfo, not from the MenuItem value given in
					// onCreate.
					bindRowValue(position, info);
					IconFontHelper.apply(more);
					view.findViewById(R.id.click_region).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
						}
					});
					if(AppConfig.readOnlyFlag == 1 && AppConfig.readOnlyMode == 1){
						more.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case ROW_FAMILY_REMOVE:
			{
				view  = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.userinfo_item3, parent, false);
					Button btn = (Button)view.findViewById(R.id.cancel_relevance);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							MessageDialog msg = MessageDialog.create(100);
							msg.show(getSupportFragmentManager(), "cancel relevance");
							// Forces the show transaction to run now so the dialog is attached
							// before setContent and the other setters touch it.
							getSupportFragmentManager().executePendingTransactions();
							msg.setContent("取消关联将删去该家庭成员，是否继续？", "是", "", "否");
							msg.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
							// The shared dialogListener decides what the chosen button does.
							msg.setDialogActionListener(dialogListener);
						}
					});
				}
				break;
			}
			return view;
		}
		
	}
	
	String getMoreIconText(){
		return getResources().getString(R.string.icon_more);
	}
	
	/**
	 * Runs on every onResume and after a successful birthday change; a null reply or one Gson
	 * parses to null leaves the current list untouched.
	 */
	private void loadUserInfo(){
		if(!TextUtils.isEmpty(userId)){
			ApiClient.getInstance().getUserInfo(userId, new JSONApiHelper.StringResponseListener() {
				
				@Override
				public void onResponse(String response) {
					if(response != null){
						Gson gson = new GsonBuilder().serializeNulls().create();
						// Gson returns null for an empty body; such a reply is ignored.
						UserInfoObject parsed = gson.fromJson(response, UserInfoObject.class);
						if(parsed == null)
							return;
						userInfo = parsed;
						if(userInfo.getRet() == 0){
							// A new adapter is set each time, so the rows are rebuilt from the
							// latest userInfo.
							listView.setAdapter(new RowAdapter());
						}
					}
				}
			});
		}
	}
	
	public void cancelRelevance(){
		// The query values are joined in as they are, so they must already be valid in a URL.
		String url = AppConfig.serverUrl + "account/user/cancel_relevance?accesstoken="+AppConfig.accessToken + "&homeid="+AppConfig.homeId + "&userid="+userId;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				if(response != null){
					Log.i(TAG, response);
					try {
						JSONObject res = new JSONObject(response);
						// A ret of 0 closes this screen; any other ret shows a failure tip, and a
						// reply that is not JSON or lacks ret is only logged.
						if(res.getInt("ret") == 0){
							onBackPressed();
						}else{
							showMessageDialog("解除关联失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void  showMessageDialog(String msg){
		MessageDialog dialog = MessageDialog.createWithMessage(105, msg);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}
	
	DialogActionListener dialogListener = new DialogActionListener() {
		
		@Override
		public void onDialogAction(int value) {
			// Only action value 102 starts the cancel request; every other value is ignored.
			switch(value){
			case 102:
				cancelRelevance();
				break;
			}
		}
	};
	
	/**
	 * id is the list position, used to look up the row's settingId.
	 */
	public void bindRowValue(int id, TextView info){
		switch(menuItems[id].settingId){
		case SETTING_USER_NAME:
			info.setText(userInfo.getUser_name());
			break;
		case SETTING_NICK_NAME:
			info.setText(userInfo.getNick_name());
			break;
		case SETTING_GENDER:
			// Gender 1 reads as 男, and any other value reads as 女.
			info.setText(userInfo.getGender() == 1 ? "男" : "女");
			break;
		case SETTING_BIRTHDAY:
			info.setText(userInfo.getBirthday());
			break;
		case SETTING_DISPLAY_NAME:
			info.setText(userInfo.getShow_name() == 1 ? "用户名" : "昵称");
			break;
		case SETTING_PAGE_STYLE:
			// Style 0 and style 1 both show the first name; format_id follows the same rule in the
			// next case.
			info.setText(userInfo.getStyle_id() == 0 ? "儿童绿" : styleNames[userInfo.getStyle_id() - 1]);
			break;
		case SETTING_PORTAL_LAYOUT:
			info.setText(userInfo.getFormat_id() == 0 ? "版式一" : layoutNames[userInfo.getFormat_id() -1]);
			break;
		case SETTING_TELEPHONE:
			info.setText(userInfo.getTelephone());
			break;
		case SETTING_QQ:
			info.setText(userInfo.getQq_bind_flag() == 1 ? "已绑定" : "未绑定");
			break;
		case SETTING_ADDRESS:
			info.setText(userInfo.getAddress());
			// Keeps a long address to one line in the row.
			info.setSingleLine(true);
			break;
		}
	}
	
	DatePickerDialog.OnDateSetListener birthdayListener = new DatePickerDialog.OnDateSetListener() {  
	    @Override
	    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
	    	if(birthdayEditable)
	    		updateBirthday(year + "-" + (month + 1) + "-" + dayOfMonth);
	    }  
	};
	
	public void updateBirthday( String birthday){
		if(!TextUtils.isEmpty(userId)){
			ApiClient.getInstance().modifyUserInfo("birthday", birthday, userId, BaseResponse.class, new ServiceHelper.AdListCallback<BaseResponse>(){

				@Override
				public void onResponse(boolean noCache, BaseResponse response) {
					// A null response and a nonzero ret show the same failure tip.
					if(response == null){
						showMessageDialog("修改失败！");
					}
					else if(response.ret == 0){
						loadUserInfo();
					}else{
						showMessageDialog("修改失败！");
					}
				}
				
			});
		}
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);
		nickname = getIntent().getStringExtra("nickname");
		userId   = getIntent().getStringExtra("userid");
		// The list layout is fixed: header rows act as section gaps, and the last row is the
		// remove button.
		menuItems = new MenuItem[]{
			new MenuItem("", "", "", ROW_HEADER, 0),
			new MenuItem("头像", "", this.getMoreIconText(), ROW_ICON, SETTING_QQ),
			new MenuItem("用户名", "demo_user", this.getMoreIconText(), ROW_ITEM, SETTING_USER_NAME),
			new MenuItem("昵称", "幸福", this.getMoreIconText(), ROW_ITEM, SETTING_NICK_NAME),
			new MenuItem("性别", "女", this.getMoreIconText(), ROW_ITEM, SETTING_GENDER),
			new MenuItem("生日", "1999-09-12", this.getMoreIconText(), ROW_ITEM, SETTING_BIRTHDAY),
			new MenuItem("名称显示", "昵称", this.getMoreIconText(), ROW_ITEM, SETTING_DISPLAY_NAME),
			new MenuItem("", "", "", ROW_HEADER, 0),
			new MenuItem("主题选择", "儿童绿", this.getMoreIconText(), ROW_ITEM, SETTING_PAGE_STYLE),
			new MenuItem("Portal选择", "版式一", this.getMoreIconText(), ROW_ITEM, SETTING_PORTAL_LAYOUT),
			new MenuItem("", "", "", ROW_HEADER, 0),
			new MenuItem("手机号绑定", "13800000000", this.getMoreIconText(), ROW_ITEM, SETTING_TELEPHONE),
			new MenuItem("QQ绑定", "已绑定", this.getMoreIconText(), ROW_ITEM, SETTING_QQ),
			new MenuItem("", "", "", ROW_HEADER, 0),
			new MenuItem("家庭住址", "", this.getMoreIconText(), ROW_ITEM, SETTING_ADDRESS),
			new MenuItem("", "", "", ROW_HEADER, 0),
			new MenuItem("解除关联家庭", "", "", ROW_FAMILY_REMOVE, SETTING_FAMILY_REMOVE)
		};
		initViews();
		
    }
	
	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the profile each time the screen returns
		// to the front.
		loadUserInfo();
		super.onResume();
	}
}
