package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.af.lib.trace.Trace;

/**
 * This exception is thrown if a problem occurs during
 * variable substitution. Classes using VariableSubstituion should wrap
 * this exception into their own implementation to ensure the use of a
 * customized exception.
 */
public class VariableException extends Exception
{
    /**
     * Version string handed to the Trace below; this class does not read it otherwise.
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/varsubst/VariableException.java#1 $";  //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    // Version of this class.
    private static final String VERSION = "1404"; //$NON-NLS-1$

    /**
     * Constructor.
     *
     * @param msg The error message.
     */
    public VariableException(String msg)
    {
        // This is a checked exception, so every caller of the engine constructor and init methods
        // must handle or declare it.
        super(msg);
    }
}
