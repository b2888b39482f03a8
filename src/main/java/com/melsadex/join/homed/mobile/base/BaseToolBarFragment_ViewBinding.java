/*
 * ButterKnife view binder for BaseToolBarFragment. It fills the five title-bar fields from source,
 * each as a required view, and nulls them again in unbind.
 */
package com.melsadex.join.homed.mobile.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;

public class BaseToolBarFragment_ViewBinding<T extends BaseToolBarFragment> implements Unbinder {
    protected T target;

    public BaseToolBarFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, and the quoted
        // field name appears in the error.
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mTitleBackLayout = Utils.findRequiredView(source, R.id.title_back_layout, "field 'mTitleBackLayout'");
        target.mTitleBackText = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'mTitleBackText'", TextView.class);
        target.mTitleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'mTitleRight'", TextView.class);
        target.mTitleRightIcon = Utils.findRequiredViewAsType(source, R.id.title_right_icon, "field 'mTitleRightIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleText = null;
        target.mTitleBackLayout = null;
        target.mTitleBackText = null;
        target.mTitleRight = null;
        target.mTitleRightIcon = null;

        // Clearing target lets a repeated unbind be detected.
        this.target = null;
    }
}
