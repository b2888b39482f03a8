/*
 * Supplies a fixed list of fragments and page titles to a pager. The page count comes from titles,
 * so fragments needs at least as many entries as titles.
 */
package com.melsadex.join.homed.mobile.liveplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.melsadex.android.adapter.CustomFragmentPagerAdapter;

import java.util.List;

public class LivePlayerInnerPagerAdapter extends CustomFragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;
    private String tag;

    public LivePlayerInnerPagerAdapter(FragmentManager fm, String tag, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.tag = tag;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public String makeFragmentName(int viewId, long id) {
        // Adding "_" and the tag to the base name makes names from adapters built with different
        // tags differ, even for the same view id and item id.
        return super.makeFragmentName(viewId, id) + "_" + tag;
    }

    @Override
    public int getCount() {
        // A null titles list gives zero pages; otherwise getItem indexes fragments with the same
        // positions.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
