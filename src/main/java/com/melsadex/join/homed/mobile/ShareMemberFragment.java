/*
 * Shows a dialog that previews a video and posts a share of it to the chosen users. newInstance
 * packs the video details and the "|"-joined user ids into arguments. onCreateView reads them back
 * before bindViews fills the views, and the share button sends them with the typed reason to the
 * share endpoint. Cancel, and any response that parses, finish MyHomeActivity.instance and dismiss
 * the dialog.
 */
package com.melsadex.join.homed.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.ResultCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMemberFragment extends DialogFragment  {
	

	TextView cancelButton;
	TextView shareButton;
	TextView titleView;
	TextView descriptionView;
	ImageView posterView;
	EditText reasonInput;
	String videoId = "";
	String videoName = "";
	String posterDir = "";
	String imageUrl = "";
	String desc = "";
	int videoType = 2;
	/**
	 * Either "0" or ids joined by "|", as built by ShareFragment's confirm button.
	 */
	String userIds = "0"; 

	String logTag = getClass().getSimpleName();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	public static ShareMemberFragment newInstance(String videoName, String videoId, 
					String imageUrl, String posterDir, String desc, int videoType, String userIds) {
		
		ShareMemberFragment frag = new ShareMemberFragment();

		Bundle args = new Bundle();
		args.putString("videoname", videoName);
		args.putString("imageUrl", imageUrl);
		args.putString("videoid", videoId);
		args.putString("videoname", videoName);
		args.putString("posterdir", posterDir);
		args.putString("desc", desc);
		args.putInt("type", videoType);
		args.putString("user_ids", userIds);

		frag.setArguments(args);
		return frag;
	}
	
	private void bindViews(View view) {
		cancelButton = (TextView) view.findViewById(R.id.cancel);
		shareButton = (TextView) view.findViewById(R.id.share);
		titleView = (TextView) view.findViewById(R.id.name);
		descriptionView = (TextView) view.findViewById(R.id.description);
		posterView = (ImageView) view.findViewById(R.id.poster);
		reasonInput = (EditText) view.findViewById(R.id.reason);
		
		titleView.setText(videoName);
		// The description is set only when it has characters other than spaces.
		if (desc.replaceAll(" ", "").length() > 0) {
			descriptionView.setText(desc);
		}
		// Loaded from the "imageUrl" argument.
		ImageLoader.loadImageUrl(imageUrl, posterView);
		
		cancelButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.cancel:
				// Cancel closes the hosting activity as well as the dialog.
				ToastUtil.showToast(getActivity(), "取消分享", 2000);
				MyHomeActivity.instance.finish();
				dismiss();
				break;
			case R.id.share:
				share(userIds);
				break;

			default:
				break;
			}
			
		}
	};

	

	/**
	 * Without a video id the dialog just closes. Otherwise a JSON body is posted with the access
	 * token, the target ids, the video id and type, target type 1 and the reason; a reason made
	 * only of spaces is replaced by a default phrase.
	 */
	private void share(String userId) {
		if (TextUtils.isEmpty(videoId)) {
			this.dismiss();
			return;
		}
		String url = AppConfig.slaveUrl + "share/share";

		JSONObject data = new JSONObject();

		PostRequest2 request = new PostRequest2();

		StringEntity jsonData = null;
		try {
			data.put("accesstoken", AppConfig.accessToken);
			data.put("targetid", userId);
			data.put("id",videoId);
			data.put("type", videoType);
			data.put("targettype",1);
			data.put("reason",(reasonInput.getText().toString().replaceAll(" ", "").length() == 0 ? "这个节目很赞！" : reasonInput.getText().toString()));
			
			jsonData = new StringEntity(data.toString(), "UTF-8");

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// On success the response's ret decides the toast: 0 means shared, and anything else shows
		// ret_msg. A response that is not JSON or lacks ret throws before the finish and dismiss,
		// so the dialog stays open.
		request.post(MobileApplication.instance, url, jsonData, "text/html", new ResultCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					Logger.log(logTag, result);
					JSONObject response = new JSONObject(result);
					
					int ret = response.getInt("ret");
					Toast toast = null;
					if (ret == 0) {
						toast = Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(getActivity(), "分享失败！" + response.getString("ret_msg"), Toast.LENGTH_SHORT);
					}
					
					toast.show();
					
					MyHomeActivity.instance.finish();
					dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(result);
			}
		});
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate so the dialog is created without a title bar.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_share, container, false);

		// Arguments are copied into fields before bindViews, which reads them.
		videoId = getArguments().getString("videoid");
		videoName = getArguments().getString("videoname");
		posterDir = getArguments().getString("posterdir");
		imageUrl = getArguments().getString("imageUrl");
		desc = getArguments().getString("desc");
		videoType = getArguments().getInt("type");
		userIds = getArguments().getString("user_ids");
		
		bindViews(view);

		return view;
	}

}
