/*
 * Shows a singer's profile taken from the SingerInfo placed in the arguments under "singer".
 * onCreateView inflates the layout, reads that object and calls bindViews. bindViews finds the six
 * text views and fills five of them, while the career view keeps the layout's text. Without a
 * singer, each view keeps its layout text.
 */
package com.melsadex.mobile.music.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.mobile.music.R;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.mobile.music.data.SingerInfo;

public class SingerInfoFragment extends BaseFragment {
	
	private SingerInfo singerInfo;
	
	private TextView chineseNameView;
	private TextView nationalityView;
	private TextView folkView;
	private TextView careerView;
	private TextView companyView;
	private TextView worksView;
	
	private void bindViews(final View rootview) {
        chineseNameView = (TextView)rootview.findViewById(R.id.chinese_name);
        nationalityView = (TextView)rootview.findViewById(R.id.nationality);
        folkView = (TextView)rootview.findViewById(R.id.folk);
        careerView = (TextView)rootview.findViewById(R.id.career);
        companyView = (TextView)rootview.findViewById(R.id.company);
        worksView = (TextView)rootview.findViewById(R.id.works);
        
        if (singerInfo != null) {
        	chineseNameView.setText(singerInfo.getSingerName());
        	nationalityView.setText(singerInfo.getNationality());
        	// The folk view shows the stage name, and the works view shows the description.
        	folkView.setText(singerInfo.getStageName());
        	companyView.setText(singerInfo.getCompany());
        	worksView.setText(singerInfo.getDesc());
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_singerinfo, container, false);
		// getArguments() has to be set and its "singer" entry has to hold a SingerInfo, since both
		// are read without a check.
		singerInfo = (SingerInfo) getArguments().getSerializable("singer");
		bindViews(v);
		return v;
	}
}
