/*
 * Models six fixed error categories as shared singleton instances built from their string names,
 * in the manner of a type-safe enum. valueOf maps a name to one of those instances regardless of
 * case, traces entry, exit and failures, and rejects null or unknown names. readResolve sends
 * deserialization through valueOf, so a deserialized object is replaced by the matching constant
 * and comparing with == keeps working after serialization.
 */
package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

/**
 ** The <code>ErrorCategory</code> class implements an unsolicited enum
 ** from a <tt>String</tt> representation.
 **
 */
public class ErrorCategory
    implements java.io.Serializable
{
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/ErrorCategory.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    ////////////////////////////////////////////////////////////////////////////
    // VALUE STRINGS
    ////////////////////////////////////////////////////////////////////////////

    private static final String _XIP  = "XIProtocol";
    private static final String _APP  = "Application";
    private static final String _XIS  = "XIServer";
    private static final String _XIA  = "XIAdapter";
    private static final String _XIAF = "XIAdapterFramework";
    private static final String _XIPR = "XIProxy";

    /**
     * The list of allowed names is added only to the traced error text; the exceptions thrown by
     * valueOf carry shorter messages without it.
     */
    private static final String ALLOWED = "Allowed values are \'"+_XIP+"\',\'"+_APP+"\',\'"+_XIS+"\',\'"+_XIA+"\',\'"+_XIAF+"\' and \'"+_XIPR+"\'.";

    ////////////////////////////////////////////////////////////////////////////
    // LAYER INSTANCES
    ////////////////////////////////////////////////////////////////////////////

    public static final ErrorCategory XI_PROTOCOL          = new ErrorCategory(_XIP);
    public static final ErrorCategory APPLICATION          = new ErrorCategory(_APP);
    public static final ErrorCategory XI_SERVER            = new ErrorCategory(_XIS);
    public static final ErrorCategory XI_ADAPTER           = new ErrorCategory(_XIA);
    public static final ErrorCategory XI_ADAPTER_FRAMEWORK = new ErrorCategory(_XIAF);
    public static final ErrorCategory XI_PROXY             = new ErrorCategory(_XIPR);

    private String value;

    /**
     * The constructor is protected, so a subclass could create further instances. valueOf never
     * returns them, and readResolve rejects any whose value is not one of the six names.
     */
    protected ErrorCategory(String s) {
	this.value = s;
    }

    /**
     * Returns the raw name, so valueOf(c.toString()) gives back the same constant c for each of
     * the six.
     */
    public String toString() {
       final String SIGNATURE = "toString()";
       TRACE.entering(SIGNATURE);
       TRACE.exiting(SIGNATURE, this.value);
       return this.value;
    }

    /**
     ** Factory method to get an instance representing the given <tt>String</tt>.
     **
     ** @param  s String representation of the enum.
     **
     ** @return   Existing instance representing the given String.
     **
     ** @throws java.lang.NullPointerException Forced by <tt>null</tt> <tt>String</tt>.
     ** @throws java.lang.IllegalArgumentException Forced by an unknown category.
     **
     */
    public static ErrorCategory valueOf(String s) {
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] { s });
        // The explicit check exists so a null input is traced with the allowed values before a
        // NullPointerException with its own message is thrown.
        if(null == s) {
            String error = "The error category must not be <null>. "+ALLOWED;
            TRACE.errorT(SIGNATURE, error);
            NullPointerException e = new NullPointerException("The error category is <null>.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
	ErrorCategory type;
        // Names must match completely but case is ignored; for example "xiserver" yields
        // XI_SERVER, while " XIServer" with a leading space reaches the unknown branch.
        if (s.equalsIgnoreCase(_XIP)) {
            type = XI_PROTOCOL;
	} else if (s.equalsIgnoreCase(_XIS)) {
            type = XI_SERVER;
	} else if (s.equalsIgnoreCase(_APP)) {
            type = APPLICATION;
	} else if (s.equalsIgnoreCase(_XIA)) {
            type = XI_ADAPTER;
	} else if (s.equalsIgnoreCase(_XIAF)) {
            type = XI_ADAPTER_FRAMEWORK;
	} else if (s.equalsIgnoreCase(_XIPR)) {
            type = XI_PROXY;
	} else {
            String error = "The specified error category \'"+s+"\' is unknown. "+ALLOWED;
            TRACE.errorT(SIGNATURE, error);
            IllegalArgumentException e = new IllegalArgumentException("The error category \'"+s+"\' is unknown.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE, type);
        return type;
    }

    protected Object readResolve() throws java.io.ObjectStreamException {

       final String SIGNATURE = "readResolve()";

        try {
	  // For example, a stream holding "Application" resolves to the APPLICATION constant rather
	  // than to a new copy.
	  return valueOf(this.value);
        }
        catch (Exception e) {
           java.io.ObjectStreamException ee =
              new java.io.InvalidObjectException("Invalid value "+this.value);
           throw ee;
        }
    }

}
