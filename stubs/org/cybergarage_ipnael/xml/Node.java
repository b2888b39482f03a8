/* Stand-in for the renamed UPnP library's XML Node: a named node with children. */
package org.cybergarage_ipnael.xml;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private final String name;
    private final List<Node> children = new ArrayList<>();
    private Node parent;

    public Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getNNodes() {
        return children.size();
    }

    public Node getNode(int index) {
        return children.get(index);
    }

    public void addNode(Node node) {
        node.parent = this;
        children.add(node);
    }

    public Node getParentNode() {
        return parent;
    }

    @Override
    public String toString() {
        return name;
    }
}
