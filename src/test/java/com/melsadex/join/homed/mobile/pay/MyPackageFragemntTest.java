package com.melsadex.join.homed.mobile.pay;

import android.content.Intent;
import android.os.Bundle;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The "my packages" screen (the mine page's packages row): the packages bought, then the others for sale. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageFragemntTest {

    /** The screen left before the packages bought come: no crash. */
    @Test
    public void leavingBeforeTheOrdersArriveIsNoCrash() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            CountDownLatch left = AppDriver.holdAnswers(env.server, "/feemanager/ordermanager/get_order_list");
            Bundle data = new Bundle();
            data.putInt("package_type", 2);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class)
                    .putExtra("type", 19).putExtra("data", data);
            ActivityController<ChangeInfoActivity> packages = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup();
            AppDriver.idleUntil(() -> env.server.log.stream().anyMatch(l -> l.contains("get_order_list")), 30);
            packages.pause().stop().destroy();
            left.countDown();
            AppDriver.runFor(1000);
        } finally {
            env.server.close();
        }
    }
}
