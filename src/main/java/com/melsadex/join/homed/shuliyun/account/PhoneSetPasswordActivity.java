/*
 * Collects a password twice for an account handed in through the Intent extras "account" and
 * "code", then registers that account with the server. onCreate sets the layout and calls
 * initViews, which wires the back, clear, show/hide and next buttons; the clear and show/hide
 * buttons share toggleClickListener, which dispatches on view id. Pressing next checks the length
 * and then the match before calling register. Depending on Config.registerWithCode, register goes
 * through AccountApi or builds a query-string URL itself. Both paths end in
 * handleRegisterResponse, which reports the outcome in a MessageDialog and, once the user confirms
 * success, passes the account and password to RegisterActivity.instance and closes this screen.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.callback.ResultCallback;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.encrypt.PasswordEncoder;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.helper.AccountApi;
import com.melsadex.join.homed.helper.ToastHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.AppUtils;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.widget.OnDialogClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSetPasswordActivity extends BaseActivity{
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private TextView backButton;
	private TextView titleText;
	private TextView clearPasswordButton;
	private TextView clearConfirmButton;
	private TextView showPasswordButton;
	private TextView showConfirmButton;
	private TextView nextButton;
	/**
	 * Holds the "code" Intent extra, read in onCreate before initViews runs.
	 */
	private String code;
	/**
	 * Simple class name, used as the tag when handleRegisterResponse logs the raw server reply.
	 */
	private String logTag=getClass().getSimpleName();
	/**
	 * Must run after setContentView, because every lookup goes through findViewById on the
	 * activity layout.
	 */
	public void initViews() {
		backButton=(TextView) findViewById(R.id.title_back);
		IconFont.apply(backButton);
		titleText=(TextView) findViewById(R.id.title_text);
		titleText.setText("设置密码");
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		showPasswordButton=(TextView) findViewById(R.id.show_pass);
		IconFont.apply(showPasswordButton);
		showPasswordButton.setOnClickListener(toggleClickListener);
		showConfirmButton=(TextView) findViewById(R.id.show_pass2);
		IconFont.apply(showConfirmButton);
		showConfirmButton.setOnClickListener(toggleClickListener);
		passwordInput=(EditText) findViewById(R.id.register_password);
		confirmPasswordInput=(EditText) findViewById(R.id.register_confirm_password);
		// Reveals the clear and show/hide buttons once the field holds text; deleting text by hand
		// leaves them visible, and only the clear button in toggleClickListener hides them again.
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					clearPasswordButton.setVisibility(View.VISIBLE);
					showPasswordButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					clearConfirmButton.setVisibility(View.VISIBLE);
					showConfirmButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// The clear buttons are looked up after the watchers above were added; this works because
		// the watchers dereference them only when text changes, which happens after initViews
		// returns.
		nextButton=(TextView) findViewById(R.id.login_or_next);
		
		clearPasswordButton=(TextView) findViewById(R.id.clear_pass);
		IconFont.apply(clearPasswordButton);
		clearPasswordButton.setOnClickListener(toggleClickListener);
		clearConfirmButton=(TextView) findViewById(R.id.clear_pass2);
		IconFont.apply(clearConfirmButton);
		clearConfirmButton.setOnClickListener(toggleClickListener);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.login_or_next:
					String pwd=passwordInput.getText().toString();
					String second=confirmPasswordInput.getText().toString();
					// Length is checked before equality, so "abc" and "abd" report
					// invalid_password_length rather than the mismatch message.
					if(pwd.length() < 6){
						showMessage(getResources().getString(R.string.invalid_password_length));
					}else if (!pwd.equals(second)) {
						showMessage(getResources().getString(R.string.invalid_repeat_password));
					}else {
						// Both values are read from the Intent extras of the caller and are null
						// if an extra is absent.
						String account=getIntent().getStringExtra("account");
						register(account, pwd, getIntent().getStringExtra("code"));
						
					}
					
					break;

				default:
					break;
				}
				
			}
		});
	}
	/**
	 * One listener for both clear buttons and both show/hide buttons; the branch is chosen by the
	 * clicked view's id.
	 */
	View.OnClickListener toggleClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_pass:
				
				passwordInput.setText("");
				clearPasswordButton.setVisibility(View.GONE);
				showPasswordButton.setVisibility(View.GONE);
				
				break;
				
			case R.id.clear_pass2:
				
				confirmPasswordInput.setText("");
				clearConfirmButton.setVisibility(View.GONE);
				showConfirmButton.setVisibility(View.GONE);
				break;
				
			case R.id.show_pass:
				// The button's current glyph decides the state: if it reads icon_show, the field
				// switches to the masked password type and the glyph becomes icon_hide; otherwise
				// the field becomes visible-password and the glyph returns to icon_show.
				if (showPasswordButton.getText().equals(getString(R.string.icon_show))) {
					showPasswordButton.setText(R.string.icon_hide);
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					// After the input type changes, the cursor is placed after the last character,
					// for example at index 8 for an eight-character password.
					passwordInput.setSelection(passwordInput.getText().toString().length());
					
				}else {
					showPasswordButton.setText(R.string.icon_show);
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordInput.setSelection(passwordInput.getText().toString().length());
				}
				break;
			case R.id.show_pass2:
				if (showConfirmButton.getText().equals(getString(R.string.icon_show))) {
					showConfirmButton.setText(R.string.icon_hide);
					confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					confirmPasswordInput.setSelection(confirmPasswordInput.getText().toString().length());
					
				}else {
					showConfirmButton.setText(R.string.icon_show);
					confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPasswordInput.setSelection(confirmPasswordInput.getText().toString().length());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * When the network is unavailable, only a toast is shown. With Config.registerWithCode set,
	 * the account is passed as two of the AccountApi arguments along with the verification code.
	 * Otherwise the code is not sent, and the password travels in the URL through
	 * PasswordEncoder.encode.
	 */
	private void register(final String account, final String password, String code) {
		if (!AppUtils.isNetworkAvailable()) {
			ToastHelper.show(17, this, getResources().getString(R.string.network_disconnection));
		}else {
			if (Config.registerWithCode) {
				AccountApi.getInstance().register(this, account, account, password, 
						"yuj", code,2,1, new ResultCallback() {
					
					@Override
					public void onResult(final String response) {
						handleRegisterResponse(account, password, response);
						
					}
				});
			}else {
				// For account "abc", the URL becomes serverUrl +
				// "account/user/register?username=abc", followed by fixed iconid, birthday and
				// type parameters and a pwd parameter holding the encoded password.
				String url=Config.serverUrl+"account" + "/user" + "/register";
				url +="?username=" + account;
		         url += "&iconid=1&birthday=1970-1-1";
		         url += "&pwd=" + PasswordEncoder.encode(password);
		         url += "&type=1";
		         JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
		        		 new JSONApiHelper.StringResponseListener() {
							
							@Override
							public void onResponse(final String response) {
								handleRegisterResponse(account, password, response);
								
							}
						});
			}
		}
		
	}
	/**
	 * Used for validation errors and failed registrations; each call adds a new dialog under the
	 * tag "tipDialog".
	 */
	public void showMessage(String msg){
		MessageDialog dialog=MessageDialog.createWithMessage(105, msg);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}
	/**
	 * A null response is treated as a connection failure. Otherwise the body must be JSON with an
	 * integer "ret", and any nonzero value appends "ret_msg" to register_failed. A body that isn't
	 * JSON, or lacks those keys, throws JSONException, which is only printed.
	 */
	public void handleRegisterResponse(final String account, final String password, final String response){
		if (response == null) {
			showMessage("无法连接服务器，请检查网络");
			return;
		}
		try {
			Log.i(logTag, response);
			JSONObject ret=new JSONObject(response);
			if (ret.getInt("ret")!=0) {
				showMessage(getResources().getString(R.string.register_failed) + ret.getString("ret_msg"));
			}else {
								
				// executePendingTransactions runs the show transaction immediately, so the dialog
				// fragment is attached before setContent and setButtonVisibility act on it.
				final MessageDialog dialog = MessageDialog.createWithMessage(100, response);
				dialog.show(getSupportFragmentManager(), "tipDialog");
				getSupportFragmentManager().executePendingTransactions();
				dialog.setContent(getResources().getString(R.string.register_success), "", getResources().getString(R.string.ok), "");
				dialog.setButtonVisibility(0, 8, 0, 8);
				dialog.setOnDialogClickListener(new OnDialogClickListener() {
					
					@Override
					public void onClick(int id) {
						// Only click id 103 completes the flow: RegisterActivity.instance receives
						// the account and password, then this activity finishes.
						if (id==103) {
							RegisterActivity.instance.finishWithAccount(account, password);
							finish();
						}
						
					}
				});
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * setContentView must come before initViews, because initViews looks up views in this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_setpassword);
		code=getIntent().getStringExtra("code");
		initViews();
	}

}
