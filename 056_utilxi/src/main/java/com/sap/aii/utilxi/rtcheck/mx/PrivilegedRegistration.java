/*
 * Registers an object as an MBean under a given name; execute, inherited from PrivilegedJmxAction,
 * runs run inside AccessController.doPrivileged. If the name is already registered, registration
 * is skipped without error, so registering one name twice keeps the first object.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;

import java.security.PrivilegedActionException;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class PrivilegedRegistration extends PrivilegedJmxAction
{
    private static final Logger log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.PrivilegedRegistration.class.getName());
    private MBeanServer mbServer;
    private Object objectToRegister;
    private ObjectName nameToRegister;

    public PrivilegedRegistration(MBeanServer aMBeanServer, Object anObject, ObjectName anObjectName)
    {
        this.mbServer = null;;

        this.objectToRegister = null;;

        this.nameToRegister = null;;

        this.mbServer = aMBeanServer;
        this.objectToRegister = anObject;
        this.nameToRegister = anObjectName;
    }

    /**
     * Both the name and the object must be non-null, as they are dereferenced for logging before
     * the try block. The three JMX registration exceptions are rethrown unchanged and anything
     * else, including runtime exceptions, is wrapped in PrivilegedActionException; doPrivileged
     * then wraps the checked ones again for callers of execute.
     */
    public Object run()
            throws PrivilegedActionException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException
    {
        String methodName = "run()";
        log.entering(methodName);
        log.debug(this.nameToRegister.getCanonicalName());
        log.debug(this.objectToRegister.getClass().toString());
        try
        {
            boolean isRegisteredManagedResource = this.mbServer.isRegistered(this.nameToRegister);
            log.debug(new Boolean(isRegisteredManagedResource).toString());
            if (!isRegisteredManagedResource)
                this.mbServer.registerMBean(this.objectToRegister, this.nameToRegister);
        }
        catch (InstanceAlreadyExistsException instAlreadyExistsError)
        {
            throw instAlreadyExistsError;
        } catch (MBeanRegistrationException mbeanRegException) {
            throw mbeanRegException;
        } catch (NotCompliantMBeanException notCompliantException) {
            throw notCompliantException;
        } catch (Exception e) {
            throw new PrivilegedActionException(e);
        }

        log.exiting(methodName);

        return null;
    }
}
