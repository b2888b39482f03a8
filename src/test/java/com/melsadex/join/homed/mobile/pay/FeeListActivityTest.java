package com.melsadex.join.homed.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;
import com.melsadex.join.homed.utils.ApiManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeeListActivityTest {

    @Test
    public void aPackageHoldingAPaidFilmIsOrderedForTheMonthsPicked() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            // as the player does when the film asks to be bought
            AtomicReference<String> answer = new AtomicReference<>();
            ApiManager.getInstance().getPriceInfo("1000401", "2", answer::set);
            AccountEnv.idleUntil(() -> answer.get() != null, 30);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeListActivity.class);
            intent.putExtra("pay_response", new Gson().fromJson(answer.get(), PriceInfoObject.class));
            intent.putExtra("vodid", "1000401");
            intent.putExtra("type", 98);
            FeeListActivity fees = AccountEnv.start(intent);

            // the film's own price first, then the packages that hold it
            assertEquals("5.0元", ((TextView) fees.findViewById(R.id.text_price)).getText().toString());
            // the single tab shows neither the no-data tip nor the package list and its bar
            assertEquals(View.GONE, fees.findViewById(R.id.nodata).getVisibility());
            assertEquals(View.GONE, fees.findViewById(R.id.package_pay).getVisibility());
            fees.findViewById(R.id.fee_package).performClick();
            ListView list = fees.findViewById(R.id.listview);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("影视会员", ((TextView) row.findViewById(R.id.title)).getText().toString());
            row.findViewById(R.id.checkbox1).performClick();
            list.getAdapter().getView(0, null, list).findViewById(R.id.add).performClick();
            assertEquals("合计:￥30.0", ((TextView) fees.findViewById(R.id.package_pay_price)).getText().toString());

            fees.findViewById(R.id.package_pay_sure).performClick();
            OrderDetailActivity order = AccountEnv.start(shadowOf(fees).getNextStartedActivity());
            order.findViewById(R.id.pay).performClick();
            AccountEnv.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null, 30);
            Intent pay = shadowOf(order).getNextStartedActivity();
            assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(3000, pay.getIntExtra("order_fee", 0));
        } finally {
            env.server.close();
        }
    }
}
