/*
 * Plays a live camera channel, given by the "channelid" extra, in a full-screen window. onCreate
 * wires the player listeners and a MediaController that acts only on buffering events, then calls
 * loadChannelInfo. That method shows a loading fragment and asks the monitor API for the channel.
 * On ret 0 it builds a play URL from the first demand URL and hands it to the VideoSurface, which
 * starts once prepared. The loading fragment is hidden after the second buffering end. Error 2222
 * reloads the channel, other errors end the screen with a toast, and so does completion.
 */
package com.melsadex.join.homed.shuliyun.carema;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.MonitorInfo;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.media.PlayLoadingFragment;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.List;

public class MonitorPlayActivity extends BaseActivity {
	VideoSurface videoView;
	TextView backButton;
	View remindFragmentHolder;
	
	private View bufferingView;
	private TextView progressText;
	/**
	 * Counts buffering-end events since the last reset; reaching 2 hides the loading fragment and
	 * sets it back to 0.
	 */
	private int bufferingCount = 0;

	String channelName;
	String channelId;
	
	private void showLoadingFragment() {
		Fragment existsFragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);

		// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry before the holder
		// is refilled.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        remindFragmentHolder.setVisibility(View.VISIBLE);

		// a new loading fragment replaces whatever is shown
		Fragment fragment = new PlayLoadingFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, fragment).commit();
	}

	private void hideLoadingFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		// Acts only while the holder is visible and shows a PlayLoadingFragment. The holder
		// becomes invisible afterwards, so a second call does nothing.
		if (fragment instanceof PlayLoadingFragment && remindFragmentHolder.getVisibility() == View.VISIBLE) {
			getSupportFragmentManager().beginTransaction().remove(fragment);
            remindFragmentHolder.setVisibility(View.INVISIBLE);
		}
	}

	private void loadChannelInfo() {
		showLoadingFragment();

		// Built on each call, so a reload after error 2222 uses the current AppConfig.accessToken.
		String url = AppConfig.serverUrl+"monitor/channel/get_info?accesstoken="+AppConfig.accessToken+"&chnlid="+channelId;
		
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache , url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonString) {
            	// A null reply or a ret other than 0 leaves the loading fragment showing, and
            	// nothing is played.
            	if (jsonString != null) {
            		MonitorInfo info = new Gson().fromJson(jsonString, MonitorInfo.class);
            		if (info.ret == 0) {
            			channelName = info.chnl_name;
            			// Only the first demand URL is used, so the list needs at least one entry.
            			String demandUrl = info.demand_url.get(0);
            			String playToken = info.play_token;
            			List<String> rateList = info.rate_list;
            			Log.i("MonitorPlayActivity", "demandUrl:"+demandUrl);
            			// The builder keeps the demand URL and adds playtype=live, protocol=http,
            			// the access token, programid set to channelId, the play token and the
            			// verify code. rate is added only when the rate list is non-empty, and
            			// then it takes the first entry. appendQueryParameter encodes each value.
            			Uri.Builder builder = Uri.parse(demandUrl).buildUpon();
            			builder.appendQueryParameter("playtype", "live");
            			builder.appendQueryParameter("protocol", "http");
            			builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            			builder.appendQueryParameter("programid", channelId);
            			builder.appendQueryParameter("playtoken", playToken);
            			builder.appendQueryParameter("verifycode", ""+AppConfig.verifyCode);
            			if (null != rateList && rateList.size() > 0) {
            				builder.appendQueryParameter("rate", rateList.get(0));
            			}
            			String url = builder.build().toString();

                		// Stops any stream already playing, as happens when error 2222 reloads the
                		// channel.
                		if (null != videoView) {
                			videoView.stopPlayback();	
                		}
        				videoView.setVideoURI(Uri.parse(url));
            		}
            	}
            }
        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_monitor_play);

		channelId = getIntent().getStringExtra("channelid");
		videoView = (VideoSurface) findViewById(R.id.videoview_video);
		backButton = (TextView) findViewById(R.id.videoview_video_back);
		IconFontHelper.setIconFont(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		bufferingView = findViewById(R.id.videoview_movie_buffering);
		progressText = (TextView)findViewById(R.id.progress_text);
		remindFragmentHolder = findViewById(R.id.remind_fragmentholder);

		videoView.setOnPreparedListener(onPreparedListener);
		videoView.setOnErrorListener(onErrorListener);
		videoView.setOnCompletionListener(onCompletionListener);
		videoView.setMediaController(new MediaController() {
			@Override
			public boolean isShowing() {
				return false;
			}

			@Override
			public void show(int timeout) {
			}

			@Override
			public void onBufferingUpdate(int percent) {
			}

			@Override
			public void onInfo(int what, int extra) {
				Log.d("MonitorPlayActivity", "onInfo" + " what=" + what + ", extra=" + extra);
				// Only buffering start and buffering end are handled; any other info code is just
				// logged.
				switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
						if (null != bufferingView) {
							if (bufferingView.getVisibility() != View.VISIBLE) {
								bufferingView.setVisibility(View.VISIBLE);
							}

							if (progressText != null) {
								// extra is shown as a percentage: extra 40 displays "已加载40%".
								progressText.setText("已加载" + extra + "%");
							}
						}
						break;
					}
					case MediaPlayer.MEDIA_INFO_BUFFERING_END: {

						if (null != bufferingView) {
							bufferingView.setVisibility(View.GONE);
						}

						// Example: a first end leaves the fragment up, and a second end hides it
						// and resets the count. A third end then starts the count again at 1.
						++bufferingCount;
						if (bufferingCount == 2) {
							hideLoadingFragment();
							bufferingCount = 0;
						}
						break;
					}
				}
			}

			@Override
			public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
			}

			@Override
			public void hide() {
			}

			@Override
			public void show() {
			}

			@Override
			public void setEnabled(boolean enabled) {
			}
		});
		loadChannelInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Leaves the screen whenever no user id is set, checked on every resume.
		if (AppConfig.userId <= 0) {
			onBackPressed();
		}

		// Sets again the same listener objects that onCreate set.
		videoView.setOnPreparedListener(onPreparedListener);
		videoView.setOnErrorListener(onErrorListener);
		videoView.setOnCompletionListener(onCompletionListener);
	}

	MediaPlayer2.OnPreparedListener onPreparedListener = new MediaPlayer2.OnPreparedListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(MediaPlayer2 mp) {
			videoView.start();
		}
	};

	MediaPlayer2.OnErrorListener onErrorListener = new MediaPlayer2.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer2 mp, int what, int extra) {
			// extra decides the outcome. 404 and 401 each show their own toast, then stop and
			// finish. 2222 keeps the screen and reloads the channel. Any other value shows the
			// code in a toast and finishes.
			if (extra == 404) {
				Toast.makeText(MonitorPlayActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
				videoView.stopPlayback();
				finish();
			} else if (extra == 401) {
				Toast.makeText(MonitorPlayActivity.this, "鉴权失败", Toast.LENGTH_SHORT).show();
				videoView.stopPlayback();
				finish();
			} else if (extra == 2222) {
				// reload the channel and play again
				loadChannelInfo();
			} else {
				Toast.makeText(MonitorPlayActivity.this, "播放异常：" + extra, Toast.LENGTH_SHORT).show();
				videoView.stopPlayback();
				finish();
			}
			return true;
		}
	};

	MediaPlayer2.OnCompletionListener onCompletionListener = new MediaPlayer2.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer2 mp) {
			// A live stream reaching completion also closes the screen.
			Toast.makeText(MonitorPlayActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
}
