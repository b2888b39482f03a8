/*
 * Lets a user choose a username and password and register an account. initViews wires icon fonts,
 * clear and show/hide buttons, and text watchers that show those buttons only while their field
 * has text. Leaving the name field either shows a format error or asks the server whether the name
 * is free. The register button runs local checks (format, password length, matching repeat,
 * agreement tag) and then the same server check with the password, which on success calls
 * register. A successful registration shows a dialog whose action 103 hands the account to the
 * host RegisterActivity.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.util.ActivityHelper;
import com.melsadex.join.homed.widget.DialogActionListener;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NameRegisterFragment extends BaseFragment {
	private TextView registerNameText;
	private TextView clearAccountButton;
	private TextView clearPassButton;
	private TextView clearRepeatPassButton;
	private TextView passwordIcon;
	private TextView repeatPasswordIcon;
	private TextView showPasswordButton;
	private TextView showRepeatPasswordButton;
	private TextView agreeCheck;
	private TextView nextButton;
	private TextView nameErrorText;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText repeatPasswordInput;
	private TextView protocolLink;
	/**
	 * Set when the register button starts a name check; both message dialogs reset it to false.
	 * What a successful check does next is decided by its password: given one (the register
	 * button's) it goes on to register, without one (the name field's) it only tells the user the
	 * name is free.
	 */
	boolean isRegistering = false;
	boolean nameFocused = false;	//用于过滤输入框获取焦点时，并不是输入账号

	private String logTag = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_register_by_name2, container, false);
		initViews(view);
		return view;
	}

	public void initViews(View view) {
		registerNameText = (TextView) view.findViewById(R.id.register_by_name_name);
		IconFontHelper.setIconFont(registerNameText);

		clearAccountButton = (TextView) view.findViewById(R.id.clear_account);
		IconFontHelper.setIconFont(clearAccountButton);
		// The clear buttons start hidden. The text watchers below show them once their field has
		// text.
		clearAccountButton.setVisibility(View.GONE);
		clearAccountButton.setOnClickListener(clickListener);

		clearPassButton = (TextView) view.findViewById(R.id.clear_pass);
		clearPassButton.setVisibility(View.GONE);
		IconFontHelper.setIconFont(clearPassButton);
		clearPassButton.setOnClickListener(clickListener);

		clearRepeatPassButton = (TextView) view.findViewById(R.id.clear_pass2);
		IconFontHelper.setIconFont(clearRepeatPassButton);
		clearRepeatPassButton.setVisibility(View.GONE);
		clearRepeatPassButton.setOnClickListener(clickListener);

		passwordIcon = (TextView) view.findViewById(R.id.icon_password);
		if (passwordIcon == null) {
			Log.d("jdoe", "true");
		}
		IconFontHelper.setIconFont(passwordIcon);
		passwordIcon.setOnClickListener(clickListener);

		repeatPasswordIcon = (TextView) view.findViewById(R.id.icon_repeat_password);
		IconFontHelper.setIconFont(repeatPasswordIcon);

		showPasswordButton = (TextView) view.findViewById(R.id.register_show);
		IconFontHelper.setIconFont(showPasswordButton);
		showPasswordButton.setOnClickListener(clickListener);

		showRepeatPasswordButton = (TextView) view.findViewById(R.id.register_repeat_show);
		IconFontHelper.setIconFont(showRepeatPasswordButton);
		showRepeatPasswordButton.setOnClickListener(clickListener);

		agreeCheck = (TextView) view.findViewById(R.id.register_agree);
		IconFontHelper.setIconFont(agreeCheck);
		agreeCheck.setOnClickListener(clickListener);

		usernameInput = (EditText) view.findViewById(R.id.register_username);
		passwordInput = (EditText) view.findViewById(R.id.register_password);
		repeatPasswordInput = (EditText) view.findViewById(R.id.repeat_password);
		nextButton = (TextView) view.findViewById(R.id.login_or_next);
		// The shared login/next button is relabelled with the register string.
		nextButton.setText(getResources().getString(R.string.register));
		nameErrorText = (TextView) view.findViewById(R.id.register_name_error_text);
		nextButton.setOnClickListener(clickListener);
		
		protocolLink = (TextView) view.findViewById(R.id.agree_protocol);
		protocolLink.setOnClickListener(clickListener);

		usernameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the name also empties the password field, which fires the password
				// watcher and hides that field's buttons too.
				if (TextUtils.isEmpty(s.toString())) {
					clearAccountButton.setVisibility(View.GONE);
					showPasswordButton.setVisibility(View.GONE);
					passwordInput.setText("");
				} else {
					clearAccountButton.setVisibility(View.VISIBLE);
				}
			}
		});

		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String username = usernameInput.getText().toString();
				// On losing focus, a non-empty invalid name shows the error only if the field has
				// had focus. Otherwise the error is hidden and any non-empty name is checked on
				// the server with no password, so success only reports that the name is free.
				if (!hasFocus) {
					if (username != null && !username.equals("") && !isValidUsername(username)
							&& nameFocused) {
						nameErrorText.setVisibility(View.VISIBLE);
					} else {
						nameErrorText.setVisibility(View.INVISIBLE);
						if (username != null && !username.equals("")) {
							checkUsername(username, null);
						}
					}
				} else {
					// The error is hidden while the user edits the name.
					nameFocused = true;
					nameErrorText.setVisibility(View.INVISIBLE);
				}
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					clearPassButton.setVisibility(View.GONE);
					showPasswordButton.setVisibility(View.GONE);
				} else {
					clearPassButton.setVisibility(View.VISIBLE);
					showPasswordButton.setVisibility(View.VISIBLE);
				}
			}
		});

		repeatPasswordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					clearRepeatPassButton.setVisibility(View.GONE);
					showRepeatPasswordButton.setVisibility(View.GONE);
				} else {
					clearRepeatPassButton.setVisibility(View.VISIBLE);
					showRepeatPasswordButton.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_account:
				usernameInput.setText("");
				break;
			case R.id.clear_pass:
				passwordInput.setText("");
				showPasswordButton.setVisibility(View.GONE);
				break;
			case R.id.login_or_next:
				String username = usernameInput.getText().toString();
				String password = passwordInput.getText().toString();
				String repeatPassword = repeatPasswordInput.getText().toString();
				// All three fields must be non-empty. The checks then run in order (format,
				// length, match, agreement), and the first failure shows its dialog and stops.
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(repeatPassword)) {
					if (!isValidUsername(username)) {
						showMessageDialog(getResources().getString(R.string.invalid_name_format));
						return;
					}

					// Only length is checked: "12345" is rejected and "123456" passes.
					if (password.length() < 6) {
						showMessageDialog(getResources().getString(R.string.invalid_password_format));
						return;
					}

					if (!password.equals(repeatPassword)) {
						showMessageDialog(getResources().getString(R.string.invalid_repeat_password));
						return;
					}
					
					// Tag "1" blocks registration. The register_agree case below flips the tag
					// between "1" and "2".
					if (agreeCheck.getTag().equals("1")) {
						showMessageDialog(getResources().getString(R.string.protocal_agreement));
						return;
					}

					// The check is given the password, so its success callback goes on to register
					// instead of only reporting that the name is free.
					isRegistering = true;
					checkUsername(username, password);
				} else {
					showMessageDialog(getResources().getString(R.string.name_password_empty));
				}
				break;
			case R.id.registerView:
				ActivityHelper.startRegister(getActivity());
				break;
			case R.id.register_show:
				// The button's text doubles as its state. If it shows icon_show, the field
				// switches to masked input and the button to icon_hide; otherwise the field
				// switches to visible text. Either way the cursor is put back at the end of the
				// text.
				if (showPasswordButton.getText().toString().equals(getString(R.string.icon_show))) {
					showPasswordButton.setText(R.string.icon_hide);
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordInput.setSelection(passwordInput.getText().toString().length());
				} else {
					showPasswordButton.setText(R.string.icon_show);
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordInput.setSelection(passwordInput.getText().toString().length());
				}
				break;
			case R.id.clear_pass2:
				repeatPasswordInput.setText("");
				showRepeatPasswordButton.setVisibility(View.GONE);
				break;
			case R.id.register_repeat_show:
				// Same toggle as register_show, applied to the repeat field and its button.
				if (showRepeatPasswordButton.getText().toString().equals(getString(R.string.icon_show))) {
					showRepeatPasswordButton.setText(R.string.icon_hide);
					repeatPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					repeatPasswordInput.setSelection(repeatPasswordInput.getText().toString().length());
				} else {
					showRepeatPasswordButton.setText(R.string.icon_show);
					repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					repeatPasswordInput.setSelection(repeatPasswordInput.getText().toString().length());
				}
				break;
			case R.id.register_agree:
				// Tag "1" is drawn white and "2" orange. Only "2" lets the register button get
				// past the agreement check.
				if (agreeCheck.getTag().equals("1")) {
					agreeCheck.setTextColor(getResources().getColor(R.color.orange));
					agreeCheck.setTag("2");
				} else {
					agreeCheck.setTextColor(getResources().getColor(R.color.white));
					agreeCheck.setTag("1");
				}
				break;
			case R.id.agree_protocol:
				Intent innerIntent = new Intent(getActivity(), ChangeInfoActivity.class);
				innerIntent.putExtra("type", 6);
				startActivity(innerIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes a CharSequence rather than a String, so styled text from Html.fromHtml keeps its
	 * spans. Like showMessageDialog, it ends any registration attempt.
	 */
	public void showMessage(CharSequence text) {
		MessageDialog mTipDialog = MessageDialog.createWithText(107, text);
		mTipDialog.show(getFragmentManager(), "tipDialog");
		isRegistering = false;
	}

	@Override
	public void showMessageDialog(String msg) {
		MessageDialog tipDialog = MessageDialog.createWithMessage(105, msg);
		tipDialog.show(getFragmentManager(), "tipDialog");
		isRegistering = false;
	}

	void checkUsername(final String username, final String password) {
		// The response is raw JSON. A ret of 0 means the name may be used, and any other value is
		// reported as a duplicate name.
		ApiClient.getInstance().checkAccountName(username, "1", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				// Fragment.getResources and getFragmentManager need the fragment attached, so a
				// response that arrives after removal is ignored.
				if (!isAdded()) return;
				if (result != null) {
					JSONObject response;
					try {
						response = new JSONObject(result);
						int ret = response.getInt("ret");
						if (ret != 0) {
							showMessageDialog(getResources().getString(R.string.invalid_repeat_username));
							return;
						} else {
							if (password != null) {
								register(username, password);
							} else {
								showMessage(Html.fromHtml("该账号可以注册"));
							}
						}
					} catch (JSONException e) {
						// A body that is not JSON or has no ret field is only logged, and the user
						// sees no dialog.
						e.printStackTrace();
					}
				} else {
					// A null result is reported as a failure to reach the server.
					showMessageDialog("无法连接服务器，请检查网络");
				}
			}
		});
	}

	void register(final String username, final String password) {
		// The parameters go in the query string with a fixed icon id, birthday and type. The
		// password is passed through ActivityHelper.encryptPassword first.
		String url = AppConfig.BASE_URL + "account/user/register?username=" + username
				+ "&iconid=1&birthday=1970-1-1&pwd=" + ActivityHelper.encryptPassword(password) + "&type=" + 1;
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				if (!isAdded()) return;
				if (result != null) {
					BaseResponse response = new GsonBuilder().create().fromJson(result, BaseResponse.class);
					// On a nonzero ret, the server's ret_msg is appended to the failure text and
					// focus returns to the name field.
					if (response.ret != 0) {
						showMessageDialog(getResources().getString(R.string.register_failed) + response.ret_msg);
						usernameInput.requestFocus();
					} else {
						MessageDialog tipDialog = MessageDialog.createWithMessage(100, result);
						tipDialog.show(getFragmentManager(), "tipDialog");
						// Commits the show transaction immediately, so the dialog is in place
						// before setContent and setButtonVisibility change it.
						getFragmentManager().executePendingTransactions();
						tipDialog.setContent(getResources().getString(R.string.register_success), "", 
								getResources().getString(R.string.ok), "");
						tipDialog.setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
						tipDialog.setOnActionListener(new DialogActionListener() {
							@Override
							public void onAction(int type) {
								// Only action 103 finishes registration. The host must be a
								// RegisterActivity, or the cast throws ClassCastException.
								if (type == 103) {
									((RegisterActivity)getActivity()).finishWithAccount(username, password);
								}
							}
						});
					}
				} else {
					showMessageDialog("无法连接服务器，请检查网络");
				}
			}
		});
	}

	/**
	 * A name must start with a letter followed by 3 to 13 letters, digits or underscores, 4 to 14
	 * characters in all. "abc_1" passes; "abc" (too short) and "1abc" (starts with a digit) fail.
	 */
	boolean isValidUsername(String username) {
		boolean isValid = false;
		isValid = Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]{3,13}$", username);
		return isValid;
	}

}
