package com.sap.aii.utilxi.swing.framework.tables;

/** A row of the test table model: a text, a number and a flag. */
class TestTableEntry {
    /**
     * Package-visible mutable fields with no accessors.
     */
    String s;
    int i;
    boolean b;

    TestTableEntry(String s, int i, boolean b) {
        this.s = s;
        this.i = i;
        this.b = b;
    }
}
