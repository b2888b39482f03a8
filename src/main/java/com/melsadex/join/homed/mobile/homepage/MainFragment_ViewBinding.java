/*
 * Connects MainFragment's six view fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required, so ButterKnife throws if an id is missing from the layout, and the
     * typed variant also checks the view's class.
     */
    public MainFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mToolsBarView = Utils.findRequiredViewAsType(source, R.id.toolsBarView, "field 'mToolsBarView'", ToolsBarView.class);
        target.mWrapTabLayoutView = Utils.findRequiredView(source, R.id.ll_wrap_tab_layout, "field 'mWrapTabLayoutView'");
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.iPanelSlidingTabLayout, "field 'mTabLayout'", IPanelSlidingTabLayout.class);
        target.mAllTypeEntryIcon = Utils.findRequiredViewAsType(source, R.id.img_all_type_entry, "field 'mAllTypeEntryIcon'", ImageView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mStatusFrameLayout'", MultiStatusFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolsBarView = null;
        target.mWrapTabLayoutView = null;
        target.mTabLayout = null;
        target.mAllTypeEntryIcon = null;
        target.mViewPager = null;
        target.mStatusFrameLayout = null;

        // Dropping the target reference lets the fragment be collected even if this binding object
        // is kept.
        this.target = null;
    }
}
