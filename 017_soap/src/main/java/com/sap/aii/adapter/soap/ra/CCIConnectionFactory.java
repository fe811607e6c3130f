/*
 * Provides the CCI connection factory that SPIManagedConnectionFactory hands to the container. Its
 * only state is a JNDI Reference, stored by setReference and returned by getReference. Together
 * with Serializable and Referenceable, this lets the factory be serialized and bound under a name.
 * The constructors only trace their arguments. Getting a connection, metadata, record factories or
 * a connection spec always ends in a traced NotSupportedException, so no caller can get a working
 * connection from this factory.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.af.lib.ra.cci.XIConnectionFactory;
import com.sap.aii.af.lib.ra.cci.XIConnectionSpec;
import com.sap.aii.af.lib.ra.cci.XIRecordFactory;
import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.Referenceable;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

public class CCIConnectionFactory
    implements
        XIConnectionFactory,
        Serializable,
        Referenceable {

    /**
     * Stays null until setReference is called. getReference returns it unchanged, so it can return
     * null.
     */
    private Reference fRef;
    
    private static final Trace TRACE =
        new Trace(CCIConnectionFactory.class.getName());
    
    public CCIConnectionFactory()
        throws ResourceException {
        final String SIGNATURE = "CCIConnectionFactory()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * The managed connection factory is only traced and is not kept, so the instance holds no link
     * back to it.
     */
    public CCIConnectionFactory(ManagedConnectionFactory mcf)
        throws ResourceException {
        final String SIGNATURE = "CCIConnectionFactory(ManagedConnectionFactory mcf)";
        TRACE.entering(SIGNATURE, new Object[] { mcf });

        TRACE.exiting(SIGNATURE);
    }

    /**
     * This form is used by both createConnectionFactory methods. Neither argument is stored, so a
     * null connection manager has no effect.
     */
    public CCIConnectionFactory(ManagedConnectionFactory mcf, ConnectionManager cm)
        throws ResourceException {
        final String SIGNATURE = "CCIConnectionFactory(ManagedConnectionFactory mcf, ConnectionManager cm)";
        TRACE.entering(SIGNATURE, new Object[] { mcf, cm });

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see javax.resource.cci.ConnectionFactory#getConnection()
     */
    public Connection getConnection()
        throws ResourceException {
        final String SIGNATURE = "getConnection()";
        TRACE.entering(SIGNATURE);

        Connection con = null;

        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * @see javax.resource.cci.ConnectionFactory#getConnection(ConnectionSpec)
     */
    public Connection getConnection(ConnectionSpec spec)
        throws ResourceException {
        final String SIGNATURE = "getConnection(ConnectionSpec spec)";
        TRACE.entering(SIGNATURE, new Object[] { spec });

        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * @see javax.resource.cci.ConnectionFactory#getMetaData()
     */
    public ResourceAdapterMetaData getMetaData()
        throws ResourceException {
        final String SIGNATURE = "getMetaData()";
        TRACE.entering(SIGNATURE);

        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * A later call replaces the earlier reference, and null is accepted and stored.
     */
    public void setReference(Reference ref) {
        final String SIGNATURE = "setReference(Reference ref)";
        TRACE.entering(SIGNATURE, new Object[] { ref });

        fRef = ref;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns whatever setReference last stored, without copying it or checking it.
     */
    public Reference getReference() {
        final String SIGNATURE = "getReference()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);

        return fRef;
    }

    public RecordFactory getRecordFactory()
        throws ResourceException {
        final String SIGNATURE = "getRecordFactory()";
        TRACE.entering(SIGNATURE);

        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * The requested type is placed in the exception message, so the caller can see which type was
     * refused.
     */
    public RecordFactory getRecordFactory(String type)
        throws NotSupportedException, ResourceException {
        final String SIGNATURE = "getConnectionSpec(String type)";
        TRACE.entering(SIGNATURE, new Object[] { type });

        NotSupportedException me =
            new NotSupportedException("SoapAdapter doesn't support connection type '" + type + "'");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * Declares only NotSupportedException, which is the exception it always throws.
     */
    public XIConnectionSpec getXIConnectionSpec()
        throws NotSupportedException {
        final String SIGNATURE = "getConnectionSpec(String type)";
        TRACE.entering(SIGNATURE);

        NotSupportedException me = new NotSupportedException("AxisAdapter doesn't support connection spec");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }

    /**
     * Refused in the same way as the plain record factory getters.
     */
    public XIRecordFactory getXIRecordFactory()
        throws NotSupportedException, ResourceException {
        final String SIGNATURE = "getXIRecordFactory()";
        TRACE.entering(SIGNATURE);

        NotSupportedException me = new NotSupportedException("Not supported");
        TRACE.throwing(SIGNATURE, me);
        throw me;
    }
}
