/*
 * Shows a full-screen translucent dialog with two playback settings kept in the app's private
 * SharedPreferences: a two-way choice stored as auto_play_recommend, and a jumpstart check toggle.
 * onCreateView opens the preferences and the editor and reads the stored choice before initViews
 * wires the listeners and draws the current state. That order means the listeners can rely on both
 * fields being set. Each change is written with commit as soon as it is tapped.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;

public class VideoSetFragment extends DialogFragment {

    SharedPreferences preferences;

    TextView startIcon, icon1, icon2;

    /**
     * Overwritten in onCreateView with the stored value, which defaults to true when nothing has
     * been saved yet.
     */
    boolean autoPlayRecommend = false;

    SharedPreferences.Editor preferencesEditor;

    View.OnClickListener textOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // text_1 and text_2 act as a two-way radio choice. Only a tap that changes the
                // value redraws the icons and writes the preference, so repeated taps on the
                // current option do nothing.
                case R.id.text_1: {
                    if (!autoPlayRecommend) {
                        autoPlayRecommend = true;

                        updateSelectionState();
                        preferencesEditor.putBoolean("auto_play_recommend", true).commit();
                    }
                    break;
                }
                case R.id.text_2: {
                    if (autoPlayRecommend) {
                        autoPlayRecommend = false;

                        updateSelectionState();
                        preferencesEditor.putBoolean("auto_play_recommend", false).commit();
                    }
                    break;
                }
            }
        }
    };

    View.OnClickListener jumpStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored value, not a field, decides the toggle. Each tap reads it, shows the
            // check icon when it was false or clears it when it was true, then saves the opposite.
            // For example, two taps starting from false end at false with the icon blank.
            boolean jumpStart = preferences.getBoolean("jumpstart", false);
            if (!jumpStart) {
                startIcon.setText(getResources().getString(R.string.icon_select));
            } else {
                startIcon.setText("");
            }
            preferencesEditor.putBoolean("jumpstart", !jumpStart);
            preferencesEditor.commit();
        }
    };

    /**
     * icon_1 is selected for true and icon_2 for false, so exactly one of them is selected at any
     * time.
     */
    private void updateSelectionState() {
        if (autoPlayRecommend) {
            icon1.setSelected(true);
            icon2.setSelected(false);
        } else {
            icon1.setSelected(false);
            icon2.setSelected(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        autoPlayRecommend = preferences.getBoolean("auto_play_recommend", true);
        View view = inflater.inflate(R.layout.frag_set_video, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        icon1 = (TextView) view.findViewById(R.id.icon_1);
        icon2 = (TextView) view.findViewById(R.id.icon_2);
        startIcon = (TextView) view.findViewById(R.id.icon_start);
        startIcon.setOnClickListener(jumpStartListener);
        IconFontHelper.applyIconFont(startIcon);
        // The check icon and its label both toggle the same setting.
        view.findViewById(R.id.text_start).setOnClickListener(jumpStartListener);
        view.findViewById(R.id.text_1).setOnClickListener(textOptionListener);
        view.findViewById(R.id.text_2).setOnClickListener(textOptionListener);

        updateSelectionState();

        // Draws the check icon from the saved jumpstart value, defaulting to false, so the dialog
        // opens showing the current setting.
        boolean jumpStart = preferences.getBoolean("jumpstart", false);
        if (jumpStart) {
            startIcon.setText(getResources().getString(R.string.icon_select));
        } else {
            startIcon.setText("");
        }

        view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
