// Stands in for the application server's factory of logical (application) lockings, bound in
// JNDI as "LogicalLockingFactory" by the host.
package com.sap.engine.services.applocking;

public interface LogicalLockingFactory {

    LogicalLocking createLogicalLocking(String namespace, String description);
}
