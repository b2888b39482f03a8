/*
 * Plays an ad video in a VideoSurface with back, mute, full-screen and detail controls, and
 * reports playback and button events to an AdEventCallback. setUpAdVideo makes the views visible,
 * gives the surface the path and registers this object as its media controller and as its listener
 * for prepared, completion and error events. Preparation starts playback, completion and error end
 * it, and hide releases the surface and hides the layout. The mute state is kept in voiceButton's
 * tag and is reset to sound-on for each new video.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.libphotopicker.ui.util.ViewUtils;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.DebugLog;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.VideoSurface;

/**
 * 广告 视频播放
 */

public class AdMediaController extends FrameLayout implements View.OnClickListener, MediaPlayer2.OnCompletionListener,
        MediaPlayer2.OnErrorListener, MediaPlayer2.OnPreparedListener, MediaController {

    /**
     * Its tag holds the mute state: "0" for sound on, "1" for muted.
     */
    TextView voiceButton;
    VideoSurface player;
    TextView detailButton;
    TextView backButton;
    TextView timeView;
    TextView titleView;
    TextView fullScreenButton;
    ImageView pauseImage;
    ImageView vipImage;
    View videoWrap;
    /**
     * Null until setOnAdEventCallback is called; without it, clicks do nothing, not even the mute
     * toggle.
     */
    AdEventCallback callback;


    public AdMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public AdMediaController(Context context) {
        super(context);
        initViews();
    }

    public AdMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this frame and sends all four buttons to onClick. The VIP image and
     * the detail button start hidden; setVipImageVisibility and getDetailButton let the caller
     * show them.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_ad_media_controller, this);
        videoWrap = findViewById(R.id.ad_wrap_video_view);
        player = (VideoSurface) findViewById(R.id.ad_VideoSurface);
        backButton = (TextView) findViewById(R.id.ad_icon_back);
        vipImage = (ImageView) findViewById(R.id.ad_vip_image);
        timeView = (TextView) findViewById(R.id.ad_time);
        titleView = (TextView) findViewById(R.id.ad_name);
        fullScreenButton = (TextView) findViewById(R.id.ad_full_screen);
        voiceButton = (TextView) findViewById(R.id.ad_voice);
        detailButton = (TextView) findViewById(R.id.ad_detail);
        pauseImage = (ImageView) findViewById(R.id.ad_pause);
        ViewUtils.setIconFont(backButton);
        ViewUtils.setIconFont(voiceButton);
        ViewUtils.setIconFont(fullScreenButton);
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        vipImage.setVisibility(GONE);
        detailButton.setVisibility(GONE);
        voiceButton.setTag("0");
    }

    /**
     * hide later turns off the surface and this layout but leaves the wrapper visible.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);
        videoWrap.setVisibility(View.VISIBLE);
        player.setVisibility(View.VISIBLE);
    }

    /**
     * The MediaController methods with empty bodies ignore every call, and isControllerShowing
     * always returns false.
     */
    @Override
    public void onCommand(int cmd) {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer2 mp) {
        DebugLog.debug("AdMediaController", "onCompletion");
        if (callback != null) {
            // A muted ad is unmuted when it ends: the callback is told and the icon is reset
            // before onAdComplete runs.
            if ("1".equals(voiceButton.getTag())) {
                callback.onMuteChanged(false);
                voiceButton.setText(getResources().getString(R.string.icon_videoview_voice));
                voiceButton.setTag("0");
            }
            callback.onAdComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer2 player, int what, int extra) {
        DebugLog.error("AdMediaController", "what:" + what + " extra:" + extra);
        // Stops playback before the callback is told, so the callback sees a stopped surface.
        this.player.stopPlayback();
        if (callback != null) {
            callback.onAdError();
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer2 mp) {
        DebugLog.debug("AdMediaController", "onPrepared");
        // Playback starts as soon as the surface is prepared, without waiting for the caller.
        player.start();
        if (callback != null) {
            callback.onAdPrepared();
        }
    }

    public void hide() {
        if (player != null) {
            player.release(0);
            player.setVisibility(GONE);
        }
        setVisibility(GONE);
        if (callback != null) {
            callback.onAdHidden();
        }
    }

    @Override
    public void onVideoChanged(int video) {

    }

    /**
     * This method and setFullScreen only change the icon text; the screen change itself is left to
     * the callback's onFullScreenClick.
     */
    public void resetFullScreenText() {
        fullScreenButton.setText(getContext().getString(R.string.icon_videoview_to_fullscreen));
    }

    @Override
    public void showController() {

    }

    @Override
    public void hideController() {

    }

    @Override
    public boolean isControllerShowing() {
        return false;
    }

    public TextView getDetailButton() {
        return detailButton;
    }

    public VideoSurface getPlayer() {
        return player;
    }

    public TextView getTimeButton() {
        return timeView;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            switch (v.getId()) {
                case R.id.ad_detail:
                    callback.onDetailClick();
                    break;
                case R.id.ad_voice:
                    // From "0" it reports mute true and switches to the no-voice icon; from "1" it
                    // reports false and switches back.
                    if ("0".equals(voiceButton.getTag())) {
                        callback.onMuteChanged(true);
                        voiceButton.setText(getResources().getString(R.string.icon_videoview_novoice));
                        voiceButton.setTag("1");
                    } else {
                        callback.onMuteChanged(false);
                        voiceButton.setText(getResources().getString(R.string.icon_videoview_voice));
                        voiceButton.setTag("0");
                    }
                    break;
                case R.id.ad_full_screen:
                    callback.onFullScreenClick();
                    break;
                case R.id.ad_icon_back:
                    callback.onBackClick();
                    break;
                default:
                    break;
            }
        }
    }

    public void setDetailText(String text) {
        detailButton.setText(text);
    }

    /**
     * The body does not call super, so setEnabled leaves this view's enabled state unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    public void setFullScreen() {
        fullScreenButton.setText(getContext().getString(R.string.icon_videoview_to_portalscreen));
    }

    public void setLoadingView(View view) {

    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {

    }

    public void setOnAdEventCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Only the icon and the tag are reset to sound-on here; onMuteChanged is not called.
     */
    public void setUpAdVideo(String path) {
        show();
        if ("1".equals(voiceButton.getTag())) {
            voiceButton.setText(getResources().getString(R.string.icon_videoview_voice));
            voiceButton.setTag("0");
        }
        player.setVideoPath(path);
        // Registering this object routes preparation, completion and errors back to the methods
        // above.
        player.setMediaController(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public void setVipImageVisibility(int visibility) {
        vipImage.setVisibility(visibility);
    }

    /**
     * onMuteChanged gets true for muted and false for sound on.
     */
    public interface AdEventCallback {
        void onAdComplete();

        void onMuteChanged(boolean mute);

        void onAdPrepared();

        void onAdError();

        void onBackClick();

        void onDetailClick();

        void onFullScreenClick();

        void onAdHidden();
    }

}
