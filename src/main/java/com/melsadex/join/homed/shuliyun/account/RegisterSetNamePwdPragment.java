/*
 * Takes a username and a password typed twice, validates them locally, and then moves on to
 * PhoneRegisterFragment. onCreateView inflates the layout, and bindViews attaches three
 * TextWatchers that show or hide the clear buttons plus one shared clickListener that dispatches
 * on view id. An account of 1 followed by ten digits is treated as a phone number: pressing next
 * sends it straight to phone registration. Any other name must match the letter-led pattern in
 * isValidUsername and passes a duplicate check through AccountApi.checkUsername before advancing.
 * Leaving the account field runs the same checks without advancing and reports the result as a
 * toast.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.helper.AccountApi;
import com.melsadex.join.homed.helper.ToastHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.AppUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSetNamePwdPragment extends BaseFragment {
	private TextView nextButton;
	private TextView clearAccountButton;
	private TextView clearPasswordButton;
	private TextView clearRepeatButton;
	private TextView showPasswordButton;
	private TextView showRepeatButton;
	private TextView accountInput;
	private TextView passwordInput;
	private TextView repeatPasswordInput;
	private TextView pwdTipView;
	private String fragmentTag="NameRegisterFragment2";
	
	
	/**
	 * Shows the clear button only while the field has text, so clearing the field also hides the
	 * button.
	 */
	TextWatcher accountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				clearAccountButton.setVisibility(View.GONE);
			}else {
				clearAccountButton.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Besides toggling its clear button, this watcher refreshes the password tip on every edit.
	 */
	TextWatcher passwordWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				clearPasswordButton.setVisibility(View.GONE);
			}else {
				clearPasswordButton.setVisibility(View.VISIBLE);
			}
			
			// Reads the password field directly rather than s; both hold the same text here.
			AppUtils.showPasswordTip(passwordInput.getText().toString(), pwdTipView);
		}
	};
	TextWatcher repeatWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				clearRepeatButton.setVisibility(View.GONE);
			}else {
				clearRepeatButton.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Expects the view inflated from fragment_register_name. The watchers are attached after the
	 * clear buttons are assigned, so the watchers' first callback can dereference those buttons.
	 */
	private void bindViews(View view){
		IconFont.apply((TextView)view.findViewById(R.id.register_by_name_name));
		IconFont.apply((TextView)view.findViewById(R.id.icon_password));
		IconFont.apply((TextView)view.findViewById(R.id.icon_password2));
		accountInput=(TextView) view.findViewById(R.id.register_username);//用户名
		passwordInput=(TextView) view.findViewById(R.id.register_password);//密码
		repeatPasswordInput=(TextView) view.findViewById(R.id.repeat_password);//确认密码
		pwdTipView = (TextView) view.findViewById(R.id.pwd_tip);
		clearAccountButton=(TextView) view.findViewById(R.id.clear_account);
		clearPasswordButton=(TextView) view.findViewById(R.id.clear_pass);
		clearRepeatButton=(TextView) view.findViewById(R.id.clear_pass2);
		showPasswordButton=(TextView) view.findViewById(R.id.register_show);
		showRepeatButton=(TextView) view.findViewById(R.id.register_repeat_show);
		IconFont.apply(clearAccountButton);
		IconFont.apply(clearPasswordButton);
		IconFont.apply(clearRepeatButton);
		IconFont.apply(showPasswordButton);
		IconFont.apply(showRepeatButton);
		clearAccountButton.setOnClickListener(clickListener);
		clearPasswordButton.setOnClickListener(clickListener);
		clearRepeatButton.setOnClickListener(clickListener);
		showPasswordButton.setOnClickListener(clickListener);
		showRepeatButton.setOnClickListener(clickListener);
		nextButton=(TextView) view.findViewById(R.id.next);
		nextButton.setOnClickListener(clickListener);
		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		repeatPasswordInput.addTextChangedListener(repeatWatcher);
		
		// Refreshes the tip for the first password when focus moves to the repeat field, even if
		// the first password was not just edited.
		repeatPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AppUtils.showPasswordTip(passwordInput.getText().toString(), pwdTipView);
				}
			}
		});
		
		// Nothing runs for an empty account, and the checks fire only when focus leaves the field.
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account=accountInput.getText().toString();
				if (!TextUtils.isEmpty(account)) {
					//输入完验证用户名
					 if (!hasFocus) {
						 
						 // Pattern.matches needs the whole string to match, so "12345678901"
						 // counts as a phone number and only toasts phone_validate without a
						 // server call, while a 12-digit string does not count. A name failing
						 // isValidUsername toasts register_name_error, and anything else goes to
						 // validateInput with isNext false.
						 if (Pattern.matches("^1[0-9]{10}", account)) {
							ToastHelper.show(17,getActivity(), getResources().getString(R.string.phone_validate));
						}else if (!isValidUsername(account)) {
							ToastHelper.show(17, getActivity(),getResources().getString(R.string.register_name_error));
						}
						else
						validateInput(account, false);
						 
					}
				}
				
			}
		});
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Clearing a field triggers its watcher, which hides the matching clear button because
			// the text is now empty.
			case R.id.clear_account:
				accountInput.setText("");
				break;
			case R.id.clear_pass:
				passwordInput.setText("");
				break;
			case R.id.clear_pass2:
				
				repeatPasswordInput.setText("");
				break;
			case R.id.register_show:
				// Same glyph-driven toggle as the activity's, but the cursor is not moved after
				// the input type changes.
				if (showPasswordButton.getText().toString().equals(getResources().getString(R.string.icon_show))) {
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					showPasswordButton.setText(getResources().getString(R.string.icon_hide));
				}else {
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPasswordButton.setText(getResources().getString(R.string.icon_show));
				}
				
				break;
			case R.id.register_repeat_show:
				if (showRepeatButton.getText().toString().equals(getResources().getString(R.string.icon_show))) {
					repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					showRepeatButton.setText(getResources().getString(R.string.icon_hide));
				}else {
					repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showRepeatButton.setText(getResources().getString(R.string.icon_show));
				}
				break;
			case R.id.next:
				String account=accountInput.getText().toString();
				String password=passwordInput.getText().toString();
				String repeat=repeatPasswordInput.getText().toString();
				// Checks stop at the first failure in this order: empty account, invalid name,
				// either password empty, mismatch, then length under 6; for example, "pass1" typed
				// twice passes the match check and fails on length 5.
				if (TextUtils.isEmpty(account)) {
					ToastHelper.show(17, getActivity(), getResources().getString(R.string.username_empty));
				}else if (!isValidUsername(account)) {
					ToastHelper.show(17, getActivity(), getResources().getString(R.string.register_name_error));
				}
				else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeat)) {
					ToastHelper.show(17, getActivity(), getResources().getString(R.string.password_empty));
				}else if (!password.equals(repeat)) {
					ToastHelper.show(17, getActivity(), getResources().getString(R.string.pwd_not_the_same));
				}else if (passwordInput.getText().toString().length() < 6) {
					ToastHelper.show(17, getActivity(), "密码长度至少6位");
				}
				else {
					//validate
					validateInput(account, true);
					
				}
				break;

			default:
				break;
			}
			
		}
	}; 
	/**
	 * A phone-shaped account skips the server check only when isNext is true; every other case
	 * goes to checkUsernameExists.
	 */
	private void validateInput(String account, boolean isNext){
		if (Pattern.matches("^1[0-9]{10}", account) && isNext) {
			
			goToPhoneRegister();
			
		}else {
			//用户查重
			checkUsernameExists(isNext);
		}
	}
	/**
	 * Account and password are read from the fields again when this runs, which for the server
	 * path is when the response arrives. setArguments replaces whatever Bundle the fragment
	 * already held with one keyed "username" and "pwd".
	 */
	private void goToPhoneRegister(){
		if (!AppUtils.isNetworkAvailable()) {
			ToastHelper.show(17, getActivity(), getResources().getString(R.string.network_disconnection));
		}else{
			String account=accountInput.getText().toString();
			String password=passwordInput.getText().toString();
			PhoneRegisterFragment fragment=PhoneRegisterFragment.newInstance(account, password, false);
			Bundle bundle=new Bundle();
			bundle.putString("username", account);
			bundle.putString("pwd", password);
			fragment.setArguments(bundle);
			// addToBackStack lets the back key return to this fragment inside register_layout.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, fragment).addToBackStack(null).commit();
					
		}
	}
	/**
	 * The network check is repeated here because this is also reached from the focus listener, not
	 * only from next.
	 */
	private void checkUsernameExists(final boolean isNext){
		if (!AppUtils.isNetworkAvailable()) {
			ToastHelper.show(17, getActivity(), getResources().getString(R.string.network_disconnection));
		}else {
			final String account=accountInput.getText().toString();
			AccountApi.getInstance().checkUsername(account, "1", new JSONApiHelper.StringResponseListener() {
				
				@Override
				public void onResponse(final String response) {
					// The fragment may have been detached while the request was pending, and
					// getActivity and getResources would then fail, so the callback returns early.
					if (!isAdded()) return;
					if (response == null) {
						ToastHelper.show(17, getActivity(), "无法连接到服务器");
					}else {
						try {
							JSONObject ret=new JSONObject(response);
							// A ret of 0 lets next advance; a focus-triggered check only toasts
							// phone_validate or username_validate.
							if (ret.getInt("ret")==0) {
								if (isNext) {
									goToPhoneRegister();
								}else {
									if (Pattern.matches("^1[0-9]{10}", account)) {
									ToastHelper.show(17, getActivity(), getResources().getString(R.string.phone_validate));
									}
									else {
										ToastHelper.show(17, getActivity(), getResources().getString(R.string.username_validate));
									}
								}
								
							}else if (ret.getInt("ret") == 9203) {
								ToastHelper.show(17, getActivity(), getResources().getString(R.string.invalid_repeat_username));
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										// Checked again because the fragment can be removed during
										// the 1500 ms delay.
										if (!isAdded()) return;
										Intent intent=new Intent(getActivity(), LoginActivity.class);
										intent.putExtra("username", account);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
									}
								}, 1500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					
					
				}
				
			});
			
		}
	}
	
	
	/**
	 * 
	 * @param account 名字或者手机号码
	 */
	private boolean isValidUsername(String account){
		// Phone-shaped strings are accepted first. Otherwise the whole string must be a letter
		// followed by 3 to 13 letters, digits or underscores, 4 to 14 characters in all: "ab_1"
		// passes, while "abc" and "1abc" fail.
		if (Pattern.matches("^1[0-9]{10}", account)) {
			return true;
		}else if (!Pattern.matches("^[a-zA-Z][a-zA-Z_0-9]{3,13}", account)) {
			return false;
		}
		return true;
	}
	/**
	 * bindViews runs on the freshly inflated view before it is returned, so all fields are set
	 * before any listener can fire.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_name, container, false);
		bindViews(view);
		return view;
	}
	

}
