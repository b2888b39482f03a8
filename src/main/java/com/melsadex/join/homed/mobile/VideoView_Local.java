/*
 * Plays a downloaded video file full screen and keeps its play position in the download records.
 * onCreate reads the file path, JSON content, type and id from the intent and takes the stored
 * position as resumeSeconds. onResume attaches the player listeners and loads the file, and the
 * prepared listener starts playback and seeks to that position. onPause remembers the position and
 * stops playback, and onBackPressed saves it to the record. When a video ends, the repeat button's
 * tag decides whether to leave, replay or move to the next finished download. Drags adjust
 * progress, brightness or volume, and the push button sends the current item and offset to another
 * device.
 */
package com.melsadex.join.homed.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.widget.PlayerControls;
import com.melsadex.join.homed.widget.LoadingDialog;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Local extends BaseActivity
{

    /**
     * Static, so it is shared by every instance; Long.valueOf in onCreate, playNext and
     * savePlayPosition needs it to be a numeric string.
     */
    public static String videoId;

    /**
     * Content kind: in loadDetail, 2 parses content as VideoDetail and 4 as EventDetail; any other
     * value leaves the name unset.
     */
    int type = 2;
    /**
     * Seconds to seek to once the player is prepared; it is reset to 0 after use, so a later
     * prepare starts from the beginning unless onPause stores a new value.
     */
    long resumeSeconds = 0;
    VideoDetail videoDetail = null;
    EventDetail eventDetail = null;
    /**
     * Local file played by reloadVideo; null makes reloadVideo do nothing.
     */
    String filePath = null;
    /**
     * JSON detail text, parsed lazily by loadDetail.
     */
    String content = null;
    private String TAG = "VideoView_Local";
    DownloadRecordManager recordManager;
    VideoSurface videoSurface;
    PlayerControls controllerView;
    LoadingDialog toast;
    LoadingDialog loginToast;
    /**
     * initViews gives this listener only to the push and full-screen buttons; full-screen acts as
     * back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch(view.getId())
            {
                case R.id.video_push:
                    showPushDialog();
                    break;
                case R.id.video_back:
                case R.id.video_full:
                    onBackPressed();
                    break;
            }
        }
    };
    TextView repeatButton;
    ImageView nextButton;
    TextView localTag;
    TextView nameView;
    /**
     * Passed unchanged to postUserAction; the repeat mode that controls playback lives in
     * repeatButton's tag.
     */
    String repeatMode = "normal";
    /**
     * 推送期间禁止再次推送
     */
    TextView pushButton;
    ImageView fullButton;
    /**
     * Reset at the start of every playNextInList call, together with nextId.
     */
    private boolean nextFound = false;
    private String nextId = null;
    MediaPlayer2.OnPreparedListener preparedListener = new MediaPlayer2.OnPreparedListener()
    {
        @SuppressLint("ShowToast")
        @Override
        public void onPrepared(MediaPlayer2 mediaPlayer)
        {
            videoSurface.start();

            // Example: a resumeSeconds of 75 seeks to 75000 ms.
            if(resumeSeconds > 0)
                videoSurface.seekTo(resumeSeconds * 1000);
            resumeSeconds = 0;
        }
    };
    MediaPlayer2.OnErrorListener errorListener = new MediaPlayer2.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra)
        {
            System.out.println("11111");
            // Only 404 and 401 keep the activity open with a message; any other error closes it.
            // Every branch returns true.
            if(extra == 404)
            {
                Toast.makeText(VideoView_Local.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                return true;
            } else if(extra == 401)
            {
                Toast.makeText(VideoView_Local.this, "鉴权失败", Toast.LENGTH_SHORT).show();
                return true;
            } else
            {
                finish();
            }
            return true;
        }
    };
    MediaPlayer2.OnCompletionListener completionListener = new MediaPlayer2.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer2 mp)
        {
            // true marks the call as automatic, which lets no-repeat mode close the player instead
            // of moving on.
            playNext(true);
        }
    };
    private float touchStartX;
    private float touchStartY;
    /**
     * Twice the scaled system touch slop, set in initViews.
     */
    private int touchSlop;
    // 0: 无, 1: 进度, 2: 亮度, 3: 音量
    private int gestureMode = 0;

    private void postUserAction(int eventId, String czId, int source)
    {
        Log.d(TAG, "postUserAction:" + eventId);
        String labelId = getIntent().getStringExtra("label");
        // A missing or "0" label falls back to the id of the application's current category, if
        // one is set.
        if((TextUtils.isEmpty(labelId) || labelId.equals("0")) && MobileApplication.instance.currentType != null)
        {
            labelId = "" + MobileApplication.instance.currentType.getId();
        }


        // Numbers are sent as strings, so postUserAction(11, null, 0) sends "11" and "0".
        UserActionPoster.getInstance(this).postDemandAction(videoId, repeatMode, labelId, eventId + "", czId,
                source + "");
    }

    private void setPushEnabled(boolean enabled)
    {
        pushButton.setClickable(enabled);
        // White when enabled, grey while disabled.
        pushButton.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#666666"));
    }

    private void playNext(boolean autoPlay)
    {
        // playTime -1 marks the video as played to the end; onCreate clamps negative values to 0,
        // so reopening it starts from the beginning.
        DownloadTask task = recordManager.getTask(Long.valueOf(videoId));
        task.playTime = -1;
        recordManager.updatePlayTime(task);
        if(repeatButton.getTag().toString().equals("no_repeate"))
        {
            // super.onBackPressed is called directly, bypassing this class's override, so
            // savePlayPosition does not overwrite the -1 just stored.
            if(autoPlay)
            {
                super.onBackPressed();
                return;
            }
            // A manual next in no-repeat mode still moves on, but playNextInList will not wrap
            // around in this mode.
            playNextInList();
        } else if(repeatButton.getTag().toString().equals("single_repeate"))
        {
            // Single repeat reloads the same file; resumeSeconds is normally 0 by now, so playback
            // starts over.
            reloadVideo();
        } else
        {
            playNextInList();
        }
    }

    private void initViews()
    {
        final ViewConfiguration conf = ViewConfiguration.get(this);
        // The doubled threshold keeps small finger jitter from starting a gesture.
        touchSlop = conf.getScaledTouchSlop() * 2;
        repeatButton = (TextView) findViewById(R.id.video_set);
        nextButton = (ImageView) findViewById(R.id.video_next);
        nameView = (TextView) findViewById(R.id.video_name);
        videoSurface = (VideoSurface) findViewById(R.id.videoview_video);
        controllerView = new PlayerControls(findViewById(R.id.video_controller));
        videoSurface.setMediaController(controllerView);
        controllerView.setLockButton((ImageView) findViewById(R.id.videoview_movie_lock));
        controllerView.setGestureViews((ImageView) findViewById(R.id.videoview_movie_message_img),
                (TextView) findViewById(R.id.videoview_movie_message_text));

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playNext(false);
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cycles no repeat, then single, then list, then back to no repeat; any other tag
                // falls to the last branch and becomes no repeat.
                if(repeatButton.getTag().toString().equals("no_repeate"))
                {
                    repeatButton.setText("单曲循环");
                    repeatButton.setTag("single_repeate");
                } else if(repeatButton.getTag().toString().equals("single_repeate"))
                {
                    repeatButton.setText("列表循环");
                    repeatButton.setTag("list_repeate");
                } else
                {
                    repeatButton.setText("不循环");
                    repeatButton.setTag("no_repeate");
                }
            }
        });

        localTag = (TextView) findViewById(R.id.tv_local);
        pushButton = (TextView) findViewById(R.id.video_push);
        fullButton = (ImageView) findViewById(R.id.video_full);
        localTag.setVisibility(View.VISIBLE);
        pushButton.setVisibility(View.GONE);
        fullButton.setVisibility(View.VISIBLE);
        fullButton.setOnClickListener(clickListener);
        pushButton.setOnClickListener(clickListener);

        // Uses the application context, unlike toast, which is tied to this activity.
        loginToast = new LoadingDialog(MobileApplication.instance);
    }

    private void loadDetail()
    {
        Gson gson = new Gson();
        // Parses only while the matching detail is still null, so onResume after a pause reuses
        // the parsed object; playNextInList clears both details to force a reparse.
        if(type == 2 && videoDetail == null)
            videoDetail = gson.fromJson(content, VideoDetail.class);
        else if(type == 4 && eventDetail == null)
            eventDetail = gson.fromJson(content, EventDetail.class);

        if(videoDetail != null)
        {
            nameView.setText(videoDetail.getVideo_name());
        }
        // If both details are set, the event name wins because it is written last.
        if(eventDetail != null)
        {
            nameView.setText(eventDetail.getEvent_name());
        }
    }

    /**
     * Scans downloads in list order for the first finished (state 2) task after the current one.
     * Unless repeat is off, it wraps to the first finished task in the list.
     */
    private void playNextInList()
    {
        nextFound = false;
        nextId = null;
        List<DownloadTask> records = DownloadRecordManager.getInstance().getTasks();
        DownloadTask next = null;
        // Example: tasks [A status 2, B current, C status 1, D status 2] pick D; unfinished tasks
        // after the current one are skipped.
        for(DownloadTask t : records)
        {
            if(videoId.equals("" + t.id))
            {
                nextFound = true;
                continue;
            }

            if(nextFound && t.status == 2)
            {
                next = t;
                break;
            }
        }
        // Wrap-around pass: it takes the first finished task in the whole list, which can be the
        // current video itself when that is the only finished one.
        if(next == null && !repeatButton.getTag().toString().equals("no_repeate"))
        {
            for(DownloadTask t : records)
            {
                if(t.status == 2)
                {
                    next = t;
                    break;
                }
            }
        }
        // On a hit, every playback field switches to the next task, including the static videoId.
        if(next != null)
        {
            nextId = "" + next.id;
            filePath = next.filePath;
            content = next.content;
            type = next.type;
            videoId=nextId;
        }
        if(TextUtils.isEmpty(nextId))
        {
            toast.showText("没有找到下个视频");
            onBackPressed();
        }
        // Clearing both details makes loadDetail reparse the new content.
        videoDetail = null;
        eventDetail = null;
        reloadVideo();
        loadDetail();
    }

    public void showDialogOfType(int dialogType)
    {
        // Any dialog already tagged with this type's number is looked up before the back stack is
        // cleared.
        DialogFragment dialogView = (DialogFragment) getSupportFragmentManager().findFragmentByTag("" + dialogType);
        // Pops every back-stack entry before the new transaction begins.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch(dialogType)
        {
            case 8:
                // A help dialog is shown only when no PushHelpFragment with this tag is already
                // present.
                if(dialogView instanceof PushHelpFragment && dialogView != null)
                {
                }
                else
                    new PushHelpFragment().show(ft, "" + dialogType);
                break;
        }
    }

    public void savePlayPosition()
    {
        final DownloadTask task = recordManager.getTask(Long.valueOf(videoId));
        // Milliseconds become whole seconds, so 93500 ms stores 93.
        final long curPos = videoSurface.getCurrentPosition() / 1000;
        task.playTime = curPos;
        recordManager.updatePlayTime(task);
        Log.d("abcdef", "-----play_time:" + curPos);
    }

    public void showPushDialog()
    {
        // A loginState below 1 stops the push and shows the login message.
        if(AppConfig.loginState < 1)
        {
            loginToast.showText("登录才能使用此功能，请先登录！");
            return;
        }
        if(TextUtils.isEmpty(videoId))
            return;

        OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback()
        {
            @Override
            public void onDevicesLoaded(List<RespDevList.Device> devices)
            {
                // With fewer than two online devices the help dialog is shown, but the push below
                // still goes ahead.
                if(devices == null || devices.size() < 2)
                {
                    controllerView.hideControls();
                    showDialogOfType(8);
                }
                controllerView.show();
                //禁止再次推送
                setPushEnabled(false);
                // Re-enables the push button 3 seconds later.
                pushButton.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setPushEnabled(true);
                    }
                }, 3000);

                try
                {
                    JSONObject eventDetail = new JSONObject();
                    // parseLong throws on a non-numeric videoId; the send is then skipped, but
                    // postUserAction below still runs.
                    eventDetail.put("eventid", Long.parseLong(videoId));
                    long duration = videoSurface.getCurrentPosition() / 1000;
                    // A position of 0, as before prepare, falls back to resumeSeconds; paused at
                    // 120 s and pushed before the player is prepared again, this sends an offtime
                    // of 120.
                    if(duration == 0)
                    {
                        eventDetail.put("offtime", resumeSeconds);
                    } else
                    {
                        eventDetail.put("offtime", videoSurface.getCurrentPosition() / 1000);
                    }
                    JSONArray eventList = new JSONArray();
                    eventList.put(eventDetail);
                    MirrorControlManager.getInstance(VideoView_Local.this).sendPlayState(10102, 4, eventList);
                } catch(NumberFormatException e)
                {
                    e.printStackTrace();
                } catch(JSONException e)
                {
                    e.printStackTrace();
                }
                postUserAction(11, null, 0);

            }
        });

    }

    public void reloadVideo()
    {
        if(filePath == null)
            return;
        // Stops the previous stream before the new URI is set; playback then starts in
        // preparedListener.
        if(videoSurface != null)
            videoSurface.stopPlayback();
        videoSurface.setVideoURI(Uri.fromFile(new File(filePath)));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Saves after the base back handling; the position still comes from videoSurface.
        savePlayPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityTracker.init();
        ActivityTracker.addActivity(this);
        ActivityTracker.attachContext((Context) this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        filePath = getIntent().getStringExtra("filePath");
        content = getIntent().getStringExtra("content");
        type = getIntent().getIntExtra("type", 2);
        videoId = getIntent().getStringExtra("video_id");
        setContentView(R.layout.activity_video_view__local);
        recordManager = DownloadRecordManager.getInstance();
        // The id must match a record, because its playTime is read directly.
        DownloadTask task = recordManager.getTask(Long.valueOf(videoId));
        resumeSeconds = task.playTime;
        // A negative playTime, as set by playNext after a finish, means start from the beginning.
        if(resumeSeconds < 0)
            resumeSeconds = 0;

        // Created before initViews; playNextInList uses it for its message.
        toast = new LoadingDialog(this);
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        ActivityTracker.removeActivity(this);
    }

    @Override
    protected void onPause()
    {
        long duration = videoSurface.getCurrentPosition() / 1000;
        // Only a zero resumeSeconds is overwritten, so a resume point not yet applied, as when
        // pausing before prepare, is kept.
        if(resumeSeconds == 0)
            resumeSeconds = duration;
        // Playback stops on pause; onResume reloads the file and the prepared listener seeks back
        // to resumeSeconds.
        videoSurface.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // The listeners are set before reloadVideo so that preparing the new file reaches
        // preparedListener.
        videoSurface.setOnPreparedListener(preparedListener);
        videoSurface.setOnErrorListener(errorListener);
        videoSurface.setOnCompletionListener(completionListener);
        reloadVideo();
        loadDetail();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                //记录各种变量的状态
                gestureMode = 0;
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Hides the overlay only if a gesture mode was chosen during this touch.
                if(gestureMode != 0)
                    controllerView.hideGesture(gestureMode);
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the touch-down point, not from the previous move.
                final float xDelta = event.getX() - touchStartX;
                final float yDelta = event.getY() - touchStartY;

                if(Math.abs(xDelta) > touchSlop || Math.abs(yDelta) > touchSlop)
                {
                    // The mode is fixed on the first move past the slop, and that move only shows
                    // its overlay; the mode then stays until the finger lifts. With a slop of 16,
                    // a move of x 30 and y 10 picks mode 1.
                    if(gestureMode == 0)
                    {
                        // Drags that are mostly horizontal pick progress; vertical ones are split
                        // by start x against half of AppConfig.screenHeight, a smaller x selecting
                        // brightness and a larger one volume.
                        if(Math.abs(xDelta) >= Math.abs(yDelta))
                        {
                            gestureMode = 1;
                        } else if(touchStartX < AppConfig.screenHeight / 2)
                        {
                            gestureMode = 2;
                        } else
                        {
                            gestureMode = 3;
                        }
                        controllerView.showGesture(gestureMode);
                    } else if(gestureMode == 1)
                    {
                        // Example: a 100 pixel drag to the right passes 20.
                        controllerView.showProgress(xDelta / 5);
                    } else if(gestureMode == 2)
                    {
                        // An upward drag gives a positive value; a yDelta of -270 with a
                        // screenWidth of 1080 gives 0.25.
                        float velocity = -yDelta / AppConfig.screenWidth;
                        controllerView.onBrightnessSlide(velocity);
                    } else
                    {
                        // The brightness formula scaled by 1.5, so the same drag gives 0.375.
                        float velocity = (float) (-yDelta * 1.5 / AppConfig.screenWidth);
                        controllerView.onVolumeSlide(velocity);
                    }

                }
                break;
        }
        // Consumes every touch event.
        return true;
    }
}
