package com.melsadex.alarm;

import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** A phone signs in to the alarm service: an SMS code fetched over HTTP, then the login with it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLoginHelperTest {
    private PlatformServer server;
    private final StringBuilder outcome = new StringBuilder();

    private final AlarmLoginHelper.LoginCallback callback = new AlarmLoginHelper.LoginCallback() {
        @Override
        public void onSuccess() {
            outcome.append("ok");
        }

        @Override
        public void onFailure(int code, String message) {
            outcome.append(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aKnownPhoneSignsInWithTheCodeItWasSent() {
        new AlarmLoginHelper(RuntimeEnvironment.getApplication(), "13800000001", callback).fetchToken();
        waitFor(() -> outcome.length() > 0);
        assertEquals("ok", outcome.toString());
        assertTrue(server.log.contains("GET /auth/login/sms/user/13800000001"));
        assertTrue(server.log.contains("POST /auth/login/user"));
        assertTrue(AlarmManager2.userToken != null && !AlarmManager2.userToken.isEmpty());
    }

    @Test
    public void anUnknownPhoneIsAnsweredNotFoundAndReportedAsANetworkFailure() {
        new AlarmLoginHelper(RuntimeEnvironment.getApplication(), "13999999999", callback).fetchToken();
        waitFor(() -> outcome.length() > 0);
        assertEquals("1003", outcome.toString());
        assertNull(AlarmManager2.userToken);
    }
}
