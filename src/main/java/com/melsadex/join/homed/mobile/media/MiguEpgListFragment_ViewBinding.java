/*
 * ButterKnife view binding for MiguEpgListFragment. The constructor looks up its three views by id
 * in the inflated layout and assigns them to the fragment's fields, and findRequiredViewAsType
 * fails when a view is missing or of the wrong type. unbind nulls those fields and the target.
 */
package com.melsadex.join.homed.mobile.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

public class MiguEpgListFragment_ViewBinding<T extends MiguEpgListFragment> implements Unbinder {
  protected T target;

  public MiguEpgListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLeftRecyclerView = Utils.findRequiredViewAsType(source, R.id.left_recyclerView, "field 'mLeftRecyclerView'", RecyclerView.class);
    target.mWrapListMultiStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.status_fl_content, "field 'mWrapListMultiStatusFrameLayout'", MultiStatusFrameLayout.class);
    target.mRightRecyclerView = Utils.findRequiredViewAsType(source, R.id.right_recyclerView, "field 'mRightRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftRecyclerView = null;
    target.mWrapListMultiStatusFrameLayout = null;
    target.mRightRecyclerView = null;

    this.target = null;
  }
}
