/* Stand-in for the renamed UPnP library's ContainerNode: getContentNode(i) a child, getNContentNodes() how many, getChildCount() the count it announces. */
package org.cybergarage_ipnael.upnp.std.av.server.object.container;

import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;

public class ContainerNode extends ContentNode {
    public ContainerNode(String id, String title) {
        super("container", id, title);
    }

    @Override
    public boolean isContainerNode() {
        return true;
    }

    public ContentNode getContentNode(int index) {
        return (ContentNode) getNode(index);
    }

    public int getNContentNodes() {
        return getNNodes();
    }

    public int getChildCount() {
        return getNNodes();
    }
}
