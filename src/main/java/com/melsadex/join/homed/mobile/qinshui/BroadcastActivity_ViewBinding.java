/*
 * Binds the activity's five view fields to their layout views by id, on top of the base toolbar
 * binding, and clears them again on unbind.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity_ViewBinding;

public class BroadcastActivity_ViewBinding<T extends BroadcastActivity> extends BaseToolBarActivity_ViewBinding<T> {

    public BroadcastActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails, quoting the field description, when the view is missing or has
        // another type.
        target.mFmLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'mFmLogo'", ImageView.class);
        target.mFmNameTv = Utils.findRequiredViewAsType(source, R.id.tv_fm_name, "field 'mFmNameTv'", TextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.iPanelSlidingTabLayout, "field 'mTabLayout'", IPanelSlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind() runs, so the fields below are
        // cleared on it whatever the base unbind does.
        T target = this.target;
        super.unbind();

        target.mFmLogo = null;
        target.mFmNameTv = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mProgressBar = null;
    }
}
