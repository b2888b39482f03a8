/*
 * Binds five views of a ProgramListActivity layout into the activity's fields and clears them
 * again on unbind. The constructor lets the parent binding run first, then looks up each view by
 * id with findRequiredViewAsType, which throws when a view is absent or has the wrong type; the
 * quoted field name is used in that error message.
 */
package com.melsadex.join.homed.mobile.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity_ViewBinding;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;

import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class ProgramListActivity_ViewBinding<T extends ProgramListActivity> extends BaseToolBarActivity_ViewBinding<T> {
    public ProgramListActivity_ViewBinding(T t, View view) {
        super(t, view);
        t.mStateLayout = Utils.findRequiredViewAsType(view, R.id.pageStateLayout, "field 'mStateLayout'", PageStateLayout.class);
        t.mPtrFrameLayout = Utils.findRequiredViewAsType(view, R.id.ptrFrameLayout, "field 'mPtrFrameLayout'", PtrHTFrameLayout.class);
        t.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        t.mFloatView = Utils.findRequiredViewAsType(view, R.id.rl_floatView, "field 'mFloatView'", RelativeLayout.class);
        t.mFloatText = Utils.findRequiredViewAsType(view, R.id.tv_floatText, "field 'mFloatText'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is cast and kept in a local before super.unbind() runs, so clearing the five
        // fields afterwards does not read this.target again.
        ProgramListActivity programListActivity = (ProgramListActivity) this.target;
        super.unbind();
        programListActivity.mStateLayout = null;
        programListActivity.mPtrFrameLayout = null;
        programListActivity.mRecyclerView = null;
        programListActivity.mFloatView = null;
        programListActivity.mFloatText = null;
    }
}
