package com.melsadex.join.homed.mobile.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The two-button dialog, as the search screen shows it when no speech was recognised. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    /** The system brings the dialog back after a rotation without its callback: it closes rather than wait for a click it cannot answer. */
    @Test
    public void aDialogRecreatedWithoutItsCallbackCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        AlertDialog.newInstance(new AlertDialog.DialogContent("未识别到相关内容", "返回", "再试一次"),
                new AlertDialog.ButtonCallback() {
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                    }
                }).show(controller.get().getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("alert"));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("alert"));
    }
}
