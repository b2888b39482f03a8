/*
 * A screen for binding a phone number to the account, or for cancelling an existing binding,
 * depending on the "bind" flag in its arguments. The send button asks the server for a verify
 * code, first checking that the number is free when a new binding is made, and a successful
 * request starts a 120-second countdown that keeps the button locked. Once the code field holds
 * exactly four characters the bind button is enabled, and it calls either bindPhone or cancelBind.
 * Both report the server's "ret" value in a dialog and then leave the screen by a back press.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.helper.KeyboardHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.ui.IconFontHelper;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment extends BaseFragment {
	public static String TAG = PhoneBindFragment.class.getSimpleName();
	/**
	 * Stores both values in the arguments bundle, which onCreateView reads without a null check,
	 * so the fragment must be created here rather than through the plain constructor.
	 */
	public static PhoneBindFragment newInstance(Boolean isBind, String number) {
		PhoneBindFragment fragment = new PhoneBindFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("bind", isBind);
		bundle.putString("number", number);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Accepts 11-digit numbers starting with 1, of any number range. A null phone throws here.
	 */
	public static Boolean isValidPhone(String phone) {    
		Pattern p = Pattern      
				.compile("^1\\d{10}$");   
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	private TextView titleBack;
	private TextView titleText;
	private EditText phoneNumberEdit;
	private EditText verifyCodeEdit;
	private Button sendButton;
	private Button bindButton;
	private SendCodeTimer countDownTimer;
	private View phoneBindView;
	
	/**
	 * Overwritten from the arguments in onCreateView; true means a number is already bound and the
	 * screen offers to cancel it.
	 */
	private Boolean isBind = false;
	private String  phoneNumber = null;
	
	// Only an unused number gets a verify code.
	private void checkPhoneAvailable(){
		ApiClient.getInstance().checkAccount(phoneNumberEdit.getText().toString(), "2", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// A reply that arrives after the user left the screen is ignored.
				if (getActivity() == null)
					return;
				if (response != null) {
					// A response that is not valid JSON gives null and is ignored.
					BaseResponse res = JsonUtils.fromJson(response, BaseResponse.class);
					if (res == null)
						return;
					if(res.ret == 0)
						sendVerifyCode();
					else
						Toast.makeText(getActivity(), "该手机号已被使用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Fills in and locks the bound number. It styles the send button itself because the phone
	 * watcher is not yet attached when this runs, so the setText here does not trigger it.
	 */
	public void showUnbindState() {
		phoneNumberEdit.setText(phoneNumber);
		phoneNumberEdit.setEnabled(false);
		bindButton.setText("取消绑定");
		sendButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		sendButton.setTextColor(getResources().getColor(R.color.white));
		// Must run after setOnClickListener in initViews, which makes a view clickable again and
		// would undo this.
		bindButton.setClickable(false);
	}
	
	public void initViews(View view) {
		phoneBindView = view.findViewById(R.id.phonebindView);
		titleBack = (TextView) view.findViewById(R.id.title_back);
		titleText = (TextView) view.findViewById(R.id.title_text);
		phoneNumberEdit = (EditText) view.findViewById(R.id.phonenumber);
		verifyCodeEdit  = (EditText) view.findViewById(R.id.verifycode);
		sendButton      = (Button)   view.findViewById(R.id.send);
		bindButton      = (Button)   view.findViewById(R.id.bind);
		
		IconFontHelper.setIconFont(titleBack);
		phoneBindView.setOnClickListener(clickListener);
		titleBack.setOnClickListener(clickListener);	
		sendButton.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
		
		// The mode is chosen after the listeners are attached and before setupTextWatchers, so the
		// clickable flags set by either state method stick and the prefilled text fires no
		// watcher.
		if(isBind) {
			titleText.setText("取消绑定");
			showUnbindState();
		} else {
			titleText.setText("绑定手机号码");
			showBindState();
		}
		
		setupTextWatchers();
	}
		
	public void showBindState() {
		phoneNumberEdit.setEnabled(true);
		phoneNumberEdit.setHint("手机号码");
		bindButton.setText("确认绑定");
		bindButton.setClickable(false);
	}
	
	void setupTextWatchers() {
		phoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@SuppressLint("ResourceAsColor")
			@Override  
			public void afterTextChanged(Editable s) { 
				// Each edit re-checks the whole text: "1381234567" has ten digits and leaves the
				// button grey and unclickable, and one more digit makes it active.
				if (isValidPhone(s.toString())) {   
					sendButton.setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
					sendButton.setTextColor(0xffffffff);
					sendButton.setClickable(true);
			    } else {
			    	sendButton.setBackgroundColor(getActivity().getResources().getColor(R.color.phonebind_verify_button_color_unfocus));
			    	sendButton.setTextColor(getActivity().getResources().getColor(R.color.phonebind_verify_button_textcolor));
			    	sendButton.setClickable(false);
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
		});
		
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) { 
				// Exactly four characters enable binding; three or five characters both fall back
				// to the disabled look.
				if(s.toString().length() == 4) {
					bindButton.setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
	            	bindButton.setTextColor(getResources().getColor(R.color.white));
	            	bindButton.setClickable(true);
				} else { 
					bindButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
	            	bindButton.setTextColor(getResources().getColor(R.color.phonebind_verify_button_textcolor));
	            	bindButton.setClickable(false);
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
		});
		
		// Created here, so countDownTimer stays null until initViews has run; sendVerifyCode
		// relies on that having happened.
		countDownTimer = new SendCodeTimer(120000, 1000);
	}
	
	class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);
        }
		@Override
		public void onFinish() {
			sendButton.setText("重新获取");
			sendButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendButton.setClickable(false);
			sendButton.setTextSize(14);
			sendButton.setText("获取中" + millisUntilFinished / 1000 + "秒");
		}
		
	}
	
	/**
	 * The code is sent to the number currently in the phone field, and the field is read when the
	 * request is built.
	 */
	void sendVerifyCode() {
		String url = AppConfig.serverUrl + "account/user/get_verify_code?" + "accesstoken=" + AppConfig.accessToken + "&verifytype=1&accounttype=1&" + "account=" + phoneNumberEdit.getText().toString();
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {				
			@Override
			public void onResponse(String response) {				
				if (getActivity() == null)
					return;
				if (response != null) {
					Log.i(TAG, response);
					try {
						JSONObject json = new JSONObject(response);
						// A reply without an int "ret" throws JSONException, which is only logged,
						// so the button gets no countdown and no dialog.
						if (json.getInt("ret") == 0) {
							countDownTimer.start();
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
	
	void bindPhone() {
		ApiClient.getInstance().bindAccount(1, null, null, verifyCodeEdit.getText().toString(), new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (getActivity() == null)
					return;
				if (response != null) {
					Log.i(TAG, response);
					try {
						JSONObject json = new JSONObject(response);
						// Whatever the result, the dialog is shown first and the screen is then
						// closed by the back press below.
						if (json.getInt("ret") == 0) {
							showMessageDialog("绑定成功！");
						} else {
							showMessageDialog("绑定失败！");
						}
						getActivity().onBackPressed();
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			}
		});
	}
	
	void cancelBind() {
		String url = AppConfig.serverUrl + "account/user/cancel_bind?" + "accesstoken=" + AppConfig.accessToken + "&verifycode=" + verifyCodeEdit.getText().toString() + "&accounttype=1";
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {			
			@Override
			public void onResponse(String response) {
				if (getActivity() == null)
					return;
				if (response != null) {
					Log.i(TAG, response);
					try {
						JSONObject json = new JSONObject(response);
						// Same handling as bindPhone: ret 0 counts as success, any other value as
						// failure, and the screen closes either way.
						if (json.getInt("ret") == 0) {
							showMessageDialog("解除绑定成功！");						
						} else {
							showMessageDialog("解除绑定失败！");
						}
						getActivity().onBackPressed();
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			}
		});
	}

	/**
	 * A field initializer, so it already exists when initViews registers it during onCreateView.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.phonebindView:
				KeyboardHelper.hideKeyboard(getActivity());
				break;
			// An empty field stops here with a toast. A new binding must pass the availability
			// check before a code is requested, while an existing binding sends the code for the
			// bound number straight away.
			case R.id.send:
				if(TextUtils.isEmpty(phoneNumberEdit.getText().toString())) {
					ToastUtil.show(getActivity(), "请输入手机号码");
					break;
				}
				
				if(!isBind)
					checkPhoneAvailable();  
				else
					sendVerifyCode();
				break;
			// The same button confirms a new binding or cancels the current one, depending on the
			// mode read in onCreateView.
			case R.id.bind:
				if(isBind) {
					cancelBind(); 
				} else {
					bindPhone();
				}
				
				break;
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both values must be read before initViews, because it picks the bind or unbind layout
		// state from them.
		isBind = getArguments().getBoolean("bind");
		phoneNumber = getArguments().getString("number");
		View View = inflater.inflate(R.layout.fragment_phonebind, container, false);
		initViews(View);
		return View;
	}
}
