/*
 * Checks that a node without a min-occurs value in its schema properties counts as occurring at
 * least once.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Occurrence limits read from a node's schema properties.
 */
class NodeHelperTest {

    @Test
    void minOccursOfANodeWithoutTheValueIsOne() {
        Node root = new Node("root", Node.ELEMENT, null);
        Node child = new Node("child", Node.ELEMENT, root);

        // No occurrence value is set on the child before this call.
        assertEquals(1, NodeHelper.getMinOccurs(child));
    }
}
