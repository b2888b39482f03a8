/*
 * Finds the message center's list and its empty-message tip in the inflated layout and assigns
 * them to the activity's fields. unbind clears those fields after the base binding's cleanup.
 */
package com.melsadex.join.homed.mobile.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity_ViewBinding;

public class MessageCenterActivity_ViewBinding <T extends MessageCenterActivity> extends BaseToolBarActivity_ViewBinding<T> {

    public MessageCenterActivity_ViewBinding(T activity, View source) {
        super(activity, source);
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        activity.noMessageTip = Utils.findRequiredViewAsType(source, R.id.no_message_tip, "field 'noMessageTip'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is read before super.unbind(), so the clearing below does not depend on what the
        // base leaves in its reference.
        T target = this.target;
        super.unbind();
        target.recyclerView = null;
        target.noMessageTip = null;
    }

}
