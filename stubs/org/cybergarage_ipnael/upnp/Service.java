/* Stand-in for a UPnP service of a device in the renamed UPnP library: its service type and the device it belongs to. */
package org.cybergarage_ipnael.upnp;

public class Service {
    private final Device device;
    private final String serviceType;

    public Service(Device device, String serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public Device getDevice() {
        return device;
    }

    public String getServiceType() {
        return serviceType;
    }
}
