/*
 * Presents a rounded card where the user types a reason for sharing a video, then submits it
 * through ApiManager.shareContent. newInstance packs the video details, share type and user ids
 * into the arguments. onCreateView copies them into fields and configures the dialog window, and
 * initViews fills the card and wires the buttons. The share button runs submitShare, which checks
 * connectivity, puts in a default reason for empty input, filters the text, and reports the result
 * with a toast before dismissing. Cancel and the back key close the dialog; a tap outside does
 * not, because it is not cancelable.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.ResultCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.integral.IntegralActions;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReasonFragment extends DialogFragment {

	String logTag = "ShareReasonFragment";

	/**
	 * These defaults are replaced from the arguments in onCreateView; shareType is sent as a
	 * string, and userIds is the user id passed to shareContent.
	 */
	String videoId = "";
	String videoName = "";

	String posterDir = "";
	String imageUrl = "";
	String description = "";
	int shareType = 2;
	String userIds = "0";

	TextView nameView;

	TextView descriptionView;

	EditText reasonInput;

	TextView cancelButton;
	TextView shareButton;

	ImageView posterView;

	/**
	 * The argument keys here must match the ones read back in onCreateView.
	 */
	public static ShareReasonFragment newInstance(String videoName,
                                                  String videoId, String imageUrl, String posterDir, String description,
                                                  int shareType, String userId) {

		ShareReasonFragment fragment = new ShareReasonFragment();

		Bundle args = new Bundle();
		args.putString("videoname", videoName);
		args.putString("imageUrl", imageUrl);
		args.putString("videoid", videoId);
		args.putString("videoname", videoName);
		args.putString("posterdir", posterDir);
		args.putString("desc", description);
		args.putInt("type", shareType);
		args.putString("user_ids", userId);

		fragment.setArguments(args);

		return fragment;
	}

	private void initViews(View view) {
		// The card gets a white fill with 15 dp rounded corners and a zero-width stroke.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setCornerRadius(AppConfig.dpToPx(15));
		gd.setStroke(0, 0);
		view.setBackground(gd);

		posterView = (ImageView) view.findViewById(R.id.poster);
		nameView = (TextView) view.findViewById(R.id.name);
		descriptionView = (TextView) view.findViewById(R.id.description);

		reasonInput = (EditText) view.findViewById(R.id.reason);

		cancelButton = (TextView) view.findViewById(R.id.cancel);
		shareButton = (TextView) view.findViewById(R.id.share);

		if (!TextUtils.isEmpty(imageUrl)){
			ImageLoader.loadImage(getActivity(),
					imageUrl,
					posterView);

		}
		
		// The input box gets a 1 dp light grey border with 5 dp corners; the later
		// setColor(Color.WHITE) replaces the #fafafa fill.
		GradientDrawable bd = (GradientDrawable) getResources().getDrawable(R.drawable.bg_black_line_rect);
		bd.setStroke((int) AppConfig.dpToPx(1), Color.parseColor("#e0e0e0"));
		bd.setColor(Color.parseColor("#fafafa"));
		bd.setCornerRadius(AppConfig.dpToPx(5));
		bd.setColor(Color.WHITE);
		
		reasonInput.setBackgroundDrawable(bd);
		
		nameView.setText(videoName);
		// Without a description, the view keeps the text from its layout.
		if (!TextUtils.isEmpty(description)) {
			descriptionView.setText(description);
		}

		cancelButton.setOnClickListener(buttonClickListener);
		shareButton.setOnClickListener(buttonClickListener);
		
		//返回键直接关闭对话框
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override  
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Needed because setCancelable(false) turns off the default back-key dismissal;
				// returning true consumes the key event.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					dismiss();
					return true;
				}
				return false;
			}
		});

	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.share:
				submitShare(userIds);
				break;
			}
		}
	};
	
	/**
	 * When offline, it shows only the disconnection toast and leaves the dialog open for another
	 * try.
	 */
	private void submitShare(String userId) {
		if (!AppUtil.isNetworkAvailable()) {
			ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources()
					.getString(R.string.network_disconnection));
			return;
		}
		if (TextUtils.isEmpty(videoId)) {
			dismiss();
		}

		String reason = reasonInput.getText().toString();
		if (TextUtils.isEmpty(reason))
			reason = "这个节目很赞！";
		// Since empty input was already replaced by the default, this branch rejects only
		// whitespace-only input, such as three spaces, which matches the regex and gets the
		// "nothing entered" toast.
		if (!TextUtils.isEmpty(reason) && !Pattern.matches("^\\s+$", reason)) {

			final String originText = reason;
			// filterComment may remove characters; if nothing remains, the share is refused with a
			// toast, and if the text changed, the success toast says that content was filtered.
			final String filterText = AppUtil.filterComment(reason);
			if (TextUtils.isEmpty(filterText)) {
				ToastUtil.showToast(Gravity.CENTER, getActivity(), "暂不支持您输入的内容");
				return;
			}
			
			ApiManager.getInstance().shareContent(userId, videoId,
					shareType + "", filterText, getActivity(),
					new ResultCallback() {

						@Override
						public void onResult(String result) {
							try {
								Logger.debug(logTag, result);
								JSONObject jsonObject = new JSONObject(result);
								// ret 0 means success, and only then is
								// IntegralActions.reportShare called; any other value shows
								// ret_msg. The dialog is dismissed in both cases, but a reply that
								// is not valid JSON throws before dismiss and leaves the dialog
								// open.
								if (jsonObject.getInt("ret") == 0) {
									if(originText.equals(filterText))
										Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
									else
										ToastUtil.showToast(Gravity.CENTER, getActivity(), "分享成功，已为您过滤特殊字符或表情");
									IntegralActions.reportShare();
								} else {
									ToastUtil.showToast(Gravity.CENTER,
											getActivity(),
											"分享失败！"
													+ jsonObject
															.getString("ret_msg"));
								}
								dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onResult(result);
						}
					});
		} else {
			ToastUtil.showToast(Gravity.CENTER, getActivity(), "您还未输入内容哦");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		videoId = getArguments().getString("videoid");
		videoName = getArguments().getString("videoname");
		posterDir = getArguments().getString("posterdir");
		imageUrl = getArguments().getString("imageUrl");
		description = getArguments().getString("desc");
		shareType = getArguments().getInt("type");
		userIds = getArguments().getString("user_ids");
		// A transparent window background lets the card's rounded corners show; the title feature
		// is requested before the content is inflated, as Window.requestFeature requires.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_share_reason, container,
				false);
		// Blocks closing by an outside tap or by the default back key; the key listener set in
		// initViews brings back closing with the back key.
		setCancelable(false);
		initViews(view);
		return view;
	}

}
