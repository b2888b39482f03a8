/* Stand-in for the renamed UPnP library's ContentNode: getID() its id, getTitle() its title, isContainerNode() whether it holds others. */
package org.cybergarage_ipnael.upnp.std.av.server.object;

import org.cybergarage_ipnael.xml.Node;

public class ContentNode extends Node {
    private final String id;
    private final String title;

    public ContentNode(String nodeName, String id, String title) {
        super(nodeName);
        this.id = id;
        this.title = title;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isContainerNode() {
        return false;
    }
}
