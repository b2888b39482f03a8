/*
 * Drives a phone-binding screen in three network steps: load an access token and then a picture
 * captcha, send an SMS code once the typed number passes a server check, and bind the number using
 * the stored username and password. onCreateView reads the two arguments set by newInstance and
 * calls bindViews, which wires the views, installs the text watchers that also create the resend
 * timer, and starts the first captcha load. The token is kept in AppConfig.accessToken and the
 * captcha id in picId. sendVerifyCode sends that id with the typed captcha text, so a captcha must
 * have loaded before an SMS request can succeed. Text watchers decide when buttons are clickable,
 * and every server reply is judged by its ret field.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.ResponseCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.helper.ActivityHelper;
import com.melsadex.join.homed.utils.ApiClient;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment2 extends BaseFragment {
	public static String TAG = PhoneBindFragment2.class.getSimpleName();
	private TextView titleBack;
	private TextView titleText;

	private TextView phonePicLabel;
	ImageView codeImage;
	ProgressBar loadingProgress;
	/**
	 * Holds only the base64 payload of the current captcha, with any prefix up to the first comma
	 * removed.
	 */
	String captchaBase64;
	TextView pictureCodeInput;
	private TextView registerClear;
	private EditText phoneInput;
	private TextView clearCode;
	private TextView sendButton;
	private TextView bindButton;

	private String username;
	private String password;
	private EditText verifyCodeInput;
	/**
	 * Id of the captcha on screen; it is sent alongside the typed captcha text so the server can
	 * match the two.
	 */
	String picId;
	/**
	 * Created in setupTextWatchers, so it is null until bindViews has run; sendVerifyCode relies
	 * on that order.
	 */
	private ResendTimer timer;

	/**
	 * Values go through the arguments bundle rather than fields so they survive the fragment being
	 * recreated; onCreateView reads them back.
	 */
	public static PhoneBindFragment2 newInstance(String username, String password) {
		PhoneBindFragment2 fragment = new PhoneBindFragment2();
		final Bundle args = new Bundle();
		args.putString("username", username);
		args.putString("password", password);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Accepts exactly 11 digits starting with 1, of any number range. For example, "13800000000"
	 * and "19900000000" match, while a 10-digit number does not. A null argument would throw, so
	 * callers pass text taken from a view.
	 */
	public static Boolean isValidPhone(String driPart) {
		Pattern isTelephone = Pattern
				.compile("^1\\d{10}$");
		Matcher m = isTelephone.matcher(driPart);
		if (!m.matches()) {
			return false;
		} else {
			return true;
		}

	}
	/**
	 * One listener serves several views and dispatches on the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_picture_code:
				pictureCodeInput.setText("");
				break;
			case R.id.code_img:
			// The spinner stays in place of the image when a load fails, so it reloads too.
			case R.id.loading:
				// A new captcha makes the old answer meaningless, so the input is cleared before
				// reloading.
				pictureCodeInput.setText("");
				requestThirdPartyToken();
				break;
			case R.id.send:
				// The SMS is only requested after the server confirms the number is usable.
				checkPhoneRegistered();
				
				break;
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.phonebindView:
				ActivityHelper.hideSoftInput(getActivity());
				break;
			case R.id.bind:
				// This gate checks the picture-code field; the SMS code's length is already
				// enforced by the bind button's clickability.
				if(TextUtils.isEmpty(pictureCodeInput.getText().toString())){
					ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.empty_pic_code));
				}else{
					bindPhone();
				}
				break;
			default:
				break;
			}
		}
	};

	 /**
	  * Shows the spinner in place of the image until showCaptchaImage swaps them back. On ret 0
	  * the token is stored and requestPictureCode runs next; a null reply or any other ret shows a
	  * toast, and malformed JSON is only printed.
	  */
	 private void requestThirdPartyToken() {
		 loadingProgress.setVisibility(View.VISIBLE);
		 codeImage.setVisibility(View.GONE);
		String appName = getResources().getString(R.string.app_name);
		ApiClient
				.getInstance()
				.getThirdPartyToken("1", appName, 
						getActivity(), 
						new ResponseCallback() {
							
							@Override
							public void onFailure(Throwable throwable, String error_msg) {
								Log.d(TAG, "getthirdtoken failure:" + throwable
										+ "  " + error_msg);
								// The reply can arrive after the fragment is detached, when
								// getResources would throw, so it stops here.
								if (getActivity() == null) {
									return;
								}
								ToastUtil
										.showToast(Gravity.CENTER, getActivity(), getResources()
												.getString(
														R.string.network_disconnection));
							}

							
							@Override
							public void onSuccess(String response) {
								System.err.println("---------token response received");

								if (getActivity() == null) {
									return;
								}
								if (response == null) {
									ToastUtil.showToast(Gravity.CENTER, getActivity(),
											"获取三方token失败");
								} else {
									try {
										JSONObject json = new JSONObject(response);
										// getInt throws JSONException if ret is absent, which the
										// catch below swallows.
										if (json.getInt("ret") == 0) {
											AppConfig.accessToken = json
													.getString("access_token");
											requestPictureCode();
										} else {
											ToastUtil.showToast(Gravity.CENTER,
													getActivity(), "获取三方token失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
	}

	 /**
	  * Sends the typed number with type "2". ret 0 leads straight to sendVerifyCode; any other ret
	  * shows a toast saying the number is already in use.
	  */
	 private void checkPhoneRegistered() {
		ApiClient
				.getInstance()
				.checkPhoneNumber(phoneInput.getText().toString(), "2",
				new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					// Parses only ret. A reply that is not valid JSON gives null and is ignored.
					BaseResponse t = JsonUtils.fromJson(response, BaseResponse.class);
					if (t == null) {
						return;
					}
					if (t.ret == 0) {
						sendVerifyCode();
					} else {
						Toast.makeText(getActivity(), "该手机号已被使用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	 /**
	  * If Base64.decode rejects the text, the exception skips the visibility swap, so the spinner
	  * stays showing and can be tapped to retry.
	  */
	 public Bitmap showCaptchaImage(ImageView iv_image, int width, int height, String captchaImage) {
		Bitmap bmp = null;
		try {
			byte[] buff = Base64.decode(captchaImage, Base64.DEFAULT);
			bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			iv_image.setImageBitmap(bmp);
			loadingProgress.setVisibility(View.GONE);
			codeImage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	public void requestPictureCode() {
		// Cleared first so a failed request leaves no earlier captcha data behind.
		captchaBase64 = "";
		ApiClient.getInstance().getPictureCode("100*40", 
				new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				System.err.println("---------picture:"+response);

				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.getInt("ret") == 0) {
							captchaBase64 = json.getString("image");
							// Keeps everything after the first comma, so "header,QUJD" becomes
							// "QUJD"; with no comma indexOf gives -1, the start is 0 and the whole
							// string is kept.
							captchaBase64 = (String) captchaBase64.subSequence(captchaBase64.indexOf(",") + 1, captchaBase64.length());
							showCaptchaImage(codeImage, (int)(codeImage.getWidth()*2.2f), codeImage.getHeight() * 2, captchaBase64);
							// Read after the image is shown; if "picid" is missing the
							// JSONException leaves picId holding its previous value.
							picId = json.getString("picid");
						} else {
							ToastUtil.showToast(Gravity.CENTER,
									getActivity(), "获取图片验证码失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Order matters: the views must be found before the watchers and listeners use them, and the
	 * captcha load starts last.
	 */
	public void bindViews(View root) {
		titleBack = (TextView)root.findViewById(R.id.title_back);
		titleText = (TextView)root.findViewById(R.id.title_text);
		phonePicLabel = (TextView) root.findViewById(R.id.register_by_phone_phonePic);
		TextView icon_picturecode = (TextView)root.findViewById(R.id.icon_picturecode);
		IconFontHelper.setIconFont(icon_picturecode);
		IconFontHelper.setIconFont(phonePicLabel);
		codeImage = (ImageView) root.findViewById(R.id.code_img);
		loadingProgress = (ProgressBar) root.findViewById(R.id.loading);
		codeImage.setOnClickListener(clickListener);
		loadingProgress.setOnClickListener(clickListener);
		pictureCodeInput = (TextView) root.findViewById(R.id.picture_code);
		pictureCodeInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				String phoneNumStr = s.toString();
			}
		});
		clearCode = (TextView) root.findViewById(R.id.clear_code);
		IconFontHelper.setIconFont(clearCode);
		// Both clear icons start hidden.
		clearCode.setVisibility(View.GONE);
		clearCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(verifyCodeInput.getText())) {
					verifyCodeInput.setText("");
					clearCode.setVisibility(View.GONE);
				}
			}
		});
		registerClear = (TextView) root.findViewById(R.id.register_clear);
		IconFontHelper.setIconFont(registerClear);
		registerClear.setVisibility(View.GONE);
		registerClear.setOnClickListener(clickListener);
		phoneInput = (EditText) root.findViewById(R.id.phonenumber);
		verifyCodeInput = (EditText) root.findViewById(R.id.verifycode);
		sendButton = (TextView) root.findViewById(R.id.send);
		bindButton = (TextView) root.findViewById(R.id.bind);
		
		IconFontHelper.setIconFont(titleBack);
		titleText.setText("绑定手机号码");
		
		titleBack.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
		
		initPhoneInput();

		setupTextWatchers();
		
		// Kicks off the token-then-captcha chain as soon as the screen is built.
		requestThirdPartyToken();
	}

	public void initPhoneInput() {
		phoneInput.setEnabled(true);
		phoneInput.setHint("手机号码");
		bindButton.setText("确认绑定");
		// Stays unclickable until the verify-code watcher sees exactly four characters.
		bindButton.setClickable(false);
	}

	
	void setupTextWatchers() {
		phoneInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@SuppressLint("ResourceAsColor")
			public void afterTextChanged(Editable s) {
				String phoneNumStr = s.toString();
				// "13800000000" turns the send button to the theme colour and makes it clickable;
				// "1380000" greys it out again.
				if (isValidPhone(phoneNumStr)) {
					sendButton.setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
					sendButton.setTextColor(Color.WHITE);
					sendButton.setClickable(true);
				} else {
					sendButton.setBackgroundColor(getActivity().getResources().getColor(
							R.color.phonebind_verify_button_color_unfocus));
					sendButton.setTextColor(getActivity().getResources().getColor(
							R.color.phonebind_verify_button_textcolor));
					sendButton.setClickable(false);
				}
			}
		});
		verifyCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneNumStr = s.toString();
				// Exactly four characters enable binding, so "1234" enables it and "12345"
				// disables it again.
				if (phoneNumStr.length() == 4) {
					bindButton.setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
					bindButton.setClickable(true);
				} else {
					bindButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
					bindButton.setClickable(false);
				}
			}
		});
		// 120000 ms counted in 1000 ms steps gives a two-minute wait with a tick about every
		// second.
		timer = new ResendTimer(120000, 1000);
	}

	/**
	 * Locks the send button while counting down and re-enables it with a retry label when the time
	 * runs out.
	 */
	class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendButton.setText("重新获取");
			sendButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is re-applied on every tick because the phone watcher can switch it
			// back on while the count is running.
			sendButton.setClickable(false);
			sendButton.setTextSize(14);
			// For example, 119500 ms left gives 119500 / 1000 = 119, shown as "获取中119秒".
			sendButton.setText("获取中" + millisUntilFinished / 1000 + "秒");
		}
	}
	
	
	 /**
	  * Sends the username, phone number, typed captcha text and picId. ret 0 starts the countdown;
	  * other codes show a dialog.
	  */
	 void sendVerifyCode() {
		ApiClient
				.getInstance()
				.sendSmsCode(username,
						phoneInput.getText().toString(), 
						1, 
						1,
						pictureCodeInput.getText().toString(),
						picId,
						new JSONApiHelper.StringResponseListener() {

							
							public void onResponse(String response) {
								if (response != null) {
									Log.i(TAG, response);
									try {
										JSONObject object = new JSONObject(response);
										int ret = object.getInt("ret");
										if (ret == 0) {
											timer.start();
										} else if (ret == 9220) {
											showMessageDialog("图片验证码不正确，请重新输入");
											requestThirdPartyToken();
										} else {
											showMessageDialog("获取验证码失败！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
	}


	 /**
	  * Binds the number using the verify code together with the stored credentials; on ret 0 it
	  * reports result code 3 to the hosting activity and closes it.
	  */
	 void bindPhone() {
		ApiClient.getInstance().bindPhone(1, username, password,
				verifyCodeInput.getText().toString(), new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					Log.i(TAG, response);
					try {
						JSONObject object = new JSONObject(response);
						if (0 == object.getInt("ret")) {
							showMessageDialog("绑定成功！");
							// The reply may come after the fragment has left its activity, where
							// getActivity would be null.
							if (isAdded()) {
								getActivity().setResult(3);
								getActivity().finish();
							}
						} else {
							showMessageDialog("绑定失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Assumes the fragment came from newInstance; without arguments args is null and this line
		// throws.
		username = args.getString("username");
		password = args.getString("password");
		final View view = inflater.inflate(R.layout.fragment_phonebind2, container, false);
		bindViews(view);
		return view;
	}
	
}
