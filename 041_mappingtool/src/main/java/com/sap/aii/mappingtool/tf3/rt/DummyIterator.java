/*
 * Shared iterator with no arguments; its value is always the empty string and it always reports a
 * context change.
 */
package com.sap.aii.mappingtool.tf3.rt;

public class DummyIterator extends AResIterator {
    
    private static final DummyIterator instance = new DummyIterator();

    public static DummyIterator getInstance(){
        return instance;
    }

    public String getValue() {
        return "";
    }

    public boolean isContextChanged() {
        return true;
    }

}
