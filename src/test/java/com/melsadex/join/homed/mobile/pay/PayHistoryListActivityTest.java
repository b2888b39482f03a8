package com.melsadex.join.homed.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayHistoryListActivityTest {

    /** The history's first order row (after its month header), once the orders have come. */
    private static View firstOrder() throws Exception {
        PayHistoryListActivity history = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), PayHistoryListActivity.class));
        ListView list = history.findViewById(R.id.listview);
        AccountEnv.idleUntil(() -> list.getAdapter().getCount() == 2, 30);
        assertEquals(View.GONE, history.findViewById(R.id.nodata).getVisibility()); // no empty tip over the orders
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void aVipPackageOrderedShowsUnpaidUntilThePaymentServiceSaysPaid() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderVipActivity.class);
            intent.putExtra("vodid", "1000401");
            OrderVipActivity vip = AccountEnv.start(intent);
            ListView ranks = vip.findViewById(R.id.listview);
            AccountEnv.idleUntil(() -> ranks.getAdapter() != null, 30);
            View rank = ranks.getAdapter().getView(0, null, ranks);
            assertEquals("(15.0元/月)", ((TextView) rank.findViewById(R.id.vipprice)).getText().toString());
            rank.findViewById(R.id.order).performClick();
            OrderDetailActivity order = AccountEnv.start(shadowOf(vip).getNextStartedActivity());
            order.findViewById(R.id.pay).performClick();
            AccountEnv.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null, 30);
            String orderId = shadowOf(order).getNextStartedActivity().getStringExtra("order_id");

            View unpaid = firstOrder();
            assertEquals("未支付", ((TextView) unpaid.findViewById(R.id.result)).getText().toString());
            assertEquals(View.VISIBLE, unpaid.findViewById(R.id.repay).getVisibility());

            env.users.markPaid(orderId);
            View paid = firstOrder();
            assertEquals("支付成功", ((TextView) paid.findViewById(R.id.result)).getText().toString());
            paid.performClick();
            PayHistoryDetailActivity detail = AccountEnv.start(shadowOf((android.app.Activity) paid.getContext()).getNextStartedActivity());
            assertEquals(orderId, ((TextView) detail.findViewById(R.id.order_num)).getText().toString());
            assertEquals("￥15.0", ((TextView) detail.findViewById(R.id.order_price)).getText().toString());
        } finally {
            env.server.close();
        }
    }
}
