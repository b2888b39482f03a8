/*
 * Offers share targets for one video. The chosen target receives the video's description, id,
 * name, poster path and type, except the family row, which opens MyHomeActivity with them.
 * onCreateView reads the newInstance arguments, turning null or empty strings into "", and
 * initViews wires every row and hides the unavailable ones. A tap goes through share, which either
 * reuses the cached shareBitmap or first loads one on the executor thread, from the app icon or
 * from the url. It then posts back to the main thread, where shareToTarget builds a ShareContent
 * for the target and dismisses.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.g.QQShare;
import com.melsadex.join.homed.g.ShareContent;
import com.melsadex.join.homed.g.WeChatShare;
import com.melsadex.join.homed.g.WeiboShare;
import com.melsadex.join.homed.utils.AppUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareDialog extends DialogFragment {

	public final String TAG = PortalShareDialog.class.getSimpleName();
	private String desc = "";
	private String url = "";
	private String videoId = "";
	private String videoName = "";
	private String posterDir = "";
	/**
	 * Last loaded image, written on the executor thread and reused by later taps that do not
	 * demand a fresh one.
	 */
	private Bitmap shareBitmap;
	/**
	 * Runs image loading off the main thread; each dialog instance creates its own pool.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Video type from the arguments. With type 0, every tap reloads the image and always uses the
	 * app icon.
	 */
	int shareType = 2;
	public static PortalShareDialog newInstance(String desc,String url,String videoid,String videoname,String posterdir,int type){
		PortalShareDialog f = new PortalShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("des", desc);
		bundle.putString("url", url);
		bundle.putString("videoid", videoid);
		bundle.putString("videoname", videoname);
		bundle.putString("posterdir", posterdir);
		bundle.putInt("type",type);
		f.setArguments(bundle);
		return f;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel closes at once with no image work.
			if(v.getId() == R.id.cancle) {
				PortalShareDialog.this.dismiss();
				return;
			}
			// Weibo, both wx rows, and every row when shareType is 0 force a fresh image; the
			// other rows can reuse a cached bitmap.
			if(shareType == 0  || v.getId() == R.id.linear_weibo || v.getId() == R.id.linear_wx1 || v.getId() == R.id.linear_wx2) {
				share(v.getId(), true);
			} else {
				share(v.getId(), false);
			}
		}
	};

	/**
	 * Each known id builds its ShareContent from the same fields. The weibo and wx targets get the
	 * bitmap, while the QQ friend and zone targets get the url instead. An unknown id returns
	 * without dismissing; every listed case, including cancel, dismisses afterwards.
	 */
	private void shareToTarget(int id) {
		switch (id) {
			case R.id.linear_weibo:// 微博
				ShareContent shareConWb = new ShareContent(desc, videoId,videoName,posterDir,shareType);
				shareConWb.imageBitmap = shareBitmap;
				WeiboShare.getInstance(getActivity()).shareToWeibo(getActivity(), shareConWb);
				break;
			case R.id.icon_weibo_qq:// QQ微博
				ShareContent shareConQQ = new ShareContent(desc, videoId,videoName,posterDir,shareType);
				shareConQQ.imageBitmap = shareBitmap;
				QQShare.getInstance(getActivity()).shareToWeibo(getActivity(), shareConQQ);
				break;
			case R.id.linear_qq1:// QQ 好友
				ShareContent shareConQQFriend = new ShareContent(desc, videoId,videoName,posterDir,shareType);
				shareConQQFriend.imageUrl = url;
				QQShare.getInstance(getActivity()).shareToQQ(getActivity(), shareConQQFriend);
				break;
			case R.id.linear_qq2:// QQ空间
				ShareContent shareConQQZone = new ShareContent(desc, videoId,videoName,posterDir,shareType);
				shareConQQZone.imageUrl = url;
				QQShare.getInstance(getActivity()).shareToQzone(getActivity(), shareConQQZone);
				break;
			case R.id.linear_wx1:// 微信好友
				ShareContent shareConWXFriend = new ShareContent(desc, videoId,videoName,posterDir,shareType);
				shareConWXFriend.imageBitmap = shareBitmap;
				WeChatShare.getInstance(getActivity()).shareToWX(false, shareConWXFriend);
				break;
			case R.id.linear_wx2:// 微信朋友圈
				ShareContent shareConWXTimeline = new ShareContent(desc, videoId,videoName,posterDir,shareType);
				shareConWXTimeline.imageBitmap = shareBitmap;
				WeChatShare.getInstance(getActivity()).shareToWX(true, shareConWXTimeline);
				break;

			case R.id.linear_family:
				// Hands the same details to MyHomeActivity as extras, with the type stored under
				// "video_type" and the intent's own "type" extra set to 112.
				Intent intent = new Intent (getActivity (), MyHomeActivity.class);
				intent.putExtra("type", 112);
				Bundle b = new Bundle ();
				b.putInt("video_type",shareType);
				b.putString("videoid", "" + videoId);
				b.putString("url", url);
				b.putString("videoname", videoName);
				b.putString("posterdir", posterDir);
				b.putString("desc", desc);
				intent.putExtras (b);
				startActivity (intent);
				break;
			case R.id.cancle:
				break;
			default:
				return;
		}
		dismiss();
	}

	private void share(final int id, boolean requestNewImage) {
		// With a cached bitmap and no demand for a new one, the share runs immediately on the
		// calling thread.
		if (shareBitmap != null && !requestNewImage) {
			shareToTarget(id);
			return;
		}
		// A toast shows while the image loads. On an IOException the trace is printed and neither
		// the share nor the dismiss happens, so the dialog stays open.
		Toast.makeText(getActivity(), "请稍候", Toast.LENGTH_SHORT).show();
		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// Type 0 or an empty url uses the app icon resource; otherwise the url is
					// downloaded.
					if(shareType == 0 || TextUtils.isEmpty (url)) {
						shareBitmap = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.ic_app);
					} else {
						shareBitmap = downloadBitmap(url);
					}
					// Posted back to the main thread, so the share call and dismiss run there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							shareToTarget(id);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the connection with a 3000 ms connect timeout and decodes the stream directly.
	 * BitmapFactory returns null for data it cannot decode, and that null is stored and passed on
	 * to the share call.
	 */
	private Bitmap downloadBitmap(String url) throws IOException {
		Logger.log(TAG, "image source comes from network,url:\n" + url);
		URL imageUrl = new URL(url);
		URLConnection conn = imageUrl.openConnection();
		conn.setConnectTimeout(3000);
		return BitmapFactory.decodeStream(conn.getInputStream());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses a translucent, title-less theme, set before super.onCreate so that the dialog is
		// built with it.
		setStyle(DialogFragment.STYLE_NO_TITLE,//	int style,
				android.R.style.Theme_Translucent_NoTitleBar//	int theme
				);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_share_portal, container, false);
		desc = getArguments().getString("des");
		// Each of these strings becomes "" when null or empty; a missing url, for example, later
		// makes share fall back to the app icon. desc is stored as given and may be null.
		url = TextUtils.isEmpty (getArguments ().getString ("url")) ? "" : getArguments().getString("url");
		videoId = TextUtils.isEmpty (getArguments ().getString("videoid")) ? "" : getArguments().getString("videoid");
		videoName = TextUtils.isEmpty (getArguments ().getString("videoname")) ? "" : getArguments().getString("videoname");
		posterDir = TextUtils.isEmpty (getArguments ().getString("posterdir")) ? "" : getArguments().getString("posterdir");
		shareType = getArguments().getInt("type");
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		// Tapping the space outside the options closes the dialog.
		rootView.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_weibo));
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_weibo_qq));
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_qq1));
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_qq2));
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_wx1));
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_wx2));
		IconFont.applyToView((TextView)rootView.findViewById(R.id.icon_family));
		// All option rows share clickListener, which dispatches on the clicked view's id. For the
		// QQ weibo option the icon itself, not its row, is the clickable view.
		rootView.findViewById(R.id.linear_family).setOnClickListener(clickListener);
		rootView.findViewById(R.id.linear_weibo).setOnClickListener(clickListener);
		rootView.findViewById(R.id.icon_weibo_qq).setOnClickListener(clickListener);
		rootView.findViewById(R.id.linear_qq1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.linear_qq2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.linear_wx1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.linear_wx2).setOnClickListener(clickListener);
		((TextView)rootView.findViewById(R.id.cancle)).setOnClickListener(clickListener);
		// Visibility is applied after the listeners, so hidden rows keep their listeners but
		// cannot be tapped.
		hideUnavailableOptions (rootView);
	}

	private void hideUnavailableOptions(View root) {
		// The family, weibo, QQ friend, QQ zone and QQ weibo rows are hidden in every case. The
		// two wx rows stay only when the checked package is installed, so the dialog may show no
		// target besides cancel.
		root.findViewById (R.id.linear_family).setVisibility (View.GONE);
		root.findViewById (R.id.linear_weibo).setVisibility (View.GONE);
		root.findViewById (R.id.linear_qq1).setVisibility (View.GONE);
		root.findViewById (R.id.linear_qq2).setVisibility (View.GONE);
		root.findViewById (R.id.linear_weibo_qq).setVisibility (View.GONE);
		if (!AppUtil.isPackageInstalled (getActivity (), "com.tencent.mm")) {
			root.findViewById (R.id.linear_wx1).setVisibility (View.GONE);
			root.findViewById (R.id.linear_wx2).setVisibility (View.GONE);
		}

	}
}
