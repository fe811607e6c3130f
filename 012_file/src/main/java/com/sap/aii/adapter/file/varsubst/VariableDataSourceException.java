package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.af.lib.trace.Trace;

/**
 * This exception is thrown if resolving a variable from an external source fails.
 */
public class VariableDataSourceException extends VariableException
{
    /**
     * Version string handed to the Trace below; this class does not read it otherwise.
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/varsubst/VariableDataSourceException.java#1 $";  //$NON-NLS-1$

    private static final Trace TRACE = new Trace(VERSION_ID);

    // Version of this class.
    private static final String VERSION = "1404"; //$NON-NLS-1$

    /**
     * Constructor.
     *
     * @param msg The error message.
     */
    public VariableDataSourceException(String msg)
    {
        // This only carries the message. Because it extends VariableException, callers of the
        // engine can catch both with one handler.
        super(msg);
    }
}
