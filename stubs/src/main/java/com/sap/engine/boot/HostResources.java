// Part of the application-server stand-in (see EngineHost): what the server itself offers in JNDI
// before any part starts: "jmx" (the platform MBean server) and "LogicalLockingFactory".
package com.sap.engine.boot;

import java.lang.management.ManagementFactory;

import javax.naming.InitialContext;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;

final class HostResources implements EngineHost.Unit {

    private static final String[] NAMES = {"jmx", "LogicalLockingFactory"};

    public String describe() {
        return "server resources (jmx, LogicalLockingFactory)";
    }

    public void start() throws Exception {
        InitialContext ctx = new InitialContext();
        ctx.rebind("jmx", ManagementFactory.getPlatformMBeanServer());
        ctx.rebind("LogicalLockingFactory", (LogicalLockingFactory) Logical::new);
    }

    public void stop() throws Exception {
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
