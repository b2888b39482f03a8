/*
 * Shows toasts from anywhere in the app. The plain showToast variants reuse one static Toast, so a
 * new message replaces the text of the one on screen instead of queuing behind it. showCustomToast
 * and showHomedToast build a new toast from a layout each time. Toast.makeText needs a thread with
 * a Looper, normally the main thread.
 */
package com.melsadex.join.homed.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.lib.R;

public class ToastUtil {

	private static Toast toast = null;

	public static void showToast(int gravity, Context context, String text)
	{
		// The application context keeps the static toast from holding an Activity.
		context = context.getApplicationContext();
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText(text);
		}
		// Gravity set here stays on the shared toast, so later calls without a gravity argument
		// keep it.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
	
	public static void showToast(int gravity, Context context, String text,int duration)
	{
		context = context.getApplicationContext();
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		}
		else
		{
			toast.setText(text);
		}
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}
	
	public static void showToast(Context context, String text) 
	{
		context = context.getApplicationContext();
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showToast(Context context, String text, int duration)
	{
		context = context.getApplicationContext();
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			// Once the shared toast exists, the duration argument is ignored and the earlier
			// duration stays.
			toast.setText(text);
		}
		toast.show();
	}
	
	public static void showToast(String text) {
		if (toast == null) {
			// Uses BaseApplication.instance, so it works only after that field is set.
			toast = Toast.makeText(BaseApplication.instance, text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	@SuppressLint("InflateParams")
	public static void showCustomToast(int gravity , Context context, String text,int duration)
	{
		context = context.getApplicationContext();
		Toast toast = Toast.makeText(context, text, duration);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toast,null,false);
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);

		toast.setView(v);
		tv_text.setText(text);
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}
	
	public static void showHomedToast(Context context, String title) {
        Toast toast = Toast.makeText(context.getApplicationContext(), title, Toast.LENGTH_LONG);
        // The layout is inflated with the caller's context, while the toast itself uses the
        // application context.
        View view = View.inflate(context, R.layout.layout_homed_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(title);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
	}

}
