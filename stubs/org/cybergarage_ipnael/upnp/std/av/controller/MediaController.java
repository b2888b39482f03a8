/*
 * Stand-in for the renamed UPnP library's MediaController (the network is this process): a search
 * finds the devices started in this process (Device.start()) and tells the device change listeners of those that came
 * and went, a media server's content is browsed from its root container, and the commands go to a renderer
 * (MediaRenderer), which answers them; a device that is no renderer, or is no longer on the network, refuses.
 * getDeviceList() the devices, start(), search(target), getContentDirectory(dev) a server's root,
 * getContentDirectory(dev, id) a container, subscribe(service), unsubscribe(dev), play(dev, item), seek(dev, seconds),
 * stop(dev).
 */
package org.cybergarage_ipnael.upnp.std.av.controller;

import org.cybergarage_ipnael.upnp.DeviceList;
import org.cybergarage_ipnael.upnp.Service;
import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.device.DeviceChangeListener;
import org.cybergarage_ipnael.upnp.std.av.renderer.MediaRenderer;
import org.cybergarage_ipnael.upnp.std.av.server.MediaServer;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;

public class MediaController {
    private final DeviceList devices = new DeviceList();
    private final java.util.List<DeviceChangeListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Set<Device> subscribed = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public DeviceList getDeviceList() {
        return devices;
    }

    public boolean start() {
        return true;
    }

    /** Searches for root devices ("upnp:rootdevice", "ssdp:all") or for devices of one type. */
    public boolean search(String target) {
        boolean all = "upnp:rootdevice".equals(target) || "ssdp:all".equals(target);
        for (Device device : Device.running) {
            if (!devices.contains(device) && (all || device.isDeviceType(target))) {
                devices.add(device);
                for (DeviceChangeListener listener : listeners) listener.deviceAdded(device);
            }
        }
        for (Device device : new java.util.ArrayList<>(devices)) {
            if (!Device.running.contains(device)) {
                devices.remove(device);
                for (DeviceChangeListener listener : listeners) listener.deviceRemoved(device);
            }
        }
        return true;
    }

    public boolean stop() {
        devices.clear();
        subscribed.clear();
        return true;
    }

    public ContentNode getContentDirectory(Device device) {
        return device instanceof MediaServer ? ((MediaServer) device).getRootNode() : null;
    }

    public ContainerNode getContentDirectory(Device device, String id) {
        if (!(device instanceof MediaServer)) return null;
        return find(((MediaServer) device).getRootNode(), id);
    }

    private static ContainerNode find(
            ContainerNode container, String id) {
        if (container.getID().equals(id)) return container;
        for (int i = 0; i < container.getNContentNodes(); i++) {
            ContentNode child = container.getContentNode(i);
            if (child instanceof ContainerNode) {
                ContainerNode found =
                        find((ContainerNode) child, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean subscribe(Service service) {
        return service != null && renderer(service.getDevice()) != null && subscribed.add(service.getDevice());
    }

    public boolean unsubscribe(Device device) {
        return subscribed.remove(device);
    }

    /** Plays the item's first resource (or its own address) on the renderer. */
    public boolean play(Device renderer, ItemNode item) {
        MediaRenderer target = renderer(renderer);
        String uri = item.getFirstResource() != null ? item.getFirstResource().getURL() : item.getResource();
        return target != null && uri != null && target.play(uri);
    }

    public boolean seek(Device renderer, int seconds) {
        MediaRenderer target = renderer(renderer);
        return target != null && target.seek(seconds);
    }

    public boolean stop(Device renderer) {
        MediaRenderer target = renderer(renderer);
        return target != null && target.stopPlaying();
    }

    private static MediaRenderer renderer(Device device) {
        return device instanceof MediaRenderer && Device.running.contains(device) ? (MediaRenderer) device : null;
    }
}
