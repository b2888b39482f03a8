/* Stand-in for the renamed UPnP library's MediaServer (shortened name): a device whose content starts at one root container. */
package org.cybergarage_ipnael.upnp.std.av.server;

import org.cybergarage_ipnael.upnp.d;
import org.cybergarage_ipnael.upnp.std.av.server.object.a.a;

public class f extends d {
    private final a root = new a("0", "root");

    public f(String friendlyName, String location) {
        super("urn:schemas-upnp-org:device:MediaServer:1", friendlyName, location);
    }

    public a getRootNode() {
        return root;
    }
}
