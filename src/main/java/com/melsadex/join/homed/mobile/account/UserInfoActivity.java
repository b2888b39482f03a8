/*
 * Shows a member's account details as a list of rows and lets the user remove the member from the
 * home. onPreInit reads the nickname and user id from the launching intent and builds a fixed row
 * table. Each onResume fetches the user info, and only a reply with ret 0 installs a new
 * InfoAdapter, which draws each row by its type and fills values from userInfo. A date sent
 * through birthdayListener is posted to the server and, on success, triggers the same reload. The
 * unlink button opens a confirmation dialog whose result 102 calls the cancel_relevance endpoint
 * and leaves the screen on success.
 */
package com.melsadex.join.homed.mobile.account;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.protocol.service.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseToolBarActivity {
    public static String TAG = "UserInfoActivity";
	/**
	 * Both are read from intent extras in onPreInit; either may become null when its extra is
	 * absent, which the TextUtils.isEmpty checks treat as empty.
	 */
	private String nickname = "";
	private String userId = "";
	private ListView listView;
	private int selectedIndex = 0;
	public Boolean canEditBirthday = false;   // Whether the birthday may be edited
	public String genders[] = {"男", "女"};
	/**
	 * Indexed by style_id - 1 in fillItemValue.
	 */
	public String themeColors[] = {"儿童绿", "深海蓝", "烂漫紫", "深灰色"};
    public String nameDisplayOptions[] = {"用户名", "昵称"};
    /**
     * Indexed by format_id - 1 in fillItemValue.
     */
    public String portalStyles[] = {"版式一", "版式二", "版式三", "版式四", "版式五"};
	/**
	 * Replaced by each non-null parse in loadUserInfo; getView and fillItemValue read it without
	 * null checks.
	 */
	public UserInfoObject userInfo;
	private int pageIndex = 1;
	
    /**
     * Immutable description of one list row. type picks the layout in getView (0 spacer, 1 avatar,
     * 2 title and value, 3 unlink button), and id picks the userInfo field in fillItemValue.
     */
    private static class SettingItem {
        private final int type;
        private final String title;
        private final String subtitle;
        private final String info;
        private final int id;
        
        public SettingItem(String title, String subtitle, String info,
                int type, int id) {
            this.title = title;
            this.subtitle = subtitle;
            this.info = info;
            this.type = type;
            this.id = id;
        }
    }
    
    private SettingItem[] items;
	
	/**
	 * Glyph text for the "more" icon, taken from string resources and stored as each row's info.
	 */
	String getMoreIconText() {
		return getResources().getString(R.string.icon_more);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycenter;
	}

	@Override
	protected void onPreInit() {
		super.onPreInit();
		nickname = getIntent().getStringExtra("nickname");
		userId = getIntent().getStringExtra("userid");
		// Array order is list order. Type 0 rows are spacers with id 0, so fillItemValue leaves
		// them alone. The subtitle strings here are never displayed, because type 2 rows take
		// their value from userInfo.
		items = new SettingItem[] {
                new SettingItem("", "", "",
                        0, 0),
                new SettingItem("头像", "", getMoreIconText(),
                        1, -109),
                new SettingItem("用户名", "demo_user", getMoreIconText(),
                        2, -100),
                new SettingItem("昵称", "幸福", getMoreIconText(),
                        2, -101),
                new SettingItem("性别", "女", getMoreIconText(),
                        2, -102),
                new SettingItem("生日", "1999-09-12", getMoreIconText(),
                        2, -103),
                new SettingItem("名称显示", "昵称", getMoreIconText(),
                        2, -104),
                new SettingItem("", "", "",
                        0, 0), 
                new SettingItem("主题选择", "儿童绿", getMoreIconText(),
                        2, -105),
                new SettingItem("Portal选择", "版式一", getMoreIconText(),
                        2, -106),
                new SettingItem("", "", "",
                        0, 0), 
                new SettingItem("手机号绑定", "00000000000", getMoreIconText(),
                        2, -108),
                new SettingItem("QQ绑定", "已绑定", getMoreIconText(),
                        2, -109),
                new SettingItem("", "", "",
                        0, 0), 
                new SettingItem("家庭住址", "", getMoreIconText(),
                        2, -110),
                new SettingItem("", "", "",
                        0, 0), 
                new SettingItem("解除关联家庭", "", "",
                        3, -112),

        };
	}
	
	/**
	 * Sends the string as the "birthday" field for userId, and does nothing when userId is null or
	 * empty. A null reply or a nonzero ret shows a failure tip; ret 0 calls loadUserInfo so the
	 * list is rebuilt with the stored value.
	 */
	public void updateBirthday(String birth) {
        if (TextUtils.isEmpty(userId))
            return;
        ApiManager.getInstance().adjustUserInfo("birthday", birth, userId,
                BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(boolean cached, BaseResponse response) {
                        if (response==null)
                            showTipDialog("修改失败！");
                        else if (response.ret==0)
                            loadUserInfo();
                        else
                            showTipDialog("修改失败！");
                    }
                });
    }
	

	/**
	 * Writes the display text for the row at position into value, choosing the userInfo field by
	 * the row's id. Ids not listed, such as 0 on spacer rows, return early and leave the text
	 * untouched. Only type 2 rows call this, so the avatar row, which also uses id -109, never
	 * reaches the QQ case.
	 */
	public void fillItemValue(int position, TextView value) {
		String info = "";
		switch (items[position].id) {
			case -100:
				info = userInfo.getUser_name();
				break;
			case -101:
				info = userInfo.getNick_name();
				break;
			case -102:
				// Gender 1 shows 男; any other value, including 0, shows 女.
				info = userInfo.getGender()==1?"男":"女";
				break;
			case -103:
				info = userInfo.getBirthday();
				break;
			case -104:
				info = userInfo.getShow_name()==1?"用户名":"昵称";
				break;
			case -105:
				// style_id is 1-based: 2 gives themeColors[1]. A value of 0, or one whose index
				// passes the end of the array such as 5, falls back to the first colour label.
				info = userInfo.getStyle_id()!=0&&userInfo.getStyle_id()-1<themeColors.length?themeColors[userInfo.getStyle_id()-1]:"儿童绿";
				break;
			case -106:
				// Same 1-based lookup: format_id 3 gives portalStyles[2], while 0, or 6 and above,
				// give the first style.
				info = userInfo.getFormat_id()!=0&&userInfo.getFormat_id()-1<portalStyles.length?portalStyles[userInfo.getFormat_id()-1]:"版式一";
				break;
			case -108:
				info = userInfo.getTelephone();
				break;
			case -109:
				info = userInfo.getQq_bind_flag()==1?"已绑定":"未绑定";
				break;
			case -110:
				info = userInfo.getAddress();
				// Keeps a long address on one line within the row.
				value.setSingleLine(true);
				break;
			default:
				return;
		}
		value.setText(info);
	}
	
	/**
	 * Calls the cancel_relevance endpoint without caching, passing the global access token and
	 * home id plus this userId. ret 0 leaves the screen through onBackPressed, and any other ret
	 * shows a failure tip. A null reply is ignored, and a body that is not JSON or lacks ret only
	 * prints the stack trace.
	 */
	public void cancelRelevance() {
	    String url = AppConfig.accessUrl + "account/user/cancel_relevance?" + 
                "accesstoken=" + AppConfig.accessToken + "&homeid=" + AppConfig.homeId +
                "&userid=" + userId;

	    JSONApiHelper.callJSONAPI(UserInfoActivity.this, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Logger.log(TAG, response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int ret = jsonObject.getInt("ret");
                                if (ret == 0) {
                                    onBackPressed();
                                }
                                else
                                    showTipDialog("解除关联失败！");
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
	}
	
	/**
	 * Renders items directly and reads userInfo, so it is only constructed after a load returns
	 * ret 0.
	 */
	class InfoAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return items.length;
		}
		
		@Override
		public Object getItem(int position) {
			return items[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row from the layout for the item's type. A type outside 0
			// to 3 returns convertView unchanged.
			switch (items[position].type) {
				case 1:
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item1, parent, false);
					ImageView more = (ImageView) convertView.findViewById(R.id.mycenter_more);
		            RoundImageView icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
		            // Loads the 140 size icon when present, using user0 as both placeholder and
		            // error image; otherwise shows user0.
		            if (userInfo.getIcon_url() != null && !TextUtils.isEmpty(userInfo.getIcon_url().getIcon_140())) {
	                    ImageLoader.loadWithPlaceholder(UserInfoActivity.this, userInfo.getIcon_url().getIcon_140(), R.drawable.user0, R.drawable.user0, icon);
	                } else {
	                    icon.setImageResource(R.drawable.user0);
	                }
		            // The more arrow is hidden when both global flags equal 1; the same check
		            // appears for type 2 rows.
		            if (AppConfig.loginState == 1 && AppConfig.superUserFlag == 1)
		            	more.setVisibility(View.INVISIBLE);
					break;
				case 2:
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
					TextView title = (TextView) convertView.findViewById(R.id.mycenter_title);
					TextView value = (TextView) convertView.findViewById(R.id.mycenter_info);
					View more2 = convertView.findViewById(R.id.mycenter_more);
					title.setText(items[position].title);
					fillItemValue(position, value);
					convertView.findViewById(R.id.click_region).setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
		                }
					    
					});
					if (AppConfig.loginState == 1 && AppConfig.superUserFlag == 1)
						more2.setVisibility(View.INVISIBLE);
					break;
				case 3:
				    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item3, parent, false);
					Button cancelButton = (Button) convertView.findViewById(R.id.cancel_relevance);
					cancelButton.setOnClickListener(new View.OnClickListener() {
                        @SuppressWarnings("deprecation")
                        public void onClick(View v) {
                            // The dialog is created with code 100, and the user's choice is
                            // reported through dialogListener.
                            MessageDialog dialog = MessageDialog.newInstance(100);
                            dialog.show(getSupportFragmentManager(), "cancel relevance");
                            // Runs the show transaction at once, so the dialog is attached before
                            // the text, visibility and callback setters below are called.
                            getSupportFragmentManager().executePendingTransactions();
                            dialog.setButtonTexts("取消关联将删去该家庭成员，是否继续？", "是", "", "否");
                            dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setCallback(dialogListener);
                        }
                    });
					break;
				case 0:
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
					break;
			}
			return convertView;
		}
	}
	
    DatePickerDialog.OnDateSetListener birthdayListener = new DatePickerDialog.OnDateSetListener() {    
        @Override    
        public void onDateSet(DatePicker view, int year, int monthOfYear,    
                int dayOfMonth) {
            // A picked date is dropped unless canEditBirthday is true.
            if (canEditBirthday) {
                // monthOfYear is 0-based, so month 0 with day 5 yields the parts 1 and 5, joined
                // with dashes and not zero padded.
                String birth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                updateBirthday(birth);
            }
        }    
    };
	
    /**
     * Fetches user info for userId and parses it with Gson into UserInfoObject. The userInfo field
     * is replaced for any non-null parse, but a new adapter, and so a redrawn list, is set only
     * when ret is 0. An empty userId or a null response does nothing.
     */
    private void loadUserInfo() {
        if (TextUtils.isEmpty(userId))
            return;
        ApiManager.getInstance().getCurrentUserInfo(userId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Gson returns null for an empty body; such a reply is ignored.
                    UserInfoObject parsed = gson.fromJson(response, UserInfoObject.class);
                    if (parsed == null)
                        return;
                    userInfo = parsed;
                    if (userInfo.getRet() == 0)
                        listView.setAdapter(new InfoAdapter());
                }
            }
        });
    }

	@Override
	protected void onResume() {
		// Reloads on every resume, so changes made elsewhere show up when returning to this
		// screen.
		loadUserInfo();
		super.onResume();
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The load callback sets this list's adapter, so the view is bound here.
		listView = (ListView) findViewById(R.id.mycenter_list);
		// The toolbar title is the nickname passed in the intent.
		setTitleText(nickname);
	}
	
	/**
	 * Result code 102 starts the unlink request; 100 and 101 do nothing.
	 */
	DialogResultListener dialogListener = new DialogResultListener() {
	    
        @Override
        public void onResult(int resultCode) {
            switch (resultCode) {
                case 100:
                    break;
                case 101:
                    break;
                case 102:
                    cancelRelevance();
                    break;
            }
        }
    };
}
