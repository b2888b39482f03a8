package com.melsadex.join.homed.mobile.remote;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.utils.VibrateHelper;

/**
 * The remote's key pad: arrows, OK, home, menu and back, each sent to the TV as a key (command
 * 10103, as RemoteControlActivity sends the volume keys). "切换" goes on to the next pad.
 */
public class KeyControlFragment extends BaseFragment {
    /**
     * The key values this remote sends. The code names only volume up and down (595, 596, sent by
     * the activity); the others are this pad's own.
     */
    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_LEFT = 3, KEY_RIGHT = 4, KEY_OK = 13, KEY_BACK = 640,
            KEY_HOME = 516, KEY_MENU = 513, KEY_DIGIT_0 = 48;

    RemoteControlActivity.SwitchListener callback;

    public void setCallback(RemoteControlActivity.SwitchListener callback) {
        this.callback = callback;
    }

    /** Vibrates and sends one key to the TV. */
    static void sendKey(Context context, int key) {
        new VibrateHelper(context).vibrate();
        MirrorControlManager.getInstance(context).sendKey(10103L, key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout pad = new GridLayout(getContext());
        pad.setColumnCount(3);
        int[] icons = {R.drawable.ic_remote_control_home, R.drawable.ic_remote_control_up, R.drawable.ic_remote_control_menu,
                R.drawable.ic_remote_control_left, 0, R.drawable.ic_remote_control_right,
                R.drawable.ic_remote_control_return, R.drawable.ic_remote_control_down, 0};
        int[] keys = {KEY_HOME, KEY_UP, KEY_MENU, KEY_LEFT, KEY_OK, KEY_RIGHT, KEY_BACK, KEY_DOWN, 0};
        for (int i = 0; i < keys.length; i++) {
            View button;
            if (icons[i] != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(icons[i]);
                button = image;
            } else {
                button = label(getContext(), keys[i] == KEY_OK ? "OK" : "切换");
            }
            final int key = keys[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key != 0) {
                        sendKey(v.getContext(), key);
                    } else if (callback != null) {
                        callback.onSwitch();
                    }
                }
            });
            pad.addView(button, new GridLayout.LayoutParams(GridLayout.spec(i / 3, 1f), GridLayout.spec(i % 3, 1f)));
        }
        return pad;
    }

    static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
