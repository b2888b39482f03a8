/*
 * Hosts two AlarmListFragment pages, status 0 (pending) and status 1 (handled), in a
 * NoScrollViewPager driven by a segment tab bar whose titles carry each page's count. Both pages
 * share one AlarmListCallback. When a count arrives, it rewrites the matching tab title. While a
 * page is in selection mode, it locks paging and hides the title bar and divider. Tab taps move
 * the pager and page changes move the tab, and this fragment's hide/show events are forwarded to
 * both pages along with their visibility hint.
 */
package com.melsadex.alarm.ui.situation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melsadex.alarm.base.BackHandler;
import com.melsadex.alarm.base.BackPressHandler;
import com.melsadex.alarm.base.BaseFragment;
import com.melsadex.alarm.ui.admin.MineActivity;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.alarm.weight.NoScrollViewPager;
import com.melsadex.join.homed.mobile.R;

import java.util.ArrayList;

public class SituationFragment extends BaseFragment implements BackHandler {
    @BindView(R.id.tab_layout)
    SegmentTabLayout mTabLayout;
    @BindView(R.id.title_right_icon)
    ImageView mMessage;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.title_view)
    View mTitleView;
    @BindView(R.id.line)
    View mLine;
    /**
     * Filled by initViewPager and null before it, which onHiddenChanged checks for; each index
     * equals the page's status and its tab position.
     */
    ArrayList<Fragment> fragments;

    /**
     * Shared by the tab bar and the pager adapter's getPageTitle; entries are replaced in place as
     * counts arrive.
     */
    private String[] tabTitles = {"待处理：0", "已处理：0"};

    AlarmListCallback alarmListCallback = new AlarmListCallback() {
        @Override
        public void onSelectionModeEnter() {
            // Locking the pager keeps the user on the page whose items are being selected;
            // onSelectionModeExit undoes each of these three changes.
            mViewPager.setScroll(false);
            mTitleView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

        @Override
        public void onCountChanged(int status, long count) {
            // Example: onCountChanged(1, 12) sets tabTitles[1] to "已处理：12"; a status other than 0
            // or 1 changes no entry but still re-sends the titles to the tab bar.
            if (0 == status) {
                tabTitles[0] = "待处理：" + count;
            } else if (1 == status) {
                tabTitles[1] = "已处理：" + count;
            }
            mTabLayout.setTabData(tabTitles);
        }

        @Override
        public void onSelectionModeExit() {
            mViewPager.setScroll(true);
            mTitleView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
    };

    public interface AlarmListCallback {
        void onSelectionModeEnter();

        void onCountChanged(int status, long count);

        void onSelectionModeExit();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // The argument is the status this page lists, and it matches the tabTitles index that
        // onCountChanged rewrites for it.
        AlarmListFragment mFragment1 = AlarmListFragment.newInstance(0);
        mFragment1.setAlarmListCallback(alarmListCallback);
        AlarmListFragment mFragment2 = AlarmListFragment.newInstance(1);
        mFragment2.setAlarmListCallback(alarmListCallback);
        fragments.add(mFragment1);
        fragments.add(mFragment2);
        // Uses the child fragment manager because the pages belong to this fragment, not to the
        // Activity.
        mViewPager.setAdapter(new SituationPagerAdapter(getChildFragmentManager()));
        mTabLayout.setTabData(tabTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                mViewPager.setCurrentItem(index);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
                // Tells the page just left that it is hidden; the newly selected page gets no
                // matching call here.
                Fragment fragment = position == 0 ? fragments.get(1) : fragments.get(0);
                fragment.onHiddenChanged(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.melsadex.alarm.R.layout.snow_fragment_situation;
    }

    @Override
    protected void initWithInflater(LayoutInflater inflater) {
        super.initWithInflater(inflater);
        initViewPager();
    }

    @Override
    protected void initData() {
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MineActivity.class));
            }
        });
    }

    /**
     * The pages live in this fragment's own manager, so a back press is passed on to them.
     */
    @Override
    public boolean handleBackPressed() {
        return BackPressHandler.handleBackPress(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.log("onHiddenChanged hidden:" + hidden);
        // The check also skips forwarding before initViewPager has built the list.
        if (null != fragments && fragments.size() == 2) {
            fragments.get(0).onHiddenChanged(hidden);
            fragments.get(1).onHiddenChanged(hidden);
            // Both pages get the same hint, so when this fragment is shown, the page not on screen
            // is also marked visible.
            fragments.get(0).setUserVisibleHint(!hidden);
            fragments.get(1).setUserVisibleHint(!hidden);
        }
    }

    private class SituationPagerAdapter extends FragmentPagerAdapter {

        public SituationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Always 2, because the adapter is created only after initViewPager has added both
            // pages.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
