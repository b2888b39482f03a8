/*
 * Binds the fragment's three view fields. The constructor looks up each required view by id in the
 * given root and assigns it to the target, and unbind clears those fields and the target
 * reference. A second unbind throws IllegalStateException because target is already null.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class NewsFragment_ViewBinding<T extends NewsFragment> implements Unbinder {
    protected T target;

    public NewsFragment_ViewBinding(T target, View view) {
        this.target = target;
        target.mPtrHTFrameLayout = Utils.findRequiredViewAsType(view, R.id.ptrHTFrameLayout, "field 'mPtrHTFrameLayout'", PtrHTFrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mStatusView = Utils.findRequiredViewAsType(view, R.id.multiStatusFrameLayout, "field 'mStatusView'", MultiStatusFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mPtrHTFrameLayout = null;
        target.mRecyclerView = null;
        target.mStatusView = null;
        this.target = null;
    }
}
