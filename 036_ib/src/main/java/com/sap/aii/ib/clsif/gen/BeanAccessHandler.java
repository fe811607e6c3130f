package com.sap.aii.ib.clsif.gen;

import com.sap.aii.ib.clsif.login.LoginService;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.ServerCallCancelledException;
import com.sap.engine.services.rmi_p4.P4ConnectionException;
import com.sap.engine.services.rmi_p4.P4RuntimeException;

import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.AccessException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

/**
 * Base for remote proxies: turns RMI and P4 failures from bean calls into reconnects or
 * BaseRuntimeException so that business methods can share one handling path.
 */
public abstract class BeanAccessHandler {

    private static final String RB = "com.sap.aii.ib.clsif.gen.rb_exception.";
    private static final Logger logger = Logger.getLogger(BeanAccessHandler.class.getName());

    private LoginService loginServiceHandler;

    protected BeanAccessHandler(LoginService loginService) {
        this.loginServiceHandler = loginService;
    }

    /**
     * When constructed with null, the subclass itself must implement LoginService, or this cast
     * throws ClassCastException on first use.
     */
    private LoginService getLoginService() {
        if (loginServiceHandler == null) {
            loginServiceHandler = (LoginService) this;
        }

        return loginServiceHandler;
    }

    /**
     * Get a remote bean to work with from the LoginService.
     * 
     * @param jndiName the JNDI name of the bean
     */
    protected final GeneralBusinessInterface getBean(String jndiName) throws ReconnectRuntimeException {
        return (GeneralBusinessInterface) getLoginService().getBusinessInterface(jndiName);
    }

    /**
     * This is a utility method for business methods of remote proxies. The typical handling for
     * runtime exceptions that occured in the remote is done here.
     * 
     * @param runTimeExc the exception to handle
     * @param businessIF The object where the runTimeExc came from. We use this object to check the
     *            remote connection.
     */
    protected final void handleRuntimeExInBusinessMethod(RuntimeException runTimeExc, GeneralBusinessInterface businessIF)
            throws ReconnectRuntimeException {

        // Order matters: the P4ConnectionException check must stay first in case it is a subtype
        // of P4RuntimeException, which would otherwise catch it and cancel the call instead of
        // reconnecting.
        if ((runTimeExc instanceof P4ConnectionException)) {
            // runtime exception when trying connect to the server
            onReconnectRequired((P4ConnectionException) runTimeExc);
        } else if ((runTimeExc instanceof P4RuntimeException)) {
            // runtime exception when calling the server
            checkRemoteInterface(businessIF);
            // Only reached if checkRemoteInterface found the connection alive, so the failure is
            // treated as a cancelled call rather than a lost connection.
            throw new ServerCallCancelledException(runTimeExc);
        } else if (runTimeExc instanceof NullPointerException) {
            // businessIF is dereferenced here without a null check, unlike in
            // checkRemoteInterface.
            logger.warning("Calling Business Method of bean " + businessIF.getClass().getName()
                    + " returned NullPointerException. Stack trace: ", runTimeExc);
            // we return a more user-friendly message
            checkRemoteInterface(businessIF);
            BaseRuntimeException bre = new BaseRuntimeException(new BabelMessage(RB + "POSSIBLE_CONN_PROBLEM"), new BabelMessage(RB
                    + "POSSIBLE_CONN_PROBLEM_A"));
            bre.setRootCause(runTimeExc);
            throw bre;
        } else if (runTimeExc instanceof ReconnectRuntimeException) {
            // Already signals a reconnect outcome, so it is passed on unchanged instead of being
            // wrapped.
            throw runTimeExc;
        } else if (!(runTimeExc instanceof UndeclaredThrowableException)) {
            throw new BaseRuntimeException(runTimeExc);
        } else {
            // An UndeclaredThrowableException usually carries a checked exception the proxy could
            // not declare, so it is handled as a connection problem.
            onReconnectRequired((UndeclaredThrowableException) runTimeExc);
        }
    }

    /**
     * This is a utility method for business methods of remote proxies. The typical handling for
     * remote exceptions that occured in the remote is done here.
     * 
     * @param remoteExc the exception to handle
     */
    protected final void handleRemoteExInBusinessMethod(RemoteException remoteExc) throws ReconnectRuntimeException {
        // Checked before detail, so a stale reference always triggers a reconnect whatever its
        // cause.
        if (remoteExc instanceof NoSuchObjectException) {
            // a remote reference is not valid anymore -> reconnect
            onReconnectRequired(remoteExc);

        } else if (remoteExc.detail instanceof ReconnectRuntimeException) {
            onReconnectRequired((ReconnectRuntimeException) remoteExc.detail);
        } else if (remoteExc instanceof AccessException) {
            // Access denial is reported as an authorization problem with WARNING severity instead
            // of a generic failure.
            throw new BaseRuntimeException(asAuthorizationException((AccessException) remoteExc));
        } else if (remoteExc.detail != null) {
            // The server-side cause is unwrapped so callers see the real exception, not the RMI
            // wrapper.
            throw new BaseRuntimeException(remoteExc.detail);
        } else {
            throw new BaseRuntimeException(remoteExc);
        }
    }

    /**
     * Wraps the given cause under the NO_PERMISSION message, with severity lowered to WARNING.
     */
    protected UserAuthorizationException asAuthorizationException(Throwable aExc) {
        UserAuthorizationException uae = new UserAuthorizationException(new BabelMessage(RB + "NO_PERMISSION"), aExc);
        uae.setSeverity(Level.WARNING);

        return uae;
    }

    /**
     * This is always called when an exception indicates that a connection problem occurred. The
     * login service is asked to reconnect.
     */
    private void onReconnectRequired(Exception re) throws ReconnectRuntimeException {
        logger.warning("A problem occurred that is tried to be solved by reconnect.", re);

        // reconnect is expected to always throw ReconnectRuntimeException; callers rely on this
        // and do not continue after this call.
        getLoginService().reconnect(re);

        // Only fires with assertions enabled; without them, control would return to the caller.
        assert (false) : "reconnect() should have thrown exception";
    }

    /**
     * Invoke a basic method on the business interface therefore testing the connection on RMI
     * level.
     * 
     * @param businessIF the business interface to test
     */
    private void checkRemoteInterface(GeneralBusinessInterface businessIF) throws ReconnectRuntimeException {
        // A null bean cannot be probed, so the caller's own exception handling decides the
        // outcome.
        if (businessIF == null) {
            return; // no bean available, so no further test possible
        }
        try {
            businessIF.checkConnection();

        } catch (RemoteException re) {
            onReconnectRequired(re);

        } catch (RuntimeException e) {
            // A P4 failure during the probe means the connection itself is broken, so a reconnect
            // is requested.
            if ((e instanceof P4ConnectionException)) {
                onReconnectRequired(e);
            }
            if ((e instanceof P4RuntimeException)) {
                onReconnectRequired(e);
            }
            // Reached only for runtime exceptions that are not P4 related, because
            // onReconnectRequired throws.
            throw e; // throw only in case none of the above cases
        }
    }

    /**
     * Returns null for null input. A SecurityException cause maps to an authorization error; every
     * other cause maps to ResourceException.
     */
    public static BaseException convertRemoteException(RemoteException e) {

        if (e == null) {
            return null;
        }

        if (e.detail instanceof SecurityException) {
            return new UserAuthorizationException(new BabelMessage(RB + "NO_PERMISSION"), e);
        } else {
            return new ResourceException(e);
        }
    }

}
