/*
 * Shows the signed-in user's personal center as a list of settings rows and lets the user edit the
 * profile, change the avatar, log out or cancel the home association. initData builds the menu and
 * adapter, and onResume fetches the user record into userInfo, which every row reads when it is
 * drawn. Each edit sends one field to the server through ApiManager and, on success, reloads
 * userInfo and redraws the list. The avatar takes several steps, each started by the previous
 * one's result: pick or shoot, crop, upload, server-side cut, bind the icon URL, then save the
 * icon id. Logout clears local login state, ends the server session and restarts the main screen
 * under a tourist token.
 */
package com.melsadex.join.homed.mobile.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.request.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.message.MessageDispatcher;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：个人中心页面<br>
 */

public class MyCenterActivity extends BaseToolBarActivity{
	/**
	 * One list row: id selects the field shown and the action on click (-100 to -111), and type
	 * selects the layout (0 separator, 1 header, 2 setting row, 3 cancel-association button).
	 */
	public static class MenuItem{
		private final int id;
		private final String title;
		private final String value;
		private final int type;
		public  MenuItem(int id,String t,String v,int type){
			this.id = id;
			this.title = t;
			this.value = v;
			this.type = type;
		}
	}
	public static String TAG = "MyCenterActivity";
	public static String DEFAULT_AVATAR_URL = "http://apps.videoportal.example/sys_img/role/user0.jpg";
	/**
	 * Theme value captured in initData; onResume compares it with AppConfig.currentTheme to decide
	 * whether to recreate the activity.
	 */
	private int savedVersion;
	private MenuItem[] menuItems;
	private ListView listView;
	MenuAdapter adapter;
	private File tempPhotoFile ;
	private File cropFile;
	/**
	 * Size in pixels requested from the crop activity; onActivityResult also passes it to
	 * uploadImage, which sends it as the width and height of the server-side cut.
	 */
	private final  int cropWidth = 250;
	private final  int cropHeight = 250;
	/**
	 * Wheel options for showOptionDialog; the chosen index plus one is the value sent to the
	 * server, so array order must match the server's ids.
	 */
	public  String[] genders = { "男", "女" };
	public  String[] styleNames = { "儿童绿", "深海蓝", "烂漫紫", "深灰色"};
	public  String[] showNameOptions = { "用户名", "昵称" };
	public  String[] portalNames = { "默认portal", "T型portal", "广告版", "右上推荐版", "左上推荐版","左侧推荐版", "新版portal"};
	/**
	 * Builds the 15 fixed rows in display order. MenuAdapter.getCount may hide the last one, so
	 * the home address row must stay last.
	 */
	private void initMenuItems(){
		menuItems = new MenuItem[]{
				new MenuItem(0,"","",1),//header
				new MenuItem(0,"","",0),
				new MenuItem(-100,"我的套餐","丨",2),
				new MenuItem(-101,"昵称","丨",2),
				new MenuItem(-102,"性别","丨",2),
				new MenuItem(-103,"生日","丨",2),
				new MenuItem(-104,"名称显示","丨",2),
				new MenuItem(0,"","",0),
				new MenuItem(-105,"电视换肤","",2),
				new MenuItem(-107,"首页模式选择","",2),
				new MenuItem(0,"","",0),
				new MenuItem(-108,"修改密码","丨",2),
				new MenuItem(-109,"手机号绑定","丨",2),
				new MenuItem(0,"","",0),
				new MenuItem(-111,"家庭住址","丨",2)
		};
	}
	/**
	 * Starts the camera with request code 1. The photo is written to temp_photo.jpg in the
	 * external cache only when storage is mounted, and onActivityResult case 1 reads that same
	 * path. On N and later the read/write grant flags let the camera app write to the content URI
	 * that AppUtil.fileToUri returns.
	 */
	private void openCamera(){
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if(isSdCardMounted()) {
				Uri imageuri = AppUtil.fileToUri(this,new File(getExternalCacheDir(),"temp_photo.jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageuri);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
			}
			startActivityForResult(intent,1);
		}catch(Exception e){
			e.printStackTrace();
			Logger.info(TAG,"open cammera something happen:"+e.getMessage());
		}
	}
	/**
	 * Starts the system crop activity with request code 3 for a 1:1 crop scaled to 250x250. With
	 * return-data false, the result is written to cropFile instead of being returned in the
	 * Intent, and onActivityResult later uploads that file.
	 */
	private void cropImage(Uri uri) {
		Logger.debug("start crop");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra("crop", "true");

		// 裁剪框宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 输出图片尺寸
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);

		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		// A timestamped name gives each crop its own file; onDestroy deletes only the most recent
		// one.
		cropFile = new File(getExternalCacheDir(),"app_crop_"+System.currentTimeMillis());
		Uri imageuri = AppUtil.fileToUri(this,cropFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
		// Grants URI access to every activity that can handle the crop intent, because which crop
		// app will run is not known in advance.
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, imageuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		try {
			startActivityForResult(intent, 3);  //set the request code to be 3
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Logger.info(TAG, "crop activity not found:" + e.getMessage());
			ToastUtil.showToast("无法裁剪图片");
		}
	}
	/**
	 * Handles the result of the camera permission request (code 101) made in pickerClickListener.
	 * onSucceed checks the permission again before opening the camera, and both paths show the
	 * same toast when it is missing.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			if (requestCode == 101) {
				if (AndPermission.hasPermission(MyCenterActivity.this, Permission.CAMERA)) {
					openCamera();
				} else {
					Toast.makeText(MyCenterActivity.this, "权限不够，不能打开相机的功能 ", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			if (requestCode == 101) {
				Toast.makeText(MyCenterActivity.this, "权限不够，不能打开相机的功能 ", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private boolean isSdCardMounted(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	/**
	 * Fills a row's right-hand text from userInfo according to the row id; ids -106, -108 and
	 * unknown ids return early and leave the layout's default text. Gender 1 shows 男, and any
	 * other value shows 女.
	 */
	public void setItemValue(int id,TextView view){
		String ret = "";
		switch(id){
			case -100:
				ret = userInfo.getRank_name();
				break;
			case -101:
				ret = userInfo.getNick_name();
				break;
			case  -102:
				ret = userInfo.getGender()==1?"男":"女";
				break;
			case -103:
				ret = userInfo.getBirthday();
				break;
			case -104:
				ret = userInfo.getShow_name() == 1?"用户名":"昵称";
				break;
			case -105:
				// style_id is 1-based, and 0 is shown as the first style. For example, style_id 3
				// gives styleNames[2] (烂漫紫), and 5 is above the length of 4 and shows undefined.
				if(userInfo.getStyle_id() > styleNames.length){
					ret = "undefined";
				} else{
					ret = userInfo.getStyle_id()==0?"儿童绿":styleNames[userInfo.getStyle_id()-1];
				}
				break;
			case -106:
				return;
			case -107:
				// portal_id is also 1-based with 0 as the default. For example, 7 maps to
				// portalNames[6], while -1 or 8 shows 未知.
				int index = userInfo.getPortal_id();
				if(index<0 || index>portalNames.length){
					ret = "未知";
				}else{
					ret = index==0?"默认portal":portalNames[index-1];
				}
				break;
			case -108:
				return;
			case -109:
				//手机号绑定
				ret = userInfo.getTelephone().equals("0")?"未绑定":userInfo.getTelephone();
				break;
			case -111:
				ret = userInfo.getAddress();
				// The address may be long, so this row wraps instead of being cut to one line.
				view.setSingleLine(false);
				break;
			default:
				return;
		}
		view.setText(ret);
	}
	/**
	 * Tells the server to end the session for the given device and token. The response is only
	 * logged, so local logout goes ahead whatever the server answers.
	 */
	public void logout(long deviceId, String accesstoken) {
		final String url = AppConfig.accessUrl + "account/logout";
		RequestParams params = new RequestParams();
		params.put("deviceid", "" + deviceId);
		params.put("accesstoken", accesstoken);
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				Logger.info(TAG, "check for Tourist login");
			}
		});
	}
	/**
	 * Adapter over the menu rows. Each getView call inflates a new view for the row type instead
	 * of reusing the recycled one.
	 */
	class MenuAdapter extends BaseAdapter{

		private List<MenuItem> items = new ArrayList<>();
		public MenuAdapter(List<MenuItem> lists){
			this.items = lists;
		}
		/**
		 * When the user is not a super user and has a home id, all rows are shown. Otherwise the
		 * count is one less, which hides the last row (home address, id -111).
		 */
		@Override
		public int getCount() {
			if(AppConfig.superUserFlag!=1 &&	AppConfig.homeId != 0)
				return items.size();
			else
				return items.size()-1;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Chooses the layout from item.type. The header and setting rows are only filled and made
		 * clickable once userInfo has loaded with ret 0; before that they show just their titles
		 * and defaults.
		 */
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			final MenuItem item = (MenuItem)getItem(position);
			View ret = null;
			switch(item.type){
				case 0:
					ret  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_find1,viewGroup,false);
					break;
				case 1:
					//Header
					ret = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycenter_item0,viewGroup,false);
					final RoundImageView avatar = ret.findViewById(R.id.mycenter_icon);
					final TextView username = ret.findViewById(R.id.mycenter_username);
					final Button logout= ret.findViewById(R.id.logout);
					avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showPicturePopup();
						}
					});
					logout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showLogoutDialog();
						}
					});
					// Until loadUserInfo succeeds, the header keeps the placeholder image and an
					// empty name.
					if(userInfo != null) {
						if (userInfo.getRet() != 0) break;
						// Loaded without cache because AppConfig.iconUrl may keep the same address
						// after a new avatar is bound, and a cached image would hide the change.
						ImageLoader.loadWithPlaceholderNoCache(activity, AppConfig.iconUrl, R.drawable.user_default_img, R.drawable.user_default_img, avatar);
						// show_name 1 shows the account name and 2 the nickname; any other value
						// leaves the name view as the layout sets it.
						if (userInfo.getShow_name() == 1) {
							username.setText(userInfo.getUser_name());
						} else if (userInfo.getShow_name() == 2) {
							username.setText(userInfo.getNick_name());
						}
					}
					break;
				case 2:
				{
					ret = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycenter_item2,viewGroup,false);
					TextView title = ret.findViewById(R.id.mycenter_title);
					TextView info = ret.findViewById(R.id.mycenter_info);
					title.setText(item.title);
					if(userInfo != null) {
						if(userInfo.getRet() != 0) break;
						setItemValue(item.id,info);
						// Each click either opens ChangeInfoActivity with a type code for that
						// screen (after the switch) or shows an in-page picker and returns. Ids
						// without a case do nothing.
						ret.findViewById(R.id.click_region).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = null;
								Bundle bundle;
								int ret = 0;
								switch(item.id){
									case -100:
										intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
										intent.putExtra("type", 19);
										bundle = new Bundle();
										bundle.putInt("package_type", 4);
										intent.putExtra("data", bundle);
										break;
									case -101:
										intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
										intent.putExtra("type", 0);
										bundle = new Bundle();
										bundle.putBoolean("member", false);
										bundle.putString("userid", "");
										intent.putExtra("data", bundle);
										break;
									case  -102:
									{
										// Converts the stored gender to a wheel index: gender 1
										// selects index 0 (男), and anything else selects index 1.
										// Confirming index 0 then sends 1 through updateField.
										ret = userInfo.getGender() == 1 ?0:1;
										showOptionDialog("gender", genders, ret);
									}
									return;
									case -103:
										// Opens a date picker preset to the stored birthday, or to
										// 1970-01-01 when the birthday is 0000-00-00 or has fewer
										// than three parts.
										Calendar now = Calendar.getInstance();
										final String birthday = userInfo.getBirthday();
										int y=1970, m = 1, d = 1;
										// For example, "1990-5-12" gives y=1990, m=5, d=12; the
										// picker takes a 0-based month, hence m-1 below. A
										// non-numeric part makes Integer.valueOf throw.
										if(!birthday.equals("0000-00-00") && birthday.split("-").length>=3){
											y = Integer.valueOf(birthday.split("-")[0]);
											m = Integer.valueOf(birthday.split("-")[1]);
											d = Integer.valueOf(birthday.split("-")[2]);
										}
										DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(MyCenterActivity.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar),dateSetListener,y,m-1,d);
										dialog.setCancelable(true);
										dialog.setCanceledOnTouchOutside(true);
										DatePicker picker = dialog.getDatePicker();
										Calendar c = Calendar.getInstance();
										// Calendar fields are lenient, so year 0, month 0, day 0
										// rolls back to a very early date, which leaves the lower
										// bound effectively open; the upper bound stops future
										// dates.
										c.set(0,0,0);
										picker.setMinDate(c.getTimeInMillis());
										picker.setMaxDate(now.getTimeInMillis());
										// Replacing the positive button sets birthdayPending and
										// then forwards to the dialog's own handler, which calls
										// dateSetListener; onDateSet only sends an update while
										// that flag is set.
										dialog.setButton(DatePickerDialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int which) {
												birthdayPending = true;
												dialog.onClick(dialogInterface,which);
											}
										});
										// Cancel clears the flag so that a later onDateSet does
										// not send a date.
										dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int which) {
												birthdayPending = false;
											}
										});
										dialog.show();
										return;
									case -104:
										ret = userInfo.getShow_name()==1?0:1;
										showOptionDialog("showname", showNameOptions, ret);
										return;    //用户名昵称显示
									case -107:
										// Turns the 1-based portal_id into a wheel index, with 0
										// mapped to the first entry. For example, portal_id 3
										// selects index 2, and confirming it sends 3 back.
										ret = userInfo.getPortal_id() == 0?0: userInfo.getPortal_id()-1;
										showOptionDialog("portalid",portalNames,ret); return;
									case -106:
										intent = new Intent(MyCenterActivity.this,ChangeInfoActivity.class);
										intent.putExtra("type",11);
										break;
									case -105:
										ret = userInfo.getStyle_id() == 0 ? 0 : userInfo.getStyle_id()-1;
										showOptionDialog("styleid",styleNames,ret);
										return;
									case -108:
										intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
										intent.putExtra("type", 2);
										break;
									case -109:
										intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
										intent.putExtra("type", 1);
										Bundle bd = new Bundle();
										// Tells the phone screen whether a valid number is already
										// bound so it can open in rebind or bind mode.
										bd.putBoolean("bind",PhoneBindFragment.isValidPhone(userInfo.getTelephone()));
										bd.putString("number",userInfo.getTelephone());
										intent.putExtra("data", bd);
										break;
									default:
										return;
								}
								// Reached only by the cases that break with an intent; every other
								// case returns before this point.
								startActivity(intent);
							}
						});
					}
				}
				break;
				case 3:{ //取消关联
					ret = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.userinfo_item3,viewGroup,false);
					Button btn = ret.findViewById(R.id.cancel_relevance);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Confirmation dialog (layout id 100) whose callback cancels the
							// association only on result 102.
							final MessageDialog dialog = MessageDialog.newInstance(100);
							dialog.show(getSupportFragmentManager(), "cancel relevance");
							getSupportFragmentManager().executePendingTransactions();
							dialog.setButtonTexts("取消关联将解除与该家庭的关联，是否继续？","是", "", "否");
							dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
							dialog.setCallback(cancelRelevanceListener);
						}
					});
				}
				break;
				default:
					// Unknown types return the recycled view as it is.
					return view;
			}

			return ret;
		}
	}
	/**
	 * Runs the logout after the confirm button of the dialog from showLogoutDialog, which reports
	 * 102; any other result does nothing.
	 */
	DialogResultListener logoutListener = new DialogResultListener() {
		@Override
		public void onResult(int id) {
			if (id == 102) {
				Logger.info(TAG, "mlistener abortWebsocket");
				MessageDispatcher.getClient(MyCenterActivity.this).sendAbortMessage();
				// Marks the stored user record as logged out (state 0) so it is not treated as the
				// active login.
				UserInfo info = dbHelper.getInstance(MyCenterActivity.this).queryUser(AppConfig.userId+"");
				if(info != null ) {
					info.setState(0);
					dbHelper.getInstance(MyCenterActivity.this).saveUser(info);
				}
				// Read before the preference store is cleared and AppConfig reloaded, so the
				// server logout still carries the session being ended.
				long deviceId = AppConfig.deviceId;
				String accesstoken = AppConfig.accessToken;
				PreferenceStore.getInstance(MyCenterActivity.this).clear();
				PreferenceStore.getInstance(MyCenterActivity.this).commit();
				SharedPreferences pref = getSharedPreferences("APP_LOGIN", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Turns off auto login so the next start does not sign this user in again.
				editor.putBoolean("autologin",false);
				editor.commit();
				AppConfig.loadPreferences(MyCenterActivity.this,false);
				logout(deviceId,accesstoken);
				AlarmManager2.reset();
				// Also ends the Tencent login session when the user signed in that way and the
				// session is still valid. After this, a tourist token is requested so the app
				// keeps working without an account.
				com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
				if (LoginActivity.qqLoginSucceed && (tencent.isSessionValid())) {
					tencent.logout(getApplicationContext());
				}
				//游客登录
				TouristTokenHelper.getInstance(MyCenterActivity.this).requestToken(new LoginManager.LoginCallback() {
					// On success, the task is cleared and MainActivity started fresh, so no screen
					// of the signed-in user stays on the back stack. On failure, the user stays on
					// this page with a toast.
					@Override
					public void onLoginSuccess() {
						Logger.info(TAG,"complete");
						MobileApplication.instance.currentType = null;
						Intent intent = new Intent(MyCenterActivity.this,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}

					@Override
					public void onLoginFailure() {
						Logger.info(TAG, "onFailure");
						Toast.makeText(MyCenterActivity.this, "游客登录失败", Toast.LENGTH_LONG).show();
					}

				});
			}
		}
	};
	/**
	 * Result 102 is the confirm button of the cancel-association dialog; any other result is
	 * ignored.
	 */
	DialogResultListener cancelRelevanceListener = new DialogResultListener() {
		@Override
		public void onResult(int result) {
			if(result!=102)
				return;
			cancelRelevance();
		}
	};
	/**
	 * Latest server user record, replaced by each loadUserInfo call; null until the first
	 * response, which makes the adapter draw rows without values or click handlers.
	 */
	public UserInfoObject userInfo = null;
	public  Boolean birthdayPending = false;
	/**
	 * Final avatar step: registers the cut image's URL with the account. On ret 0 it stores the
	 * returned icon id through updateField, which then reloads the user info so the header shows
	 * the new avatar.
	 */
	void bindIcon(URL iconUrl){

		String bind_icon_url = AppConfig.accessUrl + "account/icon/add?accesstoken="+AppConfig.accessToken+"&url="+iconUrl;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, bind_icon_url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					Logger.info(TAG, "uploadImage: " + result);
					try {
						JSONObject json = new JSONObject(result);
						int returnCode = json.getInt("ret");

						if (returnCode == 0) {
							//成功获取icon_id
							long icon_id = json.getLong("iconid");
							updateField("iconid",icon_id);
						} else {
							showTipDialog("上传头像失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Created again by each showPicturePopup call; pickerClickListener dismisses whichever one is
	 * current.
	 */
	PopupWindow popupWindow;
	View.OnClickListener pickerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Closes the popup first so the permission prompt or gallery opens over the page and
			// not over the popup.
			if(popupWindow.isShowing()) popupWindow.dismiss();
			switch(view.getId()){
				case R.id.picture_camera:
					// The camera opens only after permissionListener sees request code 101
					// granted.
					AndPermission.with(MyCenterActivity.this)
							.requestCode(101)
							.permission(Permission.CAMERA)
							.callback(permissionListener)
							.start();
					break;
				case R.id.picture_gallery:
					// Gallery pick uses request code 2; onActivityResult passes the returned URI
					// to cropImage.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent,2);
					break;
			}
		}
	};
	/**
	 * Shows the camera/gallery chooser anchored at the bottom of the list. Tapping anywhere on the
	 * popup's root view outside the two options closes it.
	 */
	public void showPicturePopup(){
		View v = LayoutInflater.from(this).inflate(R.layout.select_picture,null);
		TextView picture_select_gallery = v.findViewById(R.id.picture_gallery);
		TextView picture_select_camera = v.findViewById(R.id.picture_camera);
		picture_select_gallery.setOnClickListener(pickerClickListener);
		picture_select_camera.setOnClickListener(pickerClickListener);

		// Passing focusable true makes the popup take touches and the back key, so it can be
		// dismissed.
		popupWindow = new PopupWindow(v,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true );
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black_half_transparent));
		popupWindow.setBackgroundDrawable(dw);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.mycenter_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
	}
	/**
	 * Continues the avatar flow by request code: 1 camera, 2 gallery, 3 crop. A cancelled or
	 * failed result stops the flow there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK){
			return;
		}
		Uri url = null;
		switch(requestCode){
			// The camera result carries no data, so the photo is read from the fixed
			// temp_photo.jpg path that openCamera asked the camera to write.
			case 1:  //dont care data
				if(!isSdCardMounted()){
					Toast.makeText(this,"未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
					break;
				}
				tempPhotoFile = new File(getExternalCacheDir(),"temp_photo.jpg");
				url=  AppUtil.fileToUri(this,tempPhotoFile);
				cropImage(url);
				break;
			case 2:
				if (data != null){
					url = data.getData();
					cropImage(url);
				}
				break;
			case 3:
				Logger.debug("crop return ");
				try{
					// The crop output is uploaded, and the camera's temp photo is deleted once the
					// upload has started. For a gallery pick, tempPhotoFile may still be null or
					// refer to an earlier camera photo.
					uploadImage(cropFile.getPath(),cropWidth,cropHeight);
					if(tempPhotoFile != null) {
						Logger.debug("delete = " + tempPhotoFile.delete());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Sends one numeric profile field as text. On ret 0 it reloads the user info, which redraws
	 * the list; a null response or any other ret shows a failure tip.
	 */
	public void updateField(final String key,long value){
		ApiManager.getInstance().adjustUserInfo(key, value + "", null, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
			@Override
			public void onResponse(boolean isSuccess, BaseResponse obj) {
				if(obj == null){
					showTipDialog("修改失败！");
					return;
				}
				if(obj.ret == 0){
					loadUserInfo();
				}
				else {
					showTipDialog("修改失败！");
				}
			}
		});
	}
	/**
	 * Shows a one-message dialog (layout id 105) with the given text.
	 */
	@Override
	public void showTipDialog(String tip){
		MessageDialog input_pwd_dialog = MessageDialog.newInstance(105,tip);
		input_pwd_dialog.show(getSupportFragmentManager(),"tipDialog");
	}
	/**
	 * Bottom wheel picker. On OK it sends the selected index plus one as field title, so index 0
	 * becomes 1. For example, picking 昵称 (index 1) for showname sends 2.
	 */
	public void showOptionDialog(final String title, final String[] options, int selected) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Shown before its content is set, because AlertDialog installs its own layout when first
		// shown and would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		TextView ok = window.findViewById(R.id.dialog_ok);
		TextView cancel = window.findViewById(R.id.dialog_cancel);
		final WheelView wheelView = window.findViewById(R.id.wheel_view);
		List<String> list = Arrays.asList(options);
		wheelView.setItems(list);
		wheelView.setSeletion(selected);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				updateField(title, wheelView.getSeletedIndex() + 1);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Same request-and-reload flow as updateField, but sends the birthday string as given.
	 */
	public void updateBirthday(String birth) {
		ApiManager.getInstance().adjustUserInfo("birthday", birth, null, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
			@Override
			public void onResponse(boolean isSuccess, BaseResponse obj) {
				if(obj == null){
					showTipDialog("修改失败！");
					return;
				}
				if(obj.ret == 0){
					loadUserInfo();
				}
				else {
					showTipDialog("修改失败！");
				}
			}
		});
	}
	/**
	 * Sends the picked date only when the confirm button set birthdayPending, then clears it so
	 * the same pick is not sent twice.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			if(birthdayPending) {
				// The month is 0-based, and the string is not zero-padded: 12 May 1990 is sent as
				// 1990-5-12.
				updateBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				birthdayPending = false;
			}
		}
	};
	/**
	 * Asks the server to cut the uploaded image from its top-left corner to width x height. On ret
	 * 0 it binds the returned URL as the avatar; a malformed URL or unparsable reply is only
	 * logged.
	 */
	void cutImage(String url, final int width, final int height) {
		String cutUrl = AppConfig.slaveUrl+"image/cut";
		PostRequest2 request = new PostRequest2();
		StringEntity postDeviceInfoEntity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("accesstoken",AppConfig.accessToken);
			json.put("pictureurl", url);
			json.put("x",0);
			json.put("y",0);
			json.put("width",width);
			json.put("height",height);
			postDeviceInfoEntity = new StringEntity(json.toString(),"UTF-8");
			System.out.println("cut: "+json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The body is sent with content type text/html even though it holds JSON.
		request.post(MyCenterActivity.this, cutUrl, postDeviceInfoEntity, "text/html", new ResultCallback() {
			@Override
			public void onSuccess(String response) {
				System.out.println("cut success");
				try {
					Logger.debug(TAG, response);
					JSONObject json = new JSONObject(response);
					if (json.getInt("ret") == 0) {
						//上传头像成功
						String imgUrl = json.getString("url");
						try {
							bindIcon(new URL(imgUrl));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					} else {
						//上传失败
						showTipDialog("修改头像失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
			}
		});
	}
	/**
	 * Uploads the cropped file to a per-user icon path built from AppConfig.userId. On ret 0 it
	 * passes the stored URL to cutImage; an empty reply, a non-zero ret or a parse error shows a
	 * toast.
	 */
	private void uploadImage(String path,final int width,final int height){
		JSONApiHelper.uploadImage(this, path, true, AppConfig.slaveUrl +"httpdocsup/ius/icon/" + AppConfig.userId + "_140x140.jpg", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				if(TextUtils.isEmpty(result)){
					ToastUtil.showToast("上传失败");
					Logger.error("上传失败");
					return;
				}
				try{
					Logger.debug("上传结果："+result);
					JSONObject json = new JSONObject(result);
					int ret = json.getInt("ret");
					if(ret==0){
						String url = json.getString("url");
						cutImage(url,width,height);
					}else{
						ToastUtil.showToast("上传失败:"+ret);
					}
				}catch(Exception e){
					e.printStackTrace();
					ToastUtil.showToast("上传失败");
				}
			}
		});
	}
	/**
	 * Fetches the current user and replaces userInfo. The list redraws only when ret is 0, but the
	 * parsed object is saved to PreferenceStore whatever its ret; a null reply shows a tip and
	 * keeps the old userInfo.
	 */
	public void loadUserInfo() {
		ApiManager.getInstance().getCurrentUserInfo(null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				if(result != null){
					Gson gson = new GsonBuilder().serializeNulls().create();
					userInfo = gson.fromJson(result, UserInfoObject.class);
					if(userInfo.getRet() == 0){
						adapter.notifyDataSetChanged();
					}
					PreferenceStore.getInstance(MyCenterActivity.this).saveUserDetail(userInfo);
				}else{
					showTipDialog("获取用户信息失败");
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycenter;
	}

	/**
	 * Runs once when the activity is set up. It records the theme for onResume and binds the
	 * adapter over a copy of menuItems as a list.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		savedVersion = AppConfig.currentTheme;
		initMenuItems();
		setTitleText("个人中心");
		listView = (ListView) findViewById(R.id.mycenter_list);
		List<MenuItem> list = new ArrayList<>();
		if(menuItems != null && menuItems.length > 0){
			for(int i=0;i< menuItems.length;i++){
				list.add(menuItems[i]);
			}
		}
		adapter = new MenuAdapter(list);
		listView.setAdapter(adapter);
	}
	/**
	 * Shows the confirm dialog for logout. Its confirm button reports 102 to logoutListener.
	 */
	public void showLogoutDialog(){
		FragmentManager fm = getSupportFragmentManager();
		MessageDialog login_out_dialog = MessageDialog.newInstance(100);
		login_out_dialog.show(fm, "out");
		// Commits the show transaction at once so the dialog exists before its texts, button
		// visibility and callback are set.
		fm.executePendingTransactions();
		login_out_dialog.setButtonTexts("  退出后将无法使用"+getResources().getString(R.string.app_name)+"给您带来的视觉盛宴，确定退出？","忍痛离开", "", "再留一会");
		login_out_dialog.setButtonVisibility(View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE);
		login_out_dialog.setCallback(logoutListener);
	}
	/**
	 * Removes the user's association with AppConfig.homeId and closes the page on ret 0. Other
	 * rets show a tip, and a null or unparsable reply does nothing.
	 */
	public void cancelRelevance(){
		String url  = AppConfig.accessUrl+"account/user/cancel_relevance?accesstoken="+AppConfig.accessToken+"&homeid="+AppConfig.homeId;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				if(result != null){
					try{
						JSONObject json = new JSONObject(result);
						int ret = json.getInt("ret");
						if(ret == 0){
							onBackPressed();
						}else{
							showTipDialog("解除关联失败！");
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Deletes the last crop output; the uploaded copy is on the server by then.
	 */
	@Override
	protected void onDestroy() {
		if(cropFile!=null)
			Logger.debug("saveCropFile deleteSuccess:"+cropFile.delete());
		super.onDestroy();

	}
	/**
	 * Each return to the page recreates it if the theme changed since initData, leaves if the
	 * stored login flag is not positive, and otherwise refreshes the user info so edits made in
	 * ChangeInfoActivity show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(savedVersion != AppConfig.currentTheme){
			recreate();
			return;
		}
		if(PreferenceStore.getInstance(this).getInt("login",-1)<=0){
			onBackPressed();
			return;
		}
		loadUserInfo();
	}
}
