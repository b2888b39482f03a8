/*
 * Drives a video player's on-screen control overlay. Its Handler shares one timer for auto-hiding
 * the overlay and a once-a-second loop that redraws the seek bar and time labels. Seek-bar drags
 * and swipe gestures both map positions onto a 0..10000 progress scale and commit the seek only
 * when the drag or gesture ends. Volume and brightness slides are applied relative to baselines
 * captured at start-up and refreshed when each gesture ends. The `locked` flag makes most entry
 * points return early. `setMediaPlayer`, `setLockButton` and `setGestureViews` must be called
 * before `show`, `getDuration` or the gesture methods, because those dereference the player and
 * views without null checks.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.DateUtil;

public class PlayerControls implements com.melsadex.join.mediaplayer.MediaController{
	private View rootView;
	
	private ImageView pauseButton;
	private HProgressBar seekBar;
	private TextView timeView;
	TextView startTimeView, endTimeView;
	
	/**
	 * While true, the show, progress, slide and gesture methods return early, but
	 * `showWithTimeout` still reveals the lock button and rearms the hide timer so the user can
	 * unlock.
	 */
	private boolean locked=false;
	/**
	 * Set during a seek-bar drag so the update loop stops rescheduling and does not move the thumb
	 * under the user's finger.
	 */
	private boolean seeking=false;
	private boolean showing=false;
	private com.melsadex.join.mediaplayer.MediaPlayerControl mediaPlayer;
	private Context context;
	private ImageView lockButton;
	
	private TextView gestureText;
	private ImageView gestureIcon;
	private ImageView backButton;
	private AudioManager audioManager=null;
	private int maxVolume;
	/**
	 * Baselines for the slide gestures: each slide offsets from these values rather than from the
	 * last slide, and `hideGesture` stores the new levels when a gesture ends.
	 */
	private int originalVolume=-1;
	private float originalBrightness=-1;
	
	// Seek bar progress is scaled to 0..10000 of the duration
	private SeekBar.OnSeekBarChangeListener seekListener=new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			System.out.println("lalalalallalalal:   "+progress);
			if(!fromUser)
				return;
			long buffer=10000;
			// Example: a duration of 600000 ms and progress 2500 give 150000 ms. Only the labels
			// change here; the actual seek waits for `onStopTrackingTouch`.
			long newposition=(getDuration()*progress)/buffer;
			updateTimeText(newposition);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// A one-hour timeout keeps the overlay up for the whole drag, and stopping
			// `MSG_UPDATE` keeps the loop from resetting the thumb.
			showWithTimeout(3600000);
			handler.removeMessages(MSG_UPDATE);
			seeking=true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			seeking=false;
			long buffer=10000;
			long newposition=(getDuration()*seekBar.getProgress())/buffer;
			seekTo(newposition);
			updatePauseButton();
			showWithTimeout(3000);
			// Restarts the update loop that `onStartTrackingTouch` removed.
			handler.sendEmptyMessage(MSG_UPDATE);
		}
		
	};
	
	public PlayerControls(View root) {
		this.rootView=root;
		this.locked=false;
		this.context=root.getContext();
		
		initViews(rootView);
		// Starts hidden, which matches `showing` being false, so the first `showWithTimeout` makes
		// it visible and starts the update loop.
		this.rootView.setVisibility(View.GONE);
	}	
	
	private void initViews(View rootView){
		audioManager=(AudioManager)rootView.getContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		originalVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The root view's context is cast to `Activity` here and in the brightness code, so this
		// view must belong to an Activity window.
		originalBrightness=((Activity)rootView.getContext()).getWindow().getAttributes().screenBrightness;
		pauseButton=(ImageView)rootView.findViewById(R.id.video_pause);
		if(pauseButton!=null)
			pauseButton.setOnClickListener(pauseListener);
		backButton=(ImageView)rootView.findViewById(R.id.video_back);
		if(backButton!=null)
			backButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					((Activity)PlayerControls.this.rootView.getContext()).onBackPressed();
				}
				
			});
		seekBar=(HProgressBar)rootView.findViewById(R.id.video_seek);
		// The listener is attached only when the found view is a real `SeekBar`.
		if(seekBar instanceof SeekBar){
			SeekBar seeker=(SeekBar)seekBar;
			seeker.setEnabled(true);
			seeker.setOnSeekBarChangeListener(seekListener);
		}
		timeView=(TextView)rootView.findViewById(R.id.video_time);
		
		startTimeView=(TextView)rootView.findViewById(R.id.start_time);
		endTimeView=(TextView)rootView.findViewById(R.id.end_time);

		// These two views are used without null checks here and in `updateTimeText`, so the layout
		// must contain both ids.
		startTimeView.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
	}
	
	private void updatePauseButton(){
		if(rootView==null)
			return;
		if(pauseButton==null)
			return;
		if(mediaPlayer!=null&&mediaPlayer.isPlaying())
			pauseButton.setImageResource(R.drawable.btn_player_pause);
		else
			pauseButton.setImageResource(R.drawable.btn_player_resume);
	}
	
	private void togglePlay(){
		if(mediaPlayer==null)
			return;
		if(mediaPlayer.isPlaying())
			mediaPlayer.pause();
		else
			mediaPlayer.start();
		updatePauseButton();
	}
	
	private View.OnClickListener pauseListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			togglePlay();
		}
	};

	public long getDuration() {
		// Throws if called before `setMediaPlayer`, since the player is dereferenced directly.
		return mediaPlayer.getDuration();
	}
	
	public void showProgress(float offsetSeconds){
		System.out.println("showProgress,percent="+offsetSeconds);
		if(locked)
			return;
		if(getDuration()==0)
			return;
		handler.removeMessages(MSG_UPDATE);
		// The offset is taken in seconds: offsetSeconds = 12.5 moves the position by 12500 ms
		// relative to the current position.
		long percent=(long) (offsetSeconds*1000);
		// Example: at 590000 ms of 600000 ms, an offset of 20 s gives 610000 ms, which is clamped
		// to 599999 ms. Negative results become 0.
		long newposition=getCurrentPosition()+percent;
		if(newposition>getDuration())
			newposition=getDuration()-1;
		if(newposition<0)
			newposition=0;
		int buffer=10000;
		// Same 0..10000 scale as the seek listener, e.g. 150000 ms of 600000 ms gives progress
		// 2500. The zero-duration check above guards this division.
		int progress=(int) ((buffer*newposition)/getDuration());
		seekBar.setProgress(progress);
		// Calls the listener directly with `fromUser` true only to refresh the time labels. The
		// seek itself is committed later, when `hideGesture` calls `onStopTrackingTouch` with this
		// progress.
		seekListener.onProgressChanged((SeekBar) seekBar, progress, true);
		if(offsetSeconds>=0)
			gestureIcon.setImageResource(R.drawable.btn_player_fast_forward);
		else
			gestureIcon.setImageResource(R.drawable.btn_player_fast_backward);
		gestureText.setText(DateUtil.formatHourMinuteSecond(newposition/1000)+"/"+DateUtil.formatHourMinuteSecond(getDuration()/1000));
	}
	
	@Override
	public void showWithTimeout(int timeout){
		lockButton.setVisibility(View.VISIBLE);
		// The hide timer is rearmed before the lock check, so repeated calls keep pushing
		// auto-hide back even while locked.
		Message msg=handler.obtainMessage(MSG_HIDE);
		handler.removeMessages(MSG_HIDE);
		handler.sendMessageDelayed(msg, timeout);
		if(locked)
			return;
		// Only the transition from hidden to shown starts the update loop; later calls just reset
		// the timer.
		if(!showing){
			this.rootView.setVisibility(View.VISIBLE);
			showing=true;
			msg=handler.obtainMessage(MSG_UPDATE);
			handler.removeMessages(MSG_UPDATE);
			handler.sendMessage(msg);
		}
		updatePauseButton();		
	}

	static final int MSG_UPDATE=2;
	static final int MSG_HIDE=1;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_UPDATE:
				updateProgress();
				// Reschedules itself every 1000 ms only while the overlay is shown and no drag is
				// active, so `hide` or a drag ends the loop.
				if(!seeking&&showing&&mediaPlayer!=null){
					Message message=handler.obtainMessage(MSG_UPDATE);
					sendMessageDelayed(message, 1000);					
				}
				break;
			case MSG_HIDE:
				hide();
				removeMessages(MSG_HIDE);
				break;
			}
		}
	};

	@Override
	public void onInfo(int arg, int extra) {
		System.out.println("MediaControllerCallback,onInfo");
	}
	
	protected void seekTo(long position) {
		// The position is narrowed to `int` milliseconds for the player.
		mediaPlayer.seekTo((int)position);
	}	
	
	public void setLockButton(ImageView view){
		this.lockButton=view;
		lockButton.setOnClickListener(mLockListener);
	}
	
	public void setGestureViews(ImageView icon,TextView text){
		this.gestureIcon=icon;
		this.gestureText=text;
		gestureIcon.setVisibility(View.GONE);
		gestureText.setVisibility(View.GONE);
	}
	
	private View.OnClickListener mLockListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Unlocking shows the overlay with the usual 3-second timeout; locking hides it
			// immediately.
			if(locked){
				System.out.println("mLockListener,locking==true");
				locked=false;
				lockButton.setImageResource(R.drawable.ic_player_unlock);
				show();
			}else{
				System.out.println("mLockListener,locking==false");
				locked=true;
				lockButton.setImageResource(R.drawable.ic_player_lock);
				hide();
			}
		}
		
	};

	@Override
	public void onBuffering(int percent) {
		System.out.println("MediaControllerCallback,onBuffering");
	}
	
	public long getCurrentPosition(){
		return mediaPlayer.getCurrentPosition();
	}
	
	public void onVolumeSlide(float percent) {		
		System.out.println("11111,onVolumeSlide,percent="+percent);
		if(locked)
			return;
		// Example: with a maximum of 15 and a baseline of 6, percent 0.2 gives 6 + 3 = 9. Percent
		// -0.5 gives 6 - 7 = -1, which is clamped to 0.
		int streamVolume=originalVolume>=0?originalVolume:0;
		if(streamVolume>maxVolume)
			streamVolume=maxVolume;
		streamVolume+=(int)(percent*maxVolume);
		if(streamVolume > maxVolume){  
			streamVolume = maxVolume;  
        }  
        else if ( streamVolume < 0 ){  
            streamVolume = 0; 
        }  
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        gestureText.setText(""+streamVolume);
	}
	
	protected void updateTimeText(long newPosition) {
		String cur=DateUtil.formatHourMinuteSecond(newPosition/1000);
		String end=DateUtil.formatHourMinuteSecond(getDuration()/1000);
		String string="<font color='#FFFFFF'>"+cur+"/</font>";
		String string2="<font  color='#929292'>"+end+"</font>";
		startTimeView.setText(cur);
		endTimeView.setText(end);
	}
	
	protected void updateProgress() {
		if (mediaPlayer != null) {
			if(getDuration()==0)
				return;
			// Example: 150000 ms of 600000 ms gives 2500. Returning on a zero duration avoids
			// dividing by zero.
			long len=10000*getCurrentPosition()/getDuration();
			seekBar.setProgress((int) len);
			updateTimeText(getCurrentPosition());
		}
	}	

	public void onBrightnessSlide(float percent) {
		System.out.println("11111,onBrightnessSlide,percent="+percent);
		if(locked)
			return;
		// A negative "follow system" value takes the current system level as the base, and the
		// base is otherwise floored at 0.01; the result is kept in 0.01..1.0.
		float value=originalBrightness<0?Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255)/255f:(originalBrightness<0.01f?0.01f:originalBrightness);
		// Example: a base of 0.4 and a percent of 0.3 give 0.7. Because the offset is added to the
		// stored base, a slide does not accumulate across calls.
		value=value+percent;
		WindowManager.LayoutParams layoutParams = ((Activity)rootView.getContext()).getWindow().getAttributes();
		layoutParams.screenBrightness =value;
		
		 if (layoutParams.screenBrightness > 1.0f){  
			 layoutParams.screenBrightness = 1.0f;  
         }  
         else if (layoutParams.screenBrightness < 0.01f){  
        	 layoutParams.screenBrightness = 0.01f; 
         }  
		((Activity)rootView.getContext()).getWindow().setAttributes(layoutParams);
		// The brightness fraction is shown as a whole percentage, for example 0.7 becomes "70".
		gestureText.setText(""+(int)(layoutParams.screenBrightness*100));
	}

	public void showGesture(int type) {
		if(locked)
			return;
		this.gestureIcon.setVisibility(View.VISIBLE);
		this.gestureText.setVisibility(View.VISIBLE);
		// Types 1 and 4 take the seek branch and resume playback if it is paused. `hideGesture`
		// treats the same types as seek, 2 as brightness and 3 as volume.
		if(type==1||type==4){
			if(!this.mediaPlayer.isPlaying())
				this.mediaPlayer.start();
			this.gestureIcon.setImageResource(R.drawable.btn_player_fast_forward);
			this.gestureText.setText("0%");
		}
		if(type==2){
			this.gestureIcon.setImageResource(R.drawable.ic_player_brightness);
			this.gestureText.setText("");
		}
		if(type==3){
			this.gestureIcon.setImageResource(R.drawable.ic_player_volume);
			this.gestureText.setText("");
		}
	}

	public void hideGesture(int type) {
		if(locked)
			return;
		this.gestureIcon.setVisibility(View.GONE);
		this.gestureText.setVisibility(View.GONE);
		if(type==1||type==4)
			this.seekListener.onStopTrackingTouch((SeekBar) this.seekBar);
		if(type==2)
			this.originalBrightness=((Activity)rootView.getContext()).getWindow().getAttributes().screenBrightness;
		if(type==3)
			this.originalVolume=this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void hide() {
		// The lock button is hidden whether or not the overlay was showing.
		lockButton.setVisibility(View.GONE);
		if (this.showing) {
			this.rootView.setVisibility(View.GONE);
			this.showing = false;
		}
	}

	@Override
	public void show() {
		this.showWithTimeout(3000);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void setEnabled(boolean enabled) {
		System.out.println("MediaControllerCallback,setEnabled");
	}

	@Override
	public void setMediaPlayer(
			com.melsadex.join.mediaplayer.MediaPlayerControl player) {
		System.out.println("MediaControllerCallback,setMediaPlayer");
		this.mediaPlayer = player;
		updatePauseButton();
	}
}
