/*
 * Shows a dialog with a video's name, description and poster, and sends a share request for that
 * video to the given users. newInstance packs the values into arguments, and onCreateView reads
 * them back before initViews fills the views, which use those fields. The share button posts a
 * JSON body with the access token, the "|"-joined target ids, the video id and type, and a reason
 * text. A reply that parses shows a success or failure toast, then finishes
 * MyHomeActivity.instance and dismisses the dialog. Cancel shows a toast, finishes the same
 * activity and dismisses.
 */
package com.melsadex.join.homed.shuliyun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.ResponseCallback;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * shareFragment 分享内容
 */
public class ShareMemberFragment extends DialogFragment {
	
	ImageView poster;
	TextView shareButton;
	TextView cancelButton;
	TextView nameView;
	TextView descView;
	EditText reasonInput;

	String videoId = "";
	String videoName = "";
	String posterDir = "";
	String imageUrl = "";
	String desc = "";
	int videoType = 2;
	/**
	 * Ids joined with "|", or "0" when no member was chosen.
	 */
	String userIds="0";
	
	String logTag = this.getClass().getSimpleName();
	/**
	 * The argument keys here must match the ones onCreateView reads.
	 */
	public static ShareMemberFragment newInstance(String videoName, String videoId, String imageUrl, String posterDir, String desc,int type,String user_ids) {
		ShareMemberFragment share = new ShareMemberFragment();

		Bundle args = new Bundle();
		args.putString("videoname", videoName);
		args.putString("imageUrl", imageUrl);
		args.putString("videoid", videoId);
		args.putString("videoname", videoName);
		args.putString("posterdir", posterDir);
		args.putString("desc", desc);
		args.putInt("type", type);
		args.putString("user_ids", user_ids);
		
		share.setArguments(args);
		
		return share;
	}

	// 取消 ／确定的事件监听
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:
				shareVideo(userIds);
				break;
			case R.id.cancel:
				ToastUtil.showToast(getActivity(), "取消分享", 2000);
				MyHomeActivity.instance.finish();
				dismiss();
				break;

			}
		}
	};

	// 初始化控件
	private void initViews(View view) {
		cancelButton = (TextView)view.findViewById(R.id.cancel);
		shareButton = (TextView)view.findViewById(R.id.share);
		nameView = (TextView)view.findViewById(R.id.name);
		descView = (TextView)view.findViewById(R.id.description);
		poster = (ImageView)view.findViewById(R.id.poster);

		reasonInput = (EditText)view.findViewById(R.id.reason);

		nameView.setText(videoName);// 名称

		// A null or blank description leaves the description view as the layout set it.
		if (desc.replaceAll(" ", "").length() > 0) {
			descView.setText(desc);// 描述
		}

		ImageLoader.with(getActivity()).load(imageUrl, poster);
		cancelButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
	}

	// 开始分享
	private void shareVideo(String user_ids) {
		// Without a video id the dialog closes and nothing is posted.
		if (TextUtils.isEmpty(videoId)) {
			dismiss();
			return;
		}

		String url = AppConfig.serverUrl + "share/share";
		JSONObject para = new JSONObject();
		HttpPoster hp = new HttpPoster();
		StringEntity jsonString = null;
		
		try {
			para.put("accesstoken", AppConfig.accessToken);// token
			para.put("targetid", user_ids);// 分享人id
			para.put("id", videoId);// 分享节目id
			para.put("type", videoType);// 分享节目类型
			para.put("targettype", 1);
			// A reason that is empty or only spaces is replaced by a fixed default text.
			if (reasonInput.getText().toString().replaceAll(" ", "").length() == 0) {
				para.put("reason", "这个节目很赞！");
			} else {
				para.put("reason", reasonInput.getText().toString());// 分享描述
			}
			// The body is encoded as UTF-8 so Chinese reason text is sent correctly.
			jsonString = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		hp.post(MobileApplication.instance, url, jsonString, "text/html", new ResponseCallback() {
			@Override
			public void onResponse(String response) {
				
				try {
					Log.d(logTag, response);
					JSONObject jResult = new JSONObject(response);
					// A "ret" of 0 means success; any other value shows the server's "ret_msg". A
					// reply that is not JSON, or has no "ret", throws before the finish and
					// dismiss calls, so the dialog stays open.
					if (jResult.getInt("ret") == 0) {// 分享成功
						Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "分享失败！" + jResult.getString("ret_msg"), Toast.LENGTH_SHORT).show();						
					}
					//当分享完成，关闭
					MyHomeActivity.instance.finish(); 
					dismiss();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onResponse(response);
			};
		});
	}
	
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		};
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, 0); // 不显示title,这个方法要放在onCreate(),在getDialog()之前
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_share, container, false);

		// These reads must happen before initViews, which puts videoName, desc and imageUrl into
		// the views.
		videoId = getArguments().getString("videoid");
		videoName = getArguments().getString("videoname");
		posterDir = getArguments().getString("posterDir");
		imageUrl = getArguments().getString("imageUrl");
		desc = getArguments().getString("desc");
		videoType = getArguments().getInt("type");
		userIds = getArguments().getString("user_ids");

		initViews(view);

		return view;
	}
	
}
