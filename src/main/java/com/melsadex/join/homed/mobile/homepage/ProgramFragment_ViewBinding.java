/*
 * Binds ProgramFragment's three views from its inflated layout into the fragment's fields when
 * constructed; a missing id or a view of the wrong type makes findRequiredViewAsType fail. unbind
 * nulls those fields and the target, so a second unbind finds no target and throws.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;

import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class ProgramFragment_ViewBinding<T extends ProgramFragment> implements Unbinder {
  protected T target;

  public ProgramFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mPtrHTFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrHTFrameLayout, "field 'mPtrHTFrameLayout'", PtrHTFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPageStateLayout = Utils.findRequiredViewAsType(source, R.id.pageStateLayout, "field 'mPageStateLayout'", PageStateLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPtrHTFrameLayout = null;
    target.recyclerView = null;
    target.mPageStateLayout = null;

    this.target = null;
  }
}
