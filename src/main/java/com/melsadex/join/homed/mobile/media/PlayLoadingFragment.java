/*
 * Fragment that only inflates fragment_playloading, without attaching it to the container, and
 * returns it; it exposes a public static TAG string holding its class name.
 */
package com.melsadex.join.homed.mobile.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;

public class PlayLoadingFragment extends BaseFragment {
    public static String TAG = "PlayLoadingFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playloading,container,false);

        return view;
    }
}
