/*
 * Abstract base for JMX operations run with this code's own privileges: execute passes the
 * subclass's run to AccessController.doPrivileged, so permission checks inside run stop at this
 * class's protection domain instead of walking the whole caller stack.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;

public abstract class PrivilegedJmxAction
        implements PrivilegedExceptionAction
{
    private static final Logger log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.PrivilegedJmxAction.class.getName());

    public void execute() throws PrivilegedActionException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException
    {
        AccessController.doPrivileged(this);
    }

    public abstract Object run()
            throws PrivilegedActionException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException;

    /**
     * Null-safe toString for log messages.
     */
    public static String asString(Object obj)
    {
        return obj == null ? "null" : obj.toString();
    }
}
