/*
 * Wires a MainFragment to its inflated layout. The constructor looks up each child of source by
 * id, casts it where a type is given, and stores it in the matching target field. It also hooks
 * the title container's click to target.showSwitchWindow. unbind reverses all of this: it nulls
 * those fields, detaches the click listener and drops the target, so each binding instance can be
 * unbound once.
 */
package com.melsadex.join.alarm.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.join.alarm.weight.ListViewForScrollView;
import com.melsadex.join.alarm.weight.MediaControllerA;
import com.melsadex.join.alarm.weight.MultiStatusFrameLayout;
import com.melsadex.alarm.weight.ScrollViewWrapPtr;
import com.melsadex.join.homed.shuliyun.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener installed on it; it is not a field of the
   * target.
   */
  private View linearTitleView;

  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is absent from source, so
    // a layout missing any of these views fails here instead of leaving a null field.
    target.mTitleBar = Utils.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mMonitorName = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mMonitorName'", TextView.class);
    target.mTitleRightIcon = Utils.findRequiredViewAsType(source, R.id.title_right_icon, "field 'mTitleRightIcon'", ImageView.class);
    target.mSwitch = Utils.findRequiredView(source, R.id.ly_switch, "field 'mSwitch'");
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, android.support.design.R.id.wrap_content, "field 'mEmptyLayout'", MultiStatusFrameLayout.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_fresh_view, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListViewForScrollView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, android.support.design.R.id.scrollView, "field 'mScrollView'", ScrollViewWrapPtr.class);
    target.mAlarmTypeScrollView = Utils.findRequiredViewAsType(source, R.id.alarm_type_horizontal_scrollView, "field 'mAlarmTypeScrollView'", HorizontalScrollView.class);
    target.mWarpChildView = Utils.findRequiredViewAsType(source, R.id.wrap_child_layout, "field 'mWarpChildView'", LinearLayout.class);
    target.mMediaControl = Utils.findRequiredViewAsType(source, R.id.media_controller_a, "field 'mMediaControl'", MediaControllerA.class);
    // The description names the bound method, so a missing view reports showSwitchWindow rather
    // than a field.
    view = Utils.findRequiredView(source, R.id.linear_title_text, "method 'showSwitchWindow'");
    linearTitleView = view;
    // Debounced, so rapid repeated taps on the title reach showSwitchWindow once instead of once
    // per tap.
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
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mMonitorName = null;
    target.mTitleRightIcon = null;
    target.mSwitch = null;
    target.mEmptyLayout = null;
    target.mPtrFrameLayout = null;
    target.listView = null;
    target.mScrollView = null;
    target.mAlarmTypeScrollView = null;
    target.mWarpChildView = null;
    target.mMediaControl = null;

    // Detached before the reference is dropped so the view stops holding the listener, which
    // captures target.
    linearTitleView.setOnClickListener(null);
    linearTitleView = null;

    this.target = null;
  }
}
