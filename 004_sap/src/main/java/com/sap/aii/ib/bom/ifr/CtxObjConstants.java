package com.sap.aii.ib.bom.ifr;

/**
 * This class was designed to group the constants related to the context objects
 */
public class CtxObjConstants {

    /** The "xsd:string" type used in context objects */
    public final static String KIND_TYPE_STRING = "xsd:string";
    
    /** The "xsd:integer" type used in context objects */
    public final static String KIND_TYPE_INTEGER = "xsd:integer";
    
    /** The "xsd:date" type used in context objects */
    public final static String KIND_TYPE_DATE = "xsd:date";
    
    /** The "xsd:time" type used in context objects */
    public final static String KIND_TYPE_TIME = "xsd:time";
    
    /** All allowed kind types for the context objects */
    public final static String[] allKinds = new String[] {KIND_TYPE_STRING, KIND_TYPE_INTEGER, KIND_TYPE_DATE, KIND_TYPE_TIME};
    
}
