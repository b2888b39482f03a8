/*
 * Stand-in for the renamed UPnP library's Device (shortened name): its type, friendly name, address and services.
 * c(type) tells its type, r() its name, s() its host, h(type) one of its services. start() announces it on the
 * network, which here is this process: a control point's search finds the devices started and not stopped.
 */
package org.cybergarage_ipnael.upnp;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d {
    /** The devices announced on the network. */
    public static final List<d> running = new CopyOnWriteArrayList<>();

    private final String deviceType;
    private final String friendlyName;
    protected String location;
    private final List<Service> services = new ArrayList<>();

    public d(String deviceType, String friendlyName, String location, String... serviceTypes) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.location = location;
        for (String type : serviceTypes) services.add(new Service(this, type));
    }

    public boolean c(String type) {
        return deviceType.equals(type);
    }

    public String r() {
        return friendlyName;
    }

    /** The host and port of the device's description address. */
    public String s() {
        URI uri = URI.create(location);
        return uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    public Service h(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) return service;
        }
        return null;
    }

    public boolean start() {
        if (!running.contains(this)) running.add(this);
        return true;
    }

    public boolean stop() {
        return running.remove(this);
    }
}
