/*
 * Adapts an EJB session bean to an HmisServer supplied at construction, to which all request
 * handling is delegated. The constructor points an environment accessor at this bean, copies the
 * server's environment into it and stores the server. Each process call first starts the
 * application once, then puts the caller principal from the session context into the environment,
 * and finally hands the request to the server together with a new SessionControl. If processing
 * throws, or the server marks that SessionControl rollback-only, the container transaction is
 * marked for rollback through the session context.
 */
package com.sap.aii.utilxi.hmis.sbeans;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.security.Principal;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean implementation for an HMI server (utilxi). Requests are delegated to an HmisServer.
 *
 */
public class HmisBeanImpl
    implements SessionBean, HmisLocalBI, HmisEnvironment.Accessor
{
    /**
     * Shared by all instances; also handed to the accessor adapter so that it logs under this
     * class's name.
     */
    private static final Logger sLogger = Logger.getLogger(HmisBeanImpl.class.getName());

    /**
     * Holds the environment on behalf of this bean: getEnvironment and setEnvironment only
     * delegate here, and the constructor makes this bean the adapter's target before any
     * environment is set.
     */
    private final HmisEnvironment.AccessorAdapter iHeaa = new HmisEnvironment.AccessorAdapter(sLogger);

    /**
     * Assigned only in the constructor through setHmiServer, which rejects null; getHmiServer
     * throws IllegalStateException while it is still unset.
     */
    private HmisServer iHmiServer;
    /**
     * Becomes true only after startupApplication and the server check both succeed; while it is
     * false, every process call attempts initialization again.
     */
    private boolean iSuccessfullyInitialized;
    /**
     * Assigned by the container; process reads the caller principal from it and rollback marks its
     * transaction.
     */
    private SessionContext iSessionContext;
    /**
     * Built from the runtime class, so a subclass logs its own name, e.g. " bean: class
     * com.sap.aii.utilxi.hmis.sbeans.HmisBeanImpl".
     */
    private final String iBeanId = new StringBuffer().append(" bean: ")
                                                     .append(getClass())
                                                     .toString(); // for logging

    // ------------------------------------------------------------------------------------------------------
    // Getters/setter
    // ------------------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment.Accessor#getEnvironment()
     */
    public HmisEnvironment getEnvironment ()
    {
        return iHeaa.getEnvironment();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment.Accessor#setEnvironment(com.sap.aii.utilxi.hmis.server.HmisEnvironment)
     */
    public void setEnvironment (HmisEnvironment aEnvironment)
    {
        iHeaa.setEnvironment(aEnvironment);
    }

    /**
     * Getter for the Hmi server.
     *
     * @return the Hmi server
     */
    private HmisServer getHmiServer ()
    {
        // Guards against use before the constructor has stored a server; initialization relies on
        // this check.
        if (iHmiServer == null)
        {
            throw new IllegalStateException("iHmiServer == null");
        }

        return iHmiServer;
    }

    /**
     * Setter for the Hmi server.
     *
     * @param aHmiServer the Hmi server
     */
    private void setHmiServer (HmisServer aHmiServer)
    {
        // Rejecting null here means getHmiServer can only fail if this setter was never called.
        if (aHmiServer == null)
        {
            throw new IllegalArgumentException("aHmiServer == null");
        }

        iHmiServer = aHmiServer;
    }

    // ------------------------------------------------------------------------------------------------------
    // Constructor and protected/private methods
    // ------------------------------------------------------------------------------------------------------

    /**
     * Constructor of this HmisBeanImpl. The environment is copied from the hmi server.
     *
     * @param aHmiServer
     */
    protected HmisBeanImpl (HmisServer aHmiServer)
    {
        // self is target of the accessor
        iHeaa.setTarget(this);

        // The environment comes from the server, so bean and server share whatever environment
        // object the server returns.
        setEnvironment(aHmiServer.getEnvironment());
        setHmiServer(aHmiServer);
    }

    // ------------------------------------------------------------------------------------------------------
    // Application enhancement (external "business" methods)
    // ------------------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.hmis.sbeans.HmisBI#ping()
     */
    public void ping ()
    {
        // Does not trigger initialization, so it returns normally even when application startup
        // would fail.
        sLogger.log(Level.FINE, "ping called");

        // nothing else to do, just return;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.hmis.sbeans.HmisBI#process(java.lang.String, com.sap.aii.utilxi.hmi.core.msg.HmiRequest)
     */
    public HmiResponse process (String aAuthorizedServiceId, HmiRequest aRequest)
    {
        // Order matters: initialize, then record the caller, then process; a failure in either of
        // the first two steps throws before any rollback handling is in place.
        sLogger.log(Level.FINE, "process called");

        // ------------------------------------------------------------------------
        // Housekeeping
        // ------------------------------------------------------------------------

        // make sure server is initialized
        initializeIfNotAlreadyDone(true);

        // environment
        SessionContext lSessionContext;

        // Any failure while reading the session context or storing the user becomes an
        // EJBException; since no SessionControl exists yet, no rollback is requested for it.
        try
        {
            sLogger.log(Level.FINEST, "Setting user in environment ...");

            // store the caller in the environment
            lSessionContext = getSessionContext();

            // If the container never set the session context, this call fails and the catch below
            // turns that into an EJBException.
            Principal lUser = lSessionContext.getCallerPrincipal();

            getEnvironment().setUser(lUser);

            sLogger.log(Level.FINEST, "Setting user in environment ... DONE");
        }
        catch (Exception e)
        {
            String lMsg = new StringBuffer().append("Exception while setting session information:\n")
                                            .append(HelperFunctions.getThrowableAsString(e))
                                            .toString();

            sLogger.debug(lMsg);

            throw new EJBException(lMsg);
        }

        // session control
        HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();

        // ------------------------------------------------------------------------
        // Process and return/throw
        // ------------------------------------------------------------------------
        try
        {
            // response
            HmiResponse lResponse;

            sLogger.log(Level.FINEST, "Processing request ...");

            // process the request
            HmisServer lServer = getHmiServer();
            // The server may set rollback-only on lSessionControl while still returning a normal
            // response; the finally block honours that.
            lResponse = lServer.process(aAuthorizedServiceId, aRequest, new HmisServer.SessionInfoControl(true), lSessionControl);

            sLogger.log(Level.FINEST, "Processed request");

            // The finally block runs before the caller receives this response, so a requested
            // rollback is already applied.
            return lResponse;
        }
        catch (Exception lException)
        {
            // Ensures the finally block rolls back the transaction whenever processing fails, not
            // only when the server asked for it.
            lSessionControl.setRollbackOnly(true);

            String lExMsg = "Processing request: caught unexpected exception!";

            sLogger.log(Level.SEVERE, lExMsg, lException);

            // The original exception is kept as the cause rather than copied into a message.
            throw new EJBException(lException);
        }
        finally
        {
            // check if session must be rolled back (even if a response was generated)
            if (lSessionControl.getRollbackOnly() == true)
            {
                // Runs on both the return and the throw path.
                rollback();
            }
        }
    }

    /**
     * Helper method (better readability in "business" methods).
     * <p>
     * Initializes the application once; a failure is logged and either propagated or ignored,
     * in which case initialization is attempted again on the next call.
     *
     * @param aFailureCausesException
     */
    private void initializeIfNotAlreadyDone (boolean aFailureCausesException)
    {
        // (1) check if done already
        if (iSuccessfullyInitialized)
        {
            // Once initialization has succeeded, later calls skip startup entirely.
            return;
        }

        // (2) do the initialization
        String lLogMsgPrefix = new StringBuffer().append(toString())
                                                 .append(": Initialization ... ")
                                                 .toString();

        // Lets the catch block tell a failing startupApplication apart from a failure after it, to
        // choose the log message.
        boolean lStartupPassed = false;

        try
        {
            sLogger.log(Level.INFO, lLogMsgPrefix);

            getEnvironment().startupApplication();
            lStartupPassed = true;
            // Called only for its null check: if no server is set, the IllegalStateException
            // leaves iSuccessfullyInitialized false.
            getHmiServer();
            iSuccessfullyInitialized = true;
            sLogger.log(Level.INFO, new StringBuffer().append(lLogMsgPrefix)
                                                      .append("DONE.")
                                                      .toString());
        }
        catch (Exception e)
        {
            String lMessage = lLogMsgPrefix;

            // For example, an exception from startupApplication yields the configuration message,
            // while an IllegalStateException from getHmiServer reaches the last branch as an
            // unexpected exception.
            if (lStartupPassed == false)
            {
                // serious config. problem
                lMessage = new StringBuffer().append(lMessage)
                                             .append("CHECK SERVER CONFIGURATION! Got startup exception: ")
                                             .append(e.getMessage())
                                             .toString();
            }
            else if (e instanceof HmiCoreException)
            {
                lMessage = new StringBuffer().append(lMessage)
                                             .append("Got http method invocation core exception: ")
                                             .append(e.getMessage())
                                             .toString();
            }
            else
            {
                // serious unexpected problem
                lMessage = new StringBuffer().append(lMessage)
                                             .append("Got unexpected exception! Message: ")
                                             .append(e.getMessage())
                                             .toString();
            }

            sLogger.error(lMessage, e);

            // process passes true, so a failed startup aborts that call with an EJBException; with
            // false the failure is only logged and the next call tries again.
            if (aFailureCausesException == true)
            {
                lMessage = new StringBuffer().append(lLogMsgPrefix)
                                             .append("REQUIRED - exception propagated!")
                                             .toString();

                sLogger.info(lMessage);

                // throw EJB exception
                throw new EJBException(e);
            }
            else
            {
                lMessage = new StringBuffer().append(lLogMsgPrefix)
                                             .append("DELAYED - exception ignored!")
                                             .toString();

                sLogger.info(lMessage);
            }
        }
        catch (Error e)
        {
            // Errors are logged as fatal and rethrown unchanged, whatever aFailureCausesException
            // says, and leave the bean uninitialized.
            String lMessage = new StringBuffer().append(lLogMsgPrefix)
                                                .append("Unexpected error! Message: ")
                                                .append(e.getMessage())
                                                .toString();

            sLogger.fatal(lMessage, e);

            throw e;
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // Methods from SessionBean
    // ------------------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbCreate()
     */
    public void ejbCreate ()
        throws CreateException
    {
        sLogger.debug(new StringBuffer().append("ejbCreate() for ")
                                        .append(iBeanId)
                                        .toString());

        // A CreateException from the hook propagates to the container and fails bean creation.
        onBeanLoad();
    }

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove ()
    {
        // Only logs; the server and environment are not released here.
        sLogger.debug(new StringBuffer().append("ejbRemove() for ")
                                        .append(iBeanId)
                                        .toString());
    }

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate ()
    {
        sLogger.debug(new StringBuffer().append("Trying to activate ")
                                        .append(iBeanId)
                                        .append(" ...")
                                        .toString());

        try
        {
            // Activation reuses the creation hook, so subclass setup in onBeanLoad also runs after
            // passivation.
            onBeanLoad();

            sLogger.debug(new StringBuffer().append("Bean ")
                                            .append(iBeanId)
                                            .append(" activated")
                                            .toString());
        }
        catch (CreateException e)
        {
            // ejbActivate cannot declare CreateException, so it is wrapped in the unchecked
            // EJBException.
            throw new EJBException(e);
        }
    }

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate ()
    {
        // Only logs; no fields are cleared before passivation.
        sLogger.debug(new StringBuffer().append("ejbPassivate() for ")
                                        .append(iBeanId)
                                        .toString());
    }

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public final void setSessionContext (SessionContext aSessionContext)
    {
        // Final so subclasses cannot bypass storing the context that process and rollback depend
        // on.
        iSessionContext = aSessionContext;
    }

    /** Session context getter. */
    protected final SessionContext getSessionContext ()
    {
        return iSessionContext;
    }

    // ------------------------------------------------------------------------------------------------------
    // Internal methods
    // ------------------------------------------------------------------------------------------------------

    /**
     * Hook called on bean creation and activation; by default it only logs.
     *
     * @throws CreateException
     */
    protected void onBeanLoad ()
        throws CreateException
    {
        // Default does nothing besides logging; subclasses can override it and signal failure with
        // CreateException.
        sLogger.debug(new StringBuffer().append("onBeanLoad() for ")
                                        .append(iBeanId)
                                        .toString());
    }

    /**
     * Sets the rollback only flag on the session context.
     */
    protected void rollback ()
    {
        sLogger.debug(new StringBuffer().append("Calling setRollbackOnly on session context of ")
                                        .append(iBeanId)
                                        .append(" ...")
                                        .toString());

        // Marks the container-managed transaction so it cannot commit; this needs the session
        // context to have been set.
        getSessionContext().setRollbackOnly();

        sLogger.debug(new StringBuffer().append("Calling setRollbackOnly on session context of ")
                                        .append(iBeanId)
                                        .append(" ... DONE.")
                                        .toString());
    }

}
