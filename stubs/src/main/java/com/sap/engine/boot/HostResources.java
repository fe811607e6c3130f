// Part of the application-server stand-in (see EngineHost): what the server itself offers in JNDI
// before any part starts: "jmx" (the platform MBean server), "LogicalLockingFactory" and
// "ApplicationConfiguration" (application properties and the applications' configuration store),
// "keystore" (in-memory keystore views), "timeout" (the timeout service), "ts" (the JTA transaction manager);
// and the server instance's MBean (SAP_J2EEInstance "local": the host and port its HTTP dispatcher listens on).
package com.sap.engine.boot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.naming.InitialContext;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigHandlerFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationConfigurationHandler;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesChangeListener;

final class HostResources implements EngineHost.Unit {

    private static final String[] NAMES = {"jmx", "LogicalLockingFactory", "ApplicationConfiguration", "keystore", "timeout", "ts",
            "tc~sec~destinations~service", "tc~sec~destinations~service~local"};

    private final Properties applicationProperties = new Properties();
    private Timeouts timeouts;
    private final List<ApplicationPropertiesChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** the application properties: every part's application.properties, in part order */
    HostResources(Descriptors d) throws IOException {
        for (String path : d.find("application\\.properties")) {
            try (InputStream in = d.url(path).openStream()) {
                applicationProperties.load(in);
            }
        }
    }

    public String describe() {
        return "server resources (" + String.join(", ", NAMES) + ")";
    }

    public void start() throws Exception {
        InitialContext ctx = new InitialContext();
        ctx.rebind("jmx", ManagementFactory.getPlatformMBeanServer());
        ctx.rebind("LogicalLockingFactory", (LogicalLockingFactory) Logical::new);
        ctx.rebind("ApplicationConfiguration", new ApplicationConfiguration());
        ctx.rebind("keystore", new Keystores());
        timeouts = new Timeouts();
        ctx.rebind("timeout", timeouts);
        ctx.rebind("ts", new Transactions());
        Object destinations = new com.sap.security.core.server.destinations.api.InMemoryDestinationService();
        ctx.rebind("tc~sec~destinations~service", destinations);
        ctx.rebind("tc~sec~destinations~service~local", destinations);
        javax.management.ObjectName instance = com.sap.jmx.ObjectNameFactory.getNameForServerChild("SAP_J2EEInstance", "local", null);
        if (!ManagementFactory.getPlatformMBeanServer().isRegistered(instance)) {
            ManagementFactory.getPlatformMBeanServer().registerMBean(new javax.management.StandardMBean(new Instance(), InstanceMBean.class), instance);
        }
    }

    /** the server instance as its MBean shows it: where its HTTP dispatcher listens (no HTTPS) */
    public interface InstanceMBean {
        String getHost();

        String getHttpPort();

        String getHttpsPort();
    }

    private static final class Instance implements InstanceMBean {
        public String getHost() {
            return System.getProperty("host.address", "127.0.0.1");
        }

        public String getHttpPort() {
            return String.valueOf(Integer.getInteger("host.port", 50000));
        }

        public String getHttpsPort() {
            return null;
        }
    }

    /** "ApplicationConfiguration": the applications' properties and configuration handler */
    private final class ApplicationConfiguration implements ApplicationPropertiesAccess, ApplicationConfigHandlerFactory {
        public Properties getApplicationProperties() {
            Properties p = new Properties();
            p.putAll(applicationProperties);
            return p;
        }

        public void addApplicationPropertiesChangedListener(ApplicationPropertiesChangeListener listener) {
            listeners.add(listener);
        }

        public void removeApplicationPropertiesChangedListener(ApplicationPropertiesChangeListener listener) {
            listeners.remove(listener);
        }

        public ApplicationConfigurationHandler getApplicationConfigurationHandler() {
            return new ConfigurationStore.ApplicationHandler();
        }
    }

    public void stop() throws Exception {
        if (timeouts != null) {
            timeouts.close();
        }
        InitialContext ctx = new InitialContext();
        for (String n : NAMES) {
            ctx.unbind(n);
        }
        javax.management.ObjectName instance = com.sap.jmx.ObjectNameFactory.getNameForServerChild("SAP_J2EEInstance", "local", null);
        if (ManagementFactory.getPlatformMBeanServer().isRegistered(instance)) {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(instance);
        }
    }

    /** logical locks: the owner is the thread for transaction lifetime, the process otherwise */
    private static final class Logical implements LogicalLocking {
        private final String namespace;

        Logical(String namespace, String description) {
            this.namespace = namespace;
        }

        private static String owner(byte lifetime) {
            return lifetime == LIFETIME_TRANSACTION ? "thread/" + Thread.currentThread().getId() : "server0";
        }

        public void lock(byte lifetime, String name, String argument, char mode) throws LockException {
            lock(lifetime, name, argument, mode, 0);
        }

        public void lock(byte lifetime, String name, String argument, char mode, int timeout) throws LockException {
            String other = LockTable.INSTANCE.lock(owner(lifetime), namespace + "/" + name, argument, mode, timeout);
            if (other != null) {
                throw new LockException("lock " + name + "/" + argument + " is held by " + other, other);
            }
        }

        public void unlock(byte lifetime, String name, String argument, char mode) {
            LockTable.INSTANCE.unlock(owner(lifetime), namespace + "/" + name, argument, mode);
        }

        public void unlock(byte lifetime, String name, String argument, char mode, boolean synchronous) {
            unlock(lifetime, name, argument, mode);
        }

        public String getCurrentOwner(byte lifetime) {
            return owner(lifetime);
        }
    }
}
