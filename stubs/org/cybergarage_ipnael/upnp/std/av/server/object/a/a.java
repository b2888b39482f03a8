/* Stand-in for the renamed UPnP library's ContainerNode (shortened name): e(i) a child, l() how many, m() the count it announces. */
package org.cybergarage_ipnael.upnp.std.av.server.object.a;

import org.cybergarage_ipnael.upnp.std.av.server.object.a_2;

public class a extends a_2 {
    public a(String id, String title) {
        super("container", id, title);
    }

    @Override
    public boolean f() {
        return true;
    }

    public a_2 e(int index) {
        return (a_2) getNode(index);
    }

    public int l() {
        return getNNodes();
    }

    public int m() {
        return getNNodes();
    }
}
