/*
 * Managed connection factory of the AS2 resource adapter. start registers the adapter with the
 * adapter registry for process status and channel self-tests, marks it running and publishes
 * itself in a static handle; stop reverses those steps in the opposite order. The CCI connection
 * factories it creates check isRunning before handing out connections, and testChannel delegates
 * self-tests to ChannelTester. Managed connections are not supported, since connections are made
 * by the CCI factory itself.
 */
package com.sap.aii.adapter.as2.ra.jca;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterRegistry;
import com.sap.aii.af.service.administration.api.AdapterRegistryFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation;

/**
 * Managed connection factory of the AS2 resource adapter. Started by the server, it becomes the
 * handle through which the AS2 servlet and the MDN processing reach the adapter and its channel
 * configuration, and registers the adapter with the adapter framework (status reports and the
 * channel self-test); it makes the CCI connection factory that the engine's adapter call uses.
 */
public class SPIManagedConnectionFactory
        implements ManagedConnectionFactory, Serializable, ManagedConnectionFactoryActivation, ChannelSelfTestCallback {

    private static final long serialVersionUID = 1L;
    private static final XITrace TRACE = new XITrace(SPIManagedConnectionFactory.class.getName());

    /** the started factory, or null while the adapter is stopped */
    public static volatile SPIManagedConnectionFactory servletDispatcherHandle;

    /**
     * Created with the factory and never replaced, so every caller of getXIConfiguration gets the
     * same instance.
     */
    private final XIConfiguration xiConfiguration = new XIConfiguration();
    /**
     * Volatile so that connection factories on other threads see start and stop at once.
     */
    private volatile boolean running;
    /**
     * Transient, so it is not serialized and is null after deserialization until setLogWriter is
     * called again.
     */
    private transient PrintWriter logWriter;

    public void start() {
        // Registration comes first, so the adapter is known to the framework before the running
        // flag and the handle are published.
        AdapterRegistryFactory.getInstance().getAdapterRegistry().registerAdapter(XIConfiguration.ADAPTER_NAMESPACE,
                XIConfiguration.ADAPTER_TYPE,
                new AdapterCapability[] { AdapterCapability.PUSH_PROCESS_STATUS, AdapterCapability.CHANNEL_SELFTEST },
                new AdapterCallback[] { this, XILocalizationUtilities.getLocalizationCallback() });
        running = true;
        servletDispatcherHandle = this;
        TRACE.infoT("start()", "AS2 adapter started");
    }

    public void stop() {
        // The flag is cleared first so that new connections are refused while the rest of the
        // shutdown runs.
        running = false;
        // The handle is cleared only if it still points to this factory, so stopping an older
        // instance does not clear one started later.
        if (servletDispatcherHandle == this) {
            servletDispatcherHandle = null;
        }
        AdapterRegistry registry = AdapterRegistryFactory.getInstance().getAdapterRegistry();
        // The registry may be null during shutdown, in which case unregistering is skipped.
        if (registry != null) {
            registry.unregisterAdapter(XIConfiguration.ADAPTER_NAMESPACE, XIConfiguration.ADAPTER_TYPE);
        }
        TRACE.infoT("stop()", "AS2 adapter stopped");
    }

    public boolean isRunning() {
        return running;
    }

    public TestSuitResult testChannel(Channel channel, Locale locale) {
        return ChannelTester.performTest(channel, locale);
    }

    public XIConfiguration getXIConfiguration() {
        return xiConfiguration;
    }

    public Object createConnectionFactory(ConnectionManager cm) {
        // Each call returns a new CCI factory bound to this instance; the connection manager is
        // not used.
        return new CCIConnectionFactory(this);
    }

    public Object createConnectionFactory() {
        return new CCIConnectionFactory(this);
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cri) throws ResourceException {
        // Connections come straight from the CCI factory, so the container's managed-connection
        // path is always refused.
        throw new NotSupportedException("AS2 connections are made by the connection factory itself");
    }

    public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo cri) {
        // Returning null means no managed connection is ever matched or reused.
        return null;
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }
}
