/*
 * Looks up the fragment's three bound views by id when constructed and writes them into its
 * fields. unbind sets those fields back to null and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.melsadex.join.homed.mobile.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HomeInnerChannelListFragment_ViewBinding<T extends HomeInnerChannelListFragment> implements Unbinder {
    protected T target;

    public HomeInnerChannelListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has another type, so the layout
        // must contain all three ids with these view classes.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'mPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.mWrapChannelListMultiStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mWrapChannelListMultiStatusFrameLayout'", MultiStatusFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mPtrClassicFrameLayout = null;
        target.mWrapChannelListMultiStatusFrameLayout = null;

        this.target = null;
    }
}
