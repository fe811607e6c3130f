/*
 * Represents the two processing modes as a fixed pair of shared instances, SYNCHRONOUS and
 * ASYNCHRONOUS, that callers can compare with ==. valueOf maps a mode name to one of them
 * regardless of case. readResolve routes deserialized objects through valueOf so they become those
 * same instances. Calls are recorded through the Trace helper.
 */
package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ProcessingMode
  implements Serializable
{

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/ProcessingMode.java#1 $";
    private static final Trace TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/ProcessingMode.java#1 $");
    private static final String _SYNC = "synchronous";
    private static final String _ASYNC = "asynchronous";
    public static final ProcessingMode SYNCHRONOUS = new ProcessingMode("synchronous");
    public static final ProcessingMode ASYNCHRONOUS = new ProcessingMode("asynchronous");
    private String value;

    protected ProcessingMode(String value)
    {
        String SIGNATURE = "ProcessingMode(String)";
        this.value = value;
    }

    public String toString()
    {
        String SIGNATURE = "toString()";
        TRACE.entering("toString()");
        TRACE.exiting("toString()", value);
        return value;
    }

    /**
     * Case is ignored, so "SYNCHRONOUS" and "Synchronous" both give SYNCHRONOUS. Null throws
     * NullPointerException and any other text throws IllegalArgumentException, each logged before
     * it is thrown.
     */
    public static ProcessingMode valueOf(String s)
    {
        String SIGNATURE = "valueOf(String)";
        TRACE.entering("valueOf(String)", new Object[] {
            s
        });
        if (s == null)
        {
            TRACE.errorT("valueOf(String)", "The processing mode must not be <null>.");
            NullPointerException e = new NullPointerException("Processing mode is <null>.");
            TRACE.throwing("valueOf(String)", e);
            throw e;
        }
        ProcessingMode type = null;
        if (s.equalsIgnoreCase("synchronous"))
        {
            type = SYNCHRONOUS;
        } else
        if (s.equalsIgnoreCase("asynchronous"))
        {
            type = ASYNCHRONOUS;
        } else
        {
            TRACE.errorT("valueOf(String)", new StringBuffer().append("The specified processing mode '").append(s).append("' is unknown.").toString());
            IllegalArgumentException e = new IllegalArgumentException(new StringBuffer().append("Unknown ProcessingMode '").append(s).append("'.").toString());
            TRACE.throwing("valueOf(String)", e);
            throw e;
        }
        TRACE.exiting("valueOf(String)", type);
        return type;
    }

    /**
     * Swaps a deserialized copy for the matching constant so identity comparisons keep working; a
     * stored value that valueOf rejects becomes an InvalidObjectException.
     */
    protected Object readResolve()
      throws ObjectStreamException
    {
        String SIGNATURE = "readResolve()";
        try
        {
            return valueOf(value);
        }
        catch (Exception e)
        {
            ObjectStreamException ee = new InvalidObjectException(new StringBuffer().append("Invalid value ").append(value).toString());
            throw ee;
        }
    }

}
