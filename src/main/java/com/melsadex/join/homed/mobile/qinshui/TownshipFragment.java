package com.melsadex.join.homed.mobile.qinshui;

import android.os.Bundle;

/**
 * The township column: its programs, paged, as RuHuaQinShuiFragment lists a column.
 */
public class TownshipFragment extends RuHuaQinShuiFragment {
    public static TownshipFragment newInstance(int typeId) {
        TownshipFragment fragment = new TownshipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
