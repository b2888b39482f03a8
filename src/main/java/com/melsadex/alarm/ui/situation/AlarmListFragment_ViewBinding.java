/*
 * Connects AlarmListFragment's fields to the views in its layout and routes taps on five operation
 * areas (call, report, submit, relieve, detail) to the fragment's matching methods. The
 * constructor looks up each view by id and fails if a required view is missing or has the wrong
 * type. unbind later clears every field and detaches the listeners, and a second call throws. The
 * clickable views are also kept in this object's own fields, so their listeners can still be
 * removed after the fragment's references are cleared.
 */
package com.melsadex.alarm.ui.situation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.melsadex.alarm.R;
import com.melsadex.alarm.weight.MediaControllerB;
import com.melsadex.alarm.weight.VideoTextureSurface;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class AlarmListFragment_ViewBinding<T extends AlarmListFragment> implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that bindings were already cleared.
   */
  protected T target;

  /**
   * Private copies of the five clickable views, kept only so unbind can detach their listeners.
   */
  private View callView;

  private View reportView;

  private View submitView;

  private View relieveView;

  private View detailView;

  public AlarmListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view so it can be stored both in the fragment field and in this
    // object's own copy.
    View view;
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.fl_empty_view, "field 'mEmptyView'", MultiStatusFrameLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoTextureSurface.class);
    target.mOperationLayout = Utils.findRequiredView(source, R.id.linear_layout_operation, "field 'mOperationLayout'");
    view = Utils.findRequiredView(source, R.id.layout_operation_call, "field 'mCallOperation' and method 'callOperation'");
    target.mCallOperation = view;
    callView = view;
    // Debounced listener filters rapid repeat taps so the operation is not started twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callOperation();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_operation_report, "field 'mReportOperation' and method 'reportOperation'");
    target.mReportOperation = view;
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reportOperation();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_operation_submit, "field 'mSubmitOperation' and method 'submitOperation'");
    target.mSubmitOperation = view;
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitOperation();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_operation_relieve, "field 'mRelieveOperation' and method 'relieveOperation'");
    target.mRelieveOperation = view;
    relieveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.relieveOperation();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_operation_detail, "field 'mDetailOperation' and method 'toDetailPage'");
    target.mDetailOperation = view;
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toDetailPage();
      }
    });
    // The remaining views are only stored on the fragment and get no click handling here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_fresh_view, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.mMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller_b, "field 'mMediaController'", MediaControllerB.class);
    target.wrapVideoView = Utils.findRequiredView(source, R.id.wrap_videoView, "field 'wrapVideoView'");
    target.mHandlerButton = Utils.findRequiredViewAsType(source, R.id.btn_handler, "field 'mHandlerButton'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyView = null;
    target.mVideoView = null;
    target.mOperationLayout = null;
    target.mCallOperation = null;
    target.mReportOperation = null;
    target.mSubmitOperation = null;
    target.mRelieveOperation = null;
    target.mDetailOperation = null;
    target.mRecyclerView = null;
    target.mPtrFrameLayout = null;
    target.mMediaController = null;
    target.wrapVideoView = null;
    target.mHandlerButton = null;

    // Listeners are detached through the private copies because the fragment's fields were nulled
    // just above.
    callView.setOnClickListener(null);
    callView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    relieveView.setOnClickListener(null);
    relieveView = null;
    detailView.setOnClickListener(null);
    detailView = null;

    // Clearing target last is what makes any later unbind call throw.
    this.target = null;
  }
}
