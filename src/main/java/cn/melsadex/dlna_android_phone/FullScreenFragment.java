/*
 * Full-screen viewer for one entry of a playlist of ItemNodes. setPlaylist must run before
 * onActivityCreated, which shows the page counter and calls showCurrent(true). showCurrent
 * branches on the static displayState. Video shows a cached or extracted frame and audio shows a
 * music icon, and both start playback through DLNAMainActivity. Images are loaded with their URL
 * pointed at the media server's authority and are sent for playback only when forceCache is false.
 * A horizontal swipe steps through the list, and a vertical drag changes the music volume.
 */
package cn.melsadex.dlna_android_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.dlna.util.BusProvider;
import cn.melsadex.dlna.util.PhotoAlbumHelper;
import cn.melsadex.dlna.util.ToastHelper;
import cn.melsadex.android.net.imgcache.ImageFetcher;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.b.a.SharedMediaPaths;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage_ipnael.xml.Node;

public class FullScreenFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
	/**
	 * The active value sits in the static displayState, which all instances share.
	 */
	public static enum State{
		AUDIO,
		VIDEO,
		IMAGE
	}
	private ItemNode currentItem;
	private ContentNode container;
	private int currentIndex;
	private View topLayout;
	/**
	 * Starts empty, so the counter reads "1/0" if setPlaylist was never called.
	 */
	private List<ItemNode> playList = new ArrayList<ItemNode>();
	/**
	 * Used to scale vertical drags into volume fractions.
	 */
	private int screenHeight = 0;
	/**
	 * 0 means the drag direction is not decided yet, 1 horizontal, 2 vertical; reset to 0 on every
	 * ACTION_UP.
	 */
	private int swipeState = 0;
	float touchDownX = 0;
	float touchDownY = 0;
	TextView cancelView;
	private AudioManager audioManager;
	private int touchSlop;
	private DLNAMainActivity activity;
	ImageView backImage;
	private TextView pageText;
	private boolean autoHide = true;
	private ImageView imageView;
	private ImageView helpImage;
	/**
	 * delta is a fraction of the maximum music volume, e.g. max 15 and delta 0.2 gives current
	 * volume + 3; the sum is not clamped here and is passed on to setStreamVolume.
	 */
	public void adjustVolume(float delta) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int adjustVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (int) (max * delta);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustVolume, 0);
	}
	/**
	 * Keeps the caller's list object. currentIndex must be inside it, or get throws. container is
	 * later cast to ContainerNode.
	 */
	public void setPlaylist(final List<ItemNode> playList,int currentIndex,boolean autoHide,ContentNode container){
		this.playList  = playList;
		this.container = container;

		this.currentIndex = currentIndex;
		this.autoHide = autoHide;
		currentItem = this.playList.get(this.currentIndex);
	}

	public void showCurrent( boolean forceCache){
		Node node = playList.get(currentIndex);
		// The counter is 1-based: index 2 of a 5-entry list shows "3/5".
		pageText.setText(currentIndex+1+"/"+playList.size());
		if(node instanceof ItemNode){
			final ItemNode item = (ItemNode) node;
			currentNode = item;
			AppLog.debug("mCurrentNode.url="+currentNode.getResource());
			ToastHelper.getInstance(getContext()).show(R.layout.dlna_toast_view, R.string.toast_info, 5);
			if(displayState == State.VIDEO){
				// The frame path is looked up by currentIndex in SharedMediaPaths.videoPaths, so
				// that list must follow the same order as playList.
				String path = SharedMediaPaths.videoPaths.get(currentIndex);
				// A cached frame is used when present; on a miss the frame is extracted from the
				// file.
				Bitmap bitmap = PhotoAlbumHelper.frameCache.get(path);
				if(bitmap == null){
					bitmap = PhotoAlbumHelper.extractVideoFrame(path);
					imageView.setImageBitmap(bitmap);
				}else{
					imageView.setImageBitmap(bitmap);
				}
				helpImage.setVisibility(View.GONE);
				activity.playItem(item, PlayEntry.toPlayEntries((ContainerNode) container), currentIndex);
				return;
			}else if (displayState == State.AUDIO) {
				imageView.setImageResource(R.drawable.tab_icon_music);
				activity.playItem(item, PlayEntry.toPlayEntries((ContainerNode) container), currentIndex);
				helpImage.setVisibility(View.GONE);
				return;
			}else{
				String url = item.getResource();
				// When isImageClass() is true and getFirstResource() exists, getFirstResource().getURL() is
				// used in place of the main resource URL.
				if(item.isImageClass() && item.getFirstResource() != null){
					url = item.getFirstResource().getURL();
				}
				if(!TextUtils.isEmpty(url)){
					String newUrl;
					try {
						URI uri = new URI(url);
						// Points the image URL at the host:port from the media server's getLocationAuthority(); if
						// the URL does not parse, the original is used.
						newUrl = url.replace(uri.getAuthority(), upnpDevice.getLocationAuthority());
						AppLog.info(newUrl);
					} catch (URISyntaxException e) {
						newUrl = url;
						e.printStackTrace();
					}
					imageView.setVisibility(View.VISIBLE);
					// The loader receives both the original URL and the rewritten one.
					ImageFetcher.getInstance(getActivity()).loadImage(url, newUrl, imageView);
					
				}
				// forceCache is true only for the first display from onActivityCreated, which
				// loads the image without calling playItem; swipes pass false, so the image is
				// also sent for playback.
				if(forceCache){
					return;
				}
			}
			// Only the image branch reaches this line; the video and audio branches return after
			// calling playItem themselves.
			activity.playItem(item, PlayEntry.toPlayEntries((ContainerNode) container), currentIndex);
		}


	}

	@SuppressLint("NewApi") 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here so adjustVolume has a manager before any touch arrives; the cast below requires
		// a DLNAMainActivity host.
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Paired with the unregister in onPause.
		BusProvider.getBus().register(this);
		activity = (DLNAMainActivity) getActivity();
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		pageText.setText(currentIndex+1+"/"+playList.size());
		imageView.setOnTouchListener(this);
		imageView.setOnClickListener(this);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Needs both the views from onCreateView and the playlist from setPlaylist.
		showCurrent(true);
	}
	/**
	 * Read from UPnPService.mediaServer when the fragment instance is created.
	 */
	private Device upnpDevice = UPnPService.mediaServer;
	@Override
	public void onClick(View view) {
		if(view == backImage){
			getActivity().onBackPressed();
		}
		// Stops playback through the activity, then finishes the whole activity instead of popping
		// back.
		if(view == cancelView ){
			AppLog.debug("click over");
			activity.sendStopMessage();
			getActivity().finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getActivity());
		// Minimum finger travel, in pixels, before a move counts as a swipe.
		touchSlop = configuration.getScaledTouchSlop();
	}
	private boolean loop = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.full_screen_layout, container,false);
		imageView = (ImageView) view.findViewById(R.id.iv);
		helpImage = (ImageView) view.findViewById(R.id.help_img);
		topLayout = view.findViewById(R.id.full_screen_top);
		backImage = (ImageView) view.findViewById(R.id.back_img);
		cancelView = (TextView) view.findViewById(R.id.cancel);
		pageText = (TextView) topLayout.findViewById(R.id.page);

		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		//取消消息接收、处理机制
		BusProvider.getBus().unregister(this);
	}


	private ItemNode currentNode;
	public static State displayState = State.IMAGE;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float moveX = event.getX() - touchDownX;
			final float moveY = event.getY() - touchDownY;
			// The direction is decided once per gesture, on the first move past the slop:
			// horizontal when |dx| >= |dy|, otherwise vertical.
			if ((Math.abs(moveX) > touchSlop) || (Math.abs(moveY) > touchSlop)) {
				if (swipeState == 0) {
					if (Math.abs(moveX) >= Math.abs(moveY)) {
						swipeState = 1;
					} else {
						swipeState = 2;
					}
				} else {
					if (swipeState == 2) {
						// An upward drag raises the volume. With screenHeight 1920 and moveY -320,
						// dY is 0.25, and a maximum of 15 adds 3. Each move event applies the full
						// offset from touch-down again.
						float dY = (float) (-1.5*moveY/screenHeight);
						adjustVolume(dY);
					} 
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swipeState == 1) {
				// 左右滑动
				final float upX = event.getX();
				// Lifting to the right of the start shows the previous entry and lifting to the
				// left shows the next; at either end a toast is shown instead.
				if (upX > touchDownX) {
					if(currentIndex > 0){
						currentIndex--;
						showCurrent(false);
					}else{
						Toast.makeText(getActivity(), "已经是第一张", Toast.LENGTH_SHORT).show();
					}
				}
				if (upX < touchDownX) {
					if(currentIndex < playList.size()-1){
						currentIndex++;
						showCurrent(false);
					}else{
						Toast.makeText(getActivity(), "到了最后一张", Toast.LENGTH_SHORT).show();
					}
				}
			}
			swipeState = 0;
			break;
		default:
			break;
		}
		// Every touch event is consumed by returning true.
		return true;
	}

}
