package com.melsadex.join.homed.mobile.remote;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;

/**
 * The remote's touch pad: a swipe sends the arrow key of its direction, a tap sends OK, and
 * "切换" goes on to the next pad.
 */
public class GestureControlFragment extends BaseFragment {
    RemoteControlActivity.SwitchListener callback;

    public void setCallback(RemoteControlActivity.SwitchListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_gerturecontrol, container, false);
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                KeyControlFragment.sendKey(getContext(), KeyControlFragment.KEY_OK);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                int key = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? KeyControlFragment.KEY_RIGHT : KeyControlFragment.KEY_LEFT)
                        : (dy > 0 ? KeyControlFragment.KEY_DOWN : KeyControlFragment.KEY_UP);
                KeyControlFragment.sendKey(getContext(), key);
                return true;
            }
        });
        View touchPad = new View(getContext());
        touchPad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        root.addView(touchPad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView switchButton = KeyControlFragment.label(getContext(), "切换");
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSwitch();
                }
            }
        });
        root.addView(switchButton);
        return root;
    }
}
