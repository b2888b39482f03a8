/* Stand-in for the renamed UPnP library's ContentNode (shortened name): i() its id, j() its title, f() whether it holds others. */
package org.cybergarage_ipnael.upnp.std.av.server.object;

import org.cybergarage_ipnael.xml.Node;

public class a_2 extends Node {
    private final String id;
    private final String title;

    public a_2(String nodeName, String id, String title) {
        super(nodeName);
        this.id = id;
        this.title = title;
    }

    public String i() {
        return id;
    }

    public String j() {
        return title;
    }

    public boolean f() {
        return false;
    }
}
