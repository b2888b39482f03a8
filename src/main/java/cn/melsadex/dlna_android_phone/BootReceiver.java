/*
 * Starts UPnPService on its own after the device boots, or when the active network becomes a
 * connected Ethernet or Wi-Fi link. Both triggers are skipped while the DISABLE_AUTO_START setting
 * is enabled.
 */
package cn.melsadex.dlna_android_phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.info(action);

        // A connectivity change only matters if the active network is up and is Ethernet or Wi-Fi;
        // mobile data or a disconnected network leaves the service alone.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService can return null, and then there is nothing to check.
            if (connManager == null)
                return;

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            AppLog.info(action + " " + networkInfo);

            if (networkInfo != null && networkInfo.isConnected()
                    && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                AppLog.info("network type: " + networkInfo.getType());

                if (!PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(context))
                    startUPnPService(context);
            }
        }
        
        // This is a separate check rather than an else branch; an intent carries one action, so at
        // most one branch starts the service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (!PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(context))
                startUPnPService(context);
        }
    }

    /**
     * Android 8 and newer refuse a service start from a process in the background (after boot);
     * the DLNA screen starts the service when it opens.
     */
    private static void startUPnPService(Context context) {
        try {
            context.startService(new Intent(context, UPnPService.class));
        } catch (IllegalStateException e) {
            // A refused start is only logged, so onReceive still returns normally.
            AppLog.info("UPnPService not started: " + e.getMessage());
        }
    }
}
