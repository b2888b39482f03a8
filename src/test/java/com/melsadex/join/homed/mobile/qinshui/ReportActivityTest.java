package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A report a logged-in user sends from the main screen's report button. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /** The title and text go to the platform's suggestion box with the contact number, and the form empties. */
    @Test
    public void reportIsSentAndTheFormEmpties() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            final ReportActivity report = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class));
            ((EditText) report.findViewById(R.id.et_report_title)).setText("路灯不亮");
            ((EditText) report.findViewById(R.id.et_report_content)).setText("江边路的路灯坏了");
            ((EditText) report.findViewById(R.id.et_report_phone)).setText("13800138000");
            report.findViewById(R.id.btn_report_submit).performClick();

            final EditText title = (EditText) report.findViewById(R.id.et_report_title);
            AccountEnv.idleUntil(() -> title.getText().length() == 0, 30);
            assertTrue(env.server.log.stream().anyMatch(l -> l.contains("/system/suggestion/suggest")));
            assertEquals("", ((EditText) report.findViewById(R.id.et_report_phone)).getText().toString());
        } finally {
            env.server.close();
        }
    }
}
