/*
 * Shows a modal message dialog whose text and buttons are chosen by an integer type code. A static
 * factory stores the type and optional text in static fields and creates the fragment; when the
 * fragment builds its view, initUI reads those fields and calls the matching show method, which
 * fills the shared content and button views. Because the type, texts and view references are
 * static, only the most recently created dialog's settings are used, so each create should be
 * followed by showing that dialog before another is created. Presses go either through the generic
 * clickListener, which dismisses and forwards an action code, or through handlers a type installs
 * itself.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.DbEntry;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.widget.DialogActionListener;

public class MessageDialog extends DialogFragment {
	private View horizontalLine;
	private View bottomLayout;
	private static TextView contentText;
	private static Button leftButton;
	private static Button centerButton;
	private static Button rightButton;
	private DialogActionListener listener;
	private Handler handler;
	private static MessageDialog sInstance;
	/**
	 * Read by initUI when the view is built, not when create is called; 100 matches no case there,
	 * so such a dialog keeps the layout's own texts and visibilities.
	 */
	public static int dialogType = 100;
	public static String message = "";// 使用普通消息时使用
	/**
	 * Used only by type 107; unlike message, a CharSequence can carry styled spans to the content
	 * view.
	 */
	public static CharSequence charMessage = null;
	private static View normalLine;

	/**
	 * Does not reset message or charMessage, so text left by an earlier createWithMessage or
	 * createWithText is still shown by types 105, 106 or 107.
	 */
	public static MessageDialog create(int dialogType) {
		sInstance = new MessageDialog();
		MessageDialog.dialogType = dialogType;
		return sInstance;
	}

	public static MessageDialog createWithText(int dialogType, CharSequence ch) {
		sInstance = new MessageDialog();
		MessageDialog.dialogType = dialogType;
		charMessage = ch;
		return sInstance;
	}

	public static MessageDialog createWithMessage(int dialogType, String msg) {
		sInstance = new MessageDialog();
		MessageDialog.dialogType = dialogType;
		message = msg;
		return sInstance;
	}

	/**
	 * Runs from onCreateView. All three buttons first get the generic clickListener; types 103,
	 * 104 and 108 then replace the left and right handlers in their own show method.
	 */
	private void initUI(View view) {
		System.out.println("MessageDialog,initUI");
		contentText = (TextView) view.findViewById(R.id.dialog_content);
		leftButton = (Button) view.findViewById(R.id.dialog_left);
		centerButton = (Button) view.findViewById(R.id.dialog_center);
		rightButton = (Button) view.findViewById(R.id.dialog_right);
		leftButton.setOnClickListener(clickListener);
		centerButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		bottomLayout = view.findViewById(R.id.dialog_bottom);
		horizontalLine = view.findViewById(R.id.horozontal_line);
		normalLine = view.findViewById(R.id.dialog_normal_line);
		// 106、107 类型的对话框不显示底部按钮
		if (dialogType == 106
				|| dialogType == 107) {
			bottomLayout.setVisibility(View.GONE);
			horizontalLine.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			horizontalLine.setVisibility(View.VISIBLE);
		}
		// Created here rather than at construction, so dismissDelayed only works once the view has
		// been built. A message with what 1 dismisses only if the dialog is still visible, so a
		// timer that fires after a manual dismiss does nothing.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && isVisible()) {
					dismiss();
				}
				super.handleMessage(msg);
			}
		};
		switch (dialogType) {
		case 101:
			showNoNetwork();
			break;
		case 103:
			showTokenError();
			break;
		case 104:
			showLogin();
			break;
		case 105:
			showMessage();
			break;
		case 106:
			showTimedMessage();
			break;
		case 107:
			showCharMessage();
			break;
		case 108:
			showNetworkDisconnected();
			break;
		default:
			break;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than the three buttons reports 101; left, center and right map to
			// 102, 103 and 104. Dismiss is requested before the listener is told, so the listener
			// cannot keep the dialog open.
			int action = 101;
			switch (v.getId()) {
			case R.id.dialog_center:
				action = 103;
				break;
			case R.id.dialog_left:
				action = 102;
				break;
			case R.id.dialog_right:
				action = 104;
				break;
			default:
				break;
			}
			dismiss();
			if (listener != null)
				listener.onAction(action);
		}
	};

	/**
	 * Type 101 shows only the center button labelled with the confirm string, so pressing it
	 * reports action 103 through clickListener.
	 */
	public void showNoNetwork() {
		setContent(getResources().getString(R.string.error_no_internet),
				null,
				getResources().getString(R.string.sure), null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
	}

	/**
	 * The divider normalLine follows the left button's visibility, so hiding the left button also
	 * hides that divider.
	 */
	public void setButtonVisibility(int content, int left, int center, int right) {
		contentText.setVisibility(content);
		leftButton.setVisibility(left);
		centerButton.setVisibility(center);
		rightButton.setVisibility(right);
		normalLine.setVisibility(left);
	}

	/**
	 * Removing pending messages first means only the latest delay counts: calling it with 1000 and
	 * then 5000 dismisses after 5000 ms.
	 */
	public void dismissDelayed(long delay) {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, delay);
	}

	public void setActionListener(DialogActionListener l) {
		this.listener = l;
	}

	/**
	 * Two overloads let both a plain String and a styled CharSequence resolve; a null button text
	 * leaves that button with an empty label.
	 */
	public void setContent(CharSequence message, String leftButtonText,
			String centerButtonText, String rightButtonText) {
		contentText.setText(message);
		leftButton.setText(leftButtonText);
		centerButton.setText(centerButtonText);
		rightButton.setText(rightButtonText);
	}

	public void setContent(String message, String leftButtonText,
			String centerButtonText, String rightButtonText) {
		contentText.setText(message);
		leftButton.setText(leftButtonText);
		centerButton.setText(centerButtonText);
		rightButton.setText(rightButtonText);
	}

	/**
	 * Type 103: the left button opens the login screen and the right continues as a guest; both
	 * replace clickListener, so the DialogActionListener is not told about either press.
	 */
	public void showTokenError() {
		setContent(getResources().getString(R.string.error_token_error), "马上登陆",
				null, "游客身份");
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		leftButton.setOnClickListener(null);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dismiss();
			}
		});

		rightButton.setOnClickListener(null);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空保存的配置,以游客身份继续
				SharedPreferences eip = getActivity()
						.getSharedPreferences(AppConfig.preferenceName,
								getActivity().MODE_PRIVATE);
				// commit writes the cleared preferences synchronously before the stored record and
				// login state are changed.
				SharedPreferences.Editor editor = eip.edit();
				editor.clear();
				editor.commit();
				// 修改数据库中数据
				DbEntry entry = null;
				// Looks up the record keyed by the current user id as a string; when none exists,
				// only the preferences and login flag are reset.
				if ((entry = dbHelper.getInstance(getActivity())
						.findEntry("" + AppConfig.userId)) != null) {
					entry.setStatus(0);
					dbHelper.getInstance(getActivity()).updateEntry(entry);
				}


				AppConfig.setLoginState(getActivity(), false);
				dismiss();
			}
		});

	}

	/**
	 * Type 104 offers the same login and continue pair as 103, but continue only dismisses,
	 * leaving preferences and the stored record untouched.
	 */
	public void showLogin() {
		setContent(getResources().getString(R.string.dialog_login), "立即登录", "",
				"继续浏览");
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		leftButton.setOnClickListener(null);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dismiss();
			}
		});

		rightButton.setOnClickListener(null);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Type 108: the right button opens the system settings screen and the left only dismisses;
	 * neither press reaches the listener.
	 */
	public void showNetworkDisconnected() {
		setContent(getResources().getString(R.string.network_disconnection),
				"取消", "", "设置");
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		rightButton.setOnClickListener(null);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.settings.SETTINGS");
				startActivity(intent);
				dismiss();
			}
		});

		leftButton.setOnClickListener(null);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Type 105 shows the static message with a single confirm button that reports action 103.
	 */
	public void showMessage() {
		setContent(message, null,
				getResources().getString(R.string.sure), null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
	}

	/**
	 * Type 106 has no buttons, its bottom bar was hidden by initUI, and it dismisses itself about
	 * one second after the view is built.
	 */
	public void showTimedMessage() {
		setContent(message, null, null, null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		scheduleDismiss();
	}

	/**
	 * Type 107 has no buttons and no timer, so it stays until the caller dismisses it or the user
	 * cancels it.
	 */
	public void showCharMessage() {
		setContent(charMessage, null, null, null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
	}

	public void scheduleDismiss() {
		dismissDelayed(1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("MessageDialog,onCreateView");
		View view = inflater.inflate(R.layout.dialog_message, container, false);
		// The transparent window background leaves the layout's own background as the dialog's
		// visible shape. The no-title feature has to be requested before the dialog's content is
		// set, which happens after this method returns the view.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initUI(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// The window is 80% of the shorter screen side, so it has the same width in both
			// orientations; a 1080 x 1920 screen gives 864 px.
			int width = dm.widthPixels;
			if (width >= dm.heightPixels)
				width = dm.heightPixels;
			dialog.getWindow().setLayout((int) (width * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

}
