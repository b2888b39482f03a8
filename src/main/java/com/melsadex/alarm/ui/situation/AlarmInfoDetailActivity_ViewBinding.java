/*
 * Attaches AlarmInfoDetailActivity's list view on top of the bindings the parent class sets up,
 * and clears it again on unbind.
 */
package com.melsadex.alarm.ui.situation;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BaseTitleActivity_ViewBinding;

public class AlarmInfoDetailActivity_ViewBinding<T extends AlarmInfoDetailActivity> extends BaseTitleActivity_ViewBinding<T> {
  public AlarmInfoDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Fails at once if the layout lacks a listView of type ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind so clearing mListView does not depend on this.target
    // afterwards.
    T target = this.target;

    super.unbind();

    target.mListView = null;
  }
}
