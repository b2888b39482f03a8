/* Stand-in for the renamed UPnP library's DeviceList: the devices found. */
package org.cybergarage_ipnael.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {
}
