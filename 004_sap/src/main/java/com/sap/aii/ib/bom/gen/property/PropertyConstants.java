/*
 * String constants shared by the property classes: the resource-bundle prefix for check messages
 * and the type names a property is created with.
 */
package com.sap.aii.ib.bom.gen.property;

public interface PropertyConstants {
    /**
     * Prefix joined to a key suffix to form a check message key, as Property does with RB_CHECK +
     * "PARAM_MISSING".
     */
    public static final String RB_CHECK = "com.sap.aii.ib.bom.gen.property.rb_propcheck.";

    public static final String PROPTYPE_STRING = "STRING";
    public static final String PROPTYPE_BOOLEAN = "BOOLEAN";
    public static final String PROPTYPE_CRLDEF = "CRLDEF";
    public static final String PROPTYPE_CRLHEAD = "CRLHEAD";
    public static final String PROPTYPE_XISYNCIF = "XISYNCIF";
    public static final String PROPTYPE_EXCEPTION = "EXCEPTION";
    public static final String PROPTYPE_XIFAULT = "XIFAULT";
    public static final String PROPTYPE_XILINKIFS = "XILINKIFS";
    public static final String PROPTYPE_XILINKACAT = "XILINKACAT";
    public static final String PROPTYPE_XILINKPROC = "XILINKPROC";
    public static final String PROPTYPE_XILINKMAP = "XILINKMAP";
    public static final String PROPTYPE_XILINKSG = "XILINKSG";
    public static final String PROPTYPE_XILINKCHAN = "XILINKCHAN";
    public static final String PROPTYPE_EXPR = "EXPR";
    public static final String PROPTYPE_CONDITION = "CONDITION";
    public static final String PROPTYPE_UILAYOUT = "UILAYOUT";

    /**
     * These three text types are the ones Property treats as translatable, keeping their value in
     * the listener rather than in the property itself.
     */
    public static final String PROPTYPE_TEXT_DESCR = "TEXT_DESCR";

    public static final String PROPTYPE_TEXT_SHORT = "TEXT_SHORT";

    public static final String PROPTYPE_TEXT_LONG = "TEXT_LONG";

}
