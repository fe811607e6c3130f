package com.sap.mdi.ddtypes;

/**
 * One step of a walk through a dictionary type tree (see DDTreeIterator.next()): the object
 * reached, whether it is opened (on the way down) or closed (on the way up), and its depth.
 */
public class DDNode {

    private final DDObject object;
    private final boolean open;
    private final int depth;

    public DDNode(DDObject object, boolean open, int depth) {
        this.object = object;
        this.open = open;
        this.depth = depth;
    }

    public DDObject getObject() {
        return object;
    }

    public boolean isOpen() {
        return open;
    }

    public int getDepth() {
        return depth;
    }

    public String toString() {
        // Prints e.g. "open 2 " or "close 2 " followed by the object's own text.
        return (open ? "open " : "close ") + depth + " " + object;
    }
}
