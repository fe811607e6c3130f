/*
 * Builds a document with two sibling "x" elements at indices 0 and 1, plus a child and grandchild
 * under the second one. It then removes the first sibling and checks the paths below the remaining
 * one.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;

/**
 * Paths of the nodes of an edited XML document.
 */
class NodeTest {

    @Test
    void removingASiblingRenumbersThePathsOfTheWholeSubtree() {
        Node root = new Node("root", Node.ELEMENT, null);
        Node doc = new Node("doc", Node.ELEMENT, root);
        Node first = new Node("x", Node.ELEMENT, doc, XDOMFactory.NO_NAMESPACE, 0);
        Node second = new Node("x", Node.ELEMENT, doc, XDOMFactory.NO_NAMESPACE, 1);
        Node child = new Node("c", Node.ELEMENT, second);
        Node grandChild = new Node("g", Node.ELEMENT, child);

        // The expected paths carry no index on x, and the grandchild's path must change as well,
        // not just the direct child's.
        doc.removeNode(first);

        assertEquals("/doc/x/c", child.getPath());
        assertEquals("/doc/x/c/g", grandChild.getPath());
    }
}
