/*
 * JNDI-based AgentImpl: one shared instance looks up the MBean server bound under "jmx", caches
 * it, and uses that cached server for every other operation. getMBeanServer with
 * BaseAgent.LOOKUP_JNDI fills the cache, so it must run before registration, object-name building
 * or dispatcher queries; until then the dispatcher getters return null or 0. Registration and
 * removal are delegated to PrivilegedRegistration and PrivilegedDeregistration, and dispatcher
 * values come from attributes of the local SAP_J2EEInstance MBean.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ApplicationContextProvider;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.util.Hashtable;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SapAgentImpl
        implements AgentImpl
{
    private static final Logger _log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.SapAgentImpl.class.getName());
    /**
     * Connection kind that filled _mBeanServer; set to LOOKUP_JNDI after a successful lookup and
     * compared case-insensitively to decide whether the cache still applies.
     */
    private String _connection;
    private MBeanServer _mBeanServer;
    /**
     * Eagerly created shared instance that BaseAgentBuilder obtains through getInstance.
     */
    private static SapAgentImpl _instance = new SapAgentImpl();

    protected static SapAgentImpl getInstance() {
        return _instance;
    }

    /**
     * Only an exact, case-sensitive match of BaseAgent.LOOKUP_JNDI leads to a lookup; any other
     * value returns null and leaves the cache untouched, and a null connection throws
     * NullPointerException.
     */
    public Object getMBeanServer(String connection)
    {
        MBeanServer mBeanServer = null;

        if (connection.equals(BaseAgent.LOOKUP_JNDI)) {
            mBeanServer = getMBeanServerFromJndiLookup();
        }

        return mBeanServer;
    }

    /**
     * Only clears the cache; _connection keeps its value, but the null server alone forces a fresh
     * lookup next time.
     */
    public void resetMBeanServer() {
        this._mBeanServer = null;;
    }

    /**
     * Empty body, so report calls made through AgentImpl log nothing; BaseAgent.report logs on its
     * own without calling this.
     */
    public void report(ObjectName objectName)
    {
    }

    /**
     * Reuses the cached server when one exists and _connection equals LOOKUP_JNDI ignoring case;
     * otherwise looks up "jmx" in a new InitialContext, caches the result and records the
     * connection. The null check comes first, so the initially null _connection is never read
     * before a server is cached. A NamingException is only logged, and the previous cache is
     * returned, which is null on a first attempt.
     */
    private MBeanServer getMBeanServerFromJndiLookup() {
        if ((this._mBeanServer == null) || (!this._connection.equalsIgnoreCase(BaseAgent.LOOKUP_JNDI))) {
            InitialContext jndiContext;
            try {
                jndiContext = new InitialContext();
                _log.debug(jndiContext.toString());
                _log.debug(jndiContext.lookup("jmx").toString());

                InitialContext initialContext = new InitialContext();
                _log.debug(initialContext.toString());

                this._mBeanServer = ((MBeanServer)initialContext.lookup("jmx"));
                _log.debug(this._mBeanServer.toString());

                this._connection = BaseAgent.LOOKUP_JNDI;
            } catch (NamingException namingException) {
                _log.error(namingException.toString());
            }
        }
        if (this._mBeanServer != null) {
            _log.debug(this._mBeanServer.toString());
        }

        return this._mBeanServer;
    }

    /**
     * Current application's name from the application context provider, used as the
     * SAP_J2EEApplicationPerNode key.
     */
    private String getApplicationName() {
        String applicationName = null;

        applicationName = ApplicationContextProvider.getApplicationContext().getApplicationName();
        _log.debug(applicationName);

        return applicationName;
    }

    /**
     * Returns the Host attribute of the local instance MBean, or null when no server is cached or
     * one of the caught JMX exceptions occurs; such errors are logged, not thrown.
     */
    public String getDispatcherHost() {
        String dispatcherHost = null;

        if (this._mBeanServer != null) {
            try {
                // The leading colon gives an empty domain, which JMX resolves to the server's
                // default domain; the key properties select the local SAP_J2EEInstance MBean.
                String j2eeInstanceObjectNameQueryPattern = ":SAP_J2EECluster=\"\",j2eeType=SAP_J2EEInstance,name=local";

                _log.debug(j2eeInstanceObjectNameQueryPattern);

                ObjectName j2eeInstanceObjectName = new ObjectName(j2eeInstanceObjectNameQueryPattern);

                dispatcherHost = (String)this._mBeanServer.getAttribute(j2eeInstanceObjectName, "Host");

                _log.debug(dispatcherHost);
            } catch (InstanceNotFoundException instanceNotFoundException) {
                _log.error(instanceNotFoundException.toString());
            } catch (MalformedObjectNameException malformedObjectNameException) {
                _log.error(malformedObjectNameException.toString());
            } catch (AttributeNotFoundException attributeNotFoundException) {
                _log.error(attributeNotFoundException.toString());
            } catch (MBeanException mBeanException) {
                _log.error(mBeanException.toString());
            } catch (ReflectionException reflectionException) {
                _log.error(reflectionException.toString());
            }
        }

        return dispatcherHost;
    }

    /**
     * Same query as getDispatcherHost for the HttpPort attribute, unboxed from Integer; 0 means no
     * server was cached or the read failed.
     */
    public int getDispatcherHttpPort() {
        int dispatcherHttpPort = 0;

        if (this._mBeanServer != null) {
            try {
                String j2eeInstanceObjectNameQueryPattern = ":SAP_J2EECluster=\"\",j2eeType=SAP_J2EEInstance,name=local";

                _log.debug(j2eeInstanceObjectNameQueryPattern);

                ObjectName j2eeInstanceObjectName = new ObjectName(j2eeInstanceObjectNameQueryPattern);

                dispatcherHttpPort = ((Integer)this._mBeanServer.getAttribute(j2eeInstanceObjectName, "HttpPort")).intValue();

                _log.debug(new Integer(dispatcherHttpPort).toString());
            } catch (InstanceNotFoundException instanceNotFoundException) {
                _log.error(instanceNotFoundException.toString());
            } catch (MalformedObjectNameException malformedObjectNameException) {
                _log.error(malformedObjectNameException.toString());
            } catch (AttributeNotFoundException attributeNotFoundException) {
                _log.error(attributeNotFoundException.toString());
            } catch (MBeanException mBeanException) {
                _log.error(mBeanException.toString());
            } catch (ReflectionException reflectionException) {
                _log.error(reflectionException.toString());
            }
        }

        return dispatcherHttpPort;
    }

    /**
     * As getDispatcherHttpPort, for the HttpsPort attribute; 0 likewise signals no value.
     */
    public int getDispatcherHttpsPort() {
        int dispatcherHttpsPort = 0;

        if (this._mBeanServer != null) {
            try {
                String j2eeInstanceObjectNameQueryPattern = ":SAP_J2EECluster=\"\",j2eeType=SAP_J2EEInstance,name=local";

                _log.debug(j2eeInstanceObjectNameQueryPattern);

                ObjectName j2eeInstanceObjectName = new ObjectName(j2eeInstanceObjectNameQueryPattern);

                dispatcherHttpsPort = ((Integer)this._mBeanServer.getAttribute(j2eeInstanceObjectName, "HttpsPort")).intValue();

                _log.debug(new Integer(dispatcherHttpsPort).toString());
            } catch (InstanceNotFoundException instanceNotFoundException) {
                _log.error(instanceNotFoundException.toString());
            } catch (MalformedObjectNameException malformedObjectNameException) {
                _log.error(malformedObjectNameException.toString());
            } catch (AttributeNotFoundException attributeNotFoundException) {
                _log.error(attributeNotFoundException.toString());
            } catch (MBeanException mBeanException) {
                _log.error(mBeanException.toString());
            } catch (ReflectionException reflectionException) {
                _log.error(reflectionException.toString());
            }
        }

        return dispatcherHttpsPort;
    }

    /**
     * Uses the cached server, so getMBeanServer with LOOKUP_JNDI must have run first; a name that
     * is already registered is left as it is.
     */
    public void registerMBean(Object component, ObjectName objectName)
            throws RemoteException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException, PrivilegedActionException
    {
        new PrivilegedRegistration(this._mBeanServer, component, objectName).execute();
    }

    /**
     * Only the object name is passed on, not component; removing a name that is not registered
     * does nothing.
     */
    public void unregisterMBean(Object component, ObjectName objectName) throws RemoteException, InstanceAlreadyExistsException, MBeanRegistrationException, InstanceNotFoundException, NotCompliantMBeanException, PrivilegedActionException
    {
        new PrivilegedDeregistration(this._mBeanServer, objectName).execute();
    }

    /**
     * Builds the name in the cached server's default domain, so a server must be cached first. For
     * managedResourceClassName "Foo" the name key becomes "FooMBean"; both cluster keys get
     * BaseAgent.EMPTY_PROPERTY, j2eeType is SAP_ApplicationResourcePerNode, and the application
     * name is added. Hashtable rejects null values, so a null application name throws
     * NullPointerException at its put. A MalformedObjectNameException is logged and null is
     * returned.
     */
    public ObjectName getManagedResourceObjectName(String managedResourceClassName, String messageId)
    {
        _log.debug(managedResourceClassName);
        _log.debug(messageId);

        ObjectName managedResourceObjectName = null;

        String domain = this._mBeanServer.getDefaultDomain();
        _log.debug(domain);
        Hashtable properties = new Hashtable();

        properties.put("SAP_J2EECluster", BaseAgent.EMPTY_PROPERTY);

        properties.put("SAP_J2EEClusterNode", BaseAgent.EMPTY_PROPERTY);

        properties.put("j2eeType", "SAP_ApplicationResourcePerNode");

        String name = managedResourceClassName + "MBean";
        _log.debug(name);

        properties.put("name", name);

        String applicationName = getApplicationName();

        properties.put("SAP_J2EEApplicationPerNode", applicationName);
        try
        {
            managedResourceObjectName = new ObjectName(domain, properties);
            _log.debug(managedResourceObjectName.getCanonicalName());
        }
        catch (MalformedObjectNameException malformedObjectNameException)
        {
            _log.error(malformedObjectNameException.toString());
        }

        return managedResourceObjectName;
    }
}
