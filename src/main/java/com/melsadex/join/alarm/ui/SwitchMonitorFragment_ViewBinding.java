/*
 * Looks up the list and space views in source by id and stores them in the dialog's fields; a
 * missing id throws during construction.
 */
package com.melsadex.join.alarm.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.join.homed.shuliyun.R;

public class SwitchMonitorFragment_ViewBinding<T extends SwitchMonitorFragment> implements Unbinder {
  protected T target;

  public SwitchMonitorFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.switch_monitor_list_view, "field 'mListView'", ListView.class);
    target.mSpace = Utils.findRequiredView(source, R.id.switch_space, "field 'mSpace'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target cleared and throws, so each binding is unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mSpace = null;

    this.target = null;
  }
}
