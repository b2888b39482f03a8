/*
 * Binds SituationFragment's five view fields to views in its inflated layout by id, and clears
 * them again on unbind.
 */
package com.melsadex.alarm.ui.situation;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.melsadex.alarm.R;
import com.melsadex.alarm.weight.NoScrollViewPager;

public class SituationFragment_ViewBinding<T extends SituationFragment> implements Unbinder {
    protected T target;

    public SituationFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source, and the typed ones also throw if
        // the view has another class, so a layout mismatch fails at bind time.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SegmentTabLayout.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.title_right_icon, "field 'mMessage'", ImageView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
        target.mTitleView = Utils.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a second unbind throws here instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabLayout = null;
        target.mMessage = null;
        target.mViewPager = null;
        target.mTitleView = null;
        target.mLine = null;

        this.target = null;
    }
}
