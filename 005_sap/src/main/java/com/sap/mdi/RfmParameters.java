/*
 * Holds a function module's parameters in the order they were added, reachable by index or by
 * name; add sets each parameter's back-link before storing it.
 */
package com.sap.mdi;

/**
 * The parameters of a function module, in their order and by name.
 */
public final class RfmParameters {

    RfmFunctionModule parent;
    private final SmartCollection items = new SmartCollection();

    RfmParameters() {
    }

    void add(RfmParameter parameter, String name) {
        parameter.parent = this;
        items.add(parameter, name);
    }

    public boolean exists(String name) {
        return items.exists(name);
    }

    public RfmParameter getRfmParameter(int index) {
        return (RfmParameter) items.getItem(index);
    }

    /**
     * Returns null for an unknown or null name; exists tells that case apart beforehand.
     */
    public RfmParameter getRfmParameter(String name) {
        return (RfmParameter) items.getItem(name);
    }

    public int getSize() {
        return items.getSize();
    }
}
