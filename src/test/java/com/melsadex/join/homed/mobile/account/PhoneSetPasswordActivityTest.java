package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneSetPasswordActivityTest {

    /** The registration request fails (no server answers): the screen says so and stays. */
    @Test
    public void aFailedRegistrationIsToldNotCrashed() throws Exception {
        AccountEnv env = new AccountEnv();
        env.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneSetPasswordActivity.class);
        PhoneSetPasswordActivity screen = AccountEnv.start(intent.putExtra("account", "13800000009").putExtra("code", "123456"));
        ((EditText) screen.findViewById(R.id.register_password)).setText("bank2025");
        ((EditText) screen.findViewById(R.id.register_confirm_password)).setText("bank2025");
        screen.findViewById(R.id.login_or_next).performClick();
        AccountEnv.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("tipDialog") != null, 30);
    }
}
