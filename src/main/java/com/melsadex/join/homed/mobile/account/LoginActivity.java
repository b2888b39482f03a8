/*
 * Runs the login screen. It takes an account and password, or a token from the QQ, WeChat or Weibo
 * SDKs, and then walks a chain of asynchronous server calls before opening MainActivity. An
 * account login runs login, onLoginResult, fetchGlobalRight (the work-time check), fetchUserInfo
 * (theme and profile), loadProgramTypes and enterMain. A third-party login joins that chain at
 * fetchUserInfo through loginThirdParty, and on success it also starts a background icon upload
 * that runs through cutAvatar, addAvatarUrl and setUserIcon to refreshUserIcon. Results are kept
 * in PreferenceStore, the APP_LOGIN preferences, the dbHelper user table and static AppConfig
 * fields.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.request.ResultCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.GlobalRightObject.WorkperiodItem;
import com.melsadex.join.homed.entity.GlobalRightObject.WorktimeItem;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.g.QQShare;
import com.melsadex.join.homed.g.WeChatShare;
import com.melsadex.join.homed.g.WeiboShare;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this route path so other screens can open it through ARouter.
 */
@Route(path = "/activity/login")
public class LoginActivity extends BaseActivity {
	public static String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Static flag read in onResume: when it is set, the next resume fetches the WeChat profile and
	 * clears the flag, so the fetch runs once for each pending login.
	 */
	public static boolean weixinLoginPending = false;
	/**
	 * Set to true once the QQ SDK returns an openid and token in QqLoginListener; this class only
	 * ever sets it to true.
	 */
	public static boolean qqLoginSucceed = false;
	/**
	 * Points to the live activity from the end of onCreate until enterMain clears it, just before
	 * leaving for MainActivity.
	 */
	public static LoginActivity instance = null;
	private TextView loginQqText, loginSinaText, loginWeixinText,
			loginCodeText;
	private LinearLayout loginQqArea, loginSinaArea, loginWeixinArea,
			loginCodeArea;
	private Button loginButton;
	private View loginView;
	private Tencent tencent;
	/**
	 * Day of the week, Monday 1 through Sunday 7. It is refreshed in onResume and matched against
	 * the work-time items in fetchGlobalRight.
	 */
	private int weekDay;
	private AuthInfo weiboAuthInfo;
	private Oauth2AccessToken weiboToken;
	private SsoHandler ssoHandler;
	/**
	 * forceLogout and autoLoginFailed come from the launch intent. Together with touristLoginDone
	 * they decide in onBackPressed whether leaving goes to MainActivity.
	 */
	private boolean forceLogout;
	private boolean autoLoginFailed;
	private boolean touristLoginDone;
	/**
	 * Kept so onActivityResult can hand the QQ SDK result to the same listener that started the
	 * login.
	 */
	private QqLoginListener qqListener;
	Boolean thirdPartyLogin;
	TextView clearPassButton;
	PopupWindow accountHistoryPopup;
	/**
	 * Reported as the user id by reportLogin when the login call returns nothing.
	 */
	public String lastAccount;
	private TextView titleBackButton, titleText, titleRightButton;
	private TextView iconAccount, iconPassword, iconShow, clearAccountButton,
			accountHistoryButton;
	private TextView rememberPwdIcon, findPasswordButton;
	private TextView loginInfoText;
	private EditText accountInput, passwordInput;
	/**
	 * Prefill values from the launch intent extras. getStringExtra can set either one to null,
	 * which TextUtils.isEmpty treats as empty.
	 */
	private String username = "";
	private String savedPassword = "";
	private Context appContext = null;
	/**
	 * Set from the auto_validate extra. When true, onCreate opens RegisterActivity with type 2
	 * right after setting up the views.
	 */
	public boolean autoValidate = false;
	/**
	 * reportLogin reads the location and posts the action only while this is true, and then clears
	 * it.
	 */
	public boolean locationPending = false;
	/**
	 * Shared by both inputs. afterTextChanged uses focus to tell which field changed, so it acts
	 * only on the focused field.
	 */
	private TextWatcher accountTextWatcher = new TextWatcher() {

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

			if (accountInput.hasFocus()) {
				if (!TextUtils.isEmpty(accountInput.getText().toString())) {
					clearAccountButton.setVisibility(View.VISIBLE);
					// Typing wipes any earlier error shown in loginInfoText.
					loginInfoText.setText(" ");
				} else {
					clearAccountButton.setVisibility(View.GONE);
					// When the account is emptied, the password is cleared too. The watcher is
					// detached from the password field before the clear, and passwordFocusListener
					// is installed to reattach it when that field next gains focus.
					passwordInput.removeTextChangedListener(accountTextWatcher);
					passwordInput.setOnFocusChangeListener(passwordFocusListener);
					passwordInput.setText("");
					clearPassButton.setVisibility(View.GONE);
				}
			} else if (passwordInput.hasFocus()) {

				if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
					clearPassButton.setVisibility(View.VISIBLE);
					loginInfoText.setText(" ");
				} else {
					clearPassButton.setVisibility(View.GONE);
				}
			}
		}

	};
	/**
	 * Once installed, it takes the place of the focus listener set in initViews; its only job is
	 * to reattach the shared watcher when the password field gains focus.
	 */
	View.OnFocusChangeListener passwordFocusListener = new android.view.View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				passwordInput.addTextChangedListener(accountTextWatcher);
			}
		}
	};
	/**
	 * True between onResume and onPause; showMessage drops dialogs while it is false.
	 */
	boolean resumed = false;

	/**
	 * Maps a theme index to a color resource in AppConfig.themeColor: 1 to 13 pick the matching
	 * homed_theme color, and any other value, including 0 and negatives, picks homed_theme0.
	 * fetchUserInfo passes color_id minus 1, so color_id 3 gives index 2 and homed_theme2.
	 */
	public static void setThemeColor(int id) {
		switch (id) {
		case 1:
			AppConfig.themeColor = R.color.homed_theme1;
			break;
		case 2:
			AppConfig.themeColor = R.color.homed_theme2;
			break;
		case 3:
			AppConfig.themeColor = R.color.homed_theme3;
			break;
		case 4:
			AppConfig.themeColor = R.color.homed_theme4;
			break;
		case 5:
			AppConfig.themeColor = R.color.homed_theme5;
			break;
		case 6:
			AppConfig.themeColor = R.color.homed_theme6;
			break;
		case 7:
			AppConfig.themeColor = R.color.homed_theme7;
			break;
		case 8:
			AppConfig.themeColor = R.color.homed_theme8;
			break;
		case 9:
			AppConfig.themeColor = R.color.homed_theme9;
			break;
		case 10:
			AppConfig.themeColor = R.color.homed_theme10;
			break;
		case 11:
			AppConfig.themeColor = R.color.homed_theme11;
			break;
		case 12:
			AppConfig.themeColor = R.color.homed_theme12;
			break;
		case 13:
			AppConfig.themeColor = R.color.homed_theme13;
			break;

		default:
			AppConfig.themeColor = R.color.homed_theme0;
			break;
		}
	}

	/**
	 * Second step of an account login. It asks the server for the user's login time windows and,
	 * when login is allowed now, stores the session and the user row, then continues with
	 * fetchUserInfo. An empty or missing work-time list means no time limit.
	 */
	private void fetchGlobalRight(final Logininfo loginfo, final String username, final String password) {
		String getGlobalUrl = AppConfig.accessUrl
				+ "account/user/get_global_right?accesstoken="
				+ loginfo.getAccess_token() + "&userid=" + loginfo.getUser_id();
		// Minutes since midnight in local time; 14:30 gives 14*60+30 = 870, which is compared
		// against each period's start and end.
		int nowTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
				+ Calendar.getInstance().get(Calendar.MINUTE);
		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setSerializerType(ServiceHelper.SerializerType.JSON);
		helper.setRootUrl(getGlobalUrl);
		helper.callServiceAsync(
				LoginActivity.this,
				null,
				GlobalRightObject.class,
				new ServiceHelper.ResponseCallback<GlobalRightObject>() {
					@Override
					public void onResponse(boolean isOK, GlobalRightObject object) {
						// A failed request re-enables the button so the user can retry.
						if (!isOK) {
							resetLoginButton();
							showMessage("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668, \u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
							return;
						}
						if (object != null) {
							boolean haveRight = false;
							if (object.getWorktimeList() == null
									|| object.getWorktimeList().size() == 0) {
								haveRight = true;
								// login 1 marks an account login; loginThirdParty stores 2
								// instead.
								PreferenceStore.getInstance(LoginActivity.this).putInt("login", 1);
								PreferenceStore.getInstance(LoginActivity.this).putInt("identity", 1);
								PreferenceStore.getInstance(LoginActivity.this).saveLogin(loginfo);
								AppConfig.iconUrl = loginfo.getIcon_url()
										.getIcon_140();
								UserInfo de;
								// Tag 2 means remember password: the row keeps the password and
								// its length, and autologin is set to true in APP_LOGIN. Otherwise
								// the row gets an empty password and 0, and autologin is set to
								// false.
								if (rememberPwdIcon.getTag().equals("2")) {
									de = new UserInfo(username, loginfo
											.getUser_id(),
											password,
											"0000-00-00", "" + loginfo.getHome_id(),
											loginfo.getIcon_url().getIcon_140(),
											3, 1, password.length());
									SharedPreferences preferences = getSharedPreferences(
											"APP_LOGIN", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putBoolean("autologin", true);
									editor.commit();
								} else {
									SharedPreferences preferences = getSharedPreferences(
											"APP_LOGIN", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putBoolean("autologin", false);
									editor.commit();
									de = new UserInfo(username, loginfo
											.getUser_id(), "",
											"0000-00-00", "" + loginfo.getHome_id(),
											loginfo.getIcon_url().getIcon_140(),
											3, 1, 0);
								}
								// Any existing row for the same user id is deleted before saving,
								// so one row per id remains.
								if (dbHelper
										.getInstance(getApplicationContext())
										.queryUser(loginfo.getUser_id()) != null) {
									dbHelper.getInstance(getApplicationContext())
											.deleteUser(loginfo.getUser_id());
								}
								dbHelper.getInstance(LoginActivity.this).saveUser(de);
								// Continues the chain; the button stays busy until enterMain or an
								// error resets it.
								fetchUserInfo(loginfo.getAccess_token());
							} else {
								// 只有在允许登录的时间段内才能登录
								for (WorktimeItem wItem : object
										.getWorktimeList()) {
									// Day 0 matches every day; otherwise the item's day must equal
									// weekDay. Example: on a Wednesday weekDay is 3, and a period
									// from 480 to 1080 contains 870 (14:30), so the login passes.
									if (wItem.getDay() == 0
											|| wItem.getDay() == weekDay) {
										for (WorkperiodItem peroidItem : wItem
												.getWorkperiodList()) {
											if (peroidItem.getStart_time() <= nowTime
													&& peroidItem
															.getEnd_time() >= nowTime) {
												// Same saving steps as the unrestricted branch,
												// except that the APP_LOGIN autologin flag is not
												// written here.
												PreferenceStore.getInstance(LoginActivity.this).putInt("login", 1);
												PreferenceStore.getInstance(LoginActivity.this).putInt("identity", 1);
												PreferenceStore
														.getInstance(LoginActivity.this)
														.saveLogin(loginfo);
												UserInfo de;
												if (rememberPwdIcon.getTag().equals("2")) {
													de = new UserInfo(username,
															loginfo.getUser_id(), password,
															"0000-00-00",
															"" + loginfo.getHome_id(),
															loginfo.getIcon_url().getIcon_140(),
															3, 1, password.length());
												} else {
													de = new UserInfo(username,
															loginfo.getUser_id(),
															"", "0000-00-00",
															"" + loginfo.getHome_id(),
															loginfo.getIcon_url().getIcon_140(),
															3, 1, 0);
												}
												if (dbHelper.getInstance(
														getApplicationContext())
														.queryUser(loginfo.getUser_id()) != null) {
													dbHelper.getInstance(
															getApplicationContext())
															.deleteUser(loginfo.getUser_id());
												}
												dbHelper.getInstance(LoginActivity.this)
														.saveUser(de);
												haveRight = true;
												fetchUserInfo(loginfo
														.getAccess_token());
												// Returning at the first matching period skips the
												// no-right message below.
												return;
											}
										}
									}
								}
							}
							// Reached when no period covers the current minute, including when no
							// item matches today.
							if (!haveRight) {
								showMessage("\u8be5\u5e10\u53f7\u73b0\u5728\u6ca1\u6709\u767b\u5f55\u6743\u9650");
								resetLoginButton();
							}
						}
					}
				});
	}

	/**
	 * Runs on a worker thread started by loginThirdParty, because it does blocking
	 * HttpURLConnection I/O. It downloads the image at strUrlPath and streams it as a multipart
	 * form upload to the user's 140x140 icon path, then reads the JSON reply. The returned url
	 * goes to cutAvatar on the UI thread with a 300x300 crop. Any exception is printed and the
	 * icon chain stops there.
	 */
	private void uploadIcon(String strUrlPath, final int width,
			final int heigth) {
		String url = AppConfig.slaveUrl + "httpdocsup/ius/icon/" + AppConfig.userId
				+ "_140x140.jpg";
		String end = "\r\n";
		String twoHyphens = "--";
		// The boundary must match the one declared in Content-Type. Each part starts with two
		// hyphens plus the boundary, and the body closes with the boundary followed by two more
		// hyphens.
		String boundary = "AaB03x";
		try {
			URL uploadUrl = new URL(url);
			HttpURLConnection S_conn = (HttpURLConnection) uploadUrl
					.openConnection();
			S_conn.setDoInput(true);
			S_conn.setDoOutput(true);
			S_conn.setUseCaches(false);
			S_conn.setRequestMethod("POST");
			S_conn.setRequestProperty("Connection", "Keep-Alive");
			S_conn.setRequestProperty("Charset", "UTF-8");
			S_conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// The part headers are written before the image bytes, with a blank line (two CRLFs)
			// separating them from the data.
			DataOutputStream ds = new DataOutputStream(S_conn.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + "newimage.jpg" + "\""
					+ end);
			ds.writeBytes("Content-Type:image/jpg");
			ds.writeBytes(end + end);
			URL urll;
			// A second connection reads the source image, and its bytes are copied straight into
			// the upload body.
			urll = new URL(strUrlPath);
			HttpURLConnection s_conn = (HttpURLConnection) urll
					.openConnection();
			DataInputStream fStream = new DataInputStream(
					s_conn.getInputStream());
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从输入流读取数据到缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将数据写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			/* 取得Response内容 */
			InputStream is = S_conn.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Collects the whole reply before parsing. It must contain a url field, or the
			// JSONException is caught below.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			System.out.println("\u4e0a\u4f20\u6210\u529f" + b.toString().trim());
			String result = new JSONObject(b.toString().trim()).getString("url");
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("url", result);
			bundle.putInt("width", width);
			bundle.putInt("height", heigth);
			msg.setData(bundle);
			// cutAvatar starts a request and can show dialogs, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					cutAvatar(result, 300, 300);
				}
			});
			/* 关闭DataOutputStream */
			ds.close();
		} catch (Exception e) {
			System.out.println("\u4e0a\u4f20\u5931\u8d25" + e);
		}

	}

	/**
	 * Opens ChangeInfoActivity with type 22 and the credentials in a data bundle. If that screen
	 * returns result code 3, onActivityResult presses the login button again.
	 */
	private void openChangeInfo(String username, String password) {
		Intent intent = new Intent(this, ChangeInfoActivity.class);
		intent.putExtra("type", 22);
		Bundle b = new Bundle();
		b.putString("username", username);
		b.putString("password", password);
		intent.putExtra("data", b);
		startActivityForResult(intent, 3);
	}

	/**
	 * Last network step before entering the app. It clears the current program type, then sets it
	 * to the first entry of the returned list. enterMain runs whether or not the request
	 * succeeded, so a failure only shows a message and leaves the type null.
	 */
	private void loadProgramTypes(final String access_token){
		MobileApplication.setCurrentType((TypeChildren)null);
		String getTypeUrl = AppConfig.slaveUrl
				+ "homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label", "0");
		params.put("accesstoken", access_token);
		params.put("vcontrol", "0");
		ServiceHelper sHelper = ServiceHelper.getHelper();
		sHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
		sHelper.setRootUrl(getTypeUrl);
		sHelper.callServiceAsync(LoginActivity.this, params,
				TypeListObject.class,
				new ServiceHelper.ResponseCallback<TypeListObject>() {

					@Override
					public void onResponse(boolean isOk,
							TypeListObject obj) {
						
						if (!isOk) {
							showMessage("\u83b7\u53d6\u680f\u76ee\u5206\u7ec4\u5931\u8d25");
						}
						if(obj != null && obj.getType_list() != null && obj.getType_list().size() > 0){
							
							MobileApplication.setCurrentType(obj.getType_list().get(0));
						}
						enterMain();

					}

				});
	}
	/**
	 * Posts a login action with the last known location, once per set flag. The GPS provider wins
	 * over the network one. Without a provider, a fix or the location permission, the coordinates
	 * stay "0" and "0".
	 */
	private void reportLogin(String userId, String deviceId) {
		if (locationPending) {
			String longitude = "0";
			String latitude = "0";
			String address = "";
			try {
				LocationManager locationManager = (LocationManager) this
						.getSystemService(Context.LOCATION_SERVICE);

				List<String> providers = locationManager.getProviders(true);
				String locationProvider;
				if (providers.contains(LocationManager.GPS_PROVIDER)) {
					locationProvider = LocationManager.GPS_PROVIDER;
				} else if (providers
						.contains(LocationManager.NETWORK_PROVIDER)) {
					locationProvider = LocationManager.NETWORK_PROVIDER;
				} else {
					Log.i(TAG, "\u6ca1\u6709\u53ef\u7528\u7684\u4f4d\u7f6e\u63d0\u4f9b\u5668");
					locationProvider = null;
				}
				Location location;
				if (locationProvider != null) {
					location = locationManager
							.getLastKnownLocation(locationProvider);
					if (location != null) {
						latitude = "" + location.getLatitude();
						longitude = "" + location.getLongitude();
					}
				}

			} catch (SecurityException se) {
				// 没有定位权限时按 0 上报
			}
			UserActionPoster.getInstance(this).postRegisterAction(userId,
					deviceId, latitude, longitude, address, null);
			// Cleared so a later attempt does not report again unless the flag is set anew.
			locationPending = false;
		}
	}

	// 第三方登录===============================================================================
	private void weixinLogin() {
		// Only sends the WeChat auth request. The result comes back through weixinLoginPending and
		// onResume, which calls fetchWeixinUserInfo.
		Log.i(TAG, "click weixin login");
		WeChatShare.getInstance(getApplicationContext()).sendAuthRequest();
	}

	/**
	 * Reads the WeChat token and open id saved in the com_wx_sdk_android preferences, fetches the
	 * profile from the sns/userinfo API and logs in with type 2. A missing or unparsable profile
	 * still logs in, with an empty gender, nickname and icon.
	 */
	private void fetchWeixinUserInfo() {
		SharedPreferences mySharedPreferences = appContext
				.getSharedPreferences("com_wx_sdk_android",
						Context.MODE_APPEND);
		String accessToken = mySharedPreferences
				.getString("wx_access_token", "");
		final String openId = mySharedPreferences.getString("wx_open_id", "");
		// An empty token means the auth step did not finish, so no request is sent.
		if (TextUtils.isEmpty(accessToken)) {
			showMessage("\u767b\u5f55\u5931\u8d25\uff01");
		} else {
			String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
					+ accessToken + "&openid=" + openId;
			final String passAccessToken = accessToken;
			JSONApiHelper.callJSONAPI(this,
					JSONApiHelper.CallbackType.NoCache, url, null,
					new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String response) {
							Log.i(TAG, "sns/userinfo,content:" + response);
							if (response != null) {
								try {
									JSONObject json = new JSONObject(response);
									if (json != null) {
										String nickname = json
												.getString("nickname");
										String iconUrl = json
												.getString("headimgurl");
										// sex is passed on as text, so 1 becomes "1".
										int sex = json.getInt("sex");
										loginThirdParty("2", openId,
												passAccessToken, ""
														+ sex, nickname,
												iconUrl);
									} else {
										loginThirdParty("2", openId,
												passAccessToken, "", "", "");
									}
								} catch (JSONException e) {
									loginThirdParty("2", openId,
											passAccessToken, "", "", "");
								}
							} else {
								loginThirdParty("2", openId, passAccessToken,
										"", "", "");
							}
						}
					});
		}
	}

	// 微博登录
	private void weiboLogin() {
		// Builds the Weibo auth request from the app id, redirect page and scope list, then starts
		// SSO. The SsoHandler is kept in a field because onActivityResult must pass it the result
		// before WeiboLoginListener runs.
		weiboAuthInfo = new AuthInfo(this, AppConfig.weiboAppId,
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		ssoHandler = new SsoHandler(LoginActivity.this, weiboAuthInfo);
		ssoHandler.authorize(new WeiboLoginListener());
	}

	/**
	 * Disables the button and inverts its colors while a request runs, which blocks a second
	 * submit; resetLoginButton restores the normal state.
	 */
	private void showLoggingIn() {
		loginButton.setText("\u6b63\u5728\u767b\u5f55\u4e2d...");
		loginButton.setTextColor(getResources().getColor(R.color.white));
		loginButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		loginButton.setEnabled(false);
	}

	private void resetLoginButton() {
		loginButton.setText("\u767b\u5f55");
		loginButton.setTextColor(getResources().getColor(
				AppConfig.themeColor));
		loginButton.setBackgroundColor(getResources()
				.getColor(R.color.white));
		loginButton.setEnabled(true);
	}

	/**
	 * Finds and wires the views, then prefills the account from the intent or from the last entry
	 * of the stored user list. The stored password is filled too, unless the launch was a forced
	 * logout. The WeChat entry is hidden when com.tencent.mm is not installed. The QQ SDK instance
	 * is created here, so qqLogin must not run before this method.
	 */
	public void initViews() {
		titleBackButton = (TextView) this.findViewById(R.id.title_back);
		IconFont.applyToView(titleBackButton);
		titleBackButton.setVisibility(View.VISIBLE);
		titleBackButton.setOnClickListener(clickListener);

		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText("\u767b\u5f55");
		titleRightButton = (TextView) this.findViewById(R.id.title_right);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("\u6ce8\u518c");
		titleRightButton.setOnClickListener(clickListener);

		clearPassButton = (TextView) this.findViewById(R.id.clear_pass);
		IconFont.applyToView(clearPassButton);
		clearPassButton.setVisibility(View.GONE);
		clearPassButton.setOnClickListener(clickListener);

		iconAccount = (TextView) this.findViewById(R.id.icon_account);
		IconFont.applyToView(iconAccount);
		iconPassword = (TextView) this.findViewById(R.id.icon_passsword);
		IconFont.applyToView(iconPassword);

		iconShow = (TextView) this.findViewById(R.id.icon_show);
		IconFont.applyToView(iconShow);
		iconShow.setOnClickListener(clickListener);

		clearAccountButton = (TextView) this.findViewById(R.id.clear_account);
		IconFont.applyToView(clearAccountButton);
		clearAccountButton.setOnClickListener(clickListener);

		loginView = this.findViewById(R.id.loginView);

		titleBackButton.setOnClickListener(clickListener);
		loginView.setOnClickListener(clickListener);

		accountHistoryButton = (TextView) this.findViewById(R.id.account_history);
		IconFont.applyToView(accountHistoryButton);
		accountHistoryButton.setOnClickListener(clickListener);

		rememberPwdIcon = (TextView) this.findViewById(R.id.remember_pwd_icon);
		IconFont.applyToView(rememberPwdIcon);
		rememberPwdIcon.setOnClickListener(clickListener);
		TextView rememberPwdText = (TextView) this.findViewById(R.id.remember_pwd_text);
		rememberPwdText.setOnClickListener(clickListener);
		rememberPwdIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
		accountInput = (EditText) this.findViewById(R.id.input_account);
		passwordInput = (EditText) this.findViewById(R.id.input_password);
		findPasswordButton = (TextView) this.findViewById(R.id.find_password);
		findPasswordButton.setOnClickListener(clickListener);
		// The history arrow is shown only when stored users exist.
		List<UserInfo> dbEntries = dbHelper.getInstance(this).listUsers();
		if (dbEntries != null && dbEntries.size() > 0) {
			accountHistoryButton.setVisibility(View.VISIBLE);
		} else {
			accountHistoryButton.setVisibility(View.GONE);
		}

		// With force_logout, the last stored user's row is deleted instead of having its password
		// prefilled.
		boolean forceLogout = getIntent().getBooleanExtra("force_logout", false);
		if (dbEntries != null && dbEntries.size() > 0) {

			UserInfo de = dbEntries.get(dbEntries.size() - 1);

			// Only used when no username came from the intent.
			if (de != null && TextUtils.isEmpty(username)) {
				username = de.getUsername();
				if (forceLogout) {
					if (!TextUtils.isEmpty(de.getUserId()))
						dbHelper.getInstance(this).deleteUser(de.getUserId());
				} else {
					if (!TextUtils.isEmpty(de.getPwd())) {
						passwordInput.setText(de.getPwd());
					}
				}
			}
		}
		if (!TextUtils.isEmpty(username)) {
			accountInput.setText(username);
		}
		// A pwd extra overrides the stored password because it is set afterwards.
		if (!TextUtils.isEmpty(savedPassword)) {
			passwordInput.setText(savedPassword);
		}


		// The eye icon's current text decides the first input type: icon_show means the password
		// is shown as plain text.
		if (iconShow.getText().toString().equals(getString(R.string.icon_show))) {
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		loginCodeArea = (LinearLayout) this.findViewById(R.id.login_code_area);
		loginQqArea = (LinearLayout) this.findViewById(R.id.login_qq_area);
		loginWeixinArea = (LinearLayout) this
				.findViewById(R.id.login_weixin_area);
		loginSinaArea = (LinearLayout) this.findViewById(R.id.login_sina_area);

		loginButton = (Button) this.findViewById(R.id.login);
		loginButton.setOnClickListener(clickListener);
		loginInfoText = (TextView) this.findViewById(R.id.login_info);
		loginSinaText = (TextView) this.findViewById(R.id.login_sina);
		IconFont.applyToView(loginSinaText);
		loginSinaArea.setOnClickListener(clickListener);
		loginQqText = (TextView) this.findViewById(R.id.login_qq);
		IconFont.applyToView(loginQqText);
		loginQqArea.setOnClickListener(clickListener);
		loginCodeText = (TextView) this.findViewById(R.id.login_code);
		IconFont.applyToView(loginCodeText);
		loginCodeArea.setOnClickListener(clickListener);
		loginWeixinText = (TextView) this.findViewById(R.id.login_weixin);
		IconFont.applyToView(loginWeixinText);
		loginWeixinArea.setOnClickListener(clickListener);

		// Both inputs share one watcher; accountTextWatcher tells them apart by focus.
		accountInput.addTextChangedListener(accountTextWatcher);
		passwordInput.addTextChangedListener(accountTextWatcher);

		// Shows the clear-password button only while the field has focus and holds text. After the
		// account is emptied, this listener is replaced by passwordFocusListener.
		passwordInput
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& !TextUtils.isEmpty(passwordInput.getText()
										.toString()))
							clearPassButton.setVisibility(View.VISIBLE);
						else
							clearPassButton.setVisibility(View.GONE);
					}
				});
		if (!CommonUtils.isAppInstalled(this, "com.tencent.mm")) {
			loginWeixinArea.setVisibility(View.GONE);
		}

		tencent = Tencent.createInstance(AppConfig.qqAppId,
				getApplicationContext());
		accountInput
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& !TextUtils.isEmpty(accountInput.getText()
										.toString()))
							clearAccountButton.setVisibility(View.VISIBLE);
						else
							clearAccountButton.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Opens a drop-down under the arrow listing up to three stored accounts, starting from the
	 * last stored entry; nothing opens when the table is empty. Example: with five stored users A
	 * to E, it lists E, D, C.
	 */
	void showAccountHistory(View contentView) {
		if (dbHelper.getInstance(this).listUsers() == null
				|| dbHelper.getInstance(this).listUsers().size() == 0) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.page_vod, null, false);
		accountHistoryPopup = new PopupWindow(view, AppConfig.screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Any dismissal, including an outside touch, flips the arrow back to icon_down.
			@Override
			public void dismiss() {
				accountHistoryButton.setText(R.string.icon_down);
				super.dismiss();
			}
		};
		accountHistoryPopup.setFocusable(true);
		accountHistoryPopup.setOutsideTouchable(true);
		// A background drawable is set so outside touches can dismiss the focusable popup.
		accountHistoryPopup.setBackgroundDrawable(new BitmapDrawable());

		ListView list = (ListView) view.findViewById(R.id.list);
		List<UserInfo> accounts = dbHelper.getInstance(this).listUsers();
		Collections.reverse(accounts);
		// 最多显示最近的 3 个账号
		if (accounts.size() >= 3) {
			accounts = accounts.subList(0, 3);
		}
		list.setAdapter(new AccountHistoryAdapter(accounts));
		accountHistoryPopup.showAsDropDown(contentView, 0, 0);
	}

	/**
	 * Shows one row per account with its icon and name. Tapping a row fills both inputs; tapping
	 * the delete icon asks for confirmation before removing the row from the database. getView
	 * inflates a fresh row on each call.
	 */
	class AccountHistoryAdapter extends BaseAdapter {
		private List<UserInfo> accounts;

		public AccountHistoryAdapter(List<UserInfo> accounts) {
			this.accounts = accounts;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int index) {
			return accounts.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			view = LayoutInflater.from(LoginActivity.this).inflate(
					R.layout.list_item_accounthistory, parent, false);
			RoundImageView icon = (RoundImageView) view
					.findViewById(R.id.account_icon);
			TextView username = (TextView) view
					.findViewById(R.id.account_username);
			TextView delete = (TextView) view.findViewById(R.id.icon_delete);
			IconFont.applyToView(delete);

			final UserInfo entry = accounts.get(index);
			if (!TextUtils.isEmpty(entry.getIconUrl())) {
				ImageLoader.loadImage(LoginActivity.this, entry.getIconUrl(), icon);
			}
			username.setText(entry.getUsername());
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The popup is closed first; reopening it reads the table again, so it
					// reflects any delete.
					if (accountHistoryPopup != null
							&& accountHistoryPopup.isShowing()) {
						accountHistoryPopup.dismiss();
					}

					MessageDialog dlg = MessageDialog.newInstance(100);
					dlg.show(getSupportFragmentManager(), "clearonehistory");
					// Pending fragment transactions run at once, so the dialog is attached before
					// setButtonTexts and setButtonVisibility are called on it.
					getSupportFragmentManager().executePendingTransactions();
					dlg.setButtonTexts("\u4f60\u786e\u5b9a\u5220\u9664homed\u8d26\u53f7"
							+ entry.getUsername() + "\uff1f", "\u53d6\u6d88", "", "\u5220\u9664");
					dlg.setButtonVisibility(0, 0, View.GONE, 0);
					dlg.setCallback(new DialogResultListener() {
						@Override
						public void onResult(int action) {
							// Only action 104 deletes; any other result leaves the row in place.
							// The history arrow is then hidden if no users remain.
							if (action == 104) {
								dbHelper.getInstance(LoginActivity.this)
										.deleteUser(entry.getUserId());
								List<UserInfo> list = dbHelper
										.getInstance(LoginActivity.this).listUsers();
								if (list != null && list.size() > 0) {
									accountHistoryButton
											.setVisibility(View.VISIBLE);
								} else {
									accountHistoryButton.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (accountHistoryPopup != null
							&& accountHistoryPopup.isShowing()) {
						accountHistoryPopup.dismiss();
					}
					accountInput.setText(entry.getUsername());
					// The stored password is empty when the account was saved without remember
					// password, and then the password field is cleared.
					passwordInput.setText(entry.getPwd());
				}
			});
			return view;
		}
	}

	// 点击时触发的方法===============================================================================
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the clickable views wired in initViews, dispatching on the view
			// id.
			switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_right: // 注册
				Intent registerIntent = new Intent(
						LoginActivity.this, RegisterActivity.class);
				registerIntent.putExtra("type", 1);
				startActivityForResult(registerIntent, 1);
				// 没有 break，继续清空输入框
			case R.id.clear_account:
				accountInput.setText("");
				passwordInput.setText("");
				clearAccountButton.setVisibility(View.GONE);
				clearPassButton.setVisibility(View.GONE);
				break;
			case R.id.account_history:
				accountHistoryButton.setText(R.string.icon_up);
				showAccountHistory(v);
				break;
			case R.id.clear_pass:
				passwordInput.setText("");
				clearPassButton.setVisibility(View.GONE);
				break;
			case R.id.icon_show:
				if (iconShow.getText().toString()
						.equals(getString(R.string.icon_show))) {
					// When the eye shows icon_show the password is visible, so a click masks it.
					// The cursor is put back at the end of the text after the input type changes.
					iconShow.setText(R.string.icon_hide);
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordInput.setSelection(passwordInput.getText()
							.toString().length());
				} else {
					iconShow.setText(R.string.icon_show);
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordInput.setSelection(passwordInput.getText()
							.toString().length());
				}
				break;
			case R.id.remember_pwd_icon:
			case R.id.remember_pwd_text:
				// The tag holds the remember-password state: "1" off, "2" on. fetchGlobalRight
				// reads it when saving the user row, so the view needs a tag before the first
				// click.
				if (rememberPwdIcon.getTag().equals("1")) {
					rememberPwdIcon.setTextColor(getResources().getColor(
							AppConfig.themeColor));
					rememberPwdIcon.setTag("2");
				} else {
					rememberPwdIcon.setTextColor(getResources().getColor(
							R.color.white));
					rememberPwdIcon.setTag("1");
				}
				break;
			case R.id.login:
				// Empty fields are rejected here with a message, and focus moves to the empty one;
				// login is called only when both fields are filled.
				String username = accountInput.getText().toString();
				String password = passwordInput.getText().toString();
				if (TextUtils.isEmpty(username)) {
					loginInfoText.setText("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
					accountInput.requestFocus();
				} else if (TextUtils.isEmpty(password)) {
					loginInfoText.setText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					passwordInput.requestFocus();
				} else {
					login(username, password);
				}
				break;
			case R.id.find_password:
				Intent twoLayerIntent = new Intent(LoginActivity.this,
						ChangeInfoActivity.class);
				twoLayerIntent.putExtra("type", 21);
				startActivity(twoLayerIntent);
				break;
			case R.id.login_code_area:
				Intent intent = new Intent(LoginActivity.this,
						QRZbarActivity.class);
				startActivity(intent);
				break;
			case R.id.login_sina_area:
				weiboLogin();
				break;
			case R.id.login_qq_area:
				qqLogin();
				break;
			case R.id.login_weixin_area:
				weixinLogin();
				break;
			// Tapping the background hides the keyboard.
			case R.id.loginView:
				MiscUtil.hideKeyboard(LoginActivity.this);
				break;
			}
		}
	};

	/**
	 * Maps the server's ret code: 0 continues with fetchGlobalRight, while 9221, 9021 and 9041
	 * show their own text under the inputs. Any other code shows a generic error, and a null info
	 * shows a server-error dialog. Every path except ret 0 re-enables the login button.
	 */
	public void onLoginResult(Logininfo info, String username, String password) {

		if (info != null) {
			int new_group = info.getRet();
			if (new_group == 0) {
				fetchGlobalRight(info, username, password);
			} else if (new_group == 9221) {
				resetLoginButton();
				loginInfoText.setText("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u7ec8\u7aef\u767b\u5f55\uff0c\u8bf7\u5148\u9000\u51fa!");
			} else if (new_group == 9021) {
				resetLoginButton();
				loginInfoText.setText("\u8bf7\u8f93\u5165\u5bc6\u7801");
				passwordInput.requestFocus();
			} else if(new_group == 9041){
				resetLoginButton();
				loginInfoText.setText("\u5bc6\u7801\u9519\u8bef");
				passwordInput.requestFocus();
			}else {
				resetLoginButton();
				loginInfoText.setText("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			}
		} else {
			resetLoginButton();
			showMessage("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
			loginInfoText.setText("");
		}
	}
	
	/**
	 * Loads the user profile with the access token and turns color_id into a theme: color_id minus
	 * 1, or 0 when color_id is not positive. It saves the profile, takes the first home's name as
	 * the city code and keeps the telephone. loadProgramTypes is called on every outcome, so
	 * profile errors show a message but do not stop the login.
	 */
	void fetchUserInfo(final String access_token) {
		String url = AppConfig.accessUrl + "account/user/get_info?accesstoken="
				+ access_token;
		ServiceHelper sHelper = ServiceHelper.getHelper();
		sHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
		sHelper.setRootUrl(url);
		sHelper.callServiceAsync(LoginActivity.this, null,
				UserInfoObject.class,
				new ServiceHelper.ResponseCallback<UserInfoObject>() {

					@Override
					public void onResponse(boolean isOk,
							UserInfoObject userInfoObject) {
						if (!isOk) {
							showMessage("\u83b7\u53d6\u624b\u673a\u4e3b\u9898\u989c\u8272\u5931\u8d25!");
						}
						if (userInfoObject != null) {
							if (userInfoObject.getRet() == 0) {
								if (userInfoObject.getColor_id() > 0) {
									AppConfig.currentTheme = userInfoObject
											.getColor_id() - 1;
								} else {
									AppConfig.currentTheme = 0;
								}
								// Example: color_id 1 gives currentTheme 0, which setThemeColor
								// maps to homed_theme0, the same result as color_id 0.
								setThemeColor(AppConfig.currentTheme);
								Log.d(TAG, "saveUserData");
								PreferenceStore.getInstance(LoginActivity.this)
										.saveUserProfile(userInfoObject);

								if (userInfoObject.getHome_list() != null
										&& userInfoObject.getHome_list().size() > 0) {
									AppConfig.cityCode = userInfoObject.getHome_list().get(0)
											.getHome_name();
								}
								telephone = userInfoObject.getTelephone();
							} else {
								showMessage("\u83b7\u53d6\u624b\u673a\u4e3b\u9898\u989c\u8272\u5931\u8d25!");
							}
						} else {
							showMessage("\u83b7\u53d6\u624b\u673a\u4e3b\u9898\u989c\u8272\u5931\u8d25!");
						}
						loadProgramTypes(access_token);
					}

				});
	}
	/**
	 * Asks the image service to crop the uploaded picture from its top-left corner to width by
	 * height, posting the parameters as a JSON body. A ret of 0 passes the cropped url to
	 * addAvatarUrl; any other ret shows a message.
	 */
	void cutAvatar(String url, int width, int height){
		String cutIconUrl = AppConfig.slaveUrl + "image/cut";
		JSONObject iconObject = new JSONObject();
		PostRequest2 poster = new PostRequest2();
		StringEntity se = null;
		try {
			iconObject.put("accesstoken", AppConfig.accessToken);
			iconObject.put("pictureurl", url);
			iconObject.put("x", 0);
			iconObject.put("y", 0);
			iconObject.put("width", width);
			iconObject.put("height", height);
			se = new StringEntity(iconObject.toString(),
					"UTF-8");
			System.out.println("cut: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		poster.post(LoginActivity.this, cutIconUrl, se, "text/html",
				new ResultCallback() {
					@Override
					public void onSuccess(String response) {
						System.out.println("cut success");
						try {
							Log.d(TAG, response);
							JSONObject json = new JSONObject(response);
							if (json.getInt("ret") == 0) {
								String str = json.getString("url");
								try {
									// An unparsable url is printed and ends the icon chain.
									addAvatarUrl(new URL(str));
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
							} else {
								showMessage("\u5934\u50cf\u540c\u6b65\u5931\u8d25\uff01");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}
				});
	}

	/**
	 * Sets the named icon field to the new id through ApiManager. On ret 0, refreshUserIcon stores
	 * the new icon url; a null reply or any other code shows a failure message.
	 */
	public void setUserIcon(String iconId, long id) {
		ApiManager.getInstance().adjustUserInfo(iconId, id + "", null,
				BaseResponse.class,
				new ServiceHelper.ResponseCallback<BaseResponse>() {
					@Override
					public void onResponse(boolean isOk,
							BaseResponse obj) {
						if (obj == null) {
							showMessage("\u4fee\u6539\u5931\u8d25\uff01");
						} else {
							int code = obj.ret;
							if (code == 0) {
								refreshUserIcon();
							}else {
								showMessage("\u4fee\u6539\u5931\u8d25\uff01");
							}
						}
					}

				});

	}

	// 登录==================================================================
	public void login(final String username, final String password) {
		// Starts an account login. It stops with a toast when offline. Otherwise it writes the
		// given values into the inputs, switches the button to its busy state and calls the login
		// API, choosing the account type from the username.
		if (!CommonUtils.isNetworkAvailable()) {
			ToastUtil.showToast(Gravity.CENTER, this, getResources()
					.getString(R.string.network_disconnection));
			return;
		}else {
			if (!TextUtils.isEmpty(username)) {
				accountInput.setText(username);
			}
			if (!TextUtils.isEmpty(password)) {
				passwordInput.setText(password);
			}
			showLoggingIn();
		}
			final String userName = username;
			final String userPassword = password;
			// An MD5 hash of the password is stored before the request, whatever the outcome.
			PreferenceStore.getInstance(this).putString("password", MiscUtil.md5(userPassword));
			PreferenceStore.getInstance(this).commit();
			// 手机号用账号类型 3，其它用 2
			final int accountType = Pattern.matches("^1[0-9]{10}$", userName) ? 3 : 2;
			ApiManager.getInstance()
					.login(this, "yuj", accountType, userName, userPassword, "",
							Logininfo.class,
							new ServiceHelper.ResponseCallback<Logininfo>() {
								@Override
								public void onResponse(boolean fromCache,
											  Logininfo loginfo) {

									if (loginfo == null) {
										ToastUtil.showToast(Gravity.CENTER,
												LoginActivity.this, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
										resetLoginButton();
										// With no reply, the action is reported under lastAccount
										// and the device id from AppConfig.
										reportLogin(lastAccount, "" + AppConfig.deviceId);
									} else {
										// Any reply reports the login with the server's user and
										// device ids before the ret code is checked.
										reportLogin(loginfo.getUser_id(),
												"" + loginfo.getDevice_id());
										int new_group = loginfo.getRet();
										if (new_group == 0) {
											// The button stays busy while onLoginResult runs the
											// remaining steps of the chain.
											showLoggingIn();
											onLoginResult(loginfo, userName, userPassword);
											if (!TextUtils.isEmpty(loginfo.last_logged_ip) && !TextUtils.isEmpty(loginfo.last_logged_time)) {
												// last_logged_time is parsed as a long, so it must
												// be numeric text whenever both fields are present.
												Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.last_login_info), loginfo.last_logged_ip, DateUtil.formatDateTime(Long.parseLong(loginfo.last_logged_time))), Toast.LENGTH_LONG).show();
											}
											if (loginfo.is_update_pwd > 0) {
												Toast.makeText(getApplicationContext(), "\u4e3a\u4fdd\u969c\u8d26\u53f7\u5b89\u5168\uff0c\u8bf7\u5b9a\u671f\u66f4\u65b0\u5bc6\u7801", Toast.LENGTH_LONG).show();
											}
										} else if (new_group == 9220) {
											// Code 9220 sends the user to RegisterActivity with
											// type 2 and the typed credentials, the same screen
											// onCreate opens for auto_validate.
											ToastUtil.showToast(Gravity.CENTER,
													LoginActivity.this,
													"\u8be5\u8d26\u6237\u5df2\u66f4\u6362\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u5148\u901a\u8fc7\u9a8c\u8bc1");
											resetLoginButton();
											Intent registerIntent = new Intent(
													LoginActivity.this,
													RegisterActivity.class);
											registerIntent.putExtra(
													"type", 2);
											registerIntent.putExtra("username", userName);
											registerIntent.putExtra("pwd", userPassword);
											startActivity(registerIntent);
										} else if (new_group == 9201) {
											ToastUtil.showToast(Gravity.CENTER, LoginActivity.this, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
											resetLoginButton();
										} else if (new_group == 9102) {
											MessageDialog.newInstance(
													109,
													"\u60a8\u672a\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u8bf7\u5148\u7ed1\u5b9a\u624d\u53ef\u767b\u5f55");
											resetLoginButton();
											// Code 9102 opens ChangeInfoActivity with type 22 and
											// both credentials.
											openChangeInfo(userName, userPassword);
										} else if (new_group == 9041) {
											resetLoginButton();
											ToastUtil.showToast(Gravity.CENTER, LoginActivity.this, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
										} else if (new_group == 9205) {
											ToastUtil.showToast(Gravity.CENTER, LoginActivity.this, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
											resetLoginButton();
										} else if (new_group == 9243) {
											ToastUtil.showToast(Gravity.CENTER, LoginActivity.this, "\u767b\u5f55\u5bc6\u7801\u5df2\u88ab\u9501\u5b9a\uff0c30\u5206\u949f\u540e\u81ea\u52a8\u89e3\u9501");
											resetLoginButton();
										} else {
											ToastUtil.showToast(Gravity.CENTER, LoginActivity.this, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
											resetLoginButton();
										}
									}
								}
							});
	}

	/**
	 * Shared final step for QQ (type 1), WeChat (type 2) and Weibo (type 3). It sends the device
	 * id, open id, token and optional profile to the third-party access endpoint. On ret 0 it
	 * replaces the stored preferences with the new session marked login 2, starts the icon upload
	 * in the background and continues with fetchUserInfo. On any failure it resets the button.
	 */
	public void loginThirdParty(String type, final String openid,
			final String accessToken, String sex, final String nickname,
			final String iconUrl) {
		showLoggingIn();
		String getUrl = AppConfig.accessUrl
				+ "account/thirdparty_access";
		RequestParams params = new RequestParams();
		params.put("deviceno", DeviceUtils.getDeviceId(this));
		params.put("devicetype", "3");
		params.put("thirdpartytype ", type);
		params.put("openid", openid);
		params.put("accesstoken", accessToken);
		params.put("gender", sex);
		params.put("nickname", nickname);
		params.put("iconurl", iconUrl);
		System.out.println("loginThird2   type=" + type);
		JSONApiHelper.callJSONAPI(appContext,
				JSONApiHelper.CallbackType.NoCache, getUrl, params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								Log.i(TAG, "loginThird2 response received");
								JSONObject json = new JSONObject(response);
								int ret = json.getInt("ret");
								if (ret == 0) {
									Gson gson = new GsonBuilder().create();
									Logininfo loginfo = gson.fromJson(response,
											Logininfo.class);
									// clear runs first, so no value from an earlier session
									// survives the new save.
									PreferenceStore.getInstance(LoginActivity.this).clear();
									PreferenceStore.getInstance(LoginActivity.this).putInt("login", 2);
									PreferenceStore.getInstance(LoginActivity.this).saveLogin(loginfo);
									thirdPartyLogin = false;
									// uploadIcon blocks on network I/O, which Android refuses on
									// the main thread, so it runs on its own thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											uploadIcon(iconUrl, 140, 140);
										}
									}).start();
									fetchUserInfo(json
											.getString("access_token"));
								} else {
									showMessage("\u767b\u5f55\u5931\u8d25\uff01");
									resetLoginButton();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								resetLoginButton();
							}
						} else {
							showMessage("\u767b\u5f55\u5931\u8d25\uff01");
							resetLoginButton();
						}
					}
				});
	}

	/**
	 * Registers the cropped image url with the account service. On ret 0 the reply carries an
	 * iconid, which setUserIcon applies to the user; a null reply or a parse error ends the chain
	 * without a message.
	 */
	void addAvatarUrl(URL url) {
		String requestUrl = AppConfig.accessUrl
				+ "account/icon/add?accesstoken=" + AppConfig.accessToken + "&url="
				+ url;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,
				requestUrl, null, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Log.i(TAG, "uploadImage: " + response);
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.getInt("ret") == 0) {
									long id = obj.getLong("iconid");
									setUserIcon("iconid", id);
								} else {
									showMessage("\u4e0a\u4f20\u5934\u50cf\u5931\u8d25\uff01");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Starts the QQ SDK login with all scopes and keeps the listener for onActivityResult. When
	 * the SDK already holds a valid session, this call logs out instead, so a second tap is needed
	 * to log in.
	 */
	public void qqLogin() {
		if (!tencent.isSessionValid()) {
			try {
				tencent.login(this, "all",
						qqListener = new QqLoginListener());
			} catch (Exception e) {
				Log.i(TAG, "Excepition,loginQQ:" + e.toString());
				showMessage("\u767b\u5f55\u5931\u8d25\uff01");
			}
		} else {
			Log.i(TAG, "mTencent.isSessionValid");
			tencent.logout(LoginActivity.this);
		}
	}

	private class QqLoginListener implements IUiListener {
		@Override
		public void onError(UiError e) {
			Log.i(TAG, "login error:" + e.errorMessage);
		}

		/**
		 * Stores the openid, token and expiry in the SDK and through QQShare, then requests the QQ
		 * profile. loginThirdParty runs with type 1 only when the profile parses. If the first
		 * parse fails, the profile request still runs and empty openid and token values are passed
		 * on.
		 */
		@Override
		public void onComplete(Object response) {
			Log.i(TAG, "BaseUiListener: complete");
			String openid = "";
			String access_token = "";
			try {
				openid = ((JSONObject) response).getString("openid");
				long expires_in = ((JSONObject) response).getLong("expires_in");
				access_token = ((JSONObject) response)
						.getString("access_token");
				tencent.setOpenId(openid);

				tencent.setAccessToken(access_token, "" + expires_in);
				QQShare.saveToken(getApplicationContext(), access_token,
						expires_in, "", openid, "");
				qqLoginSucceed = true;
			} catch (JSONException e) {
				Log.i(TAG, "JSONException,BaseUiListener:" + e.toString());
			}
			QQToken info = tencent.getQQToken();
			final String finalOpenid = openid;
			final String finalAccessToken = access_token;
			com.tencent.connect.UserInfo mInfo = new com.tencent.connect.UserInfo(
					getApplicationContext(), info);
			mInfo.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(final Object response) {
					Log.i(TAG, "getUserInfo:" + response);
					try {
						String nickname = ((JSONObject) response)
								.getString("nickname");
						String iconUrl = ((JSONObject) response)
								.getString("figureurl_qq_2");
						// A gender equal to the fixed comparison string becomes "2"; any other
						// value becomes "1".
						String gender = ((JSONObject) response)
								.getString("gender").equals("\u5973") ? "2" : "1";
						loginThirdParty("1", finalOpenid, finalAccessToken,
								gender, nickname, iconUrl);
					} catch (JSONException e) {
						Log.i(TAG, "JSONException,getUserInfo:" + e.toString());
					}
				}

				@Override
				public void onError(UiError e) {
					Log.e(TAG, "onError:" + e);
				}

				@Override
				public void onCancel() {
					Log.e(TAG, "onCancel");
				}
			});
		}

		@Override
		public void onCancel() {
		}
	}

	class WeiboLoginListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Parses the SSO bundle into a token. A valid token is saved and used for the
			// users/show profile request, and loginThirdParty runs with type 3 whether or not the
			// profile could be read. An invalid token shows the returned code, if any, in a toast.
			weiboToken = Oauth2AccessToken.parseAccessToken(values);
			if (weiboToken.isSessionValid()) {
				WeiboShare.saveToken(LoginActivity.this, weiboToken);
				String url = "https://api.weibo.com/2/users/show.json?access_token="
						+ weiboToken.getToken() + "&uid=" + weiboToken.getUid();
				JSONApiHelper.callJSONAPI(LoginActivity.this,
						JSONApiHelper.CallbackType.NoCache, url, null,
						new JSONApiHelper.StringResponseListener() {

							@Override
							public void onResponse(String response) {
								Log.i(TAG, "users/show.json,content:"
										+ response);
								if (response != null) {
									try {
										JSONObject json = new JSONObject(
												response);
										if (json != null) {
											String nickname = json
													.getString("screen_name");
											String iconUrl = json
													.getString("profile_image_url");
											// gender "f" maps to "2" and anything else to "1", the
											// same values the QQ path sends.
											String sex = json.getString(
													"gender").equals("f") ? "2"
													: "1";
											loginThirdParty("3",
													weiboToken.getUid(),
													weiboToken.getToken(), sex,
													nickname, iconUrl);
										} else {
											loginThirdParty("3",
													weiboToken.getUid(),
													weiboToken.getToken(), "",
													"", "");
										}
									} catch (JSONException e) {
										loginThirdParty("3",
												weiboToken.getUid(),
												weiboToken.getToken(), "", "",
												"");
									}
								} else {
									loginThirdParty("3", weiboToken.getUid(),
											weiboToken.getToken(), "", "", "");
								}
							}
						});

			} else {
				String code = values.getString("code");
				String message = "weibo login failed";
				if (!TextUtils.isEmpty(code)) {
					message = message + ",Obtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}

		}

		@Override
		public void onWeiboException(WeiboException wee) {
			Toast.makeText(LoginActivity.this,
					"weibo login exception:" + wee.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "weibo login cancel",
					Toast.LENGTH_LONG).show();
		}

	}

	// 提示对话框===============================================================================
	public void showMessage(String msg) {
		// Builds a dialog of type 105 but shows it only while resumed; messages raised while the
		// activity is paused are dropped.
		MessageDialog dlg = MessageDialog.newInstance(105, msg);
		if (resumed) {
			dlg.show(getSupportFragmentManager(), "tipDialog");
		}
	}

	// 登录成功=======================================================================
	public void enterMain() {
		// Final step of every successful login. It clears instance, resets the button, reloads
		// AppConfig from preferences, starts MainActivity in a new cleared task so no login screen
		// stays on the back stack, and finishes this activity.
		instance = null;
		Log.d(TAG, "loginInstnce set null");
		resetLoginButton();
		AppConfig.loadPreferences(this, true);
		
		ToastUtil.showToast(Gravity.CENTER, this,
				getResources().getString(R.string.login_success), 1200);
		Intent i = new Intent(LoginActivity.this,
				MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	/**
	 * Reads the current user info and stores its 140 pixel icon url under icon_url, closing the
	 * icon chain started by uploadIcon.
	 */
	public void refreshUserIcon() {
		ApiManager.getInstance().getCurrentUserInfo(null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Log.d(TAG, "getUserInfo: " + response);
					Gson gson = new Gson();
					UserInfoObject user = gson.fromJson(response,
							UserInfoObject.class);
					PreferenceStore.getInstance(LoginActivity.this).putString("icon_url",
							user.getIcon_url().getIcon_140());
					PreferenceStore.getInstance(LoginActivity.this).commit();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the QQ SDK and, once a Weibo login has been started, to its
		// SsoHandler, before the result-code switch below.
		Tencent.onActivityResultData(requestCode, resultCode,
				data, qqListener);
		if (requestCode == 10100
				&& requestCode == 11101)
			Tencent.handleResultData(data,
					qqListener);
		try {
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

		} catch (Exception e) {
			showMessage("\u767b\u5f55\u5931\u8d25\uff01");
			Log.i(TAG, "onActivityResult,exception:" + e.toString());
		}
		// The switch reads only resultCode: 2 fills the inputs from the account and password
		// extras, and 3 submits the form again through the login button.
		switch (resultCode) {
		case 2:
			String account = data.getStringExtra("account");
			String password = data.getStringExtra("password");
			accountInput.setText(account);
			passwordInput.setText(password);
			break;
		case 3:
			loginButton.performClick();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard first.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(loginButton.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
		// Only after a forced logout or a failed auto login whose tourist token succeeded does
		// leaving open a fresh MainActivity task; otherwise the screen just finishes.
		if ((forceLogout || autoLoginFailed) && touristLoginDone) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();
		} else {
			this.finish();
		}
	}

	/**
	 * Reads the launch extras and requests a tourist token after a forced logout or a failed auto
	 * login. When a login state is active, it sets the current user's stored row to state 0. It
	 * then builds the views, which must happen before instance is set and before any handler uses
	 * those fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = getApplicationContext();
		autoValidate = getIntent().getBooleanExtra("auto_validate", false);
		username = getIntent().getStringExtra("username");
		savedPassword = getIntent().getStringExtra("pwd");
		forceLogout = getIntent().getBooleanExtra("force_logout", false);
		autoLoginFailed = getIntent().getBooleanExtra("autoLoginFailed", false);
		Log.d(TAG, "force_logout:" + forceLogout);
		Log.d(TAG, "autoLoginFailed:" + autoLoginFailed);
		// touristLoginDone turns true only in the success callback, which is what onBackPressed
		// checks.
		if (forceLogout || autoLoginFailed) {
			TouristTokenHelper.getInstance(this).requestToken(new LoginManager.LoginCallback() {
				@Override
				public void onLoginSuccess() {
					Log.i(TAG, "complete \u6e38\u5ba2\u767b\u5f55\u6210\u529f");
					touristLoginDone = true;
				}

				@Override
				public void onLoginFailure() {
					Log.i(TAG, "onFailure \u6e38\u5ba2\u767b\u5f55\u5931\u8d25");
					touristLoginDone = false;
				}
			});
		}

		if (AppConfig.loginState > 0) {
			UserInfo entry = dbHelper.getInstance(this)
					.queryUser("" + AppConfig.userId);
			if (entry != null) {
				entry.setState(0);
				dbHelper.getInstance(this)
						.saveUser(entry);
			}
		}

		initViews();
		instance = this;
		Log.d(TAG, "init loginInstance");
		if (autoValidate) {
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			registerIntent.putExtra("type", 2);
			registerIntent.putExtra("username", username);
			registerIntent.putExtra("pwd", savedPassword);
			startActivity(registerIntent);
		}
	}

	/**
	 * Reuses the screen for a new launch: clears both inputs, refreshes the history arrow and
	 * fills the account from the username extra. Without that extra, it keeps the last stored
	 * user's name in username and fills only that user's password.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		accountInput.setText("");
		passwordInput.setText("");
		username = intent.getStringExtra("username");
		Log.d(TAG, "onNewIntent username:" + username);
		List<UserInfo> dbEntries = dbHelper.getInstance(this).listUsers();
		if (dbEntries != null && dbEntries.size() > 0) {
			accountHistoryButton.setVisibility(View.VISIBLE);
		} else {
			accountHistoryButton.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(username)) {
			accountInput.setText(username);
		} else if (dbEntries != null && dbEntries.size() > 0) {

			UserInfo de = dbEntries.get(dbEntries.size() - 1);

			if (de != null && TextUtils.isEmpty(username)) {
				username = de.getUsername();
				if (!TextUtils.isEmpty(de.getPwd())) {
					passwordInput.setText(de.getPwd());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Computes weekDay before any call to fetchGlobalRight can read it. DAY_OF_WEEK runs from 1
	 * for Sunday to 7 for Saturday, so subtracting 1 gives Monday 1 and Saturday 6.
	 */
	@Override
	protected void onResume() {
		// 周日记为 7
		weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if (weekDay == 0) {
			weekDay = 7;
		}
		// A pending WeChat auth is handled here once, then the flag is cleared.
		if (weixinLoginPending) {
			Log.i(TAG, "weixin login succeed");
			weixinLoginPending = false;
			fetchWeixinUserInfo();
		}
		super.onResume();
		// Marks the screen as able to show dialogs; onPause clears it.
		resumed = true;
	}

	/**
	 * Set from the profile in fetchUserInfo; it stays "0" until a profile with ret 0 arrives.
	 */
	String telephone = "0";
}
