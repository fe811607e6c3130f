package com.sap.aii.rwb.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.aii.rwb.core.XIComponent;

import org.junit.jupiter.api.Test;

/**
 * The landscape tree is copied from the landscape's components: a component that cannot be shown
 * leaves the rest of the tree standing, and components that refer to each other are searched once.
 */
class XIComponentTreeNodeFactoryTest {

    static class Comp extends XIComponent {
        private final boolean broken;

        Comp(String name, boolean broken) {
            super(name, "TestComponent");
            this.broken = broken;
        }

        @Override
        public String getCaption() {
            if (broken) {
                throw new IllegalStateException("no caption");
            }
            return super.getCaption();
        }
    }

    private static String id(XIComponent c) {
        return c.getName().getKeyPropertyListString();
    }

    @Test
    void aComponentThatCannotBeShownLeavesTheOthersInTheTree() {
        Comp root = new Comp("root", false);
        Comp good = new Comp("good", false);
        Comp bad = new Comp("bad", true);
        root.addSubComponent(good);
        root.addSubComponent(bad);

        XIComponentTreeNode tree = XIComponentTreeNodeFactory.setRoot(root);

        assertNotNull(tree);
        assertEquals(1, tree.getSubNodes().length);
        assertEquals("good", tree.getSubNodes()[0].getName());
        assertNull(tree.getSubNodeById(id(bad)));
    }

    @Test
    void searchingFromAComponentInACycleEnds() {
        Comp root = new Comp("root", false);
        Comp a = new Comp("a", false);
        Comp b = new Comp("b", false);
        Comp other = new Comp("other", false);
        root.addSubComponent(a);
        root.addSubComponent(other);
        a.addSubComponent(b);
        b.addSubComponent(a);

        XIComponentTreeNode tree = XIComponentTreeNodeFactory.setRoot(root);
        XIComponentTreeNode nodeA = tree.getSubNodeById(id(a));

        assertEquals("b", nodeA.getSubNodeById(id(b)).getName());
        assertNull(nodeA.getSubNodeById(id(other)));
    }
}
