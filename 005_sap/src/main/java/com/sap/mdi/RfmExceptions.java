/*
 * Holds a function module's exceptions in the order they were added, reachable by index or by
 * name. Add sets each exception's back-link, and a repeated name replaces the earlier exception at
 * its old position.
 */
package com.sap.mdi;

/**
 * The exceptions of a function module, in their order and by name.
 */
public final class RfmExceptions {

    RfmFunctionModule parent;
    private final SmartCollection items = new SmartCollection();

    RfmExceptions() {
    }

    void add(RfmException exception, String name) {
        exception.parent = this;
        items.add(exception, name);
    }

    public RfmException getRfmException(int index) {
        return (RfmException) items.getItem(index);
    }

    public RfmException getRfmException(String name) {
        return (RfmException) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }
}
