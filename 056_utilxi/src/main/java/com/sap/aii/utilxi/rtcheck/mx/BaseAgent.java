/*
 * Process-wide facade over a single AgentImpl: a singleton created at class load holds the
 * implementor given to setImplementor and forwards registration, naming and dispatcher queries to
 * it. The MBean server returned by the implementor is also cached in a static field, so
 * getMBeanServer() returns whatever the last getMBeanServer(String) or setMBeanServer call
 * produced, or null after resetMBeanServer. setImplementor must run before any forwarding method,
 * since they all dereference the implementor; BaseAgentBuilder does this.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class BaseAgent
{
    private static final Logger _log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.BaseAgent.class.getName());

    /**
     * Connection value that makes SapAgentImpl find the MBean server by JNDI lookup; SapAgentImpl
     * compares it with equals, so case must match.
     */
    public static String LOOKUP_JNDI = "jndi";

    /**
     * Quoted value that SapAgentImpl puts into the cluster key properties of managed-resource
     * object names.
     */
    public static String EMPTY_PROPERTY = "\"\"";
    private static BaseAgent _instance;
    private static Object _mBeanServer;
    protected AgentImpl implementor;

    static
    {
        _instance = new BaseAgent();

        _mBeanServer = null;;
    }

    private BaseAgent() {
    }

    public static BaseAgent getInstance() {
        return _instance;
    }

    public void setImplementor(AgentImpl newImplementor) {
        this.implementor = newImplementor;
    }

    /**
     * Returns the cached server without any lookup, so it is null until a connection has been
     * resolved.
     */
    public Object getMBeanServer() {
        if (_mBeanServer != null) {
            _log.debug(_mBeanServer.toString());
        }

        return _mBeanServer;
    }

    public Object getMBeanServer(String connection) {
        _log.debug(connection);
        _mBeanServer = this.implementor.getMBeanServer(connection);
        return _mBeanServer;
    }

    public void setMBeanServer(String connection) {
        _log.debug(connection);

        _mBeanServer = this.implementor.getMBeanServer(connection);
    }

    /**
     * Clears both the static cache here and the implementor's own cached server, so the next
     * getMBeanServer(String) has to look the server up again.
     */
    public void resetMBeanServer() {
        _mBeanServer = null;
        this.implementor.resetMBeanServer();
    }

    /**
     * Logs the parts of the name: canonical name and domain at info level, then each key with its
     * value, in the Hashtable's own key order.
     */
    public void report(ObjectName objectName) {
        String canonicalName = objectName.getCanonicalName();
        _log.info("Canonical name: " + canonicalName);

        String objectNameDomain = objectName.getDomain();
        _log.info("Domain: " + objectNameDomain);

        Hashtable propertyList = objectName.getKeyPropertyList();
        _log.debug(new Boolean(propertyList.isEmpty()).toString());

        Enumeration enumeration = propertyList.keys();

        while (enumeration.hasMoreElements()) {
            String objectNameElement = (String)enumeration.nextElement();

            _log.info("Key: " + objectNameElement);
            _log.info("Value: " + objectName.getKeyProperty(objectNameElement));
        }
    }

    public ObjectName getManagedResourceObjectName(String managedResourceClassName, String messageId)
    {
        return this.implementor.getManagedResourceObjectName(managedResourceClassName, messageId);
    }

    public void registerMBean(Object component, ObjectName objectName) throws RemoteException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException, PrivilegedActionException {
        this.implementor.registerMBean(component, objectName);
    }

    public void unregisterMBean(Object component, ObjectName objectName) throws RemoteException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException, InstanceNotFoundException, PrivilegedActionException
    {
        this.implementor.unregisterMBean(component, objectName);
    }

    public String getDispatcherHost() {
        return this.implementor.getDispatcherHost();
    }

    public int getDispatcherHttpPort() {
        return this.implementor.getDispatcherHttpPort();
    }

    public int getDispatcherHttpsPort() {
        return this.implementor.getDispatcherHttpsPort();
    }
}
