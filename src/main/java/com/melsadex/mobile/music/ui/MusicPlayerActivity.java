/*
 * Runs the full-screen music player screen, which shows the current track's details, a rotating
 * poster, a blurred background, a seek bar and scrolling lyrics. Playback runs through the shared
 * MusicPlayerManager singleton and a bound MusicService. The activity learns of track and
 * play-mode changes by observing PlayerObservable, and update() drives showMusicDetail().
 * showMusicDetail() fills the views, binds the service, starts the periodic ProgressUpdater and
 * hands lyrics to loadLyric(). loadLyric() takes lyrics from a passed-in string, a one-entry
 * SharedPreferences cache or a background download. Each source ends by sending message 0 to the
 * main-thread handler, which parses and displays the text.
 */
package com.melsadex.mobile.music.ui;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.widget.CircleView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.observable.PlayerObservable;
import com.melsadex.join.homed.mobile.widget.MP3player.LrcParser;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayListener;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicTrack;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.mobile.widget.HProgressBar;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.service.MusicService;
import com.melsadex.mobile.music.ui.widget.LyricView;
import com.melsadex.mobile.music.ui.widget.MusicPlaylistPopup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayerActivity extends BaseActivity implements LyricView.OnPlayerClickListener, Observer {
	public static String TAG = "MusicPlayerActivity";
	LinearLayout playerLayout;
	FrameLayout lyricFrame;
	ObjectAnimator rotateAnimator;
	private ImageView posterView;
	private TextView titleView, singerView, albumView;
	private TextView startTimeView, endTimeView;
	private TextView backButton, headerTitleView, rightButton;
	private CircleView pauseButton;
	private CircleView fontButton;
	private CircleView nextButton;
	private TextView downloadView, favoriteView;
	
	
	private View headerView;
	
	private MusicPlaylistPopup playlistPopup;

	private LyricView lyricView;
	private String lyricText = "";
	private Handler handler;
	private HProgressBar seekBar;
	
	/**
	 * Gates the previous and next buttons; it is set by disableControls() and cleared by
	 * enableControls() once a track's details are shown.
	 */
	private Boolean controlsDisabled = true;
	/**
	 * Track length in milliseconds, derived from the detail's duration in seconds; zero until the
	 * first showMusicDetail() call.
	 */
	long durationMillis = 0;
	/**
	 * Zero means not favorited; any other value picks the cancel URL and the second colour, and a
	 * successful request flips it between 0 and 1.
	 */
	int favoriteState = 0;
	/**
	 * Single worker thread that runs ProgressUpdater ticks off the UI thread; it is shut down in
	 * onDestroy().
	 */
	private ScheduledThreadPoolExecutor scheduler;
	
	private MusicService musicService;
	/**
	 * Set by onNewIntent() so that the next handleIntent() redisplays the current track instead of
	 * comparing ids.
	 */
	private boolean needsRefresh = false;
	/** Flag indicating whether we have called bind on the service. */
    private boolean serviceBound = false;

    boolean isReady = true;

	/**
	 * Class for interacting with the main interface of the service.
	 */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast assumes an in-process LocalBinder. This runs asynchronously after
            // bindService(), so musicService stays null for a while after binding, and every user
            // of it checks for null.
            musicService = ((MusicService.LocalBinder)service).getService();
            Log.i(TAG,"service connect");
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG,"service disconnect");
            musicService = null;
        }
    };

    public static final String LYRIC_DIR = Environment.getExternalStorageDirectory() + "/HomedMobile_v5" + "/lyric/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// initViews() must follow setContentView(), because it looks up every view by id.
		setContentView(R.layout.activity_music_player);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		// handleIntent() runs on every resume, not only on creation, so returning to the screen
		// re-checks which track to show.
		handleIntent();
		super.onResume();
	}

	@Override
    protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
	    super.onNewIntent(intent);
		needsRefresh = true;
	}
    
    @Override
    protected void onPause() {
    	Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbind from the service
        if (serviceBound) {
            // onBackPressed() may already have unbound and cleared the flag, which stops a second
            // unbind here.
            unbindService(serviceConnection);
            serviceBound = false;
        }
        PlayerObservable.getInstance().deleteObserver(this);
        // shutdownNow() interrupts a running tick and drops queued ProgressUpdater runs so none
        // touch views after destruction.
        scheduler.shutdownNow();
	}
	
	
	
	
	/**
	 * Binds views and listeners, starts the poster spin and leaves controls disabled until track
	 * details arrive. Registering as an observer comes last, so update() cannot fire before the
	 * views and handler it uses exist.
	 */
	private void initViews(){
		
		playerLayout = (LinearLayout) findViewById(R.id.musicplay);
		posterView = (ImageView) findViewById(R.id.music_poster);
		lyricFrame = (FrameLayout) findViewById(R.id.music_frame);
		// One full turn every 20 seconds at constant speed, restarting forever; update() pauses,
		// resumes or cancels it by play mode.
		rotateAnimator = ObjectAnimator.ofFloat(posterView, "rotation", 0, 360);
        rotateAnimator.setDuration(20000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setRepeatMode(Animation.RESTART);
        rotateAnimator.start();
		
		titleView = (TextView) findViewById(R.id.music_title);
		lyricView = (LyricView) findViewById(R.id.music_lrc);
		pauseButton = (CircleView) findViewById(R.id.music_pause);
		IconFont.applyToView(pauseButton);
		
		fontButton = (CircleView) findViewById(R.id.music_font);
		IconFont.applyToView(fontButton);
		
		nextButton = (CircleView) findViewById(R.id.music_next);
		IconFont.applyToView(nextButton);
		singerView = (TextView) findViewById(R.id.music_singer);
		albumView = (TextView) findViewById(R.id.music_album);
		backButton = (TextView) findViewById(R.id.title_back);
		IconFont.applyToView(backButton);
		
		headerTitleView = (TextView) findViewById(R.id.title_text);
		rightButton = (TextView) findViewById(R.id.title_right);
		IconFont.applyToView(rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("亖");
		
		headerView = findViewById(R.id.newtitle1);
		// A fully transparent header lets the blurred background set on playerLayout show through.
		headerView.setBackgroundColor(0x00000000);
 		startTimeView = (TextView) findViewById(R.id.music_starttime);
		endTimeView = (TextView) findViewById(R.id.music_sendtime);
		downloadView = (TextView) findViewById(R.id.music_download);
		favoriteView = (TextView) findViewById(R.id.music_favorite);
		IconFont.applyToView(downloadView);
		IconFont.applyToView(favoriteView);
		
		seekBar = (HProgressBar) findViewById(R.id.music_seek);
		// Enabled here only for a moment: disableControls() below turns it off until
		// showMusicDetail().
		seekBar.setEnabled(true);
		seekBar.setOnSeekBarChangeListener(seekListener);
				
		backButton.setOnClickListener(clickListener);
		
		
		pauseButton.setOnClickListener(clickListener);
		fontButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
				
		downloadView.setOnClickListener(clickListener);
		favoriteView.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		lyricFrame.setOnClickListener(clickListener);
		lyricView.setOnClickListener(clickListener);
		
		lyricView.setOnPlayerClickListener(this);
		lyricView.setLineSpace(12);
		lyricView.setTextSize(15);
		lyricView.setHighLightTextColor(Color.parseColor("#4FC5C7"));
		disableControls();
		
		scheduler = new ScheduledThreadPoolExecutor(1);
		
		// Created on the main thread without an explicit Looper, so it is bound to the main
		// looper. The lyric download thread can post message 0 here, and parsing and setLrc() then
		// run on the UI thread.
		handler = new Handler(){
			
            @Override
            public void handleMessage(Message msg){
		
                if (msg.what==0){
					// The raw lyric text is stored on the manager through setMediaUrl(), and
					// resumePlayback() reads it back with getMediaUrl(). A later resume therefore
					// shows the lyrics without a cache lookup or download.
					MusicPlayerManager.getInstance().setMediaUrl(lyricText);

					List<MusicTrack>  tracks = new LrcParser().parse(lyricText);

					lyricView.setLrc(tracks);
					lyricView.selectLine(0, false);

                }
                
                super.handleMessage(msg);
            }
		};
		
		// Choosing a lyric line seeks playback to that line's time, in the same units LrcParser
		// stored in MusicTrack.time.
		lyricView.setListener(new MusicPlayListener.OnItemChangeListener() {
			@Override
			public void onItemChange(int newPosition, MusicTrack adapterItem) {
				Log.d(TAG, "onLrcSeeked:" + adapterItem.time + ",newPosition=" + newPosition);

				MusicPlayerManager.getInstance().seek((int)adapterItem.time);
			}
		});

		PlayerObservable.getInstance().addObserver(this);
	}


	/**
	 * Decides whether to start a track or redisplay the current one. With no current id, it plays
	 * the intent's musicid from its offtime. With needsRefresh set or no musicid, it only resumes
	 * the display. Otherwise it resumes if the service is running and musicid ends with the
	 * current id, and starts musicid if not. Every branch that starts playback also binds the
	 * service once.
	 */
	private void handleIntent(){
		String id = MusicPlayerManager.getInstance().getCurrentId();
		String newId = getIntent().getStringExtra("musicid");

		Intent intent;

		// Nothing is loaded yet; newId may be null here and is passed to play() as is.
		if (id == null || id.equals("")){
			int offTime = getIntent().getIntExtra("offtime", 0);
			MusicPlayerManager.getInstance().play(newId, offTime);

			if (!serviceBound) {
				intent = new Intent(this, MusicService.class);
			    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			    serviceBound = true;
			}
		}else if (needsRefresh || newId == null){
			resumePlayback();
		}else{
			// The suffix match treats a musicid that ends with the current id as the same track;
			// update() also writes the current id into the extras so this match holds after next
			// or previous.
			if (MusicService.isRunning && newId.endsWith(id)){
				resumePlayback();
			}else{
				// Play a new item
				int offTime = getIntent().getIntExtra("offtime", 0);
				MusicPlayerManager.getInstance().play(newId, offTime);
				if (!serviceBound) {
					intent = new Intent(this, MusicService.class);
				    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				    serviceBound = true;
				}
			}
		}

		// Cleared on every call, so one onNewIntent() affects only the following resume.
		needsRefresh = false;
	}
	
	/**
	 * Redisplays the manager's current track using its stored detail and the lyric text kept in
	 * its media-URL field.
	 */
	private void resumePlayback(){
		Log.i(TAG, "resume");

		MusicPlayerManager manager = MusicPlayerManager.getInstance();

		showMusicDetail(manager.getDetail(), manager.getMediaUrl());
	}
	
	/**
	 * Greys the buttons and blocks seeking; clickListener still lets the pause button through.
	 */
	private void disableControls(){
		controlsDisabled = true;
		fontButton.setTextColor(getResources().getColor(R.color.color_999999));
		pauseButton.setTextColor(getResources().getColor(R.color.color_999999));
		nextButton.setTextColor(getResources().getColor(R.color.color_999999));
		rightButton.setTextColor(getResources().getColor(R.color.color_999999));
		seekBar.setEnabled(false);
	}
	
	private void enableControls(){
		controlsDisabled = false;
		fontButton.setTextColor(getResources().getColor(R.color.white));
		pauseButton.setTextColor(getResources().getColor(R.color.white));
		nextButton.setTextColor(getResources().getColor(R.color.white));
		rightButton.setTextColor(getResources().getColor(R.color.white));
		seekBar.setEnabled(true);
	}
	
	/**
	 * Fills every track view and schedules progress updates. The duration is taken as seconds: 215
	 * gives durationMillis 215000, and the end label formats 215000 / 1000 = 215. A non-empty
	 * lyric is shown directly; null or empty makes loadLyric() fall back to the cache or a
	 * download.
	 */
	private void showMusicDetail(MusicDetail musicDetail, String lyric){
		durationMillis = musicDetail.getDuration() * 1000;
		
		enableControls();
				
		String endTime = DateUtil.formatMinuteSecondWrapped(durationMillis / 1000);	
		endTimeView.setText(endTime);

		titleView.setText(musicDetail.getMusic_name());
		singerView.setText("演唱：" + musicDetail.getSinger_name());
		albumView.setText("专辑：" + musicDetail.getAlbum_name());
		headerTitleView.setText(musicDetail.getMusic_name());
		pauseButton.setText("亪");
		favoriteState = musicDetail.getIs_favorite();
		updateFavoriteColor();
		Log.i(TAG, musicDetail.getLyric_url());
		// This bind also covers entry through update() after next, previous or a playlist pick.
		if(!serviceBound){
			Intent intent = new Intent(this, MusicService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
		}

		if(!TextUtils.isEmpty(musicDetail.getPoster_list().getPostUrl())){
			Picasso.with(this).load(musicDetail.getPoster_list().getPostUrl()).into(new Target()
			{
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
				{

					// Crops the top-left quarter-width, quarter-height region rather than scaling;
					// an 800x600 poster yields its top-left 200x150 pixels.
					Bitmap tempBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth()/4,bitmap.getHeight()/4);

					BitmapDrawable drawable = new BitmapDrawable(blurBitmap(desaturate(MusicPlayerActivity.this,tempBitmap)));//高斯模糊
					playerLayout.setBackground(drawable);
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable)
				{

				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable)
				{

				}

			});

			// The full poster goes into posterView, which rotateAnimator spins, while the cropped,
			// blurred copy becomes the layout background.
			ImageFetcher.getInstance(this).loadImage(musicDetail.getPoster_list().getPostUrl(), posterView);
		}

		Log.i(TAG, musicDetail.getPoster_list().getPostUrl());
		
		// First tick after one second, then every 200 ms, on the scheduler's single thread.
		scheduler.scheduleAtFixedRate(new ProgressUpdater(), 1000,
                200, TimeUnit.MILLISECONDS);
		
		// The query suffix is only used when loadLyric() has to download; a non-empty lyric
		// argument skips the URL entirely.
		loadLyric(musicDetail.getLyric_url() + "?decode=1", lyric);
		
	}
	
	/**
	 * Lyric sources are tried in order: the passed text, then the single cached entry if its
	 * stored name equals the current track's name, then a download on a new thread. Each success
	 * sets lyricText and sends message 0 so the handler parses and shows it.
	 */
	private void loadLyric(final String lyricUrl, String lrc){
		if (!TextUtils.isEmpty(lrc)){
			lyricText = lrc;
			if (handler != null) {
                handler.sendEmptyMessage(0);
            }
			return;
		}

		// Only the cache and download paths restart the poster spin from angle 0; the passed-text
		// path returns above and leaves the current animation running.
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
		rotateAnimator = ObjectAnimator.ofFloat(posterView, "rotation", 0, 360);
        rotateAnimator.setDuration(20000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setRepeatMode(Animation.RESTART);
        rotateAnimator.start();


		// Holds exactly one name/lyr pair, so each download overwrites the previous track's
		// lyrics, and a match is by track name, not id.
		final SharedPreferences settings = getSharedPreferences("lyric", Context.MODE_PRIVATE);
		final String musicName = MusicPlayerManager.getInstance().getDetail().getMusic_name();
		
		if (settings.getString("name", "-1").equals(MusicPlayerManager.getInstance().getDetail().getMusic_name())) {
			lyricText = settings.getString("lyr", "-1");
			if (handler != null) {
                handler.sendEmptyMessage(0);
            }
			return;
		}
		
		Log.i(TAG, "getLyric:" + lyricUrl);
		
		Runnable runnable = new Runnable(){

			@Override
			public void run() {

				StringBuffer s = new StringBuffer();		
				try {

					URL url = new URL(lyricUrl);
					InputStream in = new BufferedInputStream(url.openStream());

					BufferedReader br;
					// Files whose URL contains .krc or .lrc are read as UTF-8; every other URL,
					// .lyc included, is read as GBK.
					if (lyricUrl.contains(".krc") || lyricUrl.contains(".lrc")) {
						br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					} else if (lyricUrl.contains(".lyc")){
						br = new BufferedReader(new InputStreamReader(in, "GBK"));
					} else {
						br = new BufferedReader(new InputStreamReader(in, "GBK"));
					}

					Log.i(TAG,"br.toString:"+br.toString());
					for (String line = br.readLine(); line != null; line = br.readLine()) {

						// Converts word-timed lines to plain timed lines. Take
						// "[12345,2000]<0,300,0>Hel<300,200,0>lo". The bracket tag gives startTime
						// "12345" and is removed, and each angle tag is removed. The line becomes
						// "[" + formatMinuteSecondMillis(12345) + "]Hello".
						if (lyricUrl.contains(".krc") || lyricUrl.contains(".lyc")) {
							String startTime = "";
							Pattern pt1 = Pattern.compile("\\[(\\d+),(\\d+)\\]");
							Pattern pt2 = Pattern.compile("<(.*?)>");
							Matcher m1 = pt1.matcher(line);
							while (m1.find()) {
								String[] tt = m1.group(1).split(",");
								if (tt != null && tt.length > 0) {
									startTime = tt[0];
								}
								line = line.replace(m1.group(0), "");

							}
							Matcher m2 = pt2.matcher(line);
							// hitEnd() ends the loop once the matcher has reached the end of the
							// input. Each replace removes every copy of that tag from the line,
							// while the matcher keeps scanning the text it started with.
							while (!m2.hitEnd() && m2.find()) {
								line = line.replace("<" + m2.group(1) + ">", "").trim();
							}
							// Lines without a numeric start tag get no time prefix and are
							// appended as plain text.
							if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
								line = "[" + DateUtil.formatMinuteSecondMillis(Long.parseLong(startTime)) + "]" + line;
							}
						}
						s.append(line + "\r\n");

					}


			        	
			        // The cache is written before the stale check below, so a download for a track
			        // the user has left still lands in the cache under that track's name.
			        SharedPreferences.Editor editor = settings.edit();		        		        		    
			        editor.putString("name", musicName);
			        editor.putString("lyr",s.toString());
			        editor.commit();
			        
		        	// If the current track changed during the download, the text is not shown;
		        	// only a newer loadLyric() call updates the view.
		        	if (!TextUtils.equals(musicName, MusicPlayerManager.getInstance().getDetail().getMusic_name())) {
		        		in.close();
		        		return;
		        	}
		        	lyricText = s.toString();
		        	Log.i(TAG, "lyric:" + lyricText);
		        	
					in.close();

		        	if (handler != null) {
		                handler.sendEmptyMessage(0);
		            }

				} catch (Exception e) {					
					Log.i("TAG", "Exception:" + e.getMessage());
				}
				
			}};

		new Thread(runnable).start();
		
	}

	
	/**
	 * Each scheduled tick reads the service position on the worker thread and posts view updates
	 * to the UI thread. Ticks do nothing until the service is bound, outside manager mode 1, or
	 * when the position falls outside 0 to the service duration.
	 */
	class ProgressUpdater extends Thread{

		ProgressUpdater(){
		}
		
		public void run(){
			if (musicService == null){
				return;
			}

			if(MusicPlayerManager.getInstance().getMode() != 1){
				return;
			}
			final long timePassed = musicService.getCurrentPosition();

			if (timePassed < 0 || timePassed > musicService.getDuration()) {
				Log.i(TAG, "timePassed:" + timePassed);
				return;
			}
			runOnUiThread(new Runnable(){
				public void run(){
					lyricView.setCurrentTimeMillis(timePassed);
					
					// Guards the division below before any track details have set the duration.
					if (durationMillis == 0){
						seekBar.setProgress(0);
					}else if (timePassed < durationMillis){
						// Progress is in parts per thousand: 60000 ms into a 240000 ms track gives
						// 60000 * 1000 / 240000 = 250.
						seekBar.setProgress((int)(timePassed * 1000/ durationMillis));
						
						// The label gets whole seconds, the same unit showMusicDetail() uses for
						// the end time.
						String timeStr = DateUtil.formatMinuteSecondWrapped(timePassed / 1000);
						startTimeView.setText(timeStr);
					}
				}
			});
		}
	}
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {	
			// Turns parts per thousand back into seconds for the label: a 240000 ms track at
			// progress 250 gives 240000 * 250 / 1000 / 1000 = 60.
			long newPosition = durationMillis * progress / 1000 / 1000;
			String timeStr = DateUtil.formatMinuteSecondWrapped(newPosition);
			startTimeView.setText(timeStr);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
										
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The same conversion stops at milliseconds for the seek: 240000 * 250 / 1000 = 60000.
			final long newPosition = durationMillis * seekBar.getProgress() / 1000;
			if (MusicPlayerManager.getInstance() == null){
				return;
			}
			
			// Seeking is dropped until onServiceConnected() has set musicService.
			if (musicService == null){
				return;
			}

			MusicPlayerManager.getInstance().seek((int)newPosition);
			
		}
		
	};
	
	/**
	 * Routes every clickable view by id. The back button, pause button, favorite toggle, playlist
	 * button and lyric frame act at all times; previous and next are ignored while controls are
	 * disabled.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			if (id == R.id.title_back) {
				onBackPressed();
				
			} else if (id == R.id.music_pause) {
				MusicPlayerManager.getInstance().togglePlayMode();
				

			} else if (id == R.id.music_font) {
				if (controlsDisabled)
					return;
				MusicPlayerManager.getInstance().playPrevious();

			} else if (id == R.id.music_next) {
				if (controlsDisabled)
					return;		
				MusicPlayerManager.getInstance().playNext();
				
			} else if (id == R.id.music_download) {
				
			} else if (id == R.id.music_favorite) {
				// Chooses set or cancel from the current favoriteState and addresses the manager's
				// current id; the request skips the cache so it always reaches the server.
				String url = AppConfig.slaveUrl + (favoriteState == 0 ? "favorite/set?accesstoken=" : "favorite/cancel?accesstoken=") + AppConfig.accessToken + "&id=" + MusicPlayerManager.getInstance().getCurrentId();
				JSONApiHelper.callJSONAPI(BaseApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener(){
					@Override
					public void onResponse(String response){
						try {
							JSONObject json;
							json = new JSONObject(response);
							String retMsg = json.getString("ret_msg");
							if (retMsg.equals("success")){
								// Flips 0 to 1 and 1 to 0 only when ret_msg is "success"; any
								// other reply or a JSON error falls through to the failure toast.
								favoriteState =(favoriteState + 1)%2;
								updateFavoriteColor();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Toast.makeText(BaseApplication.instance, "操作失败", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (id == R.id.title_right) {
				// A null or empty playlist shows nothing.
				List<MusicPlayObject.MusicPlayItem> items = MusicPlayerManager.getInstance().getPlayList();
				if (items == null || items.size() == 0){
					return;
				}
				playlistPopup = new MusicPlaylistPopup(MusicPlayerActivity.this, items, MusicPlayerManager.getInstance().getCurrentId());
				playlistPopup.showAtLocation((View) findViewById(R.id.musicplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				playlistPopup.setOnMusicSelectListener(new MusicPlaylistPopup.OnMusicSelectListener() {
					@Override
					public void onMusicSelected(String musicId) {
						MusicPlayerManager.getInstance().play(musicId, 0);
						// Rewriting the extras makes a later onResume() match the picked track
						// through the suffix check instead of restarting the old one.
						getIntent().putExtra("musicid", musicId);
						getIntent().putExtra("offtime", 0);
						Intent intent;
						if (!serviceBound) {
							intent = new Intent(MusicPlayerActivity.this, MusicService.class);
							bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
							serviceBound = true;
						}
					}
				});

			} else if (id == R.id.music_frame) {
				// Tapping the frame switches between poster and lyrics; INVISIBLE keeps each
				// view's space in the layout.
				if (posterView.getVisibility() == View.VISIBLE){
					lyricView.setVisibility(View.VISIBLE);
                    posterView.setVisibility(View.INVISIBLE);

					posterView.clearAnimation();


				}else if (posterView.getVisibility() == View.INVISIBLE){
					lyricView.setVisibility(View.INVISIBLE);
                    posterView.setVisibility(View.VISIBLE);
				}
			}else if (id == R.id.music_lrc){
				// Tapping the lyrics always returns to the poster.
				lyricView.setVisibility(View.INVISIBLE);
                posterView.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	
	/**
	 * Called by LyricView with a lyric position. It restarts playback through replay() and then
	 * seeks there; it does nothing while the service is unbound.
	 */
	@Override
	public void onPlayerClicked(long position, String content) {
		Log.i(TAG, position + "onPlayerClicked" + content);
		if (MusicPlayerManager.getInstance() == null) {
            return;
        }
		
		if (musicService == null) {
            return;
        }

		MusicPlayerManager.getInstance().replay();

		MusicPlayerManager.getInstance().seek((int) position);
	}

	@Override
	public void onBackPressed() {
		// Unbinding and resetting the manager before super means leaving by back does not keep the
		// current track loaded in the manager.
		if (serviceBound){

			unbindService(serviceConnection);

			serviceBound = false;
		}

		if (MusicPlayerManager.getInstance() != null) {
            MusicPlayerManager.getInstance().reset();
        }

		super.onBackPressed();
	}


	/**
	 * Draws the source into a new ARGB_8888 bitmap of the same size through a ColorMatrix with
	 * saturation -0.1. It returns null if creating or drawing the bitmap throws.
	 */
	public Bitmap desaturate(Context context, Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();


			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(-0.1f);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			canvas.drawBitmap(source, 0, 0, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Blurs a copy with the RenderScript intrinsic at radius 25, the intrinsic's maximum. The U8_4
	 * element needs four-byte pixels, which the ARGB_8888 output of desaturate() provides, and the
	 * input bitmap is left unchanged.
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {

		//Let's create an empty bitmap with the same size of the bitmap we want to blur
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		//Instantiate a new Renderscript
		RenderScript rs = RenderScript.create(getApplicationContext());

		//Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		//Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		//Set the radius of the blur
		blurScript.setRadius(25f);
		//Perform the Renderscript

		blurScript.setInput(allIn);
		blurScript.forEach(allOut);
		//Copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);
		//After finishing everything, we destroy the Renderscript.
		rs.destroy();
		// The RenderScript context is destroyed before returning, so each call creates and frees
		// its own.
		return outBitmap;
	}

	void updateFavoriteColor(){
		// The first colour shows state 0, and the second shows any other state.
		favoriteView.setTextColor(Color.parseColor(favoriteState == 0 ? "#FEF2E6" : "#F46868"));
	}

	@Override
	public void update(Observable o, Object arg){
		// Notifications whose argument is not the manager are ignored.
		if(arg instanceof MusicPlayerManager){
			MusicPlayerManager musicPlayerManager = (MusicPlayerManager)arg;
			Log.i(TAG, "type:" + musicPlayerManager.getState() + ",status:" + musicPlayerManager.getMode());
			// Only states 1000 and 1004 change the screen. 1000 reacts to the play mode: 0 cancels
			// the spin and disables controls, 1 resumes the spin and sets the first pause glyph,
			// and 2 pauses the spin and sets the second. 1004 shows the manager's new track.
			switch (musicPlayerManager.getState()) {
				case 1000:
					if (musicPlayerManager.getMode() == 0){
						if (rotateAnimator != null) {
							Log.i("lzc","pause()");
							rotateAnimator.cancel();
						}

						disableControls();

					}else if (musicPlayerManager.getMode() == 1){
						if (rotateAnimator != null) {
							Log.i("lzc","resume()");
							// ObjectAnimator pause() and resume() exist only from API 19, so older
							// devices keep spinning in mode 2.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								rotateAnimator.resume();
							}
						}

						pauseButton.setText("亪");
					}else if (musicPlayerManager.getMode() == 2){
						if (rotateAnimator != null) {
							Log.i("lzc","pause()");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								rotateAnimator.pause();
							}
						}

						pauseButton.setText("乻");
					}

					break;

				case 1001:
				case 1002:
				case 1003:
					break;

				case 1004:
					final MusicDetail musicDetail = musicPlayerManager.getDetail();
					// The track reached by next, previous or the end of the last one is what a
					// later onResume keeps playing.
					getIntent().putExtra("musicid", musicPlayerManager.getCurrentId());
					getIntent().putExtra("offtime", 0);

					// A null lyric sends loadLyric() to the name-matched cache or a fresh download
					// for the new track.
					showMusicDetail(musicDetail, null);
					break;

				default:
					break;
			}
		}
	}

}
