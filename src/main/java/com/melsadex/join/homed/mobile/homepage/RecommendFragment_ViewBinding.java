/*
 * ButterKnife binding for RecommendFragment: the constructor finds the pull-to-refresh frame, the
 * RecyclerView and the page state layout by id in the given source view and writes them into the
 * fragment's fields. unbind nulls those fields and drops the target, so only one unbind per
 * binding is allowed.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;

import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class RecommendFragment_ViewBinding<T extends RecommendFragment> implements Unbinder {
  protected T target;

  public RecommendFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing or is not of the given
    // class.
    target.mPtrHTFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrHTFrameLayout, "field 'mPtrHTFrameLayout'", PtrHTFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPageStateLayout = Utils.findRequiredViewAsType(source, R.id.pageStateLayout, "field 'mPageStateLayout'", PageStateLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPtrHTFrameLayout = null;
    target.recyclerView = null;
    target.mPageStateLayout = null;

    this.target = null;
  }
}
