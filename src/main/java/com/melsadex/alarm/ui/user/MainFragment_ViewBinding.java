/*
 * Wires a MainFragment's view fields to views found in a root view, and hooks a debounced title
 * click to the fragment's showSwitchWindow. unbind reverses both steps. The constructor fills each
 * field from the source view. unbind later nulls those same fields, removes the click listener and
 * drops the target. So each instance supports one bind followed by one unbind.
 */
package com.melsadex.alarm.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.alarm.R;
import com.melsadex.alarm.weight.MediaControllerA;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  private View titleTextClickView;

  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the id is absent from source the lookup throws, so the layout
    // must contain every one of these views. The AsType variants also cast the found view to the
    // named class.
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_view, "field 'mTitleBar'");
    target.mMonitorName = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mMonitorName'", TextView.class);
    target.mTitleRightIcon = Utils.findRequiredViewAsType(source, R.id.title_right_icon, "field 'mTitleRightIcon'", ImageView.class);
    target.mSwitch = Utils.findRequiredView(source, R.id.ly_switch, "field 'mSwitch'");
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.wrap_content, "field 'mEmptyLayout'", MultiStatusFrameLayout.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_fresh_view, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.alarmTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_alarm_type, "field 'alarmTypeRecyclerView'", RecyclerView.class);
    target.mMediaControl = Utils.findRequiredViewAsType(source, R.id.media_controller_a, "field 'mMediaControl'", MediaControllerA.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.pageStateLayout, "field 'mStateLayout'", PageStateLayout.class);
    // This view goes into no target field. It is kept only so unbind can detach its click
    // listener. It is the id that @OnClick names: the title layout's number.
    view = Utils.findRequiredView(source, 2131493044, "method 'showSwitchWindow'");
    titleTextClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has posted its
    // re-enable, so a burst of taps on the title calls showSwitchWindow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSwitchWindow();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mMonitorName = null;
    target.mTitleRightIcon = null;
    target.mSwitch = null;
    target.mEmptyLayout = null;
    target.mPtrFrameLayout = null;
    target.mRecyclerView = null;
    target.alarmTypeRecyclerView = null;
    target.mMediaControl = null;
    target.mStateLayout = null;

    // Removing the listener drops the view's reference to the anonymous listener, which captures
    // target, so the fragment is no longer reachable through this view.
    titleTextClickView.setOnClickListener(null);
    titleTextClickView = null;

    this.target = null;
  }
}
