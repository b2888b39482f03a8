package cn.melsadex.dlna_android_phone;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.controller.MediaController;
import org.cybergarage_ipnael.upnp.std.av.server.MediaServer;

/**
 * The DLNA service: the control point that finds the devices on the network and the phone's own
 * media server, running while the service lives. It searches once it is up; the main screen
 * (activity), while there is one, hears of the devices that come and go.
 */
public class UPnPService extends Service implements org.cybergarage_ipnael.upnp.device.DeviceChangeListener {
    public static MediaController controller;
    public static MediaServer mediaServer;
    public static DLNAMainActivity activity;
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("UPnPService onCreate");
        running = true;
        controller = new MediaController();
        controller.addDeviceChangeListener(this);
        mediaServer = new MediaServer(Build.MODEL, "http://localhost/MediaServer/description.xml");
        final MediaController control = controller;
        final MediaServer server = mediaServer;
        // starting and searching are network work, kept off the main thread
        new Thread() {
            @Override
            public void run() {
                server.start();
                control.start();
                control.search("upnp:rootdevice");
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        AppLog.info("UPnPService onDestroy");
        running = false;
        controller.stop();
        mediaServer.stop();
        controller = null;
        mediaServer = null;
        super.onDestroy();
    }

    @Override
    public void deviceAdded(Device device) {
        if (activity != null) {
            activity.deviceAdded(device);
        }
    }

    @Override
    public void deviceRemoved(Device device) {
        if (activity != null) {
            activity.deviceRemoved(device);
        }
    }
}
