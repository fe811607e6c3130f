// Part of the application-server stand-in (see EngineHost): what the server itself offers in JNDI
// before any part starts: "jmx" (the platform MBean server), "LogicalLockingFactory" and
// "ApplicationConfiguration" (application properties and the applications' configuration store),
// "keystore" (in-memory keystore views), "timeout" (the timeout service), "ts" and "TransactionManager" (the JTA transaction manager),
// "Licensing" (the licensing service, holding no licence), "file" (the file service: a client's file
// copied to a path of the server).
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
            "tc~sec~destinations~service", "tc~sec~destinations~service~local", "Licensing", "TransactionManager", "file"};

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
        Transactions transactions = new Transactions();
        ctx.rebind("ts", transactions);
        ctx.rebind("TransactionManager", transactions);
        Object destinations = new com.sap.security.core.server.destinations.api.InMemoryDestinationService();
        storeDestinations((com.sap.security.core.server.destinations.api.DestinationService) destinations);
        ctx.rebind("tc~sec~destinations~service", destinations);
        ctx.rebind("tc~sec~destinations~service~local", destinations);
        ctx.rebind("Licensing", new Licensing());
        ctx.rebind("file", (com.sap.engine.services.file.FileTransfer) (source, destination) -> () -> java.nio.file.Files
                .copy(source.toPath(), destination.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING));
    }

    /**
     * The destinations an administrator set up: the properties file that host.destinations names,
     * one line per destination property, "<type>.<name>.<property>=<value>" (HTTP: url, user, password,
     * language, or any other property its users read).
     */
    private static void storeDestinations(com.sap.security.core.server.destinations.api.DestinationService service) throws Exception {
        String file = System.getProperty("host.destinations");
        if (file == null) {
            return;
        }
        Properties all = new Properties();
        try (InputStream in = new java.io.FileInputStream(file)) {
            all.load(in);
        }
        java.util.Map<String, Properties> byDestination = new java.util.TreeMap<>();
        for (String key : all.stringPropertyNames()) {
            int last = key.lastIndexOf('.');
            byDestination.computeIfAbsent(key.substring(0, last), k -> new Properties()).setProperty(key.substring(last + 1), all.getProperty(key));
        }
        for (java.util.Map.Entry<String, Properties> e : byDestination.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('.'));
            com.sap.security.core.server.destinations.api.Destination d = service.createDestination(type);
            d.setName(e.getKey().substring(type.length() + 1));
            d.setDestinationProperties(e.getValue());
            service.storeDestination(type, d);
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
