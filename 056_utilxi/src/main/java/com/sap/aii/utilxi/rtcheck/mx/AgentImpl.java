/*
 * Declares the operations a backing JMX agent supplies: obtaining or dropping an MBean server,
 * registering and unregistering MBeans, building object names for managed resources, and reading
 * dispatcher host and ports. BaseAgent forwards its calls to one implementation of it, such as
 * SapAgentImpl.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public interface AgentImpl
{
    /**
     * The connection string selects how the server is found; SapAgentImpl answers only
     * BaseAgent.LOOKUP_JNDI and returns null for anything else.
     */
    public abstract Object getMBeanServer(String connection);

    public abstract void resetMBeanServer();

    public abstract void registerMBean(Object object, ObjectName objectName)
            throws RemoteException, InstanceAlreadyExistsException, MBeanRegistrationException,
            NotCompliantMBeanException, PrivilegedActionException;

    public abstract void unregisterMBean(Object object, ObjectName objectName)
            throws RemoteException, InstanceAlreadyExistsException, MBeanRegistrationException,
            NotCompliantMBeanException, InstanceNotFoundException, PrivilegedActionException;

    public abstract void report(ObjectName objectName);

    public abstract ObjectName getManagedResourceObjectName(String managedResourceClassName, String messageId);

    public abstract String getDispatcherHost();

    public abstract int getDispatcherHttpPort();

    public abstract int getDispatcherHttpsPort();
}
