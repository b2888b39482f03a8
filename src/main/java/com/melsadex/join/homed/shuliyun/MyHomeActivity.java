/*
 * Shows one page fragment in R.id.fragment_holder, chosen by an integer type. onCreate reads the
 * "type" extra (history by default), the "datas" bundle and all extras, then calls showPage, which
 * swaps in the matching fragment. Callers such as MineFragment pick the page by putting one of the
 * TYPE_ constants into "type". The static instance field points to the most recently created
 * activity.
 */
package com.melsadex.join.homed.shuliyun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsadex.join.homed.shuliyun.account.MyOrderFragment;
import com.melsadex.join.homed.shuliyun.media.BrowseImageFragment;
import com.melsadex.join.homed.shuliyun.media.PosterFragment;
import com.melsadex.join.homed.shuliyun.media.SeriesListFragment;
import com.melsadex.join.homed.shuliyun.setting.SetFragment;
import com.melsadex.join.homed.shuliyun.user.FavoriteListFragment;
import com.melsadex.join.homed.shuliyun.user.HistoryListFragment;
import com.melsadex.join.homed.shuliyun.user.OfflineListFragment;
import com.melsadex.join.homed.shuliyun.user.OrderListFragment;

public class MyHomeActivity extends BasePageIndicatorActivity {

    /**
     * Values of the "type" extra, each matched by a case in showPage; any other value leaves the
     * holder unchanged.
     */
    public final static int TYPE_HISTORY = 101;
    public final static int TYPE_FAVORITE = 102;
    public final static int TYPE_DOWNLOAD = 103;
    public final static int TYPE_ORDER = 104;
    public final static int TYPE_MEMBER = 105;

    public final static int TYPE_POSTER = 107;
    public final static int TYPE_BROWSE_IMAGE = 108;
    public final static int TYPE_SERIES = 109;
    public final static int TYPE_SETTING = 110;
    public final static int TYPE_TVPROGRAM = 111;
    public final static int TYPE_SHARE = 112;
    public final static int TYPE_FAMILY_MEMBER = 113;
    public final static int TYPE_MY_ORDER = 114;

    private int current_type = TYPE_HISTORY;

    /**
     * The "datas" bundle from the intent; the poster, browse image and series pages read it, so
     * those types rely on the caller supplying it.
     */
    Bundle args;

    /**
     * Set at the end of onCreate and never cleared in this class, so it keeps the last created
     * activity.
     */
    public static MyHomeActivity instance;

    /**
     * All intent extras, passed whole to ShareFragment.
     */
    Bundle extras;

    /**
     * Reads the fragment in the holder, then clears the whole back stack. If the holder already
     * has a fragment of the requested class it returns; otherwise it replaces that fragment with a
     * new one. For example, showPage(TYPE_HISTORY) while a HistoryListFragment is shown only pops
     * the stack.
     */
    public void showPage(int type) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f_page = fm.findFragmentById(R.id.fragment_holder);

        // The pop is queued rather than run at once, which is why f_page was read before it; the
        // pop happens even when the page is not replaced.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switch (type) {
            case TYPE_HISTORY:
                if(f_page instanceof HistoryListFragment) {
                    return;
                }

                f_page = new HistoryListFragment();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;
            case TYPE_FAVORITE:
                if(f_page instanceof FavoriteListFragment) {
                    return;
                }
                f_page = new FavoriteListFragment();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;
            case TYPE_DOWNLOAD:
                if(f_page instanceof OfflineListFragment) {
                    return;
                }

                f_page = new OfflineListFragment();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;

            case TYPE_ORDER:
                if(f_page instanceof OrderListFragment) {
                    return;
                }
                f_page = new OrderListFragment();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;
            case TYPE_MEMBER:
                if(f_page instanceof  MemberFragment) {
                    return;
                }
                f_page = new MemberFragment();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;
            case TYPE_SETTING:
                if(f_page instanceof  SetFragment) {
                    return;
                }
                f_page = SetFragment.newInstance(MyHomeActivity.this);
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;
            case TYPE_POSTER:
                if(f_page instanceof PosterFragment) {
                    return;
                }
                f_page = PosterFragment.newInstance(args.getStringArrayList("urls"));
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;

            case TYPE_BROWSE_IMAGE:
                if(f_page instanceof BrowseImageFragment) {
                    return;
                }
                f_page = BrowseImageFragment.newInstance(args.getStringArrayList("urls"), args.getInt("position", 0));
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;

            case TYPE_SERIES:
                if(f_page instanceof SeriesListFragment) {
                    return;
                }

                f_page = SeriesListFragment.newInstance(args);
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;

            case TYPE_TVPROGRAM:
                if(f_page instanceof HomeTVFragment) {
                    return;
                }
                f_page = new HomeTVFragment();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;

            case TYPE_SHARE:
                if(f_page instanceof ShareFragment) {
                    return;
                }
                f_page = ShareFragment.newInstance(extras);
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;

            case TYPE_FAMILY_MEMBER:
                if(f_page instanceof FragmentToFamilyMember) {
                    return;
                }
                f_page = new FragmentToFamilyMember();
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commit();
                break;
            case TYPE_MY_ORDER:
                if(f_page instanceof MyOrderFragment) {
                    return;
                }
                f_page = new MyOrderFragment();
                // Only this case allows committing after the activity state has been saved, at the
                // cost of losing the change on restore; the plain commit in the other cases throws
                // in that situation.
                fm.beginTransaction().replace(R.id.fragment_holder, f_page).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_home);
        // When the intent has no "type" extra, the history page is shown.
        current_type = getIntent().getIntExtra("type", TYPE_HISTORY);
        args = getIntent().getBundleExtra("datas");

        extras = getIntent().getExtras();

        showPage(current_type);
        instance = this;
    }
}
