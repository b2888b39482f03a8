/* Stand-in for the renamed UPnP library's device change listener (shortened name): a(dev) added, b(dev) removed. */
package org.cybergarage_ipnael.upnp.device;

import org.cybergarage_ipnael.upnp.d;

public interface b {
    void a(d device);

    void b(d device);
}
