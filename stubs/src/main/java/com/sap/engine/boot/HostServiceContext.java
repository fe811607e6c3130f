// Part of the application-server stand-in (see EngineHost): the context one service frame gets
// at start. Single node (cluster id 1), in-process threads and locks, the service properties from
// services.xml, a working folder work/<service name>.
package com.sap.engine.boot;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.cluster.ApplicationClusterContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.event.ClusterEventListener;
import com.sap.engine.frame.cluster.event.ServiceEventListener;
import com.sap.engine.frame.cluster.message.DestinationNotAvailableException;
import com.sap.engine.frame.cluster.message.ListenerAlreadyRegisteredException;
import com.sap.engine.frame.cluster.message.MessageAnswer;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.cluster.message.MultipleAnswer;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;
import com.sap.engine.frame.container.ServiceContainerContext;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.registry.ObjectRegistry;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.locking.AdministrativeLocking;
import com.sap.engine.frame.core.locking.LockEntry;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.frame.core.thread.execution.Executor;
import com.sap.engine.frame.state.ManagementInterface;
import com.sap.engine.frame.state.PersistentContainer;
import com.sap.engine.frame.state.ServiceState;

public class HostServiceContext implements ApplicationServiceContext, ServiceContext {

    private static final Logger LOG = Logger.getLogger(HostServiceContext.class.getName());

    /** the one node of the host's cluster */
    public static final int CLUSTER_ID = 1;

    static final ClusterElement NODE = new ClusterElement() {
        public int getClusterId() {
            return CLUSTER_ID;
        }

        public String getName() {
            return "server0";
        }

        public byte getType() {
            return SERVER;
        }

        public byte getState() {
            return RUNNING;
        }
    };

    private final String name;
    private final Properties properties;
    private final State state = new State();
    private final Core core = new Core();
    private final Cluster cluster = new Cluster();
    private final Container container = new Container();
    private final ExecutorService threads;
    private final List<ServerInternalLocking> lockings = new ArrayList<>();

    private RuntimeConfiguration runtimeConfiguration;
    private ContainerEventListener containerListener;
    private ManagementInterface managementInterface;
    private ObjectName managementName;
    private MessageListener messageListener;
    private final List<String> registered = new ArrayList<>();

    public HostServiceContext(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
        this.threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name + "-thread");
            t.setDaemon(true);
            return t;
        });
    }

    public ServiceState getServiceState() {
        return state;
    }

    public CoreContext getCoreContext() {
        return core;
    }

    public Cluster getClusterContext() {
        return cluster;
    }

    public Container getContainerContext() {
        return container;
    }

    /** the container listener the service registered, told by the host about container events */
    ContainerEventListener containerListener() {
        return containerListener;
    }

    /** releases what the service left behind (threads, locks, registrations) */
    void close() {
        threads.shutdownNow();
        LockTable.INSTANCE.unlockAll(owner());
        state.unregisterManagementInterface();
        container.unregisterInterface();
    }

    String owner() {
        return "server0/" + name;
    }

    private final class State implements ServiceState {
        public PersistentContainer getPersistentContainer() {
            return new PersistentContainer() {
            };
        }

        @Deprecated
        public String getPersistentDirectoryName() {
            return folder("persistent");
        }

        public Properties getProperties() {
            return properties;
        }

        public String getProperty(String key, String defaultValue) {
            return properties.getProperty(key, defaultValue);
        }

        public String getProperty(String key) {
            return properties.getProperty(key);
        }

        public String getServiceName() {
            return name;
        }

        public String getWorkingDirectoryName() {
            return folder("work");
        }

        private String folder(String kind) {
            File f = new File(System.getProperty("host.dir", "."), kind + File.separator + name);
            f.mkdirs();
            return f.getPath();
        }

        public void registerClusterEventListener(ClusterEventListener listener) {
            // one node: no other member ever joins or leaves
        }

        @Deprecated
        public void registerContainerEventListener(ContainerEventListener listener) {
            containerListener = listener;
        }

        public void registerContainerEventListener(int eventMask, Set names, ContainerEventListener listener) {
            containerListener = listener;
        }

        public void registerManagementInterface(ManagementInterface mi) throws ServiceException {
            managementInterface = mi;
            try {
                ObjectName on = new ObjectName("com.sap.engine:type=Service,name=" + ObjectName.quote(name));
                if (ManagementFactory.getPlatformMBeanServer().isRegistered(on)) {
                    ManagementFactory.getPlatformMBeanServer().unregisterMBean(on);
                }
                try {
                    // its MBean interface is the interface that extends ManagementInterface
                    ManagementFactory.getPlatformMBeanServer().registerMBean(new javax.management.StandardMBean(mi, managementType(mi)), on);
                    managementName = on;
                } catch (javax.management.NotCompliantMBeanException e) {
                    LOG.fine("management interface of " + name + " is no MBean; kept only");
                }
            } catch (Exception e) {
                throw new ServiceException("cannot register management interface of " + name, e);
            }
        }

        @SuppressWarnings("rawtypes")
        private Class managementType(ManagementInterface mi) {
            for (Class<?> c = mi.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> i : c.getInterfaces()) {
                    if (ManagementInterface.class.isAssignableFrom(i)) {
                        return i;
                    }
                }
            }
            return ManagementInterface.class;
        }

        public void registerRuntimeConfiguration(RuntimeConfiguration rc) {
            runtimeConfiguration = rc;
        }

        public void registerServiceEventListener(ServiceEventListener listener) {
            // one node: no services start on other members
        }

        /**
         * This stub only logs the request, so the service keeps running; on the server, stopMe
         * stops the calling service.
         */
        public void stopMe() throws ServiceException {
            LOG.warning("service " + name + " asks to be stopped");
        }

        public void unregisterClusterEventListener() {
        }

        public void unregisterContainerEventListener() {
            containerListener = null;
        }

        public void unregisterManagementInterface() {
            if (managementName != null) {
                try {
                    ManagementFactory.getPlatformMBeanServer().unregisterMBean(managementName);
                } catch (Exception e) {
                    LOG.log(Level.FINE, "unregister " + managementName, e);
                }
                managementName = null;
            }
            managementInterface = null;
        }

        public void unregisterRuntimeConfiguration() {
            runtimeConfiguration = null;
        }

        public void unregisterServiceEventListener() {
        }
    }

    /** hands changed properties to the service's runtime configuration, if it registered one */
    public void updateProperties(Properties changed) throws ServiceException {
        properties.putAll(changed);
        if (runtimeConfiguration != null) {
            runtimeConfiguration.updateProperties(properties);
        }
    }

    private final class Core implements CoreContext {
        private final ThreadSystem threadSystem = new ThreadSystem() {
            public void startThread(Runnable task, boolean systemLevel) {
                threads.execute(task);
            }

            public void startThread(Runnable task, String taskName, String threadName, boolean systemLevel) {
                threads.execute(() -> {
                    Thread t = Thread.currentThread();
                    String old = t.getName();
                    t.setName(threadName == null ? old : threadName);
                    try {
                        task.run();
                    } finally {
                        t.setName(old);
                    }
                });
            }

            public void startCleanThread(Runnable task, boolean systemLevel, boolean instantly) {
                Thread t = new Thread(task, name + "-clean");
                t.setDaemon(true);
                t.start();
            }

            public Executor createExecutor(String executorName, int maxConcurrency, int maxQueueSize) {
                ThreadPoolExecutor pool = new ThreadPoolExecutor(maxConcurrency, maxConcurrency, 60, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(Math.max(1, maxQueueSize)), r -> {
                            Thread t = new Thread(r, executorName);
                            t.setDaemon(true);
                            return t;
                        });
                pool.allowCoreThreadTimeOut(true);
                return new Executor() {
                    public void executeMonitored(Runnable task, String taskName, String threadName) {
                        pool.execute(task);
                    }

                    public void forceShutdown() {
                        pool.shutdownNow();
                    }
                };
            }
        };

        private final LockingContext locking = new LockingContext() {
            public ServerInternalLocking createServerInternalLocking(String namespace, String description) {
                return new ServerInternalLocking() {
                    private String full(String n) {
                        return namespace + "/" + n;
                    }

                    public void lock(String n, String argument, char mode) throws LockException {
                        lock(n, argument, mode, 0);
                    }

                    public void lock(String n, String argument, char mode, int timeout) throws LockException {
                        String other = LockTable.INSTANCE.lock(owner(), full(n), argument, mode, timeout);
                        if (other != null) {
                            throw new LockException("lock " + n + "/" + argument + " (" + mode + ") is held by "
                                    + other, other);
                        }
                    }

                    public void unlock(String n, String argument, char mode) {
                        LockTable.INSTANCE.unlock(owner(), full(n), argument, mode);
                    }

                    public void unlock(String n, String argument, char mode, boolean asynchronous) {
                        unlock(n, argument, mode);
                    }

                    public void unlockAll() {
                        LockTable.INSTANCE.unlockAll(owner(), namespace + "/");
                    }

                    public long getUniqueIncreasingNumber() {
                        return LockTable.INSTANCE.nextNumber();
                    }
                };
            }

            public AdministrativeLocking getAdministrativeLocking() {
                return new AdministrativeLocking() {
                    public LockEntry[] getLocks(String n, String argument) {
                        List<LockEntry> out = new ArrayList<>();
                        for (LockTable.Held h : LockTable.INSTANCE.find("*/" + n, argument)) {
                            out.add(new LockEntry(h.owner, h.name.substring(h.name.indexOf('/') + 1), h.argument,
                                    h.mode));
                        }
                        return out.toArray(new LockEntry[0]);
                    }

                    public void unlock(String owner, String n, String argument, char mode, boolean asynchronous) {
                        for (LockTable.Held h : LockTable.INSTANCE.find("*/" + n, argument)) {
                            if (h.owner.equals(owner) && h.mode == mode) {
                                LockTable.INSTANCE.unlock(owner, h.name, h.argument, mode);
                            }
                        }
                    }
                };
            }
        };

        public ThreadSystem getThreadSystem() {
            return threadSystem;
        }

        public LockingContext getLockingContext() {
            return locking;
        }

        public ConfigurationHandlerFactory getConfigurationHandlerFactory() {
            return ConfigurationStore.FACTORY;
        }
    }

    /** the one-node cluster */
    final class Cluster implements ApplicationClusterContext {
        private final ClusterMonitor monitor = new ClusterMonitor() {
            public ClusterElement getCurrentParticipant() {
                return NODE;
            }

            public ClusterElement getParticipant(int clusterId) {
                return clusterId == CLUSTER_ID ? NODE : null;
            }

            public ClusterElement[] getParticipants() {
                return new ClusterElement[] {NODE};
            }

            /** the other server nodes (callers add their own node): none on a single node */
            public ClusterElement[] getServiceNodes() {
                return new ClusterElement[0];
            }
        };

        private final MessageContext messages = new MessageContext() {
            public void registerListener(MessageListener listener) throws ListenerAlreadyRegisteredException {
                if (messageListener != null) {
                    throw new ListenerAlreadyRegisteredException("a message listener is registered for " + name);
                }
                messageListener = listener;
            }

            public void unregisterListener() {
                messageListener = null;
            }

            private MessageListener own(int clusterId) throws ClusterException {
                if (clusterId != CLUSTER_ID) {
                    throw new DestinationNotAvailableException("no cluster node " + clusterId);
                }
                if (messageListener == null) {
                    throw new DestinationNotAvailableException("no message listener for " + name);
                }
                return messageListener;
            }

            public void send(int clusterId, int messageType, byte[] body, int offset, int length)
                    throws ClusterException {
                own(clusterId).receive(CLUSTER_ID, messageType, body, offset, length);
            }

            public void send(int groupId, byte nodeType, int messageType, byte[] body, int offset, int length) {
                // the group "all other nodes" is empty
            }

            public MessageAnswer sendAndWaitForAnswer(int clusterId, int messageType, byte[] body, int offset,
                    int length, long timeout) throws ClusterException {
                // The timeout is ignored here: receiveWait runs on the caller's thread and is
                // waited for without limit, unlike the server, which gives up once the timeout
                // passes.
                try {
                    return own(clusterId).receiveWait(CLUSTER_ID, messageType, body, offset, length);
                } catch (ClusterException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ClusterException("message " + messageType + " failed", e);
                }
            }

            public MultipleAnswer sendAndWaitForAnswer(int groupId, byte nodeType, int messageType, byte[] body,
                    int offset, int length, long timeout) {
                return new MultipleAnswer();
            }
        };

        public ClusterMonitor getClusterMonitor() {
            return monitor;
        }

        public MessageContext getMessageContext() {
            return messages;
        }
    }

    /** the container: interfaces a service registers are bound in JNDI under their names */
    final class Container implements ServiceContainerContext {
        private final ObjectRegistry registry = new ObjectRegistry() {
            public void registerInterface(Object implementation) {
                bind(name, implementation);
            }

            public void registerInterfaceProvider(String providerName, Object provider) {
                bind(providerName, provider);
            }

            public void unregisterInterface() {
                unregisterInterfaceProvider(name);
            }

            public void unregisterInterfaceProvider(String providerName) {
                if (registered.remove(providerName)) {
                    try {
                        new InitialContext().unbind(providerName);
                    } catch (NamingException e) {
                        LOG.log(Level.FINE, "unbind " + providerName, e);
                    }
                }
            }
        };

        private void bind(String n, Object o) {
            try {
                new InitialContext().rebind(n, o);
                registered.add(n);
            } catch (NamingException e) {
                throw new IllegalStateException("cannot bind " + n, e);
            }
        }

        public ObjectRegistry getObjectRegistry() {
            return registry;
        }

        void unregisterInterface() {
            for (String n : new ArrayList<>(registered)) {
                registry.unregisterInterfaceProvider(n);
            }
        }
    }
}
