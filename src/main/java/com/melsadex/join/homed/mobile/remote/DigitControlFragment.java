package com.melsadex.join.homed.mobile.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.BaseFragment;

/**
 * The remote's number pad: 1-9 and 0 sent to the TV as digit keys, and "切换" to the next pad.
 */
public class DigitControlFragment extends BaseFragment {
    RemoteControlActivity.SwitchListener callback;

    public void setCallback(RemoteControlActivity.SwitchListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout pad = new GridLayout(getContext());
        pad.setColumnCount(3);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "切换"};
        for (int i = 0; i < labels.length; i++) {
            final String text = labels[i];
            TextView button = KeyControlFragment.label(getContext(), text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (text.length() == 1) {
                        KeyControlFragment.sendKey(v.getContext(), KeyControlFragment.KEY_DIGIT_0 + Integer.parseInt(text));
                    } else if (text.length() > 1 && callback != null) {
                        callback.onSwitch();
                    }
                }
            });
            pad.addView(button, new GridLayout.LayoutParams(GridLayout.spec(i / 3, 1f), GridLayout.spec(i % 3, 1f)));
        }
        return pad;
    }
}
