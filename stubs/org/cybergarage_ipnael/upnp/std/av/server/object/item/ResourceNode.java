/* Stand-in for a resource of an item in the renamed UPnP library: a() its address, c() its protocol and format. */
package org.cybergarage_ipnael.upnp.std.av.server.object.item;

public class ResourceNode {
    private final String url;
    private final String protocolInfo;

    public ResourceNode(String url, String protocolInfo) {
        this.url = url;
        this.protocolInfo = protocolInfo;
    }

    public String a() {
        return url;
    }

    public String c() {
        return protocolInfo;
    }
}
