/*
 * Stand-in for the renamed UPnP library's ItemNode (shortened name): a media item with its class and resources.
 * c() its address, l() video, m() audio, n() image, q() its first resource, e(i) a resource, o() all of them.
 */
package org.cybergarage_ipnael.upnp.std.av.server.object.item;

import org.cybergarage_ipnael.upnp.std.av.server.object.a_2;

import java.util.ArrayList;
import java.util.List;

public class a extends a_2 {
    private final String upnpClass;
    private final String url;
    private final List<ResourceNode> resources = new ArrayList<>();

    public a(String id, String title, String upnpClass, String url) {
        super("item", id, title);
        this.upnpClass = upnpClass;
        this.url = url;
    }

    public void addResource(ResourceNode resource) {
        resources.add(resource);
    }

    public String c() {
        return url;
    }

    public boolean l() {
        return upnpClass.startsWith("object.item.videoItem");
    }

    public boolean m() {
        return upnpClass.startsWith("object.item.audioItem");
    }

    public boolean n() {
        return upnpClass.startsWith("object.item.imageItem");
    }

    public ResourceNode q() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public ResourceNode e(int index) {
        return resources.get(index);
    }

    public List<ResourceNode> o() {
        return resources;
    }
}
