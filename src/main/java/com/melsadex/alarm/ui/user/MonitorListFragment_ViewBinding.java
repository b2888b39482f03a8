/*
 * Binds MonitorListFragment's recyclerView from the source view on construction and clears it on
 * unbind. The lookup throws if the layout lacks that id, and a second unbind throws because target
 * is already null.
 */
package com.melsadex.alarm.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;

public class MonitorListFragment_ViewBinding<T extends MonitorListFragment> implements Unbinder {
  protected T target;

  public MonitorListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
