/*
 * Binds SwitchAlarmDialogFragment's list view and space view from the source view, throwing if
 * either id is missing, and nulls both on unbind. The fragment's onDestroyView calls unbind once;
 * a second call would throw because target is already null.
 */
package com.melsadex.alarm.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;

public class SwitchAlarmDialogFragment_ViewBinding<T extends SwitchAlarmDialogFragment> implements Unbinder {
  protected T target;

  public SwitchAlarmDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.switch_monitor_list_view, "field 'mListView'", ListView.class);
    target.mSpace = Utils.findRequiredView(source, R.id.switch_space, "field 'mSpace'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mSpace = null;

    this.target = null;
  }
}
