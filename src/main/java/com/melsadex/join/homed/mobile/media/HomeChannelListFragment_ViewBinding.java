/*
 * Butter Knife binder that finds four required views by id in the source view and assigns them to
 * the fragment's fields, with the field name used in the lookup error message. unbind nulls those
 * fields and drops the target, so each binder instance can be unbound once.
 */
package com.melsadex.join.homed.mobile.media;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;

public class HomeChannelListFragment_ViewBinding<T extends HomeChannelListFragment> implements Unbinder {
  protected T target;

  public HomeChannelListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tools_bar, "field 'mToolbar'", ToolsBarView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.iPanelSlidingTabLayout, "field 'mTabLayout'", IPanelSlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.channel_pager, "field 'mViewPager'", ViewPager.class);
    target.mStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mStatusFrameLayout'", MultiStatusFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mStatusFrameLayout = null;

    this.target = null;
  }
}
