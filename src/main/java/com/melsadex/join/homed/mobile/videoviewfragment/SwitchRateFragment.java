/*
 * Lets the user pick a playback rate in a full-screen translucent dialog that has one label each
 * for org, shd, hd, sd and ld. onCreateView tags each label whose rate appears in the argument
 * list with that rate's index, and marks the current rate as selected. A tap on a tagged label
 * reports rateList.get(index) to the RateSelectListener. Any tap on a label or on the empty area
 * dismisses the dialog.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchRateFragment extends DialogFragment {

	public interface RateSelectListener {
		public void onRateSelected(String selectedRate);
	}

	private RateSelectListener listener;

	List<String> rateList;

	String currentRate;

	public static SwitchRateFragment newInstance(List<String> rateList,
			String currentRate) {
		SwitchRateFragment fragment = new SwitchRateFragment();

		Bundle args = new Bundle();
		// The cast needs callers to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		args.putStringArrayList("rateList", (ArrayList<String>) rateList);
		args.putString("currentRate", currentRate);

		fragment.setArguments(args);

		return fragment;
	}

	public void setListener(RateSelectListener listener) {
		this.listener = listener;
	}

	View.OnClickListener rateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the rate's position in rateList, so for [hd, sd] a tap on sd reports
			// index 1, "sd"; a label with no tag only dismisses.
			if (listener != null && view.getTag() != null) {
				int index = (Integer) view.getTag();
				listener.onRateSelected(rateList.get(index));
			}
			dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fragment_switch_rate,
				container, false);

		rateList = getArguments().getStringArrayList("rateList");
		currentRate = getArguments().getString("currentRate");

		TextView org = (TextView) view.findViewById(R.id.org);
		// Every label starts unselected, and only the one that matches currentRate is selected
		// further down.
		org.setSelected(false);
		org.setOnClickListener(rateClickListener);
		TextView shd = (TextView) view.findViewById(R.id.shd);
		shd.setSelected(false);
		shd.setOnClickListener(rateClickListener);
		TextView hd = (TextView) view.findViewById(R.id.hd);
		hd.setSelected(false);
		hd.setOnClickListener(rateClickListener);
		TextView sd = (TextView) view.findViewById(R.id.sd);
		sd.setSelected(false);
		sd.setOnClickListener(rateClickListener);
		TextView ld = (TextView) view.findViewById(R.id.ld);
		ld.setSelected(false);
		ld.setOnClickListener(rateClickListener);

		// Listed rates make their labels visible; unknown rate strings are skipped, and if a rate
		// appears twice, its label keeps the later index.
		if (rateList != null) {
			for (int i = 0; i < rateList.size(); ++i) {
				String rate = rateList.get(i);
				if ("shd".equals(rate)) {
					shd.setVisibility(View.VISIBLE);
					shd.setTag(i);
				} else if ("hd".equals(rate)) {
					hd.setVisibility(View.VISIBLE);
					hd.setTag(i);
				} else if ("sd".equals(rate)) {
					sd.setVisibility(View.VISIBLE);
					sd.setTag(i);
				} else if ("ld".equals(rate)) {
					ld.setVisibility(View.VISIBLE);
					ld.setTag(i);
				} else if ("org".equals(rate)) {
					org.setVisibility(View.VISIBLE);
					org.setTag(i);
				}
			}
		}

		// If currentRate matches none of the five names, every label stays unselected.
		if ("shd".equals(currentRate)) {
			shd.setSelected(true);
		} else if ("hd".equals(currentRate)) {
			hd.setSelected(true);
		} else if ("sd".equals(currentRate)) {
			sd.setSelected(true);
		} else if ("ld".equals(currentRate)) {
			ld.setSelected(true);
		} else if ("org".equals(currentRate)) {
			org.setSelected(true);
		}

		// A tap on the area outside the labels closes the dialog without reporting a rate.
		view.findViewById(R.id.empty_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		return view;
	}
}
