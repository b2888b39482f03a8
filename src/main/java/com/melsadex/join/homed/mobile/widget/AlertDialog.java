/*
 * Shows a message with two text buttons as a DialogFragment and passes button clicks to a
 * ButtonCallback. Content and callback come in through newInstance and fill the views once the
 * layout is inflated. With hasDelay set, a click instead posts three messages to delayHandler. The
 * button is tinted with the theme color at once and made transparent after 500 ms, and the
 * callback runs after 600 ms.
 */
package com.melsadex.join.homed.mobile.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;

/**
 * 可添加到Activity的Dialog
 */
public class AlertDialog extends DialogFragment {
	/**
	 * Set only by newInstance.
	 */
	DialogContent content;
	ButtonCallback callback;
	TextView alertText, leftButton, rightButton;
	boolean hasDelay = false;
	/**
	 * Bound to the looper of the thread that creates the fragment; what 1 and 2 tint or clear the
	 * TextView in obj, and 3 and 4 call the left or right callback.
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView tv;
			switch (msg.what) {
			case 1:
				if (msg.obj != null && msg.obj instanceof TextView) {
					tv = (TextView) msg.obj;
					tv.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
				}
				break;
			case 2:
				if (msg.obj != null && msg.obj instanceof TextView) {
					tv = (TextView) msg.obj;
					tv.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				break;
			case 3:
				callback.onLeftClick();
				break;
			case 4:
				callback.onRightClick();
				break;
			}
		}
	};
	android.view.View.OnClickListener buttonClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg;
			switch (v.getId()) {
			case R.id.bottom_left:
				if (!hasDelay) {
					callback.onLeftClick();
				} else {
					msg = Message.obtain();
					msg.what = 1;
					msg.obj = leftButton;
					delayHandler.sendMessage(msg);

					msg = Message.obtain();
					msg.what = 2;
					msg.obj = leftButton;
					delayHandler.sendMessageDelayed(msg, 500);

					// The callback comes 100 ms after the tint is cleared, so the press is seen
					// before it runs.
					delayHandler.sendEmptyMessageDelayed(3, 600);
				}
				break;
			case R.id.bottom_right:
				if (!hasDelay) {
					callback.onRightClick();
				} else {
					msg = Message.obtain();
					msg.what = 1;
					msg.obj = rightButton;
					delayHandler.sendMessage(msg);

					msg = Message.obtain();
					msg.what = 2;
					msg.obj = rightButton;
					delayHandler.sendMessageDelayed(msg, 500);

					delayHandler.sendEmptyMessageDelayed(4, 600);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle is called before super.onCreate; STYLE_NO_TITLE drops the dialog's title area
		// and theme 0 leaves the theme choice to DialogFragment.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
		// Recreated by the system (e.g. after a rotation), it has no callback for its buttons.
		if (callback == null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_alert_dialog, container, false);
		bindViews(contentView);
		return contentView;
	}

	/**
	 * content and callback are kept only in fields, not in the arguments Bundle, so an instance
	 * the system recreates has both null and dismisses itself in onCreate.
	 */
	public static AlertDialog newInstance(DialogContent content, ButtonCallback callback) {
		AlertDialog dialog = new AlertDialog();
		dialog.content = content;
		dialog.callback = callback;
		return dialog;
	}

	private void bindViews(View contentView) {
		alertText = (TextView) contentView.findViewById(R.id.alter_text);
		leftButton = (TextView) contentView.findViewById(R.id.bottom_left);
		rightButton = (TextView) contentView.findViewById(R.id.bottom_right);
		// Without content the layout's own texts stay in place.
		if (content != null) {
			alertText.setText(content.alertText);
			leftButton.setText(content.leftText);
			rightButton.setText(content.rightText);
		}

		leftButton.setOnClickListener(buttonClickListener);
		rightButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * onLeftClick serves bottom_left and onRightClick serves bottom_right.
	 */
	public interface ButtonCallback {
		void onRightClick();

		void onLeftClick();
	}

	public static class DialogContent {
		public String alertText, leftText, rightText;

		public DialogContent() {}

		public DialogContent(String alertText, String leftText, String rightText) {
			this.alertText = alertText;
			this.leftText = leftText;
			this.rightText = rightText;
		}
	}
}
