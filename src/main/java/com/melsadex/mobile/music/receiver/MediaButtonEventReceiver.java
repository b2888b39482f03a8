/*
 * Turns media-button broadcasts into player commands. onReceive keeps only key-up events, measures
 * how long the key was held, and posts the key code and hold time to a Handler. The Handler maps
 * short presses of previous, play/pause (or the headset hook) and next onto the MusicPlayerManager
 * singleton. Long presses and the other media keys are only logged.
 */
package com.melsadex.mobile.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.melsadex.mobile.music.MusicPlayerManager;

public class MediaButtonEventReceiver extends BroadcastReceiver {
    private static final String TAG = MediaButtonEventReceiver.class.getSimpleName();

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the receiver and runs handleMessage there.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                int keyCode = msg.getData().getInt("key_code");
                long event_time = msg.getData().getLong("event_time");
                // event_time is the hold time in milliseconds. For example, a key pressed at 5000
                // and released at 6200 gives 1200, which is a long press, while exactly 1000 still
                // counts as short.
                boolean isLongPress = event_time > 1000;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (isLongPress) {
                            Log.i(TAG, "KEYCODE_MEDIA_PREVIOUS,LONG");
                        } else {
                            Log.i(TAG, "KEYCODE_MEDIA_PREVIOUS,TEMP");
                            MusicPlayerManager.getInstance().playPrevious();
                        }
                        break;
                    // The headset hook shares the play/pause branch, so a single-button headset
                    // toggles playback.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (isLongPress) {
                            Log.i(TAG, "KEYCODE_MEDIA_PLAY_PAUSE,LONG");
                        } else {
                            Log.i(TAG, "KEYCODE_MEDIA_PLAY_PAUSE,TEMP");
                            MusicPlayerManager.getInstance().togglePlayMode();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (isLongPress) {
                            Log.i(TAG, "KEYCODE_MEDIA_NEXT,LONG");
                        } else {
                            Log.i(TAG, "KEYCODE_MEDIA_NEXT,TEMP");
                            MusicPlayerManager.getInstance().playNext();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        Log.i(TAG, "KEYCODE_MEDIA_STOP");

                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        Log.i(TAG, "KEYCODE_MEDIA_REWIND");

                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        Log.i(TAG, "KEYCODE_MEDIA_FAST_FORWARD");
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            // Only key-up passes, so one press posts one message; letting key-down through as well
            // would act twice per press.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            Log.i(TAG, "onEvent:" + event.getKeyCode());
            int keyCode = event.getKeyCode();
            // Both times come from the same uptime clock, so the difference is the number of
            // milliseconds between press and release.
            long event_time = event.getEventTime() - event.getDownTime();
            Message message = Message.obtain();
            message.what = 100;
            Bundle bundle = new Bundle();
            bundle.putInt("key_code", keyCode);
            bundle.putLong("event_time", event_time);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }
}
