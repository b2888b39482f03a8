/*
 * Owns the MediaPlayer and drives it from MusicPlayerManager changes. The service observes
 * PlayerObservable. Each notification carries the manager: its state code selects the action (open
 * a new source, start or pause, reset, seek, refresh the notification), and its mode gives the
 * direction. Outside events are turned into manager calls such as togglePlayMode or playNext
 * rather than touching the player, so the manager stays the owner of the mode. These events are
 * audio focus changes, headphone unplugging, incoming calls, notification buttons and media keys.
 * The prepared flag gates seeking, start/pause and position queries.
 */
package com.melsadex.mobile.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.observable.PlayerObservable;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.mobile.music.MusicNotifier;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.receiver.MediaButtonEventReceiver;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

// Player modes: 0 stopped, 1 playing, 2 paused
public class MusicService extends Service implements Observer {
    /**
     * Set true in onCreate and readable without a service reference.
     */
    public static boolean isRunning = false;
    private MediaPlayer mediaPlayer = null;
    private MusicNotifier notifier;
    /**
     * True only between a successful prepare() and the next reset or release; while it is false,
     * seeking and resume/pause return early and position queries report 0.
     */
    private boolean prepared = false;
    private AudioManager audioManager;
    /**
     * Kept so that release can unregister the same media-button component that registerReceivers
     * registered.
     */
    private ComponentName mediaButtonReceiver;
    /**
     * Receives the screen on/off, headphone unplug and SMS broadcasts registered in
     * registerReceivers and passes them to handleIntent.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };
    /**
     * Focus is requested in registerReceivers and again on each start or resume, and given up in release.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i("MusicService", "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                // Regaining focus resumes only from mode 2 (paused), so a stopped player is not
                // started.
                case AudioManager.AUDIOFOCUS_GAIN:
                    //获得焦点
                    if (MusicPlayerManager.getInstance().getMode() == 2)
                        MusicPlayerManager.getInstance().togglePlayMode();
                    break;
                // Each loss branch acts only in mode 1, so a paused or stopped player is left as
                // it is.
                case AudioManager.AUDIOFOCUS_LOSS:// 永久失去焦点
                    if (MusicPlayerManager.getInstance().getMode() == 1)
                        MusicPlayerManager.getInstance().togglePlayMode();
                    break;
                // Ducking lowers the music stream volume by one step instead of pausing.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 音量下降
                    if (MusicPlayerManager.getInstance().getMode() == 1)
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //失去焦点出现意外的中断
                    if (MusicPlayerManager.getInstance().getMode() == 1)
                        MusicPlayerManager.getInstance().togglePlayMode();
                    break;
            }
        }
    };
    /**
     * Handles the notification's pause, next and previous buttons, whose three actions are
     * registered in registerReceivers.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MusicService", "onClickNotifiReceiver:" + intent.getAction());
            if (intent.getAction().equals("com.notification.app.pausemusic")) {
                MusicPlayerManager.getInstance().togglePlayMode();
            } else if (intent.getAction().equals("com.notification.app.nextmusic")) {
                MusicPlayerManager.getInstance().playNext();
            } else if (intent.getAction().equals("com.notification.app.premusic")) {
                MusicPlayerManager.getInstance().playPrevious();
            }
        }
    };

    /**
     * Opens a track: it resets or creates the player, builds the stream URL, prepares
     * synchronously, seeks to the saved offset, starts, and then announces mode 1 with state 1004.
     */
    private void openMediaPlayer(MusicDetail music) {
        prepared = false;
        try {
            // An empty attribute list throws at this get(0) and lands in the generic catch, which
            // only logs and leaves prepared false.
            Log.i("MusicService", "openMediaPlayer:" + music.getAttribute_info().get(0).getUrl());
            initPlayer();

            // The access token, program id, protocol, play type, play token and quality are
            // appended as query parameters to the first attribute entry's URL.
            Uri.Builder builder = Uri.parse(music.getAttribute_info().get(0).getUrl()).buildUpon();
            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            builder.appendQueryParameter("programid", music.getProgramid());
            builder.appendQueryParameter("protocol", "http");
            builder.appendQueryParameter("playtype", "music");
            builder.appendQueryParameter("playtoken", music.getPlay_token());
            builder.appendQueryParameter("quality", music.getAttribute_info().get(0).getQuality());

            mediaPlayer.setDataSource(builder.toString());


            // prepare() is synchronous, so it blocks the calling thread until the stream is ready
            // or throws.
            mediaPlayer.prepare();
            // From here the player may start, pause and seek, whatever a later step throws.
            prepared = true;
            // The saved index is treated as seconds, and seekTo takes milliseconds: an index of 90
            // seeks to 90000 ms, and 0 plays from the start.
            if (MusicPlayerManager.getInstance().getCurrentIndex() != 0)
                mediaPlayer.seekTo(MusicPlayerManager.getInstance().getCurrentIndex() * 1000);
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();

            notifier.show();
            // State 1004 has no case in update, so this notification does not re-enter
            // openMediaPlayer.
            MusicPlayerManager.getInstance().setMode(1);
            MusicPlayerManager.getInstance().setState(1004);
            PlayerObservable.getInstance().notifyChanged(MusicPlayerManager.getInstance());
        } catch (IOException e) {
            // An I/O failure in setting the source or preparing shows a toast; mode and state stay
            // as they were because they are set only after success.
            Log.i("MusicService", "IOException:" + e.toString());
            ToastUtil.showToast(BaseApplication.instance, "很抱歉，歌曲不能播放");
        } catch (Exception e) {
            Log.i("MusicService", "Exception:" + e.toString());
        }
    }


    /**
     * Registers the outside event sources once, from onCreate; release undoes the two broadcast
     * receivers, the media-button component and the audio focus request.
     */
    private void registerReceivers() {
        {
            //屏幕、耳机与短信广播
            IntentFilter screenOnFilter = new IntentFilter();
            screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenOnFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            screenOnFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            registerReceiver(screenReceiver, screenOnFilter);
        }
        {
            //notification receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.notification.app.pausemusic");
            filter.addAction("com.notification.app.nextmusic");
            filter.addAction("com.notification.app.premusic");
            registerReceiver(notificationReceiver, filter);
        }
        {
            //phone call state
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }


        // audioManager must be set before the focus request and the media-button registration
        // below, and release uses it as well.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Requested at service creation, and again when a track starts or playback resumes.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        {
            //音乐按键响应
            mediaButtonReceiver = new ComponentName(getPackageName(),
                    MediaButtonEventReceiver.class.getName());
            // Media keys go to MediaButtonEventReceiver by component name, not to an instance
            // created here.
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        }

    }

    /**
     * 监听播放器的播放电话状态
     */
    private class PhoneCallListener extends PhoneStateListener {
        /**
         * Only ringing pauses, and only from mode 1; answering or ending a call changes nothing,
         * so playback does not resume by itself after a call.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (MusicPlayerManager.getInstance().getMode() == 1)
                        MusicPlayerManager.getInstance().togglePlayMode();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:  //无任何状态时
                case TelephonyManager.CALL_STATE_OFFHOOK: //接听电话

                    break;
            }
        }
    }

    /**
     * Brings the player to idle. An existing player is reset and reused with its listeners kept,
     * and only the first call creates one and attaches the listeners.
     */
    private void initPlayer() {
        this.prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                Log.i("MusicService", "onCompletion");
                // A finished track advances through the manager, not by driving the player here.
                MusicPlayerManager.getInstance().playNext();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {

            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and the queue does not advance on an error.
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Log.i("MusicService", "onError,what:" + what + "   extra:" + extra);
                return true;
            }
        });
    }

    /**
     * Applies the mode the manager has already switched to: mode 1 requests focus and starts, mode
     * 2 pauses, and any other mode only re-shows the notification. A missing or unprepared player
     * returns before any of this.
     */
    private void resumeOrPause() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (MusicPlayerManager.getInstance().getMode() == 1) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
        } else if (MusicPlayerManager.getInstance().getMode() == 2) {
            mediaPlayer.pause();
        }
        notifier.show();
    }


    /**
     * Tears down playback and the registrations from registerReceivers, and is called from
     * onDestroy. The player is nulled, so a later initPlayer builds a new one.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        this.prepared = false;
        notifier.hide();

        if (notificationReceiver != null)
            unregisterReceiver(notificationReceiver);
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.abandonAudioFocus(audioFocusListener);
    }


    /**
     * position is in milliseconds, as MediaPlayer.seekTo expects, and the call is ignored until a
     * source is prepared.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo(position);
    }


    /**
     * Screen on sets the manager's playing flag to false, and screen off sets it to true.
     */
    protected void handleIntent(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            MusicPlayerManager.getInstance().setPlaying(false);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            MusicPlayerManager.getInstance().setPlaying(true);
        } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            //拔掉耳机
            Log.i("MusicService", "android.media.AUDIO_BECOMING_NOISY");
            // When headphones are unplugged, playback pauses only from mode 1, so sound does not
            // move to the speaker.
            if (MusicPlayerManager.getInstance().getMode() == 1) {
                MusicPlayerManager.getInstance().togglePlayMode();
            }
        } else if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {

        }
    }


    /**
     * Duration in milliseconds, or 0 when nothing is prepared or the player call throws.
     */
    public long getDuration() {
        if (!prepared)
            return 0;

        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            Log.i("MusicService", "getDuration," + e.toString());
            return 0;
        }
    }

    /**
     * Same guard as getDuration: 0 until prepared, or on any player exception.
     */
    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Log.i("MusicService", "getCurrentPosition," + e.toString());
            return 0;
        }
    }


    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MusicService", "onBind");
        // A new binder is created for each bind, and each one returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("MusicService", "onCreate");
        isRunning = true;
        // Receivers and audio focus are set up before the observer is added, so the first update
        // finds audioManager already set.
        registerReceivers();

        PlayerObservable.getInstance().addObserver(this);
        // Created once and shared by openMediaPlayer, resumeOrPause, release and state 1002.
        if (notifier == null) {
            notifier = new MusicNotifier(this);
        }
    }

    @Override
    public void onDestroy() {
        Log.i("MusicService", "onDestroy");

        // The observer is removed before release, so no later manager change reaches a released,
        // nulled player.
        PlayerObservable.getInstance().deleteObserver(this);
        stopSelf();
        release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MusicService", "onStartCommand");
        // A null intent comes from the system restarting this sticky service after its process was
        // killed; the service then stops instead of running with no client request.
        if (intent == null) {
            this.stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MusicPlayerManager) {
            MusicPlayerManager pm = (MusicPlayerManager) data;
            Log.i("MusicService", "type:" + pm.getState() + ",status:" + pm.getMode());
            switch (pm.getState()) {
                case 1000: // play mode changed
                    // Mode 0 resets the player to idle and clears prepared without releasing it.
                    if (pm.getMode() == 0) {
                        initPlayer();
                    } else if (pm.getMode() == 2
                            || pm.getMode() == 1) {
                        resumeOrPause();
                    }
                    break;
                case 1001: // seek
                    // The manager's position goes straight to seekTo, so it must already be in
                    // milliseconds.
                    seekTo(pm.getPosition());
                    break;
                case 1002: // refresh notification
                    notifier.showNotification(true);
                    break;
                case 1003:
                    break;
                case 1005: // play a new source
                    openMediaPlayer(pm.getDetail());
                    break;
                default:
                    break;
            }
        }
    }
}
