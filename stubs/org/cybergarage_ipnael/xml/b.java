/* Stand-in for the renamed UPnP library's XML node (shortened name): a named node with children. */
package org.cybergarage_ipnael.xml;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final String name;
    private final List<b> children = new ArrayList<>();
    private b parent;

    public b(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getNNodes() {
        return children.size();
    }

    public b getNode(int index) {
        return children.get(index);
    }

    public void addNode(b node) {
        node.parent = this;
        children.add(node);
    }

    public b getParentNode() {
        return parent;
    }

    @Override
    public String toString() {
        return name;
    }
}
