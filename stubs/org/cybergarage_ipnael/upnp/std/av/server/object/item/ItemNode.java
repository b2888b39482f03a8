/*
 * Stand-in for the renamed UPnP library's ItemNode: a media item with its class and resources.
 * getResource() its address, isMovieClass() video, isAudioClass() audio, isImageClass() image, getFirstResource() its
 * first resource, getResourceNode(i) a resource, getResourceNodeList() all of them.
 */
package org.cybergarage_ipnael.upnp.std.av.server.object.item;

import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;

import java.util.ArrayList;
import java.util.List;

public class ItemNode extends ContentNode {
    private final String upnpClass;
    private final String url;
    private final List<ResourceNode> resources = new ArrayList<>();

    public ItemNode(String id, String title, String upnpClass, String url) {
        super("item", id, title);
        this.upnpClass = upnpClass;
        this.url = url;
    }

    public void addResource(ResourceNode resource) {
        resources.add(resource);
    }

    public String getResource() {
        return url;
    }

    public boolean isMovieClass() {
        return upnpClass.startsWith("object.item.videoItem");
    }

    public boolean isAudioClass() {
        return upnpClass.startsWith("object.item.audioItem");
    }

    public boolean isImageClass() {
        return upnpClass.startsWith("object.item.imageItem");
    }

    public ResourceNode getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public ResourceNode getResourceNode(int index) {
        return resources.get(index);
    }

    public List<ResourceNode> getResourceNodeList() {
        return resources;
    }
}
