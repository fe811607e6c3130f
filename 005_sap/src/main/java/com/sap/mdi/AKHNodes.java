package com.sap.mdi;

/**
 * The child nodes of an application component hierarchy node, in their order.
 */
public final class AKHNodes {

    private final SmartCollection items = new SmartCollection();
    /**
     * There is one cursor per collection, and getFirstChild resets it for every caller, so two
     * iterations over the same children must not overlap.
     */
    private int cursor;

    AKHNodes() {
    }

    void add(AKHNode node, String id) {
        items.add(node, id);
    }

    public int getSize() { return items.getSize(); }

    public AKHNode getChild(int index) { return (AKHNode) items.getItem(index); }

    /** The first child (starts an iteration with getNextChild), or null. */
    public AKHNode getFirstChild() {
        cursor = 0;
        return getNextChild();
    }

    /** The next child, or null at the end. */
    public AKHNode getNextChild() {
        // Past the end it keeps returning null until getFirstChild is called again.
        return cursor < items.getSize() ? (AKHNode) items.getItem(cursor++) : null;
    }
}
