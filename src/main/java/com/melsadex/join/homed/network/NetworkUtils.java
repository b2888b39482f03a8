package com.melsadex.join.homed.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network for the action reports: 0 none, 1 unknown mobile, 2 2G, 3 3G, 4 WiFi, 5 4G.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        switch (NetworkUtil.generation(info.getSubtype())) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
            default:
                return 1;
        }
    }
}
