package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindFragmentTest {

    @Test
    public void aPhoneOfANewerNumberRangeCanAskForACode() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class);
            intent.putExtra("type", 1);
            Bundle data = new Bundle();
            data.putBoolean("bind", false);
            intent.putExtra("data", data);
            Activity bind = AccountEnv.start(intent);
            ((EditText) bind.findViewById(R.id.phonenumber)).setText("19912345678");

            assertTrue(bind.findViewById(R.id.send).isClickable());
        } finally {
            env.server.close();
        }
    }
}
