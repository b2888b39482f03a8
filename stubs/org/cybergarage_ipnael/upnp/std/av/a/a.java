/*
 * Stand-in for the renamed UPnP library's MediaController (shortened name; network discovery and remote playback are
 * not rebuilt): searching finds no device, a media server's content is browsed from its root container, and
 * commands to a renderer report failure.
 * n() the devices, e() start, c(target) search, e(dev) a server's root, a(dev, id) a container, a(service) subscribe,
 * b(dev, item) play, a(dev, seconds) seek, d(dev) and g(dev) stop.
 */
package org.cybergarage_ipnael.upnp.std.av.a;

import org.cybergarage_ipnael.upnp.DeviceList;
import org.cybergarage_ipnael.upnp.Service;
import org.cybergarage_ipnael.upnp.d;
import org.cybergarage_ipnael.upnp.std.av.server.f;
import org.cybergarage_ipnael.upnp.std.av.server.object.a_2;

public class a {
    private final DeviceList devices = new DeviceList();

    public DeviceList n() {
        return devices;
    }

    public boolean e() {
        return true;
    }

    public boolean c(String target) {
        return true;
    }

    public a_2 e(d device) {
        return device instanceof f ? ((f) device).getRootNode() : null;
    }

    public org.cybergarage_ipnael.upnp.std.av.server.object.a.a a(d device, String id) {
        if (!(device instanceof f)) return null;
        return find(((f) device).getRootNode(), id);
    }

    private static org.cybergarage_ipnael.upnp.std.av.server.object.a.a find(
            org.cybergarage_ipnael.upnp.std.av.server.object.a.a container, String id) {
        if (container.i().equals(id)) return container;
        for (int i = 0; i < container.l(); i++) {
            a_2 child = container.e(i);
            if (child instanceof org.cybergarage_ipnael.upnp.std.av.server.object.a.a) {
                org.cybergarage_ipnael.upnp.std.av.server.object.a.a found =
                        find((org.cybergarage_ipnael.upnp.std.av.server.object.a.a) child, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean a(Service service) {
        return false;
    }

    public boolean b(d renderer, org.cybergarage_ipnael.upnp.std.av.server.object.item.a item) {
        return false;
    }

    public boolean a(d renderer, int seconds) {
        return false;
    }

    public boolean d(d renderer) {
        return false;
    }

    public boolean g(d renderer) {
        return false;
    }
}
