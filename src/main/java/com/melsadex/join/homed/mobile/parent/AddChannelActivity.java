/*
 * Shows the channel display management screen as swipeable tabs, one per child category of the
 * AppConfig.typeLive type. onPreInit reads the user id and finds the type. onResume builds one
 * MangerChannelListFragment per child on first resume and links the tab indicator to the pager.
 * Later resumes only refresh the existing adapter.
 */
package com.melsadex.join.homed.mobile.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melsadex.android.adapter.CommonFragmentStatePagerAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class AddChannelActivity extends BaseToolBarActivity {

    TabPageIndicator tabIndicator;
    ViewPager viewPager;
    CommonFragmentStatePagerAdapter pagerAdapter;
    TypeListObject.TypeChildren typeChildren;
    /**
     * Taken from the "userid" intent extra and passed to every page fragment.
     */
    private String userId;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tabIndicator = (TabPageIndicator) findViewById(R.id.channel__indicator);
        viewPager = (ViewPager) findViewById(R.id.channel_pager);
        setTitleText("频道显示管理");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_channel;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        userId = getIntent().getStringExtra("userid");
        // The children of this type become the tabs. If it is null, onResume builds nothing.
        typeChildren = MobileApplication.findTypeByLabelPosition(AppConfig.typeLive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a type or children the pager stays empty and no adapter is created.
        if (typeChildren == null || typeChildren.getChildren() == null)
            return;
        if (pagerAdapter == null) {
            // Titles and fragments are filled in the same loop, so tab i is always labelled with
            // the name of child i.
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (TypeListObject.TypeChildren child : typeChildren.getChildren()) {
                titles.add(child.getName());
                fragments.add(MangerChannelListFragment.newInstance(userId, child.getId()));
            }
            viewPager.setAdapter(pagerAdapter = new CommonFragmentStatePagerAdapter(getSupportFragmentManager(), titles, fragments));
            tabIndicator.setViewPager(viewPager);
        } else {
            // Already built: the tab list is fixed from the first build and is only refreshed
            // here.
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
