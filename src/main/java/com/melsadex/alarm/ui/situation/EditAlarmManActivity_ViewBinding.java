/*
 * Connects EditAlarmManActivity's name field and submit button to the inflated layout and routes
 * submit clicks to submitClick; unbind detaches the click listener and clears both fields.
 */
package com.melsadex.alarm.ui.situation;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BaseTitleActivity_ViewBinding;

public class EditAlarmManActivity_ViewBinding<T extends EditAlarmManActivity> extends BaseTitleActivity_ViewBinding<T> {
    private View submitView;

    public EditAlarmManActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mNickName = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mNickName'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'submitClick'");
        target.mSubmit = Utils.castView(view, R.id.tv_submit, "field 'mSubmit'", TextView.class);
        submitView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, which adds a
        // second guard against double submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is held in a local before super.unbind, and that local is used afterwards to
        // clear this class's own fields.
        T target = this.target;
        super.unbind();

        target.mNickName = null;
        target.mSubmit = null;

        // Detaching the listener stops the view from referring to the activity after unbinding.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
