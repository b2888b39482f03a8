/*
 * Plays one channel on two stacked VideoSurface children: surfaces[1] plays the http source with
 * the soft decoder and sits in front, and surfaces[0] plays the dvb source. A type-5 URL starts
 * the http stream first and schedules the dvb start 3 s later. When dvb renders its first frame,
 * the http surface is hidden after 2 s, or after 1 ms if http failed, which hands playback over to
 * dvb. Hiding shrinks a surface to 1x1, pauses it and mutes it. Client listeners receive only dvb
 * events, plus info 10101 at the handover. switchHandler carries these delayed steps, and
 * setVideoURI or an http error clears it.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.melsadex.join.mediaplayer.MediaPlayer2.OnCompletionListener;
import com.melsadex.join.mediaplayer.MediaPlayer2.OnErrorListener;
import com.melsadex.join.mediaplayer.MediaPlayer2.OnInfoListener;
import com.melsadex.join.mediaplayer.MediaPlayer2.OnPreparedListener;

public class MySurfaceViewSwitcher extends FrameLayout {
    static final String TAG = MySurfaceViewSwitcher.class.getSimpleName();
    private FrameLayout container = null;

    /**
     * httpUrl is null unless a type-5 URL was split. dvbUrl can be null when nothing follows "@@".
     */
    private String httpUrl = null;
    private String dvbUrl = null;

    private String previousHttpUrl = null;
    private String previousDvbUrl = null;

    private int videoWidth;
    private int videoHeight;

    // index 0 plays the dvb source, index 1 the http source
    private VideoSurface surfaces[] = new VideoSurface[2];

    /**
     * Records whether each surface is shown, and also serves as the lock for setViewHide and
     * setViewShow.
     */
    private boolean[] surfaceVisible = new boolean[2];

    /**
     * errorFlag is set on an http error or when there is no http source, and it lets the first dvb
     * frame hide the http surface at once.
     */
    private boolean errorFlag = false;
    /**
     * errorOccurred is set only by an http error, and it cuts the handover delay to 1 ms.
     * setVideoURI resets both flags.
     */
    private boolean errorOccurred = false;

    // arg1 256: hide the http surface, 257: start the dvb source
    private Handler switchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 256) {
                Log.w(TAG, "switch to dvb surfaceview!!hide http view,and pause player");
                setViewHide(1);
                surfaces[0].setVolume(1.0f, 1.0f);
                if (null != infoListener && null != httpUrl) {
                    infoListener.onInfo(null, 10101, 0);
                }
            } else if (msg.arg1 == 257) {
                Log.w(TAG, "create dvb live player call in ");
                if (null != surfaces[0]) {
                    surfaces[0].setVideoURI(Uri.parse(dvbUrl), 0);
                    surfaces[0].start();
                    surfaces[0].setVolume(0, 0);
                }
            }
        }
    };

    /**
     * An http error cancels every queued step, including a scheduled dvb start, then requests the
     * dvb start again after 10 ms. The error is never passed to the client's listener.
     */
    private OnErrorListener internalErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            Log.w(TAG, "onError" + " what=" + what + ",extra = " + extra);
            switchHandler.removeCallbacksAndMessages(null);
            errorFlag = true;
            errorOccurred = true;
            if (dvbUrl != null) {
                scheduleSourceSwitch(10);
            }
            return false;
        }
    };

    private OnInfoListener internalInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            Log.d(TAG, "http onInfo: arg0=" + what + ",arg1=" + extra);
            // The http surface stays 1x1 until it renders its first frame, and only then is it
            // enlarged, started and unmuted.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                setViewShow(1);
            }
            return false;
        }
    };

    /**
     * Only prepare events from the dvb surface reach the client's listener.
     */
    private OnPreparedListener internalPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        }
    };

    private OnErrorListener errorForwarder = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            if (errorListener != null) {
                return errorListener.onError(mp, what, extra);
            }
            return false;
        }
    };

    private OnInfoListener infoForwarder = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            Log.d(TAG, "dvb onInfo: arg0=" + what + ",arg1=" + extra);
            // The first dvb frame starts the handover. Normally the two streams overlap for 2000
            // ms, but after an http error the http surface is dropped after 1 ms.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (httpUrl != null) {
                    if (errorOccurred) {
                        scheduleSurfaceSwitch(1);
                    } else {
                        scheduleSurfaceSwitch(2000);
                    }
                }
                // This covers a dvb-only channel that follows one whose http surface was still
                // shown: errorFlag is true and surfaceVisible[1] is still true, so that surface is
                // hidden on the first dvb frame.
                if (surfaceVisible[1] && errorFlag) {
                    setViewHide(1);
                }
            }
            if (infoListener != null) {
                return infoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    private OnPreparedListener preparedListener = null;

    private Object generalListener = null;

    private OnCompletionListener completionListener = null;

    private OnErrorListener errorListener = null;

    private OnInfoListener infoListener = null;

    public MySurfaceViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySurfaceViewSwitcher(Context context) {
        super(context);
    }

    public void setKeepLastFrame(boolean keep) {
    }

    private void setViewHide(int id) {

        synchronized (surfaceVisible) {
            // The surface stays in the layout, shrunk to one pixel, paused and muted, rather than
            // being removed.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaces[id].getLayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            surfaces[id].getHolder().setFixedSize(1, 1);
            surfaces[id].pause();
            surfaces[id].setVolume(0, 0);
            surfaceVisible[id] = false;
            Log.d(TAG, "setViewHide: id = " + id);
        }
    }

    private void setViewShow(int id) {

        synchronized (surfaceVisible) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaces[id].getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            surfaces[id].getHolder().setFixedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // start is called only when the surface is not already playing.
            if (!surfaces[id].isPlaying()) {
                surfaces[id].start();
            }
            surfaces[id].setVolume(1, 1);
            surfaceVisible[id] = true;
            Log.d(TAG, "setViewShow: id = " + id);
        }
    }


    /**
     * Every call queues another message, and they pile up until setVideoURI or an http error
     * clears the handler.
     */
    public void scheduleSourceSwitch(int delay) {
        Log.w(TAG, "create source switch task!delay = " + delay);
        Message m = new Message();
        m.arg1 = 257;
        m.arg2 = 0;
        switchHandler.sendMessageDelayed(m, delay);
    }

    public void scheduleSurfaceSwitch(int delay) {
        Log.w(TAG, "create surfaceview switch task!delay = " + delay);
        Message m = new Message();
        m.arg1 = 256;
        m.arg2 = 0;
        switchHandler.sendMessageDelayed(m, delay);
    }

    public void setGeneralListener(Object listener) {
        generalListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setSameVideoSwitch(boolean enable, int delayTime) {
    }

    public void setVideoBoundsOffset(Rect offset) {
    }

    public void setVideoURI(Uri uri, int type) {
        setVideoURI(uri.toString(), type);
    }

    public void setVideoURI(String url) {
    }

    public void setVideoURI(String tUrl, int tType) {
        Log.d(TAG, "setVideoURI:" + tUrl + ",flag=" + tType);
        previousHttpUrl = httpUrl;
        previousDvbUrl = dvbUrl;

        // Clearing the handler stops a pending handover or dvb start from the previous channel
        // acting on the new one.
        if (switchHandler != null) {
            switchHandler.removeCallbacksAndMessages(null);
        }

        errorFlag = false;
        errorOccurred = false;

        httpUrl = null;
        dvbUrl = tUrl;
        // type 5 carries "httpUrl@@dvbUrl"
        if (tType == 5 && tUrl.indexOf("@@")>0) {
            String urls[] = tUrl.split("@@");
            if (urls != null) {
                httpUrl = urls[0];
                dvbUrl = urls.length > 1 ? urls[1] : null;
            }
        }

        // Both surfaces are created on the first call and reused afterwards. The completion and
        // general listeners are attached only at creation, so they must be set before the first
        // call. Info, error and prepared events go through forwarders that read the current
        // fields, so those listeners can be set at any time.
        for (int i = 0; i < 2; i++) {
            if (surfaces[i] == null) {
                surfaces[i] = new VideoSurface(getContext());
                if (container != null) {
                    container.addView(surfaces[i]);
                } else {
                    addView(surfaces[i]);
                }
                surfaces[i].setVideoSize(videoWidth, videoHeight);

                if (i == 1) {
                    surfaces[1].setOnErrorListener(internalErrorListener);
                    surfaces[1].setOnInfoListener(internalInfoListener);
                    surfaces[1].bringToFront();
                    surfaces[1].setUseSoftDecoder(true);
                    // A newly created http surface starts hidden and is shown only by its first
                    // rendered frame.
                    setViewHide(1);
                }
                else {
                    if (completionListener != null) {
                        surfaces[0].setOnCompletionListener(completionListener);
                    }

                    surfaces[0].setOnPreparedListener(internalPreparedListener);

                    surfaces[0].setOnInfoListener(infoForwarder);

                    surfaces[0].setOnErrorListener(errorForwarder);

                    if (generalListener != null) {
                        surfaces[0].setGeneralListener(generalListener);
                    }
                }
            }
        }

        // In the dual case, the dvb surface pauses on the old channel while http loads with
        // "&4Ktest=1" appended, and dvb is restarted 3000 ms later by message 257.
        if (httpUrl != null) {
            if (null != surfaces[0]) {
                surfaces[0].pause();
            }
            surfaces[1].setVideoURI(Uri.parse(httpUrl+"&4Ktest=1"), 0);
            surfaces[1].start();
            if (dvbUrl != null) {
                 scheduleSourceSwitch(3000);
            }
        } else {
            // A dvb-only channel sets errorFlag so that any http surface still shown is hidden on
            // the first dvb frame.
            errorFlag = true;
            surfaces[0].setVideoURI(Uri.parse(dvbUrl), 0);
            surfaces[0].start();
        }
    }
}
