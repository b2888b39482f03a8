/*
 * Dialog fragment that shows a message with up to three buttons, set up by an integer type passed
 * in its arguments. A factory method stores the type and an optional tip in a Bundle. onCreateView
 * reads them back, inflates the layout and calls initViews, which binds the views, builds the
 * auto-dismiss handler and runs the show method the type selects. By default every button
 * dismisses the dialog and reports a result code to the registered DialogResultListener, but the
 * login, network and token variants replace some button listeners with their own actions. onStart
 * sizes the window.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.widget.DialogResultListener;

public class MessageDialog extends DialogFragment {
	private TextView contentView;
	private Button leftButton;
	private Button centerButton;
	private Button rightButton;
	private View horizontalLine;
	private View normalLine;
	private DialogResultListener callback;
	/**
	 * 100 is the plain type: initViews does nothing extra for it, and onCreateView falls back to
	 * it when the arguments carry no type.
	 */
	private int dialogType = 100;
	private String tipText = "";
	private CharSequence tipChars = "";
	/**
	 * Created in initViews, so delayDismiss and scheduleAutoDismiss may run only after the view
	 * has been created.
	 */
	private Handler handler;
	private View bottomView;

	/**
	 * Keeping the type in the arguments Bundle lets onCreateView read it back, even after the
	 * system re-creates the fragment.
	 */
	public static MessageDialog newInstance(int dialogType) {
		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putInt("extra_dialog_type", dialogType);
		dialog.setArguments(args);
		return dialog;
	}

	public static MessageDialog newInstance(int dialogType, CharSequence tipChars) {
		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putInt("extra_dialog_type", dialogType);
		args.putCharSequence("extra_dialog_tip_char", tipChars);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Stores a String tip, which showTipText shows for type 105 and showTipAndAutoDismiss shows
	 * for type 106.
	 */
	public static MessageDialog newInstance(int dialogType, String tipText) {
		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putInt("extra_dialog_type", dialogType);
		args.putString("extra_dialog_tip_text", tipText);
		dialog.setArguments(args);
		return dialog;
	}

	private void initViews(View view) {
		this.contentView = ((TextView) view.findViewById(R.id.dialog_content));
		this.leftButton = ((Button) view.findViewById(R.id.dialog_left));
		this.centerButton = ((Button) view.findViewById(R.id.dialog_center));
		this.rightButton = ((Button) view.findViewById(R.id.dialog_right));
		// All three buttons start with the shared result listener; some show methods later replace
		// the left or right one.
		this.leftButton.setOnClickListener(this.clickListener);
		this.centerButton.setOnClickListener(this.clickListener);
		this.rightButton.setOnClickListener(this.clickListener);
		this.bottomView = view.findViewById(R.id.dialog_bottom);
		this.horizontalLine = view.findViewById(R.id.horozontal_line);
		this.normalLine = view.findViewById(R.id.dialog_normal_line);
		// Types 106 and 107 have no buttons, so the bottom bar and its line are hidden.
		int v = (dialogType == 106) || (dialogType == 107) ? View.GONE : View.VISIBLE;
		this.bottomView.setVisibility(v);
		this.horizontalLine.setVisibility(v);
		// Message 1 dismisses the dialog only if it is still visible, so a delayed dismiss that
		// fires after the user has closed it makes no dismiss call.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1)
					if (MessageDialog.this.isVisible())
						MessageDialog.this.dismiss();
				super.handleMessage(msg);
			}
		};
		// Each type maps to one show method; 100 and unknown types keep the layout's own texts and
		// visibilities.
		switch (this.dialogType) {
		default:
			return;
		case 100:
			return;
		case 101:
			showNoInternetError();
			return;
		case 104:
			showLogin();
			return;
		case 105:
			showTipText();
			return;
		case 106:
			showTipAndAutoDismiss();
			return;
		case 107:
			showTipChars();
			return;
		case 103:
			showTokenError();
			return;
		case 108:
			showNetworkError();
			return;
		}
	}

	// Reports which button was pressed: 102 left, 103 center, 104 right, 101 otherwise
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int result = 101;
			switch (view.getId()) {
			case R.id.dialog_left:
				result = 102;
				break;
			case R.id.dialog_center:
				result = 103;
				break;
			case R.id.dialog_right:
				result = 104;
				break;
			}
			// The dialog is dismissed before the listener runs, so the callback sees a dialog that
			// is already closing.
			MessageDialog.this.dismiss();
			if (callback != null) {
				callback.onResult(result);
			}
		}
	};

	/**
	 * The line beside the left button takes the left button's visibility, so it disappears
	 * whenever that button does.
	 */
	public void setButtonVisibility(int contentVisibility, int leftVisibility, int centerVisibility,
			int rightVisibility) {
		contentView.setVisibility(contentVisibility);
		leftButton.setVisibility(leftVisibility);
		centerButton.setVisibility(centerVisibility);
		rightButton.setVisibility(rightVisibility);
		normalLine.setVisibility(leftVisibility);
	}

	/**
	 * Removing any pending message 1 first makes repeated calls restart the countdown rather than
	 * queue several dismisses; for example, a call at 0 ms with 1000 and another at 500 ms with
	 * 1000 dismiss once, at 1500 ms.
	 */
	public void delayDismiss(long delay) {
		this.handler.removeMessages(1);
		this.handler.sendEmptyMessageDelayed(1, delay);
	}

	public static MessageDialog newInstanceWithText(int dialogType, String tipText) {
		return newInstance(dialogType, tipText);
	}

	/**
	 * Like the other text and visibility setters, this needs the views bound by onCreateView, so
	 * it works only after the view exists.
	 */
	public void setContent(String content, String leftText, String centerText, String rightText) {
		setButtonTexts(content, leftText, centerText, rightText);
	}

	public void setCallback(DialogResultListener callback) {
		this.callback = callback;
	}

	public void setButtonTexts(CharSequence chars, String leftText, String centerText, String rightText) {
		this.contentView.setText(chars);
		this.leftButton.setText(leftText);
		this.centerButton.setText(centerText);
		this.rightButton.setText(rightText);
	}

	public void setButtonTexts(String content, String leftText, String centerText, String rightText) {
		this.contentView.setText(content);
		this.leftButton.setText(leftText);
		this.centerButton.setText(centerText);
		this.rightButton.setText(rightText);
	}

	/**
	 * Only the center button is shown, labelled with the confirm string, and it keeps the shared
	 * listener, so pressing it reports result 103.
	 */
	public void showNoInternetError() {
		setButtonTexts(this.getResources().getString(R.string.error_no_internet), null,
				this.getResources().getString(R.string.sure), null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
	}

	/**
	 * These listeners replace the shared one, so pressing left or right never reaches callback:
	 * left opens LoginActivity in a new task and right only dismisses.
	 */
	public void showLogin() {
		setButtonTexts(this.getResources().getString(R.string.dialog_login), "立即登录", "", "继续浏览");
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		this.leftButton.setOnClickListener(null);
		this.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MessageDialog.this.getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MessageDialog.this.startActivity(intent);
				MessageDialog.this.dismiss();
			}
		});
		this.rightButton.setOnClickListener(null);
		this.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageDialog.this.dismiss();
			}
		});
	}

	/**
	 * Right opens the system settings screen and left dismisses; both replace the shared listener,
	 * so callback gets no result from them.
	 */
	public void showNetworkError() {
		setButtonTexts(this.getResources().getString(R.string.network_disconnection), "取消", "", "设置");
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		this.rightButton.setOnClickListener(null);
		this.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				MessageDialog.this.startActivity(intent);
				MessageDialog.this.dismiss();
			}
		});
		this.leftButton.setOnClickListener(null);
		this.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageDialog.this.dismiss();
			}
		});
	}

	/**
	 * With every button hidden, the tip closes itself one second after it is shown.
	 */
	public void showTipAndAutoDismiss() {
		setButtonTexts(tipText, null, null, null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		scheduleAutoDismiss();
	}

	/**
	 * Shows the CharSequence tip, which can carry styled spans, with no buttons and no timer.
	 */
	public void showTipChars() {
		setButtonTexts(tipChars, null, null, null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
	}

	public void showTipText() {
		setButtonTexts(tipText, null, getResources().getString(R.string.sure), null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
	}

	/**
	 * Left opens LoginActivity. Right clears the app's preferences, sets the stored user's state
	 * to 0, calls AppConfig.loadPreferences after the clear and then dismisses.
	 */
	public void showTokenError() {
		setButtonTexts(this.getResources().getString(R.string.error_token_error), "马上登陆", null, "游客身份");
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		this.leftButton.setOnClickListener(null);
		this.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MessageDialog.this.getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MessageDialog.this.startActivity(intent);
				MessageDialog.this.dismiss();
			}
		});
		this.rightButton.setOnClickListener(null);
		this.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = MessageDialog.this.getActivity()
						.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE).edit();
				// commit writes synchronously, so the clear is complete before loadPreferences
				// runs below.
				editor.clear();
				editor.commit();
				UserInfo userInfo = dbHelper.getInstance(MessageDialog.this.getActivity())
						.queryUser(new StringBuilder().append(AppConfig.userId).toString());
				// When no row matches, there is nothing to update, so only an existing user is
				// given state 0.
				if (userInfo != null) {
					userInfo.setState(0);
					dbHelper.getInstance(MessageDialog.this.getActivity()).saveUser(userInfo);
				}
				AppConfig.loadPreferences(MessageDialog.this.getActivity(), false);
				MessageDialog.this.dismiss();
			}
		});
	}

	public void scheduleAutoDismiss() {
		delayDismiss(1000L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_message, container, false);
		// A transparent background and no title must be set before the content is
		// attached.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Without arguments, the type stays 100 and both tips stay empty.
		Bundle arguments = getArguments();
		if (arguments != null) {
			this.dialogType = arguments.getInt("extra_dialog_type", 100);
			this.tipText = arguments.getString("extra_dialog_tip_text", this.tipText);
			this.tipChars = arguments.getCharSequence("extra_dialog_tip_char", this.tipChars);
		}
		// initViews needs dialogType and the tips already read, because it picks the show method
		// from them.
		initViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog can be null, for example when the fragment is not shown as a dialog, and
		// sizing is skipped in that case.
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			int side = displayMetrics.heightPixels;
			// The width is 80% of the shorter screen side, so it stays the same in both
			// orientations; 1080x1920 gives 864 pixels.
			if (width < side)
				side = width;
			dialog.getWindow().setLayout((int) (0.8D * side), WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
}
