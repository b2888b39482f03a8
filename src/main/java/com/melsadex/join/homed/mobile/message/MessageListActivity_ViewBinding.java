/*
 * Looks up the RecyclerView with id list in the given view and stores it in recyclerView, failing
 * if it is absent or of another type; unbind clears it after the base binding is released.
 */
package com.melsadex.join.homed.mobile.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity_ViewBinding;

public class MessageListActivity_ViewBinding<T extends MessageListActivity> extends BaseToolBarActivity_ViewBinding<T> {
    public MessageListActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind, which may clear this.target.
        T target = this.target;

        super.unbind();
        target.recyclerView = null;
    }

}
