/*
 * Enabler whose answer is a plain boolean, set at construction and changeable later through
 * setValue.
 */
package com.sap.aii.ib.core.service;

class DefaultEnabler implements Enabler {
    boolean value;

    DefaultEnabler(boolean val) {
        value = val;
    }

    public void setValue(boolean val) {
        value = val;
    }

    public boolean isEnabled() {
        return value;
    }
}
