package com.melsadex.join.homed;

import android.content.Context;
import android.text.TextUtils;

import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.protocol.service.ServiceHelper;

/**
 * Makes sure the session has a token: a logged-in user's or a guest's token is kept as it is;
 * without one, a guest token is asked for this device, saved with the session (login state 0)
 * and used from then on.
 */
public class TouristTokenHelper {
    private final Context context;

    private TouristTokenHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A helper that saves to the given context's app; it keeps no state of its own. */
    public static TouristTokenHelper getInstance(Context context) {
        return new TouristTokenHelper(context);
    }

    public void requestToken(final LoginManager.LoginCallback callback) {
        if (AppConfig.loginState >= 0 && !TextUtils.isEmpty(AppConfig.accessToken)) {
            callback.onLoginSuccess();
            return;
        }
        ApiManager.getInstance().requestTouristToken(context, TouristGetToken.class,
                new ServiceHelper.ResponseCallback<TouristGetToken>() {
                    @Override
                    public void onResponse(boolean success, TouristGetToken token) {
                        if (token == null || token.getRet() != 0 || TextUtils.isEmpty(token.accessToken)) {
                            callback.onLoginFailure();
                            return;
                        }
                        context.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE).edit()
                                .putInt("login", 0)
                                .putString("access_token", token.accessToken)
                                .commit();
                        AppConfig.loginState = 0;
                        AppConfig.accessToken = token.accessToken;
                        callback.onLoginSuccess();
                    }
                });
    }
}
