/*
 * Gives a child container a parent holding an element "Order". Setting a new "Order" on the child
 * with the flag true must put that very instance into the parent.
 */
package com.sap.aii.ib.bom.gen.container;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** An element inherited from the parent container is replaced there. */
class ContainerTest {

    @Test
    void overwritingAnInheritedElementReplacesItInTheParent() throws Exception {
        Container parent = new Container();
        parent.setElement(new ContainerElement("Order"));
        Container child = new Container();
        child.setParent(parent);

        ContainerElement replacement = new ContainerElement("Order");
        child.setElement(replacement, true);

        assertSame(replacement, parent.getElement("Order"));
    }
}
