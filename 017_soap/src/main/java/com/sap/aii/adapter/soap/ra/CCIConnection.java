/*
 * Provides a CCI connection that supports no operations. Creating an interaction, getting a local
 * transaction, getting result set info and getting metadata each trace entry, build a
 * NotSupportedException, trace it as thrown and throw it. close only traces entry and exit. The
 * class keeps no state, and its constructor is package-private, so only code in this package can
 * create one.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.af.lib.trace.Trace;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

public class CCIConnection implements Connection {
    private static final Trace TRACE = new Trace(CCIConnection.class.getName());

    /**
     * Package-private and stateless, so each instance behaves the same and it only traces.
     */
    CCIConnection() {
        final String SIGNATURE = "CCIConnection()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /*
     * CCI API
     */

    /**
     * @see javax.resource.cci.Connection#createInteraction
     */
    public Interaction createInteraction()
        throws ResourceException {
        final String SIGNATURE = "createInteraction()";
        TRACE.entering(SIGNATURE);

        // The exception is built first so that the trace records the same instance that reaches
        // the caller.
        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * @see javax.resource.cci.Connection#getLocalTransaction
     */
    public LocalTransaction getLocalTransaction()
        throws ResourceException {
        final String SIGNATURE = "getLocalTransaction()";
        TRACE.entering(SIGNATURE);

        NotSupportedException me = new NotSupportedException("Local Transaction not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * @see javax.resource.cci.Connection#getResultSetInfo
     */
    public ResultSetInfo getResultSetInfo()
        throws ResourceException {
        final String SIGNATURE = "getResultSetInfo()";
        TRACE.entering(SIGNATURE);

        NotSupportedException me = new NotSupportedException("ResultSet is not supported.");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * @see javax.resource.cci.Connection#close.
     */
    public void close()
        throws ResourceException {
        final String SIGNATURE = "close()";
        TRACE.entering(SIGNATURE);

        // There is nothing to release, so close succeeds on every call, including repeated ones.
        TRACE.exiting(SIGNATURE);
    }

    /*
     * CCI API
     */

    /**
     * @see javax.resource.cci.Connection#getMetaData
     */
    public ConnectionMetaData getMetaData()
        throws ResourceException {
        final String SIGNATURE = "getMetaData";
        TRACE.entering(SIGNATURE);

        // Like the other CCI operations, metadata is refused with NotSupportedException rather
        // than a null or empty result.
        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }
}
