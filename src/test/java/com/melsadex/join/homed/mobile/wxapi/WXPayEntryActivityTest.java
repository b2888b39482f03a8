package com.melsadex.join.homed.mobile.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;
import platform.server.UserApi;

/** The payment result the message socket hands on: only an order the account server holds paid is shown as paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void onlyAPaidOrderIsShownAsPaid() throws Exception {
        UserApi users = new UserApi();
        try (PlatformServer server = AppDriver.startServer(users)) {
            addOrder(server, 880001, 0, 1767225600L, 1769817600L);
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            // as MessageDispatcher opens it on the socket's payment result (10701)
            Intent result = new Intent(main, WXPayEntryActivity.class)
                    .putExtra("pay_result", "{\"result\":1,\"order_id\":\"880001\",\"package_id\":\"301\"}");

            Activity unpaid = AppDriver.start(result);
            TextView state = unpaid.findViewById(R.id.tv_replay);
            AppDriver.idleUntil(() -> state.getText().length() > 0, 30);
            assertEquals("查询失败", state.getText().toString());

            users.markPaid("880001");
            Activity paid = AppDriver.start(result);
            AppDriver.idleUntil(() -> ((TextView) paid.findViewById(R.id.tv_replay)).getText().length() > 0, 30);
            assertEquals("点击返回", ((TextView) paid.findViewById(R.id.tv_replay)).getText().toString());
            assertEquals("￥19.9", ((TextView) paid.findViewById(R.id.order_price)).getText().toString());
        }
    }

    /** The paid list holds an earlier order but not this one: once its retries are spent the page says the query failed. */
    @Test
    public void anOrderNotAmongThePaidOnesEndsAsQueryFailed() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UserApi())) {
            // an earlier order, paid
            addOrder(server, 870001, 1, 1764547200L, 1767225600L);
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);

            Activity page = AppDriver.start(new Intent(main, WXPayEntryActivity.class)
                    .putExtra("pay_result", "{\"result\":1,\"order_id\":\"880001\",\"package_id\":\"301\"}"));
            TextView state = page.findViewById(R.id.tv_replay);
            AppDriver.idleUntil(() -> state.getText().length() > 0, 30);
            assertEquals("查询失败", state.getText().toString());
        }
    }

    /** The user 50001's order of the 影视会员 package (301) for ￥19.9, put in the account server's orders. */
    private static void addOrder(PlatformServer server, int orderId, int status, long orderTime, long expiredTime) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("user_id", "50001");
        order.addProperty("product_id", "301");
        order.addProperty("product_name", "影视会员");
        order.addProperty("order_status", status);
        order.addProperty("order_time", orderTime);
        order.addProperty("expired_time", expiredTime);
        order.addProperty("payment_mode", 4);
        order.addProperty("sum", 1990);
        server.data("user.json").getAsJsonArray("orders").add(order);
    }
}
