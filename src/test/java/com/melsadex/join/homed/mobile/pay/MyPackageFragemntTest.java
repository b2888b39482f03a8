package com.melsadex.join.homed.mobile.pay;

import android.content.Intent;
import android.os.Bundle;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.server.PlatformServer;

/** The "my packages" screen (the mine page's packages row): the packages bought, then the others for sale. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageFragemntTest {

    /** The screen left before the packages bought come: no crash. */
    @Test
    public void leavingBeforeTheOrdersArriveIsNoCrash() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            CountDownLatch asked = new CountDownLatch(1);
            CountDownLatch left = new CountDownLatch(1);
            PlatformServer.Handler orders = env.server.handler("/feemanager/ordermanager/get_order_list");
            env.server.route("/feemanager/ordermanager/get_order_list", r -> {
                asked.countDown();
                try {
                    left.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return orders.handle(r);
            });
            Bundle data = new Bundle();
            data.putInt("package_type", 2);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class)
                    .putExtra("type", 19).putExtra("data", data);
            ActivityController<ChangeInfoActivity> packages = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup();
            AppDriver.idleUntil(() -> asked.getCount() == 0, 30);
            packages.pause().stop().destroy();
            left.countDown();
            AppDriver.runFor(1000);
        } finally {
            env.server.close();
        }
    }
}
