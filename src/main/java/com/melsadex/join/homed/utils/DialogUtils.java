/*
 * Builds the app's dialogs: two loading dialogs, a message dialog with a single OK button, and a
 * wheel picker anchored to the bottom of the screen. Results reach callers through
 * OnSelectListener, which receives an index. The message dialog picks its context from
 * BaseApplication's current activity. Only the wheel dialog shows itself; the other builders
 * return a dialog that the caller must show.
 */
package com.melsadex.join.homed.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.widget.WheelView;

import java.util.List;

public class DialogUtils {

	public static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent, and only its inner dialog_view LinearLayout
		// becomes the content view, sized to wrap its content.
		View v = inflater.inflate(R.layout.layout_loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Both the back key and taps outside close the loading dialog, so callers cannot rely on
		// it staying up until their work finishes.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return loadingDialog;

	}
	public static Dialog createLoadingDialogWithText(Context context,String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading_and_text, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView textView=(TextView) v.findViewById(R.id.tv_loading_tip);
		// Works like the plain loading dialog, plus it puts text into tv_loading_tip, which must
		// exist in dialog_loading_and_text.
		textView.setText(text);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return loadingDialog;

	
	}


	/**
	 * With no current activity the dialog is built on the application context as a TYPE_TOAST
	 * window (TYPE_APPLICATION_OVERLAY from Android O on), since a plain Dialog needs an
	 * activity window token.
	 */
	public static Dialog showMessageDialog( 
										   String title,
										   String text, final OnSelectListener onOkListener) {
		Dialog dialog = null; 
		if(BaseApplication.instance.getCurrentActivity() == null){
			dialog = new Dialog(BaseApplication.instance, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			} else {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			}
		}else{
			dialog = new Dialog(BaseApplication.instance.getCurrentActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		}
		final Dialog finalDialog =dialog;

		dialog.setContentView(R.layout.interaction_message_dialog);
		// Cancelling the dialog reports 0 to the listener, the same value the OK button sends. The
		// caller therefore cannot tell the two outcomes apart.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onOkListener != null) {
					onOkListener.onSelect(0);
				}
			}
		});



		TextView txt_title = (TextView) dialog.findViewById(R.id.message_title);
		TextView txt_message = (TextView) dialog.findViewById(R.id.message_content);
		TextView btn_ok = (TextView) dialog.findViewById(R.id.ok);
		txt_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		txt_title.setText(title);
		txt_message.setText(text);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() does not fire the cancel listener, so closing with OK reports to the
				// listener only once.
				finalDialog.dismiss();
				if (onOkListener != null) {
					onOkListener.onSelect(0);
				}
			}
		});
		// The dialog is returned unshown; the caller must call show().
		return dialog;
	}

	public static void showWheelDialog(Context context, String title, List<String> list, int defItem, final OnSelectListener onSelectListenener) {
		AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(context).create();

		// show() comes first because AlertDialog installs its own layout when it is first shown.
		// Setting the content view afterwards replaces that layout with dialog_mycenter.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView txtOk = (TextView) window.findViewById(R.id.dialog_ok);
		TextView txtCancal = (TextView) window.findViewById(R.id.dialog_cancel);
		txtOk.setTextColor(context.getResources().getColor(AppConfig.themeColor));
		// The title text is written into the dialog_cancel view.
		txtCancal.setText(title);
		final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
		wheelView.setItems(list);
		// defItem is the index in list that starts out selected.
		wheelView.setSeletion(defItem);
		txtOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, and then the wheel's current index is passed to the
				// listener.
				alertDialog.cancel();
				if (onSelectListenener != null) {
					onSelectListenener.onSelect(wheelView.getSeletedIndex());
				}
			}
		});



	}
	
	/**
	 * Callback for dialog results: select is the chosen index. The message dialog always passes 0.
	 */
	public interface OnSelectListener {
		public void onSelect(int select);
	}
}
