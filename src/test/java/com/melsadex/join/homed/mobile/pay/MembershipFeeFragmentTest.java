package com.melsadex.join.homed.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MembershipFeeFragmentTest {

    /** The membership fee screen's first package row, once the packages have come (after its two headers). */
    private static View firstPackage(Activity fees) throws Exception {
        ListView list = fees.findViewById(R.id.listview);
        AccountEnv.idleUntil(() -> fees.findViewById(R.id.package_pay).getVisibility() == View.VISIBLE, 30);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            rows.getView(i, null, list);
        }
        return rows.getView(2, null, list);
    }

    private static Activity feeScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class);
        intent.putExtra("type", 23);
        return AccountEnv.start(intent);
    }

    @Test
    public void anOrderedPackageCannotBePaidForAndStaysForSale() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            Activity fees = feeScreen();
            View first = firstPackage(fees);
            assertEquals("影视会员", ((TextView) first.findViewById(R.id.title)).getText().toString());
            first.findViewById(R.id.checkbox1).performClick();
            fees.findViewById(R.id.package_pay_sure).performClick();
            Activity order = AccountEnv.start(shadowOf(fees).getNextStartedActivity());
            order.findViewById(R.id.pay).performClick();
            AccountEnv.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null, 30);
            Activity pay = AccountEnv.start(shadowOf(order).getNextStartedActivity());
            TextView balance = pay.findViewById(R.id.balance_account);
            AccountEnv.idleUntil(() -> balance.getVisibility() == View.VISIBLE, 30);

            // no money on the account, and no payment app on the phone
            assertEquals("(余额不足：0.0)", balance.getText().toString());
            pay.findViewById(R.id.view_balance).performClick();
            pay.findViewById(R.id.pay).performClick();
            assertEquals("微信版本号不支持", ShadowToast.getTextOfLatestToast());
            assertEquals("影视会员", ((TextView) firstPackage(feeScreen()).findViewById(R.id.title)).getText().toString());
        } finally {
            env.server.close();
        }
    }
}
