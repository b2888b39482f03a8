package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FragmentFindPWD2Test {

    @Test
    public void aPasswordResetWithThePhoneCodeIsTheOneTheNextLoginNeeds() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            Activity find = openWithPictureCode(env);

            // this page takes the phone in sms_verification_code and the SMS code in register_phone
            ((EditText) find.findViewById(R.id.sms_verification_code)).setText("13800000001");
            ((EditText) find.findViewById(R.id.picture_code)).setText(env.users.lastPictureCode());
            find.findViewById(R.id.request_verify_code).performClick();
            AccountEnv.idleUntil(() -> env.users.sentCode("13800000001") != null, 30);
            ((EditText) find.findViewById(R.id.register_phone)).setText(env.users.sentCode("13800000001"));
            find.findViewById(R.id.login_or_next).performClick();
            AccountEnv.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null, 30);

            Activity reset = AccountEnv.start(shadowOf(find).getNextStartedActivity());
            assertEquals(View.GONE, reset.findViewById(R.id.pwd_tip).getVisibility()); // no strength tip before typing
            ((EditText) reset.findViewById(R.id.new_password)).setText("moon2026");
            reset.findViewById(R.id.login_or_next).performClick();
            AccountEnv.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null, 30);

            assertEquals("demo", shadowOf(reset).getNextStartedActivity().getStringExtra("username"));
            env.logIn("demo", "moon2026");
        } finally {
            env.server.close();
        }
    }

    @Test
    public void aPictureCodeThatFailedOfflineLoadsAgainOnATapOnceOnline() throws Exception {
        AccountEnv env = new AccountEnv();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        try {
            Activity find = openWithPictureCode(env);
            String first = env.users.lastPictureCode();

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            find.findViewById(R.id.code_img).performClick();
            // the image is back in place of the spinner, to be tapped again
            assertEquals(View.VISIBLE, find.findViewById(R.id.code_img).getVisibility());

            shadowOf(connectivity).setActiveNetworkInfo(online);
            find.findViewById(R.id.code_img).performClick();
            AccountEnv.idleUntil(() -> !first.equals(env.users.lastPictureCode())
                    && find.findViewById(R.id.code_img).getVisibility() == View.VISIBLE, 30);
            assertNotEquals(first, env.users.lastPictureCode());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
            env.server.close();
        }
    }

    /** The find-password page for the user demo, once its picture code has come. */
    private static Activity openWithPictureCode(AccountEnv env) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class);
        intent.putExtra("type", 21);
        Activity find = AccountEnv.start(intent);
        ((EditText) find.findViewById(R.id.register_phone)).setText("demo");
        find.findViewById(R.id.login_or_next).performClick();
        // the picture has come when the code image shows again
        AccountEnv.idleUntil(() -> env.users.lastPictureCode() != null
                && find.findViewById(R.id.code_img).getVisibility() == View.VISIBLE, 30);
        return find;
    }
}
