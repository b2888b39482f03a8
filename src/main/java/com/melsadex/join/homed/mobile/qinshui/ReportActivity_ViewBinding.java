/*
 * Extends the toolbar base binding with the six ReportActivity views used by the form and the
 * image grid. Each view is looked up as a required view of its type, so a missing or mistyped id
 * fails when the activity binds. unbind lets the base unbind first and then sets these fields to
 * null on the target.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity_ViewBinding;

public class ReportActivity_ViewBinding<T extends ReportActivity> extends BaseToolBarActivity_ViewBinding<T> {
    public ReportActivity_ViewBinding(T activity, View source) {
        super(activity, source);

        activity.mReportTitleEt = Utils.findRequiredViewAsType(source, R.id.et_report_title, "field 'mReportTitleEt'", EditText.class);
        activity.mReportContentEt = Utils.findRequiredViewAsType(source, R.id.et_report_content, "field 'mReportContentEt'", EditText.class);
        activity.mReporterPhone = Utils.findRequiredViewAsType(source, R.id.et_report_phone, "field 'mReporterPhone'", EditText.class);
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        activity.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.btn_report_submit, "field 'mSubmitBtn'", Button.class);
        activity.mReportTelephoneTv = Utils.findRequiredViewAsType(source, R.id.report_telephone, "field 'mReportTelephoneTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind(), so the fields below can still be cleared through this local
        // whatever the base does to this.target.
        T target = this.target;
        super.unbind();

        target.mReportTitleEt = null;
        target.mReportContentEt = null;
        target.mReporterPhone = null;
        target.mRecyclerView = null;
        target.mSubmitBtn = null;
        target.mReportTelephoneTv = null;
    }
}
