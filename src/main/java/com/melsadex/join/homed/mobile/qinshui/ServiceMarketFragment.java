package com.melsadex.join.homed.mobile.qinshui;

import android.os.Bundle;

/**
 * The service market column: its programs, paged, as RuHuaQinShuiFragment lists a column.
 */
public class ServiceMarketFragment extends RuHuaQinShuiFragment {
    public static ServiceMarketFragment newInstance(int typeId) {
        ServiceMarketFragment fragment = new ServiceMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
