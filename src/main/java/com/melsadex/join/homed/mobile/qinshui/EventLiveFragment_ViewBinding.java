/*
 * Sets each of the seven view fields of EventLiveFragment from the inflated layout. The Butter
 * Knife helpers throw if an id is missing or has the wrong type. unbind clears those fields and
 * the target, so a second unbind throws.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.join.homed.mobile.R;

import in.srain.cube.views.ptr.PtrHTFrameLayout;

public class EventLiveFragment_ViewBinding<T extends EventLiveFragment> implements Unbinder {
	protected T target;

	public EventLiveFragment_ViewBinding(T target, View source) {
		this.target = target;

		// The toolbar is bound as a plain View because only its layout params and padding are
		// used.
		target.toolbar = Utils.findRequiredView(source, R.id.ll_toolbar, "field 'toolbar'");
		target.mLeftTabBtn = Utils.findRequiredViewAsType(source, R.id.btn_left_tab, "field 'mLeftTabBtn'", Button.class);
		target.mRightTabBtn = Utils.findRequiredViewAsType(source, R.id.btn_right_tab, "field 'mRightTabBtn'", Button.class);
		target.mStatusFrameLayout = Utils.findRequiredViewAsType(source, R.id.multiStatusFrameLayout, "field 'mStatusFrameLayout'", MultiStatusFrameLayout.class);
		target.mPtrHTFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrHTFrameLayout, "field 'mPtrHTFrameLayout'", PtrHTFrameLayout.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
		target.mInputEt = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mInputEt'", EditText.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.mLeftTabBtn = null;
		target.mRightTabBtn = null;
		target.mStatusFrameLayout = null;
		target.mPtrHTFrameLayout = null;
		target.mRecyclerView = null;
		target.mInputEt = null;

		// Dropping the target also lets a later unbind detect the repeated call.
		this.target = null;
	}
}
