/*
 * Fills SwitchMonitorFragment's two @BindView fields from the inflated view and clears them again
 * on unbind. The constructor fails if either required view id is missing from the layout.
 */
package com.melsadex.alarm.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;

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
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListView = null;
        target.mSpace = null;

        this.target = null;
    }
}
