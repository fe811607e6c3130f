/*
 * Resolves the JMX MBean server from JNDI and reads the local instance's dispatcher host, HTTP
 * port and HTTPS port from it, all inside AccessController.doPrivileged. Construction does all the
 * work: the constructor hands this object to doPrivileged, which calls run, which first looks up
 * the server and then reads three attributes through readJmxAttribute. Results are kept as strings
 * and exposed through the getters; a failure in either step makes the constructor throw.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.jmx.ObjectNameFactory;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MBeanServerProxy
        implements PrivilegedExceptionAction
{
    private MBeanServer properMBeanServer = null;
    private String dispatcherHost = null;
    private String dispatcherHttpPort = null;
    private String dispatcherHttpsPort = null;
    private static final Logger log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.MBeanServerProxy.class.getName());

    public MBeanServerProxy()
            throws PrivilegedActionException
    {
        initialize();
    }

    private void initialize()
            throws PrivilegedActionException
    {
        AccessController.doPrivileged(this);
    }

    /**
     * The server lookup must come first, because readJmxAttribute skips the query and yields null
     * while properMBeanServer is unset. Any exception from either step is logged and wrapped;
     * since doPrivileged wraps checked exceptions from run once more, the constructor's caller
     * reaches the original error through two getException calls.
     */
    public Object run()
            throws PrivilegedActionException
    {
        try
        {
            log.debug("Trying to look-up MBean server ...");
            lookUpMBeanServer();
            log.debug("MBean server looked-up successfully");
        } catch (Exception e) {
            log.error("Error while looking up MBean server", e);
            throw new PrivilegedActionException(e);
        }

        try
        {
            log.debug("Trying to lookup dispatcher properties ...");
            lookUpDispatcherProps();
            log.debug("Dispatcher props looked-up successfully: host = " + asString(getDispatcherHost()) + ", HTTP port = " + asString(getDispatcherHttpPort()) + ", HTTPS port = " + asString(getDispatcherHttpsPort()));
        } catch (Exception e) {
            log.error("Error while looking up dispatcher properties", e);
            throw new PrivilegedActionException(e);
        }

        return null;
    }

    /**
     * Reads Host, HttpPort and HttpsPort in that order; a JMException on one of them stops the
     * rest and leaves the later fields null.
     */
    private void lookUpDispatcherProps() throws JMException {
        String methodName = "lookUpDispatcherProps()";
        log.entering(methodName);

        String disHost = readJmxAttribute("Host");
        setDispatcherHost(disHost);

        String disHttpPort = readJmxAttribute("HttpPort");
        setDispatcherHttpPort(disHttpPort);

        String disHttpsPort = readJmxAttribute("HttpsPort");
        setDispatcherHttpsPort(disHttpsPort);

        log.exiting(methodName);
    }

    /**
     * The object bound under "jmx" is cast to MBeanServer; a different type raises
     * ClassCastException, which run wraps just like a naming failure.
     */
    private void lookUpMBeanServer() throws NamingException {
        String methodName = "lookUpMBeanServer()";
        log.entering(methodName);
        InitialContext jndiContext = new InitialContext();
        log.debug("jndiContext: " + asString(jndiContext));

        InitialContext initialContext = new InitialContext();
        log.debug("initialContext: " + asString(initialContext));

        MBeanServer mBeanServer = (MBeanServer)initialContext.lookup("jmx");
        setProperMBeanServer(mBeanServer);
        log.debug("mBeanServer: " + asString(getProperMBeanServer()));
        log.exiting(methodName);
    }

    /**
     * Null-safe text for log messages.
     */
    public static String asString(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    private MBeanServer getProperMBeanServer() {
        return this.properMBeanServer;
    }

    private void setDispatcherHost(String host) {
        this.dispatcherHost = host;
    }

    private void setDispatcherHttpPort(String httpPort) {
        this.dispatcherHttpPort = httpPort;
    }

    private void setDispatcherHttpsPort(String httpsPort) {
        this.dispatcherHttpsPort = httpsPort;
    }

    private void setProperMBeanServer(MBeanServer mbServer) {
        this.properMBeanServer = mbServer;
    }

    /**
     * Queries the SAP_J2EEInstance child named local, built by ObjectNameFactory, and returns the
     * attribute's toString, so an Integer port of 50000 comes back as "50000". Returns null
     * without querying when the server or the attribute name is null, and null when the attribute
     * value itself is null.
     */
    private String readJmxAttribute(String jmxAttribute) throws JMException {
        String methodName = "readJmxAttribute";
        log.entering("readJmxAttribute");
        log.debug("jmxAttribute=" + asString(jmxAttribute));

        Object value = null;
        if ((this.properMBeanServer != null) && (jmxAttribute != null)) {
            ObjectName j2eeInstanceObjectName = ObjectNameFactory.getNameForServerChild("SAP_J2EEInstance", "local", null);

            value = this.properMBeanServer.getAttribute(j2eeInstanceObjectName, jmxAttribute);
            log.debug("Read from mBeanServer: " + jmxAttribute + "=" + asString(value));
        }

        log.exiting("readJmxAttribute");
        return value == null ? null : value.toString();
    }

    public String getDispatcherHost() {
        return this.dispatcherHost;
    }

    public String getDispatcherHttpPort() {
        return this.dispatcherHttpPort;
    }

    public String getDispatcherHttpsPort() {
        return this.dispatcherHttpsPort;
    }
}
