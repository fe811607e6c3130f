package com.sap.aii.utilxi.misc.api;

/**
 * Boolean object, whose value can be changed.
 */
public class MutableBoolean {

    /**
     * Starts as false until setValue is called.
     */
    private boolean value = false;

    /**
     * Sets the value of the boolean object
     * @param newValue the new value to be set
     */
    public MutableBoolean setValue(boolean newValue) {
        value = newValue;
        return this;
    }

    /**
     * @return Returns the value.
     */
    public boolean getValue() {
        return value;
    }

}
