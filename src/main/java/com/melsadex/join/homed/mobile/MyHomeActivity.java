/*
 * Hosts one page in fragment_holder, chosen by the integer "type" extra of the launching intent.
 * initData reads that type, the "datas" bundle and all extras, then calls showFragment, which
 * clears the back stack and swaps in the matching fragment. The datas bundle feeds the series,
 * poster and image-browse pages, and the full extras feed the share page. A static field holds the
 * live activity from onCreate until onDestroy.
 */
package com.melsadex.join.homed.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsadex.join.homed.mobile.account.MyOrderFragment;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.media.BrowseImageFragment;
import com.melsadex.join.homed.mobile.media.PosterFragment;
import com.melsadex.join.homed.mobile.media.SeriesListFragment;
import com.melsadex.join.homed.mobile.setting.SetFragment;
import com.melsadex.join.homed.mobile.user.FavoriteListFragment;
import com.melsadex.join.homed.mobile.user.HistoryListFragment;
import com.melsadex.join.homed.mobile.user.OfflineListFragment;
import com.melsadex.join.homed.mobile.user.OrderListFragment;

public class MyHomeActivity extends AbsBaseActivity {
    /**
     * Replaced in initData by the intent's type; 101 selects the history list.
     */
    private int fragmentType = 101;
    /**
     * datasBundle is null when the intent has no "datas" extra; types 107 and 108 read the "urls"
     * list from it, and 109 passes it whole.
     */
    Bundle extrasBundle,datasBundle;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_home;
    }
    // Shows the page for the given type; does nothing if it is already shown or the type is unknown
    public void showFragment(int type) {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment currently in the holder, used to skip a replace when the same page class is
        // already shown.
        Fragment fragment = fm.findFragmentById(R.id.fragment_holder);
        // The pop is requested before the type is checked, so the back stack is cleared even when
        // the method returns early.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (type == 101) {
            if (fragment instanceof HistoryListFragment) return;
            fragment = new HistoryListFragment();
        } else if (type == 102) {
            if (fragment instanceof FavoriteListFragment) return;
            fragment = new FavoriteListFragment();
        } else if (type == 103) {
            if (fragment instanceof OfflineListFragment) return;
            fragment = new OfflineListFragment();
        } else if (type == 104) {
            if (fragment instanceof OrderListFragment) return;
            fragment = new OrderListFragment();
        } else if (type == 105) {
            if (fragment instanceof MemberFragment) return;
            fragment = new MemberFragment();
        } else if (type == 110) {
            if (fragment instanceof SetFragment) return;
            fragment =SetFragment.newInstance(this);
        } else if (type == 109) {
            if (fragment instanceof SeriesListFragment) return;
            fragment =SeriesListFragment.newInstance(datasBundle);
        }
        else if (type == 111) {
            if (fragment instanceof HomeTVFragment) return;
            fragment =new HomeTVFragment();
        }else if (type == 112){
            if (fragment instanceof ShareFragment) return;
            fragment =ShareFragment.newInstance(extrasBundle);
        }else if (type == 107){
            if (fragment instanceof PosterFragment) return;
            fragment =PosterFragment.newInstance(datasBundle.getStringArrayList("urls"));
        }else if (type == 108){
            if (fragment instanceof BrowseImageFragment) return;
            fragment =BrowseImageFragment.newInstance(datasBundle.getStringArrayList("urls"),datasBundle.getInt("position",0));
        }else if (type == 113){
            if (fragment instanceof FragmentToFamilyMember) return;
            fragment =new FragmentToFamilyMember();
        }else if (type == 114){
            // Type 114 commits with commitAllowingStateLoss, which does not throw after the state
            // is saved, unlike the plain commit used below.
            if (!(fragment instanceof MyOrderFragment)){
                MyOrderFragment myorderFragment =new MyOrderFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, myorderFragment).commitAllowingStateLoss();
            }
            return;
        } else {
            return;
        }

        // The replace removes whatever page was in the holder.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing type extra falls back to 101.
        fragmentType = getIntent().getIntExtra("type", 101);
        datasBundle = getIntent().getBundleExtra("datas");
        extrasBundle = getIntent().getExtras();
        showFragment(fragmentType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static MyHomeActivity instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
