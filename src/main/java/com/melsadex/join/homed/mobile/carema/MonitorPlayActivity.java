/*
 * Plays a monitor channel's live stream full screen. onPreInit reads the "channelid" extra into
 * programId. initData then binds the views, registers the player listeners and calls
 * loadMonitorInfo. loadMonitorInfo covers the screen with a PlayLoadingFragment, fetches the
 * channel info through ApiManager, builds the live play URL and hands it to the VideoSurface. The
 * prepared listener hides the cover and starts playback. Errors and completion close the activity,
 * except error extra 2222, which repeats the whole fetch and replaces the stream.
 */
package com.melsadex.join.homed.mobile.carema;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.MonitorInfo;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.List;

@Route(path = "/activity/monitor/player")
public class MonitorPlayActivity extends AbsBaseActivity {
    VideoSurface videoView;
    ImageView backButton;
    private View bufferingView;
    private TextView progressText;
    /**
     * Incremented once each time the player reports info code 702.
     */
    private int bufferCount = 0;
    View fragmentHolder;
    /**
     * Sent both as the id of the channel-info request and as the programid query parameter of the
     * play URL.
     */
    String programId;
    String channelName;

    /**
     * Fires once the URI set by loadMonitorInfo is ready. The loading cover is removed before
     * playback starts.
     */
    MediaPlayer2.OnPreparedListener preparedListener = new MediaPlayer2.OnPreparedListener() {
        @SuppressLint("ShowToast")
        @Override
        public void onPrepared(MediaPlayer2 mediaPlayer2) {
            hideLoadingFragment();
            videoView.start();
        }
    };

    /**
     * Chooses what to do from the extra code alone. Every branch returns true, so each error
     * counts as handled.
     */
    MediaPlayer2.OnErrorListener errorListener = new MediaPlayer2.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer2 mediaPlayer, int what, int extra) {
            Logger.error("onError：" + what + "_" + extra);
            // For extra 404 and 401, a toast shows the code, and the player is stopped before the
            // activity closes.
            if (extra == 404) {
                Toast.makeText(MonitorPlayActivity.this, "播放异常【404】", Toast.LENGTH_SHORT).show();
                videoView.stopPlayback();
                finish();
                return true;
            }
            if (extra == 401) {
                Toast.makeText(MonitorPlayActivity.this, "播放异常【401】", Toast.LENGTH_SHORT).show();
                videoView.stopPlayback();
                finish();
                return true;
            }
            // For extra 2222, the activity stays open and loadMonitorInfo runs again, fetching a
            // new play token and URL that replace the current stream.
            if (extra == 2222) {
                loadMonitorInfo();
                return true;
            }

            // Any other code shows its raw extra value, stops playback and closes the screen.
            Toast.makeText(MonitorPlayActivity.this, "播放异常：" + extra, Toast.LENGTH_SHORT).show();
            videoView.stopPlayback();
            finish();
            return true;
        }
    };

    /**
     * Reaching the end of the stream closes the activity after a short toast.
     */
    MediaPlayer2.OnCompletionListener completionListener = new MediaPlayer2.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer2 mediaPlayer2) {
            Toast.makeText(MonitorPlayActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Attaches the three listeners and a MediaController whose only working callback is onInfo.
     * initData calls this before loadMonitorInfo, so the listeners are in place when the first URI
     * is set.
     */
    private void setupPlayer() {
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);

        // Every controller method except onInfo is empty and isShowing reports false. Buffering is
        // shown through bufferingView instead.
        videoView.setMediaController(new MediaController() {
            @Override
            public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {

            }

            @Override
            public void show(int i) {

            }

            @Override
            public void onInfo(int what, int extra) {

                Logger.info("MonitorPlayActivity", "onInfo what=" + what + ", extra=" + extra);
                switch (what) {
                    // buffering started
                    case 701:
                        // Shows the buffering overlay and writes extra into progressText as a
                        // loaded percentage, e.g. extra 40 shows "已加载40%". Both views are
                        // null-checked, so a layout without them does not break.
                        if (bufferingView != null) {
                            if (bufferingView.getVisibility() != View.VISIBLE) {
                                bufferingView.setVisibility(View.VISIBLE);
                            }
                            if (progressText != null) {
                                progressText.setText("已加载" + extra + "%");
                            }
                        }
                        break;

                    // buffering ended
                    case 702:
                        // Hides the overlay when buffering ends and adds one to bufferCount.
                        if (bufferingView != null) {
                            bufferingView.setVisibility(View.GONE);
                        }
                        bufferCount ++;
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onBufferUpdate(int percent) {

            }

            @Override
            public void release() {

            }

            @Override
            public void hide() {

            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void setEnabled(boolean enabled) {

            }
        });
    }

    /**
     * Pops the entire fragment back stack, makes the holder visible and puts a PlayLoadingFragment
     * into it. A PlayLoadingFragment already in the holder is reused, so repeated loads such as
     * the 2222 retry do not create new instances.
     */
    private void showLoadingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentHolder.setVisibility(View.VISIBLE);
        if (!(fragment instanceof PlayLoadingFragment)) {
            fragment = new PlayLoadingFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, fragment).commit();
    }

    /**
     * Acts only when the holder both holds a PlayLoadingFragment and is visible. The holder is
     * then set INVISIBLE, which keeps its layout space.
     */
    private void hideLoadingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        if (fragment instanceof PlayLoadingFragment) {
            if (fragmentHolder.getVisibility() == View.VISIBLE) {
                getSupportFragmentManager().beginTransaction().remove(fragment);
                fragmentHolder.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs at startup and again after each error with extra 2222. It shows the loading cover
     * before the request, so the cover stays up until onPrepared.
     */
    private void loadMonitorInfo() {
        showLoadingFragment();
        ApiManager.getInstance().getMonitorChannelInfo(programId, MonitorInfo.class, new ServiceHelper.ResponseCallback<MonitorInfo>() {
            @Override
            public void onResponse(boolean success, MonitorInfo monitorInfo) {
                String demandUrl, playToken;
                List<String> rate_list;
                Uri.Builder builder;
                Uri uri;
                // The success flag is not checked. A null body, a nonzero ret or an empty first
                // demand URL each end the activity with the same failure toast.
                if (monitorInfo == null) {
                    Toast.makeText(MonitorPlayActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (monitorInfo.ret != 0) {
                    Logger.warn("MonitorPlayActivity", "getMonitorInfo ret is not equal 0");
                    Toast.makeText(MonitorPlayActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (TextUtils.isEmpty(monitorInfo.getDemandUrlByPosition(0))) {
                    Logger.warn("MonitorPlayActivity", "getMonitorInfo demand url is null");
                    Toast.makeText(MonitorPlayActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // Only the first demand URL and the first rate are used. For example, rate_list
                // [a, b] appends rate=a, while a null or empty list sends no rate parameter.
                channelName = monitorInfo.chnl_name;
                demandUrl = monitorInfo.getDemandUrlByPosition(0);
                playToken = monitorInfo.play_token;
                rate_list = monitorInfo.rate_list;

                Logger.info("MonitorPlayActivity", "demandUrl:" + demandUrl);
                // The parameters are appended after any query the demand URL already carries. The
                // access token and device id are read from AppConfig at the moment the reply
                // arrives.
                builder = Uri.parse(demandUrl).buildUpon();
                builder.appendQueryParameter("playtype", "live");
                builder.appendQueryParameter("protocol", "http");
                builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                builder.appendQueryParameter("programid", programId);
                builder.appendQueryParameter("playtoken", playToken);
                builder.appendQueryParameter("verifycode" , "" + AppConfig.deviceId);
                if (rate_list != null && rate_list.size() > 0) {
                    builder.appendQueryParameter("rate", rate_list.get(0));
                }

                uri = builder.build();
                demandUrl = uri.toString();
                // The running stream is stopped first, so a retry replaces it; the prepared
                // listener then starts the new one.
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                videoView.setVideoURI(Uri.parse(demandUrl));
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Keep-screen-on stops the display from sleeping while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView = (VideoSurface) findViewById(R.id.videoview_video);
        backButton = (ImageView) findViewById(R.id.videoview_video_back);
        bufferingView = findViewById(R.id.videoview_movie_buffering);
        progressText = (TextView) findViewById(R.id.progress_text);
        fragmentHolder = findViewById(R.id.remind_fragmentholder);
        // Must come before loadMonitorInfo so the listeners are registered before the first URI is
        // set.
        setupPlayer();
        loadMonitorInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_play;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The on-screen back image behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // loadMonitorInfo reads this value. A missing extra leaves it null.
        programId = getIntent().getStringExtra("channelid");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning to this screen with a login state of zero or below
        // leaves it at once.
        if (AppConfig.loginState <= 0) {
            onBackPressed();
        }
    }
}
