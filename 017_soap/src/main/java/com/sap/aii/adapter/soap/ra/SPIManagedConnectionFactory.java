/*
 * Acts as the connector's managed connection factory for the SOAP adapter. The constructor looks
 * up the adapter resources in JNDI. start and stop pass a Runner to those resources, and the
 * Runner registers or unregisters the XISOAPAdapterPool singleton. The pool field records whether
 * registration has happened and is shared by both actions. The RemoveNS and CDATA_Length
 * properties are not held on this instance: they are forwarded to XISOAPUtils. The connection
 * factories it creates are CCIConnectionFactory instances.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Set;

import javax.naming.InitialContext;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.security.auth.Subject;

public class SPIManagedConnectionFactory implements ManagedConnectionFactory, Serializable, ManagedConnectionFactoryActivation {

    /**
     * A fixed value keeps the serialized form compatible when the class is recompiled.
     */
    private static final long serialVersionUID = -38456313361L;

    public final static String VERSION_ID =
        "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_lib_module/rar/src/com/sap/aii/adapter/soap/ra/SPIManagedConnectionFactory.java#1 $";

    /**
     * Only stored and returned, never written to by this class.
     */
    private PrintWriter fLogWriter;

    /**
     * Null means the pool is not registered. start sets it and stop clears it.
     */
    private XISOAPAdapterPool pool;
    
    /**
     * Stays null if the JNDI lookup in the constructor fails. start and stop call methods on it,
     * so they depend on that lookup having succeeded.
     */
    private SAPAdapterResources resources;

    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    private static final String JNDI_NAME_ADAPTER_RESOURCES = "SAPAdapterResources";

    public SPIManagedConnectionFactory()
        throws ResourceException {
        final String SIGNATURE = "SPIManagedConnectionFactory()";
        TRACE.entering(SIGNATURE);
        
        // Lookup failures are caught and logged, so construction still succeeds without the
        // resources.
        try {
            final InitialContext context = new InitialContext();
            resources = (SAPAdapterResources)context.lookup(JNDI_NAME_ADAPTER_RESOURCES);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, "SOAP.apt_soap.2002", e);
            TRACE.errorT(SIGNATURE, "SOAP.apt_soap.2002", "Access to XI AF MS resource failed.");
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see javax.resource.spi.ManagedConnectionFactory#createConnectionFactory(ConnectionManager)
     */
    public Object createConnectionFactory(ConnectionManager cm)
        throws ResourceException {
        final String SIGNATURE = "createConnectionFactory(ConnectionManager cm)";
        TRACE.entering(SIGNATURE, new Object[] { cm });

        // This instance and cm are passed on, but CCIConnectionFactory does not store them.
        CCIConnectionFactory factory = new CCIConnectionFactory(this, cm);

        TRACE.exiting(SIGNATURE);

        return factory;
    }

    /**
     * @see javax.resource.spi.ManagedConnectionFactory#createConnectionFactory()
     */
    public Object createConnectionFactory()
        throws ResourceException {
        final String SIGNATURE = "createConnectionFactory()";
        TRACE.entering(SIGNATURE);

        // Same as the other form, with a null connection manager.
        CCIConnectionFactory factory = new CCIConnectionFactory(this, null);

        TRACE.exiting(SIGNATURE);

        return factory;
    }

    /**
     * @see javax.resource.spi.ManagedConnectionFactory#createManagedConnection(Subject, ConnectionRequestInfo)
     */
    @Override
    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cri)
        throws ResourceException {
        final String SIGNATURE = "createManagedConnection(Subject subject, ConnectionRequestInfo cri)";
        TRACE.entering(SIGNATURE, new Object[] { subject, cri });

        TRACE.exiting(SIGNATURE);

        return null;
    }

    /**
     * @see javax.resource.spi.ManagedConnectionFactory#matchManagedConnections(Set, Subject, ConnectionRequestInfo)
     */
    public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo cri)
        throws ResourceException {
        final String SIGNATURE =
            "matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo cri)";
        TRACE.entering(SIGNATURE, new Object[] { connectionSet, subject, cri });

        TRACE.exiting(SIGNATURE);

        return null;
    }

    /**
     * @see javax.resource.spi.ManagedConnectionFactory#setLogWriter(java.io.PrintWriter)
     */
    public void setLogWriter(PrintWriter pw)
        throws ResourceException {
        final String SIGNATURE = "setLogWriter(PrintWriter pw)";
        TRACE.entering(SIGNATURE, new Object[] { pw });
        fLogWriter = pw;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see javax.resource.spi.ManagedConnectionFactory#getLogWriter()
     */
    public PrintWriter getLogWriter()
        throws ResourceException {
        final String SIGNATURE = "getLogWriter()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
        return fLogWriter;
    }

    /**
     * Registration is handed to resources.startRunnable instead of being done directly in this
     * method.
     */
    public void start() {
        final String SIGNATURE = "start()";
        TRACE.entering(SIGNATURE);
        Runner runner = new Runner("start");
        resources.startRunnable(runner);
        TRACE.exiting(SIGNATURE);
    }

    public void stop() {
        final String SIGNATURE = "stop()";
        TRACE.entering(SIGNATURE);
        Runner runner = new Runner("stop");
        resources.startRunnable(runner);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Chooses its work from the action string. Only "start" and "stop" do anything, and any other
     * value just traces.
     */
    private class Runner implements Runnable {
        private String action;

        public Runner(String action) {
            this.action = action;
        }

        @Override
        public void run() {
            final String SIGNATURE = "Runner.run()";
            TRACE.entering(SIGNATURE);
            if (action.equals("start")) {
                // The null check makes a repeated start only log after the pool has been set. pool
                // is assigned before register runs, so it stays set even if register throws, and a
                // later start will not retry.
                if (pool == null) {
                    pool = XISOAPAdapterPool.getInstance();
                    try {
                        pool.register();
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, "SOAP.apt_soap.2003", e);
                        TRACE
                            .errorT(SIGNATURE, "SOAP.apt_soap.2003", "SOAP adapter pool registration error: " + e);
                    }
                } else {
                    TRACE.debugT(SIGNATURE, "XISOAPAdapterPool already registered");
                }
            } else if (action.equals("stop")) {
                if (pool != null) {
                    try {
                        // pool is cleared only after unregister returns. If unregister throws,
                        // pool stays set and a later stop tries again.
                        pool.unregister();
                        pool = null;
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, "SOAP.apt_soap.2004", e);
                        TRACE.errorT(SIGNATURE, "SOAP.apt_soap.2004", "SOAP adapter pool deregistration error: " + e);
                    }
                } else {
                    TRACE.debugT(SIGNATURE, "XISOAPAdapterPool already unregistered");
                }
            }
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * The resource adapter association is not kept, so this always returns null and the setter
     * ignores its argument.
     */
    public ResourceAdapter getResourceAdapter() {
        return null;
    }

    public void setResourceAdapter(ResourceAdapter arg0)
        throws ResourceException {
    }

    /**
     * A null value is ignored and the current XISOAPUtils setting is kept.
     */
    public void setRemoveNS(Boolean value) {
        final String SIGNATURE = "setRemoveNS(Boolean)";
        TRACE.entering(SIGNATURE, new Object[] { value });
        if (value != null) {
            XISOAPUtils.setRemoveNS(value);
            TRACE.debugT(SIGNATURE, " Set value = " + value);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Reads the value held by XISOAPUtils, not by this instance.
     */
    public Boolean getRemoveNS() {
        final String SIGNATURE = "getRemoveNS()";
        TRACE.entering(SIGNATURE);
        return XISOAPUtils.isRemoveNS();
    }

    /**
     * Unlike setRemoveNS, this passes the value to XISOAPUtils without a null check.
     */
    public void setCDATA_Length(Integer value) {
        final String SIGNATURE = "setCDATALength(int)";
        TRACE.entering(SIGNATURE, new Object[] { value });
        XISOAPUtils.setCDATA_Length(value);
        TRACE.debugT(SIGNATURE, " Set value = " + value);
        TRACE.exiting(SIGNATURE);
    }

    public Integer getCDATA_Length() {
        final String SIGNATURE = "getCDATALength()";
        TRACE.entering(SIGNATURE);
        return XISOAPUtils.getCDATA_Length();
    }
}
