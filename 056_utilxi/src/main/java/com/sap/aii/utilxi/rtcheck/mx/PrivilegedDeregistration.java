/*
 * Removes an MBean from a given server under AccessController.doPrivileged: execute hands this
 * object to doPrivileged, which calls run. Removal happens only if the name is currently
 * registered, so deregistering an absent name does nothing.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class PrivilegedDeregistration
        implements PrivilegedExceptionAction
{
    private static final Logger log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.PrivilegedDeregistration.class.getName());
    private MBeanServer mbServer;
    private ObjectName nameToRegister;

    public PrivilegedDeregistration(MBeanServer aMBeanServer, ObjectName anObjectName)
    {
        this.mbServer = null;;

        this.nameToRegister = null;;

        this.mbServer = aMBeanServer;
        this.nameToRegister = anObjectName;
    }

    public void execute() throws PrivilegedActionException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException
    {
        AccessController.doPrivileged(this);
    }

    /**
     * The name must be non-null, as it is logged before the try block. MBeanRegistrationException
     * is rethrown as is and any other exception is wrapped in PrivilegedActionException; because
     * doPrivileged wraps checked exceptions thrown by run, a caller of execute receives both kinds
     * inside a PrivilegedActionException.
     */
    public Object run()
            throws PrivilegedActionException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException
    {
        String methodName = "run()";
        log.entering(methodName);
        log.debug(this.nameToRegister.getCanonicalName());
        try
        {
            boolean isRegisteredManagedResource = false;

            isRegisteredManagedResource = this.mbServer.isRegistered(this.nameToRegister);

            if (isRegisteredManagedResource)
                this.mbServer.unregisterMBean(this.nameToRegister);
        }
        catch (MBeanRegistrationException mbeanRegException)
        {
            throw mbeanRegException;
        } catch (Exception e) {
            throw new PrivilegedActionException(e);
        }

        log.exiting(methodName);

        return null;
    }

    /**
     * Null-safe toString for log text.
     */
    public static String asString(Object obj)
    {
        return obj == null ? "null" : obj.toString();
    }
}
