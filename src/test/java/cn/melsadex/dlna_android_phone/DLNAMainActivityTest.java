package cn.melsadex.dlna_android_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.cybergarage_ipnael.upnp.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The DLNA screen lists the devices on the network once the service it binds has searched. */
@RunWith(RobolectricTestRunner.class)
public class DLNAMainActivityTest {
    private final Device tv = new Device("urn:schemas-upnp-org:device:MediaRenderer:1", "客厅电视",
            "http://127.0.0.1:49152/description.xml", "urn:schemas-upnp-org:service:AVTransport:1");
    private ServiceController<UPnPService> service;

    @After
    public void tearDown() {
        tv.stop();
        service.destroy();
    }

    @Test
    public void theDevicesFoundAreListed() {
        tv.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DLNAMainActivity activity = Robolectric.setupActivity(DLNAMainActivity.class);
        // the screen binds the service; the system then creates it
        service = Robolectric.buildService(UPnPService.class).create();

        ListView list = activity.findViewById(R.id.list);
        long end = System.currentTimeMillis() + 30_000;
        while (list.getAdapter().getCount() < 2) {
            assertTrue("no devices", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("客厅电视", name(list, 0));
        assertEquals(Build.MODEL, name(list, 1));
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.device_name)).getText().toString();
    }
}
