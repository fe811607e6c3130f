/*
 * Replaces the tree of a schema-built document with a new root holding "a" and "b". It then
 * collects the names of the top nodes and checks that they come back in the order they were added.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The tree of an edited XML document, rebuilt from its schema.
 */
class TreeDocTest {

    @Test
    void replacedTreeKeepsTheOrderOfItsTopNodes() {
        TreeDoc doc = new TreeDoc(new XsdDocSchema("x"));
        // The name of the new root itself is never checked; only its sub-elements are.
        Node newRoot = new Node("fictive", Node.ELEMENT, null);
        new Node("a", Node.ELEMENT, newRoot);
        new Node("b", Node.ELEMENT, newRoot);

        doc.replaceTree(newRoot);

        // Raw types, matching the untyped Iterator that getSubElements returns.
        List names = new ArrayList();
        for (Iterator iter = doc.getTreeRoot().getSubElements(); iter.hasNext();) {
            names.add(((Node) iter.next()).getName());
        }
        assertEquals(List.of("a", "b"), names);
    }
}
