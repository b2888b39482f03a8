/*
 * Binds a phone number for an account given by username and password, where requesting an SMS code
 * also needs a picture code. initData wires the views and calls refreshPictureCode, which fetches
 * a token and stores it in the global AppConfig.accessToken. Only then does loadPictureCode load
 * the picture and record its picId. Tapping send checks that the number is unused and requests a
 * code with the username, number, typed picture code and picId; success starts a 120-second
 * countdown, and a rejected picture code reloads the picture. Tapping bind sends the username,
 * password and SMS code, and on success finishes the activity with result code 3.
 */
package com.melsadex.join.homed.mobile.account;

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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.ResultCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment2 extends BaseToolBarFragment {
	public static String TAG = PhoneBindFragment2.class.getSimpleName();
	
    /**
     * Spinner shown in place of codeImage while a picture code loads; tapping either view triggers
     * a reload.
     */
    ProgressBar loadingProgress;
    ImageView codeImage;
    
    /**
     * Read from the arguments in initView. The username goes into the code request, and both
     * values go into bindAccount.
     */
    private String username, password;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView bindView;
	private TextView sendView;
	private ImageView registerClearView;
	private ImageView clearCodeView;
	private ResendCodeTimer resendTimer;
	
	/**
	 * Base64 payload of the latest picture, reset to "" at the start of each load.
	 */
	String imageBase64;
	TextView pictureCodeInput;
	/**
	 * Server id of the picture currently shown, sent with the typed answer in requestVerifyCode,
	 * so it must belong to the picture the user read. It stays null until the first picture loads.
	 */
	String picId;
	
	/**
	 * Stores the credentials under "username" and "password", the keys initView reads.
	 */
	public static PhoneBindFragment2 newInstance(String username, String password) {
		PhoneBindFragment2 fragment = new PhoneBindFragment2();
	    Bundle args = new Bundle();
	    args.putString("username", username);
	    args.putString("password", password);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	public static Boolean isValidPhone(String phonenumber)
	{
		Pattern p = Pattern.compile("^1\\d{10}$");  
	    Matcher m = p.matcher(phonenumber);  
	    return m.matches();
	}
	
	/**
	 * Dispatches clicks by view id; initData and initListener attach it to the picture, spinner,
	 * send, bind and register-clear views.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phonebindView:
				MiscUtil.hideKeyboard(getActivity());
				break;
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.send:
				checkPhoneAvailable();
				break;
			case R.id.bind:
				// Bind is refused with a centred toast while the picture code field is empty; the
				// return leaves onClick just as break would.
				if(TextUtils.isEmpty(pictureCodeInput.getText().toString()))
				{
					ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.empty_pic_code));
					return;
				}
				bindPhone();
				break;
			case R.id.clear_picture_code:
				pictureCodeInput.setText("");
				break;
			case R.id.code_img:
			// The spinner stays in place of the image when a load fails, so it reloads too.
			case R.id.loading:
				// The old answer is cleared before reloading so that it is not sent with the new
				// picture's picId.
				pictureCodeInput.setText("");
				refreshPictureCode();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Hides the image and shows the spinner, then fetches a token. Only a ret of 0 stores the
	 * token and continues to loadPictureCode, so a failed token call leaves the spinner up. A
	 * network failure shows a disconnection toast and other failures show a token error toast,
	 * while unparseable JSON is only logged.
	 */
	private void refreshPictureCode(){
        loadingProgress.setVisibility(View.VISIBLE);
        codeImage.setVisibility(View.GONE);
        ApiManager.getInstance().getThirdPartyToken("1", getResources().getString(R.string.app_name), getActivity(), new ResultCallback() {
            @Override
            public void onFailure(Throwable e,String errorMsg) {
            	Logger.error(TAG, "getthirdtoken failure:"+e+"  "+errorMsg);
            	if (PhoneBindFragment2.this.getActivity() == null){
            		return;
            	}
            	ToastUtil.showToast(Gravity.CENTER,getActivity(), getResources().getString(R.string.network_disconnection));
            }
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG,"---------token response received");
                if (PhoneBindFragment2.this.getActivity() == null){
                    return;
                }
                if(null!=response)
                {
                	try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("ret") == 0){
			            	// Overwrites the app-wide token, which later requests built from
			            	// AppConfig.accessToken also use.
			            	AppConfig.accessToken = jsonObject.getString("access_token");
			                loadPictureCode();
			            }
			            else
			            	ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取三方token失败");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                else
                	ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取三方token失败");
            }
        });
    }

	/**
	 * A ret of 0 continues to requestVerifyCode, any other ret toasts that the number is taken,
	 * and a null reply does nothing.
	 */
	private void checkPhoneAvailable()
	{
		 ApiManager.getInstance().checkUsernameUnique( phoneInput.getText().toString(), "2", 
	        		 new JSONApiHelper.StringResponseListener(){
			
			@Override
			public void onResponse(String response) {
				if( response != null ) {
					// A reply that is not valid JSON gives null and is ignored.
					BaseResponse resp = JsonUtils.fromJson( response, BaseResponse.class );
					if (resp == null)
						return;
					if (resp.ret == 0 )
						requestVerifyCode();
					else
						Toast.makeText(PhoneBindFragment2.this.getActivity(), "该手机号已被使用", Toast.LENGTH_SHORT).show();
				} 
			}
			
		});
	}
	
	 /**
	  * Decodes the Base64 text and puts the bitmap in imageView. The spinner is swapped for the
	  * image only when this runs without an exception; otherwise the spinner stays. Returns the
	  * bitmap, or null when decoding threw.
	  */
	 public Bitmap showPictureCode(ImageView imageView, int imageWidth, int imageHeight, String encode_pic) {
	        byte[] img = null;
	        Bitmap decodeByteArray = null;
	        try {
	            img = Base64.decode(encode_pic, 0);
	            decodeByteArray = BitmapFactory.decodeByteArray(img, 0, img.length);
	            imageView.setImageBitmap(decodeByteArray);
	            loadingProgress.setVisibility(View.GONE);
	            codeImage.setVisibility(View.VISIBLE);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return decodeByteArray;
	    }
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		codeImage = (ImageView) rootView.findViewById(R.id.code_img);
	    loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading);
	    codeImage.setOnClickListener(clickListener);
	    loadingProgress.setOnClickListener(clickListener);
	    
		pictureCodeInput = (TextView) rootView.findViewById(R.id.picture_code);
		clearCodeView = (ImageView) rootView.findViewById(R.id.clear_code);
	    clearCodeView.setVisibility(View.GONE);
	    registerClearView = (ImageView)rootView.findViewById(R.id.register_clear);
	    registerClearView.setVisibility(View.GONE);
		phoneInput = (EditText)rootView.findViewById(R.id.phonenumber);
		codeInput = (EditText)rootView.findViewById(R.id.verifycode);
		sendView = (TextView)rootView.findViewById(R.id.send);
		bindView = (TextView)rootView.findViewById(R.id.bind);
		
		setTitleText("绑定手机号码");
		showBindMode();
		
		// Watchers and the resend timer must exist before any code request succeeds, since
		// requestVerifyCode starts resendTimer.
		this.addTextWatchers();
		
		refreshPictureCode();
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_phonebind2;
	}

	@Override
	protected void initView() {
		super.initView();
		Bundle bundle = getArguments();
		username = bundle.getString("username");
		password = bundle.getString("password");
	}


	/**
	 * Uses views that initData looks up, so it must be called after initData; before that these
	 * fields are still null.
	 */
	@Override
	protected void initListener() {
		super.initListener();
		pictureCodeInput.addTextChangedListener(new TextWatcher() {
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
	                s.toString();
            }
	    });
		// Clears the SMS code field and hides its own icon, and does nothing when the field is
		// already empty.
		clearCodeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (!TextUtils.isEmpty(codeInput.getText())) {
            		codeInput.setText("");
            		clearCodeView.setVisibility(View.GONE);
            	}
            }
        });
	    
	    sendView.setOnClickListener(clickListener);
	    bindView.setOnClickListener(clickListener);
		registerClearView.setOnClickListener(clickListener);
	}

    /**
     * Requests a picture sized "100*40", strips everything up to the first comma, decodes the rest
     * into codeImage and records picId. With no comma, indexOf gives -1 and the start index 0
     * keeps the whole string. A non-zero ret toasts an error, and a null reply leaves the spinner
     * showing.
     */
    public void loadPictureCode() {
        imageBase64 = "";
        ApiManager.getInstance().getCurrentPictureCode("100*40", new JSONApiHelper.StringResponseListener() {
           
            @Override
            public void onResponse(String response) {
                System.err.println("---------picture:"+response);
                if(response!=null)
                {
                	try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("ret") == 0){
			            	
			            	imageBase64 = jsonObject.getString("image");
			            	// keep only the base64 payload after the data-uri prefix
			            	imageBase64 = (String) imageBase64.subSequence(imageBase64.indexOf(",") + 1, imageBase64.length());
			            	showPictureCode(codeImage, (int)(codeImage.getWidth() * 2.2f), codeImage.getHeight() * 2, imageBase64);
			                // picId is read after the image is shown, so a reply without "picid"
			                // throws here and leaves the previous picId in place.
			                picId = jsonObject.getString("picid");
			            }
			            else
			            	ToastUtil.showToast(Gravity.CENTER, getActivity(), "获取图片验证码失败");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            }
        });

    }
	/**
	 * Bind stays unclickable until the code watcher sees exactly 4 characters.
	 */
	public void showBindMode()
	{
		phoneInput.setEnabled(true);
		phoneInput.setHint("手机号码");
		bindView.setText("确认绑定");
		bindView.setClickable(false);
	}
	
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
				// Send becomes clickable only for 11 digits starting with 1.
				if(PhoneBindFragment2.isValidPhone(s.toString()))
				{
					sendView.setBackgroundColor(PhoneBindFragment2.this.getActivity().getResources().getColor(AppConfig.themeColor));
					sendView.setTextColor(Color.WHITE);
					sendView.setClickable(true);
				}
				else
				{
					sendView.setBackgroundColor(PhoneBindFragment2.this.getActivity().getResources().getColor(R.color.phonebind_verify_button_color_unfocus));
					sendView.setTextColor(PhoneBindFragment2.this.getActivity().getResources().getColor(R.color.phonebind_verify_button_textcolor));
					sendView.setClickable(false);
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
					bindView.setBackgroundColor(PhoneBindFragment2.this.getActivity().getResources().getColor(AppConfig.themeColor));
					bindView.setClickable(true);
				}
				else
				{
					// Any other length greys out and disables bind; unlike the phone watcher, this
					// one leaves the text colour as it is.
					bindView.setBackgroundColor(PhoneBindFragment2.this.getActivity().getResources().getColor(R.color.white));
					bindView.setClickable(false);
				}				
			}
		});
		
		// Two minutes in one-second steps, started only by a successful code request.
		resendTimer = new ResendCodeTimer(120*1000,1000);
	}
	
	/**
	 * Sends the username, the number, two constant 1 arguments, the typed picture answer and
	 * picId. Only ret 0 starts the countdown, the one separately handled ret reloads the picture,
	 * and any other ret shows a failure dialog. Null replies and replies without an integer ret
	 * produce no message.
	 */
	void requestVerifyCode()
	{
		ApiManager.getInstance().getVerifyCode(username,phoneInput.getText().toString(),1,1,
				pictureCodeInput.getText().toString(), picId,
				new JSONApiHelper.StringResponseListener() {
					
					@Override
					public void onResponse(String response) {
						if(response!=null)
						{
							try {
								JSONObject jsonObject = new JSONObject(response);
								int ret = jsonObject.getInt("ret");
							
								if(ret == 0)
								{
									resendTimer.start();
								}
								else if(ret == 9220)
								{
									// wrong picture code: load a new one
									showTipDialog("图片验证码不正确，请重新输入");
									refreshPictureCode();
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
	 * On ret 0 a success dialog is shown and, if the fragment is still attached, the activity
	 * returns result code 3 and finishes. Any other ret shows a failure dialog and keeps the
	 * screen for another try, while null or unparseable replies show nothing.
	 */
	void bindPhone()
	{
		ApiManager.getInstance().bindAccount(1,username, password, codeInput.getText().toString(), new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				if(response!=null)
				{
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if(ret != 0)
						{
							showTipDialog("绑定失败！");
						}else {
							 showTipDialog("绑定成功！");
			                    if(isAdded()){
			                        getActivity().setResult(3);
			                        getActivity().finish();
			                    }
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Drives sendView: each tick disables it and shows the whole seconds left, so 61999 ms shows
	 * 61. onFinish re-enables it with a resend label.
	 */
	class ResendCodeTimer extends CountDownTimer
	{
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			sendView.setClickable(false);
			sendView.setTextSize(14.0f);
			sendView.setText("获取中"+millisUntilFinished/1000+"秒");
		}
		
		@Override
		public void onFinish() {
			sendView.setText("重新获取");
			sendView.setClickable(true);
		}	
		
	}
}
