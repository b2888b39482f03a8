/*
 * Shows a full-screen translucent dialog for two playback settings stored in the preferences file
 * named by AppConfig.settingsKey. "auto_play_recommend" (default true) appears as two mutually
 * exclusive selected icons. "jumpstart" (default false) appears as a checkbox image. onCreateView
 * opens the preferences and loads the auto-play value before bindViews, which reads them to set
 * the initial icons. Every change is committed immediately.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;

public class VideoSetFragment extends DialogFragment
{
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * The false value holds only until onCreateView loads the stored value.
	 */
	boolean autoPlayRecommend = false;
	TextView icon1View;
	TextView icon2View;
	ImageView startIcon;
	
	/**
	 * Exactly one of the two icons is selected at any time.
	 */
	private void updateIcons()
	{
		if (autoPlayRecommend) {
			icon1View.setSelected(true);
			icon2View.setSelected(false);
		} else {
			icon1View.setSelected(false);
			icon2View.setSelected(true);
		}
	}

	private void bindViews(View view)
	{
		icon1View = (TextView)view.findViewById(R.id.icon_1);
		icon2View = (TextView)view.findViewById(R.id.icon_2);
		
		startIcon =(ImageView)view.findViewById(R.id.icon_start);
		startIcon.setOnClickListener(startClickListener);
		view.findViewById(R.id.text_start).setOnClickListener(startClickListener);
		
		view.findViewById(R.id.text_1).setOnClickListener(textClickListener);
		view.findViewById(R.id.text_2).setOnClickListener(textClickListener);
		
		updateIcons();
		
		// The checkbox image reflects the stored value, which defaults to false when it has never
		// been saved.
		boolean jumpStart = prefs.getBoolean("jumpstart", false);
		if (jumpStart) {
			startIcon.setImageResource(R.drawable.btn_checkbox_01_chected);
		} else {
			startIcon.setImageResource(R.drawable.btn_checkbox_01_unchect);
		}
		
		view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	View.OnClickListener textClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the option that is already chosen returns early and writes nothing.
			switch (v.getId()) {
			case R.id.text_1:
				if (autoPlayRecommend)
					return;
				autoPlayRecommend = true;
				updateIcons();
				// write autoplayrecommend to sharedpreferences; 
				prefsEditor.putBoolean("auto_play_recommend", autoPlayRecommend)
					.commit();
				break;
			case R.id.text_2:
				if(!autoPlayRecommend)
					return;
				autoPlayRecommend = false;
				updateIcons();
				prefsEditor.putBoolean("auto_play_recommend", autoPlayRecommend)
				.commit();
				break;
			}
		}
	};

	View.OnClickListener startClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The toggle reads the stored value rather than a field, so the preference is the only
			// source of truth; it then writes the opposite value.
			boolean isJumpStart = prefs.getBoolean("jumpstart", false);
			
			if (!isJumpStart) {
				startIcon.setImageResource(R.drawable.btn_checkbox_01_chected);
			} else {
				startIcon.setImageResource(R.drawable.btn_checkbox_01_unchect);
			}
				
			prefsEditor.putBoolean("jumpstart", !isJumpStart);
			prefsEditor.commit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This must happen before bindViews, which reads prefs and can trigger writes through
		// prefsEditor.
		prefs = getActivity().getSharedPreferences(
				AppConfig.settingsKey, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Defaults to true when the key has never been written.
		autoPlayRecommend = prefs.getBoolean("auto_play_recommend", true);
		View view = inflater.inflate(R.layout.frag_set_video, container, false);
		bindViews(view);
		return view;
	}
}
