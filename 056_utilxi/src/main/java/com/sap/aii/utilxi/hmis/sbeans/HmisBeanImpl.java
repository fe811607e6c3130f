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
 * SBean implementation for a HMI message server for a distinct application
 * (depending on the HmisEnvironment object set for it).<br>
 * Provides a method oriented interface.
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisBI
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisLocalBI
 *  
 */
public abstract class HmisBeanImpl implements SessionBean, HmisLocalBI, HmisEnvironment.Accessor
{
    // -- Static final members ---------------------------------------------

    /** Logger */
    private static final Logger sLogger = Logger.getLogger(HmisBeanImpl.class.getName());

    // -- Attributes -------------------------------------------------------

    /**
     * Holding required information to retrieve environment from environment
     * manager.<br>
     * Should not be serialized, thus transient.<br>
     * Important: Must be recreated after serialization!
     */
    private transient HmisEnvironment.AccessorAdapter iHeaa;
    /**
     * Holding the HmisServer ...
     * Should not be serialized, thus transient.<br>
     * Important: Must be recreated after serialization!
     */
    private transient HmisServer iHmiServer;
    /**
     * Holding the status whether the initialization was successfully
     * (connections to database, ... - within the environment for example were
     * established).
     */    
    private boolean iSuccessfullyInitialized;

    /**
     * Context (including information about transactions, ...) of this SBean.
     * Is never locally serialized, thus not transient by implementation (but
     * required for handling by the container, which is maybe remote).
     */
    private SessionContext iSessionContext;

    // -- Implementation of HmisEnvironment.Accessor interface --------------------------

    /**
     * Returns the HmisEnvironment to be used.
     * @return the HmisEnvironment to be used
     */
    public HmisEnvironment getEnvironment()
    {
        // Throws IllegalStateException if onBeanLoad has not run yet, because iHeaa is still null,
        // or if no environment has been set.
        return iHeaa.getEnvironment();
    }

    /**
     * Sets the HmisEnvironment to be used.
     * @param aEnvironment the HmisEnvironment to be used
     */
    public void setEnvironment(HmisEnvironment aEnvironment)
    {
        iHeaa.setEnvironment(aEnvironment);
    }

    // -- Private helpers --------------------------------------------------

    /**
     * Returns the HMI message server ...
     * @return the HMI message server
     */
    private HmisServer getHmiServer()
    {
        if (iHmiServer == null)
        {
            // Reached when initialize was never called, which is how initializeIfNotAlreadyDone
            // detects an incomplete setup.
            throw new IllegalStateException("iHmiServer == null");
        }
        return iHmiServer;
    }

    /**
     * Sets the HMI message server ...
     * @param aHmiServer the HMI message server
     */
    private void setHmiServer(HmisServer aHmiServer)
    {
        if (aHmiServer == null)
        {
            throw new IllegalArgumentException("aHmiServer == null");
        }
        iHmiServer = aHmiServer;
    }

    /**
     * Initializes all stuff, which was not already initialized ...
     * @param aHmiServer not <code>null</code>
     */
    protected void initialize(HmisServer aHmiServer)
    {
        // The environment is set before the server, so a null environment fails before the server
        // reference is stored.
        setEnvironment(aHmiServer.getEnvironment());
        setHmiServer(aHmiServer);
    }

    // -- Implementation of business interface members ---------------------

    /**
     * Just another method.<br>
     * Does nothing.
     */
    public void ping()
    {
        sLogger.log(Level.FINE,"ping called");
    }

    /**
     * Does the main work of this session bean; just delegates to process
     * method.
     * @see com.sap.aii.utilxi.hmis.sbeans.HmisLocalBI#process(String, HmiRequest)
     */
    public HmiResponse process(String aAuthorizedServiceId, HmiRequest aRequest)
    {
        sLogger.log(Level.FINE,"process called");
        // Passing true makes an initialization failure throw EJBException instead of only being
        // logged.
        initializeIfNotAlreadyDone(true);
        
        // Pass caller information (user) to the environment ...
        try
        {
            sLogger.log(Level.FINEST, "Setting user in environment ...");
            // The caller principal comes from the container context; any failure aborts the
            // request before processing starts.
            Principal lUser = getSessionContext().getCallerPrincipal();
            getEnvironment().setUser(lUser);
            sLogger.log(Level.FINEST, "Setting user in environment ... DONE");
        }
        catch (Exception e)
        {
            String lMsg = "Exception while setting session information:\n" + HelperFunctions.getThrowableAsString(e);
            sLogger.debug(lMsg);
            throw new EJBException(lMsg);
        }        
        
        // Created outside the try block so the finally clause can read the rollback flag that the
        // server or the catch block set.
        HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();
        try
        {
            sLogger.log(Level.FINEST, "Processing request ...");
            HmisServer lServer = getHmiServer();
            HmiResponse lResponse = lServer.process(aAuthorizedServiceId, aRequest, new HmisServer.SessionInfoControl(true), lSessionControl);
            sLogger.log(Level.FINEST, "Processed request");
            return lResponse;
        }
        catch (Exception e)
        {
            // Marks rollback before the exception is rethrown; the finally block then calls
            // setRollbackOnly on the session context.
            lSessionControl.setRollbackOnly(true);
            String lExMsg = "Processing request: caught unexpected exception!";
            sLogger.log(Level.ERROR, lExMsg, e);
            throw new EJBException(e);
        }
        finally
        {
            // The rollback also runs when the server itself requested it while returning normally.
            if (lSessionControl.getRollbackOnly())
            {
                rollback();
            }
        }
    }

    // -- Private helpers --------------------------------------------------
    
    /**
     * Sets the bean up, if this did not happen already.
     * 
     * @param aFailureAsExceptionDuringLifecycle <code>true</code> if a failure
     *            shall be propagated as exception, <code>false</code> if it
     *            shall only be logged
     */
    private void initializeIfNotAlreadyDone(boolean aFailureAsExceptionDuringLifecycle)
    {
        // Once initialization has succeeded it is never repeated; a failed attempt is retried on
        // the next call.
        if (iSuccessfullyInitialized)
        {
            return;
        }

        String lLogMsgPrefix = this.toString() + ": Initialization ... ";
        boolean lStartupPassed = false;

        try
        {
            sLogger.log(Level.INFO, lLogMsgPrefix);
            
            // Notice: Application startup is done here, and NOT within ejbCreate() method.
            // Therefore we throw a fatal exception here only in case this is required immediately upon access.
            getEnvironment().startupApplication(); 
            // The flag lets the catch block tell startup failures apart from a missing HMI server.
            lStartupPassed = true;
            
            // Called only for its check: it throws IllegalStateException when initialize has not
            // supplied a server.
            getHmiServer(); // Causes exception in case not all important requirements are met
            
            iSuccessfullyInitialized = true;
            sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
        }
        catch (Exception e)
        {
            String lMessage = lLogMsgPrefix;           
            if (!lStartupPassed)
            {
                lMessage += "CHECK SERVER CONFIGURATION! Got startup exception: " + e.getMessage();                
            }
            else if (e instanceof HmiCoreException)
            {
                lMessage += "Got http method invocation core exception: " + e.getMessage();
            }
            else
            {
                lMessage += "Got unexpected exception! Message: " + e.getMessage();
            }
            sLogger.log(Level.ERROR, null, "IBF.lib_srv.002100", "{0}", e, new Object[]{ lMessage });
            // When false the failure is only logged, and iSuccessfullyInitialized stays false so
            // the next call retries.
            if (aFailureAsExceptionDuringLifecycle)
            {
                lMessage = lLogMsgPrefix + "REQUIRED - exception propagated!";
                sLogger.info(lMessage);
                throw new EJBException(e);
            }
            else
            {
                lMessage = lLogMsgPrefix + "DELAYED - exception ignored!";
                sLogger.info(lMessage);
            }
        }
        catch (Error e)
        {
            String lMessage = lLogMsgPrefix + "Unexpected error! Message: " + e.getMessage();
            sLogger.log(Level.ERROR, null, "IBF.lib_srv.000617", "{0}", e, new Object[]{ lMessage });
            // Errors are logged and rethrown unchanged; they are never suppressed, whatever the
            // flag says.
            throw e;
        }
    }
    
    // -- EJB related methods -----------------------------------------------

    private final String iBeanId = " bean: " + this.getClass();

    /**
     * Initializes the new bean instance.<br>
     * Initialization recreates the environment accessor ...
     * @throws CreateException if an error occurs during creation
     */
    public void ejbCreate() throws CreateException
    {
        sLogger.debug("ejbCreate() for " + iBeanId);
        // The environment accessor is transient, so it is rebuilt on create as well as on
        // activation.
        onBeanLoad();
    }

    /**
     * Remove somehow is not guaranteed to be called by the container. But we
     * add nothing important here.
     */
    public void ejbRemove()
    {
        sLogger.debug("ejbRemove() for " + iBeanId);
        // After removal getEnvironment and getHmiServer fail until onBeanLoad and initialize run
        // again.
        iHeaa = null;
        iHmiServer = null;
    }

    /**
     * Recreates the relevant substructures of this bean on activation.
     */
    public void ejbActivate()
    {
        sLogger.debug("Trying to activate " + iBeanId + " ...");
        try
        {
            // The transient iHeaa and iHmiServer are lost on passivation; only iHeaa is rebuilt
            // here, and iHmiServer must come from initialize again.
            onBeanLoad();
            sLogger.debug("Bean " + iBeanId + " activated");
        }
        catch (CreateException e)
        {
            throw new EJBException(e);
        }
    }

    /**
     * Only logs the passivation; no resources are cleared here.
     */
    public void ejbPassivate()
    {
        sLogger.debug("ejbPassivate() for " + iBeanId);
    }

    /**
     * Stores the bean context, which is passed by the container and which for
     * example allows detection of current transactions, ...
     * @param aSessionContext not <code>null</code>
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public final void setSessionContext(SessionContext aSessionContext)
    {
        iSessionContext = aSessionContext;
    }
    
    /**
     * Returns the bean context, which is passed by the container and which for
     * example allows detection of current transactions, ...
     * @return the bean context, which is passed by the container and which for
     *         example allows detection of current transactions, ...
     */
    protected final SessionContext getSessionContext()
    {
        return iSessionContext;
    }

    // -- Protected helpers ------------------------------------------------

    /**
     * Recreates relevant substructures of this bean if required. Intended to be
     * called at beginning of ejbCreate() and ejbActivate().<br>
     * Currently only recreates references to environment.
     * @throws CreateException from method bodies of invoked methods
     */
    protected void onBeanLoad() throws CreateException
    {
        sLogger.debug("onBeanLoad() for " + iBeanId);
        // A new adapter starts with no environment, so setEnvironment or initialize must follow
        // before getEnvironment is used.
        iHeaa = new HmisEnvironment.AccessorAdapter(sLogger);
        iHeaa.setTarget(this);
    }

    /**
     * Calls setRollbackOnly() at the session context of this bean, which is
     * intended to be called in case processing of a request failed.
     */
    protected void rollback()
    {
        sLogger.debug("Calling setRollbackOnly on session context of " + iBeanId + " ...");
        // Requires a session context to have been set; a null context throws NullPointerException.
        getSessionContext().setRollbackOnly();
        sLogger.debug("Calling setRollbackOnly on session context of " + iBeanId + " ... DONE.");
    }

}
