/*
 * Plays one ad video in a VideoSurface with back, mute, full-screen and detail controls, and
 * reports what happens to a single AdEventCallback. setUpAdVideo shows the view, sets the path and
 * registers this object as the surface's prepared, completion and error listener. onPrepared
 * starts playback, and completion or error is passed on to the callback. hide releases the
 * surface, hides the whole view and reports onHide. The voice button's tag holds the mute state
 * shared by onClick, onCompletion and setUpAdVideo, and the MediaController control, progress and
 * time methods do nothing.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.VideoSurface;

public class AdMediaController extends FrameLayout
		implements View.OnClickListener, MediaPlayer2.OnCompletionListener, MediaPlayer2.OnErrorListener,
		MediaPlayer2.OnPreparedListener, MediaController {

	View videoWrap;
	VideoSurface videoSurface;
	ImageView backButton, voiceButton, fullScreenButton, pauseButton, vipImage;
	TextView timeText, nameText, detailText;

	/**
	 * May be null; each method that calls it checks first.
	 */
	AdEventCallback eventCallback;

	public interface AdEventCallback {
		public void onFullScreenClick();

		public void onDetailClick();

		public void onMuteChanged(boolean isMute);

		public void onBackClick();

		public void onCompletion();

		public void onPrepared();

		public void onHide();

		void onError();
	}

	public AdMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public AdMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AdMediaController(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Inflating with this as the parent adds the layout's views as children, so the
		// findViewById calls below search them.
		inflate(getContext(), R.layout.layout_ad_media_controller, this);
		videoWrap = findViewById(R.id.ad_wrap_video_view);
		videoSurface = (VideoSurface) findViewById(R.id.ad_VideoSurface);

		backButton = (ImageView) findViewById(R.id.ad_icon_back);
		vipImage = (ImageView) findViewById(R.id.ad_vip_image);
		timeText = (TextView) findViewById(R.id.ad_time);
		nameText = (TextView) findViewById(R.id.ad_name);
		fullScreenButton = (ImageView) findViewById(R.id.ad_full_screen);
		voiceButton = (ImageView) findViewById(R.id.ad_voice);
		detailText = (TextView) findViewById(R.id.ad_detail);
		pauseButton = (ImageView) findViewById(R.id.ad_pause);
		backButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		detailText.setOnClickListener(this);
		vipImage.setVisibility(View.GONE);
		detailText.setVisibility(View.GONE);

		// Tag "0" means sound on and "1" muted; wherever the tag changes, the voice icon is
		// changed with it.
		voiceButton.setTag("0");
	}

	/**
	 * hide later hides only the surface and this view, so videoWrap stays VISIBLE once shown.
	 */
	public void show() {
		if (getVisibility() != View.VISIBLE)
			setVisibility(VISIBLE);
		videoWrap.setVisibility(View.VISIBLE);
		videoSurface.setVisibility(VISIBLE);
	}

	public void hide() {
		if (videoSurface != null) {
			videoSurface.release(0);
			videoSurface.setVisibility(GONE);
		}
		setVisibility(GONE);
		if (eventCallback != null)
			eventCallback.onHide();
	}

	@Override
	public void onInfo(int what, int extra) {}

	public void showEnterFullScreenIcon() {
		fullScreenButton.setImageResource(R.drawable.btn_player_tolandscape);
	}

	public void setFullScreen() {
		fullScreenButton.setImageResource(R.drawable.btn_player_exitlandscape);
	}

	@Override
	public boolean onError(MediaPlayer2 player, int what, int extra) {
		Logger.error("AdMediaController", "what:" + what + " extra:" + extra);
		videoSurface.stopPlayback();
		if (eventCallback != null)
			eventCallback.onError();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer2 player) {
		Logger.info("AdMediaController", "onCompletion");
		if (eventCallback != null) {
			if ("1".equals(voiceButton.getTag())) {
				eventCallback.onMuteChanged(false);
				voiceButton.setImageResource(R.drawable.btn_player_volume);
				voiceButton.setTag("0");
			}
			eventCallback.onCompletion();
		}
	}

	@Override
	public void onPrepared(MediaPlayer2 player) {
		Logger.info("AdMediaController", "onPrepared");
		// Playback starts as soon as the player is ready, before the callback hears of it.
		videoSurface.start();
		if (eventCallback != null)
			eventCallback.onPrepared();
	}

	/**
	 * The MediaController methods from here to setEnabled do nothing, and isControlsShowing always
	 * reports false.
	 */
	@Override
	public boolean isControlsShowing() {
		return false;
	}

	@Override
	public void hideControls() {}

	@Override
	public void showControls() {}

	@Override
	public void updateProgress(int position) {}

	@Override
	public void updateTime(int time) {}

	public void setLoadingView(View view) {}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {}

	@Override
	public void setEnabled(boolean enable) {}

	//广告视频播放
	public void setUpAdVideo(String path) {
		show();
		if ("1".equals(voiceButton.getTag())) {
			voiceButton.setImageResource(R.drawable.btn_player_volume);
			voiceButton.setTag("0");
		}

		videoSurface.setVideoPath(path);
		videoSurface.setMediaController(this);

		videoSurface.setOnPreparedListener(this);
		videoSurface.setOnCompletionListener(this);
		videoSurface.setOnErrorListener(this);
	}

	public void setOnAdEventCallback(AdEventCallback callback) {
		eventCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// With no callback, clicks do nothing at all, including the mute icon change.
		if (eventCallback == null)
			return;
		switch (v.getId()) {
		case R.id.ad_icon_back:
			eventCallback.onBackClick();
			break;
		case R.id.ad_voice:
			// Toggles the state: with tag "0" the callback gets onMuteChanged(true), the icon
			// turns to mute and the tag becomes "1"; the next click reverses all three.
			if ("0".equals(voiceButton.getTag())) {
				eventCallback.onMuteChanged(true);
				voiceButton.setImageResource(R.drawable.btn_player_mute);
				voiceButton.setTag("1");
			} else {
				eventCallback.onMuteChanged(false);
				voiceButton.setImageResource(R.drawable.btn_player_volume);
				voiceButton.setTag("0");
			}
			break;
		case R.id.ad_full_screen:
			eventCallback.onFullScreenClick();
			break;
		case R.id.ad_detail:
			eventCallback.onDetailClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置标题文本
	 */
	public void setTitleText(String title) {
		// Unlike the other setters, this one checks its view for null.
		if (nameText != null)
			nameText.setText(title);
	}

	public void setDetailText(String detailTxt) {
		detailText.setText(detailTxt);
	}

	public void setVipImageVisibility(int visibility) {
		vipImage.setVisibility(visibility);
	}

	public TextView getTimeButton() {
		return timeText;
	}

	public TextView getDetailButton() {
		return detailText;
	}

	public VideoSurface getPlayer() {
		return videoSurface;
	}

	/*
	 * The player screens end an ad and leave full screen under these names.
	 */
	public void stop() { hide(); }
	public void finishAd() { hide(); }
	public void setNormalScreen() { showEnterFullScreenIcon(); }
	public void exitFullScreen() { showEnterFullScreenIcon(); }
}
