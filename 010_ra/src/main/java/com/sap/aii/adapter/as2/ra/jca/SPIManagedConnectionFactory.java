package com.sap.aii.adapter.as2.ra.jca;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

import com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation;

/**
 * Managed connection factory of the AS2 resource adapter. Started by the server, it becomes the
 * handle through which the AS2 servlet and the MDN processing reach the adapter and its channel
 * configuration; it makes the CCI connection factory that the engine's adapter call uses.
 */
public class SPIManagedConnectionFactory implements ManagedConnectionFactory, Serializable, ManagedConnectionFactoryActivation {

    private static final long serialVersionUID = 1L;
    private static final XITrace TRACE = new XITrace(SPIManagedConnectionFactory.class.getName());

    /** the started factory, or null while the adapter is stopped */
    public static volatile SPIManagedConnectionFactory servletDispatcherHandle;

    private final XIConfiguration xiConfiguration = new XIConfiguration();
    private volatile boolean running;
    private transient PrintWriter logWriter;

    public void start() {
        running = true;
        servletDispatcherHandle = this;
        TRACE.infoT("start()", "AS2 adapter started");
    }

    public void stop() {
        running = false;
        if (servletDispatcherHandle == this) {
            servletDispatcherHandle = null;
        }
        TRACE.infoT("stop()", "AS2 adapter stopped");
    }

    public boolean isRunning() {
        return running;
    }

    public XIConfiguration getXIConfiguration() {
        return xiConfiguration;
    }

    public Object createConnectionFactory(ConnectionManager cm) {
        return new CCIConnectionFactory(this);
    }

    public Object createConnectionFactory() {
        return new CCIConnectionFactory(this);
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cri) throws ResourceException {
        throw new NotSupportedException("AS2 connections are made by the connection factory itself");
    }

    public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo cri) {
        return null;
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }
}
