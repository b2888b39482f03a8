/*
 * Binds the six view fields of MiguChannelListFragment by id from the inflated root view and
 * clears them again on unbind. The constructor fills every field at once; unbind nulls the same
 * fields and its own target reference.
 */
package com.melsadex.join.homed.mobile.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MiguChannelListFragment_ViewBinding<T extends MiguChannelListFragment> implements Unbinder {
    protected T target;

    public MiguChannelListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
        // type, naming the field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ToolsBarView.class);
        target.mWrapPageMultiStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mWrapPageMultiStatusFrameLayout'", MultiStatusFrameLayout.class);
        target.mLeftChannelTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_channel_type, "field 'mLeftChannelTypeRecyclerView'", RecyclerView.class);
        target.mWrapChannelListMultiStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.status_fl_content, "field 'mWrapChannelListMultiStatusFrameLayout'", MultiStatusFrameLayout.class);
        target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'mPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.mRightChannelListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_channel_list, "field 'mRightChannelListRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mToolbar = null;
        target.mWrapPageMultiStatusFrameLayout = null;
        target.mLeftChannelTypeRecyclerView = null;
        target.mWrapChannelListMultiStatusFrameLayout = null;
        target.mPtrClassicFrameLayout = null;
        target.mRightChannelListRecyclerView = null;

        // Clearing target is what makes any later unbind call fail.
        this.target = null;
    }
}
