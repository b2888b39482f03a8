/*
 * Wires a MicroVisionFragment's status layout and RecyclerView fields to views found under a root
 * view, and clears them again on unbind. Each lookup is required, so a layout missing either id
 * fails at bind time instead of later.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

public class MicroVisionFragment_ViewBinding<T extends MicroVisionFragment> implements Unbinder {
    protected T target;

    public MicroVisionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mStatusView = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mStatusView'", MultiStatusFrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing quietly, because target is set to null at the
        // end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mStatusView = null;
        target.mRecyclerView = null;

        this.target = null;
    }
}
