/*
 * Finds the message detail screen's title, info, body and poster views in the inflated layout and
 * assigns them to the activity's fields. unbind sets them back to null after the base binding has
 * released its own views. findRequiredViewAsType fails at bind time when an id is missing or has
 * another type, and names the field in its error message.
 */
package com.melsadex.join.homed.mobile.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity_ViewBinding;
import com.melsadex.join.homed.mobile.widget.RatioImageView;

public class MessageDetailActivity_ViewBinding <T extends MessageDetailActivity> extends BaseToolBarActivity_ViewBinding<T> {

    public MessageDetailActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", TextView.class);
        target.messageInfo = Utils.findRequiredViewAsType(source, R.id.message_info, "field 'messageInfo'", TextView.class);
        target.messageDetail = Utils.findRequiredViewAsType(source, R.id.message_detail, "field 'messageDetail'", TextView.class);
        target.messagePoster = Utils.findRequiredViewAsType(source, R.id.message_poster, "field 'messagePoster'", RatioImageView.class);
    }

    @Override
    public void unbind() {
        // target is read before super.unbind(), so these fields can still be cleared whatever the
        // base does with its reference.
        T target = this.target;
        super.unbind();

        target.messageTitle = null;
        target.messageInfo = null;
        target.messageDetail = null;
        target.messagePoster = null;
    }
}
