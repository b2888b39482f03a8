package com.melsadex.join.homed.mobile.qinshui;

import android.os.Bundle;

/**
 * The tour column: its programs, paged, as RuHuaQinShuiFragment lists a column.
 */
public class TourFragment extends RuHuaQinShuiFragment {
    public static TourFragment newInstance(int typeId) {
        TourFragment fragment = new TourFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
