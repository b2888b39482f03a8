/*
 * Binds a phone number to the account or, in bound mode, removes that binding, with each action
 * confirmed by an SMS code. newInstance stores the mode and the current number as arguments, and
 * initView reads them into bound and phoneNumber. initData then wires the views, picks the mode
 * and attaches the text watchers, so initView must run first. Tapping send checks that the number
 * is unused (bind mode only) and requests a code, which starts a 120-second countdown on success;
 * tapping bind then sends the typed code. Server replies report success with ret 0, and each
 * callback returns early once the fragment has no activity.
 */
package com.melsadex.join.homed.mobile.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment extends BaseToolBarFragment {
	public static String TAG = PhoneBindFragment.class.getSimpleName();
	
	private View bindView;
	private EditText phoneInput,codeInput;
	private Button sendButton,bindButton;
	/**
	 * Chooses unbind mode when true and is set only from the "bind" argument. It picks the title
	 * and which request each button sends, and decides whether the number is first checked as
	 * unused.
	 */
	private Boolean bound = false;
	/**
	 * Number already bound, shown read-only in unbind mode.
	 */
	private String phoneNumber = null;
	
	/**
	 * Created in addTextWatchers and started only after a successful code request.
	 */
	private ResendCodeTimer resendTimer; 
	
	/**
	 * Packs the mode and the bound number under the "bind" and "number" keys, the same keys
	 * initView reads back.
	 */
	public static PhoneBindFragment newInstance(Boolean bind,String number) {
		PhoneBindFragment fragment = new PhoneBindFragment();
	    Bundle args = new Bundle();
	    args.putBoolean("bind", bind);
	    args.putString("number", number);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	/**
	 * Accepts exactly 11 digits starting with 1, of any number range, so "13812345678" and
	 * "19912345678" both match.
	 */
	public static Boolean isValidPhone(String phonenumber)
	{
		Pattern p = Pattern.compile("^1\\d{10}$");  
	    Matcher m = p.matcher(phonenumber);  
	    return m.matches();
	}
	
	/**
	 * A single listener serves the background, send and bind views, dispatching on view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phonebindView:
				MiscUtil.hideKeyboard(getActivity());
				break;
			case R.id.send:
				// The empty check matters in unbind mode, where send is styled active without the
				// phone watcher having run. In bind mode the watcher makes send unclickable
				// whenever the text fails isValidPhone.
				if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
					// In unbind mode the uniqueness check is skipped and a code is requested
					// directly.
					if (!bound) {
						checkPhoneAvailable();
					} else {
						requestVerifyCode();
					}
				} else {
					ToastUtil.showToast(getActivity(), "请输入手机号码");
				}
				break;
			case R.id.bind:
				// Bind becomes clickable only through the code watcher, so both requests carry a
				// 4-character code.
				if (bound) {
					unbindPhone();
				} else {
					bindPhone();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Asks the server whether the typed number is free. A ret of 0 continues to requestVerifyCode,
	 * any other ret toasts that the number is taken, and a null reply does nothing.
	 */
	private void checkPhoneAvailable()
	{
		 ApiManager.getInstance().checkUsernameUnique( phoneInput.getText().toString(), "2", 
	        		 new JSONApiHelper.StringResponseListener(){
			
			@Override
			public void onResponse(String response) {
				// A reply that arrives after the user left the screen is ignored.
				if (getActivity() == null)
					return;
				if( response != null ) {
					// A reply that is not valid JSON gives null and is ignored.
					BaseResponse resp = JsonUtils.fromJson( response, BaseResponse.class );
					if (resp == null)
						return;
					if (resp.ret == 0 )
						requestVerifyCode();
					else
						Toast.makeText(PhoneBindFragment.this.getActivity(), "该手机号已被使用", Toast.LENGTH_SHORT).show();
				} 
			}
			
		});
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		bindView = rootView.findViewById(R.id.phonebindView);
		phoneInput = (EditText)rootView.findViewById(R.id.phonenumber);
		codeInput = (EditText)rootView.findViewById(R.id.verifycode);
		sendButton = (Button)rootView.findViewById(R.id.send);
		bindButton = (Button)rootView.findViewById(R.id.bind);
		
		bindView.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
		
		// Mode setup runs before addTextWatchers, so the number that showUnbindMode puts in the
		// field never passes through the phone watcher. The send button therefore keeps the active
		// colours set there.
		if(bound)
		{
			setTitleText("取消绑定");
			showUnbindMode();
		}
		else
		{
			setTitleText("绑定手机号码");
			showBindMode();
		}
		
		this.addTextWatchers();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_phonebind;
	}

	@Override
	protected void initView() {
		super.initView();
		Bundle bundle = getArguments();
		// bound and phoneNumber must be set here before initData uses them to choose the mode.
		bound = bundle.getBoolean("bind");
		phoneNumber = bundle.getString("number");
	}

	/**
	 * The field shows the bound number and cannot be edited. Send is coloured active so a code can
	 * be requested at once, and bind stays unclickable until a code is typed.
	 */
	public void showUnbindMode()
	{
		phoneInput.setText(phoneNumber);
		phoneInput.setEnabled(false);
		bindButton.setText("取消绑定");
		sendButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		sendButton.setTextColor(getResources().getColor(R.color.white));
		bindButton.setClickable(false);
	}

	/**
	 * Leaves the send button's styling to the phone watcher, while bind waits for the code
	 * watcher.
	 */
	public void showBindMode()
	{
		phoneInput.setEnabled(true);
		phoneInput.setHint("手机号码");
		bindButton.setText("确认绑定");
		bindButton.setClickable(false);
	}
	
	/**
	 * Attaches the two watchers that gate the buttons and creates the resend timer;
	 * requestVerifyCode's success path starts that timer, so it depends on this having run.
	 */
	void addTextWatchers()
	{
		phoneInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@SuppressLint("ResourceAsColor") @Override
			public void afterTextChanged(Editable s) {
				// Example: "13812345678" makes send clickable in the theme colour, while
				// "1381234567" (10 digits) or "23812345678" turns it grey and unclickable.
				if(PhoneBindFragment.isValidPhone(s.toString()))
				{
					sendButton.setBackgroundColor(PhoneBindFragment.this.getActivity().getResources().getColor(AppConfig.themeColor));
					sendButton.setTextColor(Color.WHITE);
					sendButton.setClickable(true);
				}
				else
				{
					sendButton.setBackgroundColor(PhoneBindFragment.this.getActivity().getResources().getColor(R.color.phonebind_verify_button_color_unfocus));
					sendButton.setTextColor(PhoneBindFragment.this.getActivity().getResources().getColor(R.color.phonebind_verify_button_textcolor));
					sendButton.setClickable(false);
				}
			}
		});
		
		codeInput.addTextChangedListener(new TextWatcher() {
			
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
				// the bind button is enabled once a 4-digit code is entered
				if(s.toString().length()==4)
				{
					bindButton.setBackgroundColor(PhoneBindFragment.this.getActivity().getResources().getColor(AppConfig.themeColor));
					bindButton.setTextColor(getResources().getColor(R.color.white));
					bindButton.setClickable(true);
				}
				else
				{
					// Any other length, such as "" or "12345", greys the button out; the
					// characters are not checked as digits.
					bindButton.setBackgroundColor(PhoneBindFragment.this.getActivity().getResources().getColor(R.color.white));
					bindButton.setTextColor(getResources().getColor(R.color.phonebind_verify_button_textcolor));
					bindButton.setClickable(false);
				}				
			}
		});
		
		// 120*1000 ms in total with 1000 ms ticks locks the send button for two minutes, updating
		// it every second.
		resendTimer = new ResendCodeTimer(120*1000,1000);
	}
	
	/**
	 * Builds the request URL by concatenating the global access token and the raw phone text. On
	 * ret 0 the resend countdown starts and on another ret a tip dialog reports failure; a reply
	 * without an integer ret is only logged.
	 */
	void requestVerifyCode()
	{
		String url = AppConfig.accessUrl
        		+ "account/user/get_verify_code?accesstoken="
        		+ AppConfig.accessToken
        		+ "&verifytype=1&accounttype=1"
        		+ "&account="+phoneInput.getText().toString();
		
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null,
    			new JSONApiHelper.StringResponseListener() {
					
					@Override
					public void onResponse(String response) {
						if (getActivity() == null)
							return;
						if(response!=null)
						{
							try {
								JSONObject jsonObject = new JSONObject(response);
								int ret = jsonObject.getInt("ret");
							
								if(ret == 0)
								{
									resendTimer.start();
								}
								else
									showTipDialog("获取验证码失败！");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
		});
	}
	
	/**
	 * Sends only the typed code, with null username and password. Both ret outcomes show a dialog
	 * and then leave the screen through onBackPressed. A null reply shows failure but stays on the
	 * screen, and unparseable JSON is only logged.
	 */
	void bindPhone()
	{
		ApiManager.getInstance().bindAccount(1, null, null, codeInput.getText().toString(), new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				if (getActivity() == null)
					return;
				if(response!=null)
				{
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if(ret == 0)
							showTipDialog("绑定成功！");
						else
							showTipDialog("绑定失败！");
						
						getActivity().onBackPressed();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
					showTipDialog("绑定失败！");
			}
		});
	}
	
	/**
	 * Follows the same pattern as bindPhone but calls the cancel-binding URL with the code; the
	 * account is identified only by the access token.
	 */
	void unbindPhone()
	{
		String url = AppConfig.accessUrl + "account/user/cancel_bind?accesstoken=" + AppConfig.accessToken + "&verifycode=" + codeInput.getText().toString() + "&accounttype=1";
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
					
					@Override
					public void onResponse(String response) {
						if (getActivity() == null)
							return;
						if(response!=null)
						{
							try {
								JSONObject jsonObject = new JSONObject(response);
								int ret = jsonObject.getInt("ret");
							
								if(ret == 0)
									showTipDialog("解除绑定成功！");
								else
									showTipDialog("解除绑定失败！");
								
								getActivity().onBackPressed();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else
							showTipDialog("解除绑定失败！");
					}
		});
	}
	
	/**
	 * Counts down on the send button. Each tick keeps it unclickable and shows the remaining whole
	 * seconds, so 119400 ms left shows 119. When it ends, the button shows a resend label and is
	 * clickable again.
	 */
	class ResendCodeTimer extends CountDownTimer
	{
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			sendButton.setClickable(false);
			sendButton.setTextSize(14.0f);
			sendButton.setText("获取中"+millisUntilFinished/1000+"秒");
		}
		
		@Override
		public void onFinish() {
			sendButton.setText("重新获取");
			sendButton.setClickable(true);
		}	
		
	}
}
