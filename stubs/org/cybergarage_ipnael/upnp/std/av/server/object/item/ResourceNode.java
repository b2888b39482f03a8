/* Stand-in for a resource of an item in the renamed UPnP library, ResourceNode: getURL() its address, getProtocolInfo() its protocol and format. */
package org.cybergarage_ipnael.upnp.std.av.server.object.item;

public class ResourceNode {
    private final String url;
    private final String protocolInfo;

    public ResourceNode(String url, String protocolInfo) {
        this.url = url;
        this.protocolInfo = protocolInfo;
    }

    public String getURL() {
        return url;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }
}
