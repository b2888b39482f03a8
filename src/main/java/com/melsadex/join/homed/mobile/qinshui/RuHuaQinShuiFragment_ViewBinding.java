/*
 * Binds the fragment's pull-to-refresh layout, RecyclerView and status layout as required views of
 * their types, so a layout missing any of the three ids fails at bind time.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class RuHuaQinShuiFragment_ViewBinding<T extends RuHuaQinShuiFragment> implements Unbinder {
    protected T target;

    public RuHuaQinShuiFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mPtrHTFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrHTFrameLayout, "field 'mPtrHTFrameLayout'", PtrHTFrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mStatusView = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mStatusView'", MultiStatusFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is set to null once the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPtrHTFrameLayout = null;
        target.mRecyclerView = null;
        target.mStatusView = null;

        this.target = null;
    }
}
