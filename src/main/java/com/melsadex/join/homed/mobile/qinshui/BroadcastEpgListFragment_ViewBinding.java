/*
 * Binds the fragment's three view fields by id and clears them on unbind. A second unbind throws,
 * because the target reference is dropped after the first.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BroadcastEpgListFragment_ViewBinding<T extends BroadcastEpgListFragment> implements Unbinder {
    protected T target;

    public BroadcastEpgListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails, quoting the field description, when the view is missing or has
        // another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'mPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.mStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mStatusFrameLayout'", MultiStatusFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mPtrClassicFrameLayout = null;
        target.mStatusFrameLayout = null;
        this.target = null;
    }
}
