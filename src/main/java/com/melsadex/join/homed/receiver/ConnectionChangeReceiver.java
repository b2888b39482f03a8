/*
 * Requests a tourist token each time the receiver gets a broadcast while NetworkUtil reports a
 * network type other than 0; the outcome is only logged.
 */
package com.melsadex.join.homed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.network.NetworkUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private int retryLimit = 5;
    private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Stored in a field so the token request below uses the context of the current broadcast.
        this.context = context;

        int networkType = NetworkUtil.getNetworkType(context);
        //有网络
        if (networkType != 0) {
            Log.i(TAG, "check for Tourist login");
            TouristTokenHelper.getInstance(ConnectionChangeReceiver.this.context).requestToken(new LoginManager.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    Log.i(TAG, "complete");
                }

                @Override
                public void onLoginFailure() {
                    Log.i(TAG, "onFailure");
                }
            });
        }
    }


    Context context;
}
