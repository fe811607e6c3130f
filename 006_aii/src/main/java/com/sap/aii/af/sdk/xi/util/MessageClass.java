/*
 * Models the six message classes as a fixed set of shared constants, each wrapping a text value.
 * valueOf maps a string to its constant ignoring case, toString gives the value back, and
 * readResolve sends deserialized objects through valueOf. Code can therefore compare message
 * classes with == even after a round trip through serialization.
 */
package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class MessageClass implements Serializable {
    /**
     * Class version information
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/MessageClass.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    //message classes
    private static final String _APP_MSG = "ApplicationMessage";
    private static final String _APP_RSP = "ApplicationResponse";
    private static final String _SYS_ACK = "SystemAck";
    private static final String _SYS_ERR = "SystemError";
    private static final String _APP_ACK = "ApplicationAck";
    private static final String _APP_ERR = "ApplicationError";


    /*****************************************************************************************
     * public constants
     *****************************************************************************************/

    public static final MessageClass APPLICATION_MESSAGE = new MessageClass(_APP_MSG);

    public static final MessageClass APPLICATION_RESPONSE = new MessageClass(_APP_RSP);

    public static final MessageClass SYSTEM_ACK = new MessageClass(_SYS_ACK);

    public static final MessageClass SYSTEM_ERROR = new MessageClass(_SYS_ERR);

    public static final MessageClass APPLICATION_ACK = new MessageClass(_APP_ACK);

    public static final MessageClass APPLICATION_ERROR = new MessageClass(_APP_ERR);


    /*****************************************************************************************
     * private stuff
     *****************************************************************************************/
    private String value;


    /**
     * Protected, so new instances can only come from this package or from subclasses. valueOf and
     * readResolve only ever return the six constants.
     */
    protected MessageClass(String value) {
        final String SIGNATURE = "MessageClass(String)";
        this.value = value;
    }


    @Override
    public String toString() {
        final String SIGNATURE = "toString()";
        // The returned text is accepted again by valueOf, so valueOf(SYSTEM_ACK.toString()) yields
        // SYSTEM_ACK itself.
        return this.value;
    }


    /*****************************************************************************************
     * factory access
     *****************************************************************************************/
    public static MessageClass valueOf(String value) {
        final String SIGNATURE = "valueOf(String)";
        MessageClass obj = null;
        // A null value throws NullPointerException instead of returning null. Any string matching
        // none of the six values falls through to IllegalArgumentException. Matching ignores case,
        // so "systemerror" resolves to SYSTEM_ERROR.
        if (value == null)
            throw new NullPointerException("Status is <null>.");
        if (value.equalsIgnoreCase(_APP_MSG)) {
            obj = APPLICATION_MESSAGE;
        } else if (value.equalsIgnoreCase(_APP_RSP)) {
            obj = APPLICATION_RESPONSE;
        } else if (value.equalsIgnoreCase(_SYS_ACK)) {
            obj = SYSTEM_ACK;
        } else if (value.equalsIgnoreCase(_SYS_ERR)) {
            obj = SYSTEM_ERROR;
        } else if (value.equalsIgnoreCase(_APP_ACK)) {
            obj = APPLICATION_ACK;
        } else if (value.equalsIgnoreCase(_APP_ERR)) {
            obj = APPLICATION_ERROR;
        } else throw new IllegalArgumentException("Unknown MessageClass element " + value);
        return obj;
    }


    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";
        Object o = null;
        try {
            // Swaps the freshly deserialized copy for the shared constant with the same value,
            // keeping identity comparisons valid. A null or unknown value, which makes valueOf
            // throw, is reported as InvalidObjectException.
            o = MessageClass.valueOf(this.value);
        } catch (Exception e) {
            throw new InvalidObjectException("Invalid value " + value);
        }
        return o;
    }
}
