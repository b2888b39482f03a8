/*
 * Shows a full-screen translucent help overlay built around a ViewFlipper; tapping the flipper or
 * the close label closes it. Each close path goes through the overridden dismiss, which notifies
 * the optional DismissListener after the dialog is removed.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;

public class SeekHelpFragment extends DialogFragment {

	ViewFlipper flipper;

	public interface DismissListener {
		public void onHelpDismissed();
	}

	DismissListener listener;

	public void setListener(DismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The listener is optional; without one, the dialog simply closes.
		if(listener != null)
			listener.onHelpDismissed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the no-title, translucent full-screen style before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	private int currentStep = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_seek_help, container, false);
		flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		flipper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentStep++;
				if (currentStep > 1) {
					dismiss();
				}
				flipper.showNext();
			}
		});

		TextView close = (TextView) view.findViewById(R.id.close);
		IconFont.applyToView(close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}
}
