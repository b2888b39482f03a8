/*
 * Hosts one of five fragments in a single container, chosen by a page type passed in the intent.
 * newIntent packs the page type, title and argument bundle into extras. onPreInit reads them into
 * fields, and initData depends on onPreInit having set those fields first. initData sets the title
 * and commits a replace transaction with the fragment built for that type from the bundle's
 * typeId.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;

public class HolderActivity extends BaseToolBarActivity {

    private String pageTitle;
    private Bundle pageArguments;
    private int pageType = 1;

    /**
     * Callers should build the intent here so the extra keys match the ones read in onPreInit.
     */
    public static Intent newIntent(Context context, int pageType, String title, Bundle bundle) {
        Intent target = new Intent(context, HolderActivity.class);
        target.putExtra("extra_page_type", pageType);
        target.putExtra("extra_page_title", title);
        target.putExtra("data", bundle);
        return target;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // An empty or missing title leaves the toolbar's default title unchanged.
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        }

        FragmentTransaction transaction;
        AbsBaseFragment fragment;
        // the page type picks the fragment shown in the container
        switch (pageType) {
            case 1:
                transaction = getSupportFragmentManager().beginTransaction();
                // Each known page type needs the data bundle, and Bundle.getInt gives 0 when
                // typeId is absent.
                fragment = RuHuaQinShuiFragment.newInstance(pageArguments.getInt("typeId"));
                break;
            case 2:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = TownshipFragment.newInstance(pageArguments.getInt("typeId"));
                break;
            case 3:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = MicroVisionFragment.newInstance(pageArguments.getInt("typeId"));
                break;
            case 4:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = ServiceMarketFragment.newInstance(pageArguments.getInt("typeId"));
                break;
            case 5:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = TourFragment.newInstance(pageArguments.getInt("typeId"));
                break;
            // An unknown page type adds no fragment, so the container stays empty.
            default:
                return;
        }

        transaction.replace(R.id.fl_container, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qinshui_activity_holder;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // A missing page type falls back to 1.
        pageType = getIntent().getIntExtra("extra_page_type", 1);
        pageTitle = getIntent().getStringExtra("extra_page_title");
        pageArguments = getIntent().getBundleExtra("data");
    }
}
