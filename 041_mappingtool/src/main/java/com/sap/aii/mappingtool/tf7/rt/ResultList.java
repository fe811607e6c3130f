package com.sap.aii.mappingtool.tf7.rt;

/**
 * The marker strings below travel in the same queues as real values, so a real value equal to one
 * of them is read as the marker.
 */
public interface ResultList {
    /**
     * Object representing suppress-value
     */
    public static final String SUPPRESS = "_sUpPresSeD_";
    /**
     * Object representing context-changed-value
     */
    public static final String CC = "__cC_";
    /**
     * Object representing xsi:nil attribute
     */
    public static final String XSI_NIL = "_!xSi#NiL$_";


    public void addValue(Object _value);

    public void addContextChange();

    public void addSuppress();

    public void clear();
}
