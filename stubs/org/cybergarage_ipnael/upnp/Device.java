/*
 * Stand-in for the renamed UPnP library's Device: its type, friendly name, address and services.
 * isDeviceType(type) tells its type, getFriendlyName() its name, getLocationAuthority() its host,
 * getService(type) one of its services. start() announces it on the
 * network, which here is this process: a control point's search finds the devices started and not stopped.
 */
package org.cybergarage_ipnael.upnp;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device {
    /** The devices announced on the network. */
    public static final List<Device> running = new CopyOnWriteArrayList<>();

    private final String deviceType;
    private final String friendlyName;
    protected String location;
    private final List<Service> services = new ArrayList<>();

    public Device(String deviceType, String friendlyName, String location, String... serviceTypes) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.location = location;
        for (String type : serviceTypes) services.add(new Service(this, type));
    }

    public boolean isDeviceType(String type) {
        return deviceType.equals(type);
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The host and port of the device's description address. */
    public String getLocationAuthority() {
        URI uri = URI.create(location);
        return uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    public Service getService(String serviceType) {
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
