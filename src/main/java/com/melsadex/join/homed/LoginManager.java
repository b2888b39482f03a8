package com.melsadex.join.homed;

/** Login of the session: how a login that runs in the background reports back. */
public class LoginManager {

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }
}
