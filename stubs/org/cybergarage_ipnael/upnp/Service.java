/* Stand-in for a UPnP service of a device in the renamed UPnP library: its service type. */
package org.cybergarage_ipnael.upnp;

public class Service {
    private final String serviceType;

    public Service(d device, String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }
}
