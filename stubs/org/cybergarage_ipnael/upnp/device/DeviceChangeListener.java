/* Stand-in for the renamed UPnP library's DeviceChangeListener: deviceAdded(dev), deviceRemoved(dev). */
package org.cybergarage_ipnael.upnp.device;

import org.cybergarage_ipnael.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
