package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.session.IGenericSessionInfo;
import com.sap.aii.utilxi.session.IGenericSessionInfoProvider;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;

/**
 * Environment of an HTTP method invocation server supporting the needs of the application hosting the
 * HTTP method invocation server to which it is attached to.<br>
 * An instance of this class can be set by the application hosting
 * the server using the <code>setEnvironment()</code> method of the
 * Accessor interface.<br>
 * Important: This Interface must be implemented by applications, which are connected to a
 * hmi server and which allow access by the hmi protocol
 * <p>
 */
public interface HmisEnvironment
{
	/**
     * Returns an application ID of the application to which we currently are bound to
     * @return an application ID
     */
    public String getApplicationId();

	/**
     * Returns the SAP related logical system name of the application to which we currently are bound to
     * @return SAP related logical system name of the application
     */
    public String getLogicalSystemName();

    /**
     * Returns the user name of the current session.
     * @return the user name
     */
    public String getUserName();
    
    /**
     * Set an application's user context.
     * It can be used by the application to store help-attributes (such as the user name)
     * as long as the user is associated with the HttpMethodInvokationService
     *
     * @param aUser - the user
     */
    public void setUser(Principal aUser);

    /**
     * Sets the current language to the language passed by parameter
     * @param aLanguage the language
     */
    public void setUserLanguage(Language aLanguage);

    
    
    /**
     * Returns a unique identifier passed by application to identify an application related session ...
     * @return a session ID or <code>null</code> if not created
     */
    public String getApplicationDefinedSessionId();
    
    /**
     * Informs the environment that a j2ee session was created on a HMIS server.
     */
    public void afterJ2eeSessionCreation();
    
    /**
     * Informs the environment that a j2ee session is about to be terminated on a HMIS server.
     */    
    public void beforeJ2eeSessionTermination();
    
    /**
	 * Returns the prefix for generating the JNDI Bean lookup name.
	 * @return the JNDI Bean lookup name prefix, or null
	 */
	public String getDelegationBeanLookupNamePrefix();

    /**
     * Checks for a HMI service whether a given method of this service is permitted.<br>
     * Throws a HmiCoreException if authorization is not passed.
     * <p>
     * The implementation of this authorization check and the underlying strategy are 
     * completely defined by the application hosting this hmi server.
     * <p>
     * @param aTokenHeaderId not null
     * @param aTokenMethodId not null
     * @throws HmiCoreException thrown in case authorization fails
     */
    public void checkAuthorization(String aTokenHeaderId, String aTokenMethodId) throws HmiCoreException;

    /**
     * Starts up an application, which the HMI server is attached to.<br>
     * Inv: must not crash if called more than
     * once on the "same" instance of an environment for the same application.
     */
    public void startupApplication();
    
    /**
     * Performance monitor handling: Sets a start point.<br>
     * @param aIsRequest <code>true</code> for a server request, <code>false</code>
     *            for a server response
     * @param aLevelDebug <code>true</code> if the monitor shall be displayed in level debug, 
     * <code>false</code> otherwise (shall be displayed in level info).
     * @param aDescription is displayed at the end of the monitor, can be <code>null</code>.
     * @return the timer instance to be used to stop it again ...
     */
    public Object timerStart(boolean aIsRequest, boolean aLevelDebug, String aDescription);

    /**
     * Performance monitor handling: Stops the timer and shows the output.<br>
     * @param aTimer as returned by timerStart.
     */    
    public void timerStop(Object aTimer);
    
    /**
     * Creates a method register creating all services to be provided by this HmisServer.
     * @param aJndiHmisRegisterROMethodsInfo to be used if the register needs any information about
     *        this information.
     * @return not null
     */
    public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String aJndiHmisRegisterROMethodsInfo);
    
    /**
     * Returns the session info table for HTTP sessions for the application.
     * @return the assoc IGenericSessionInfo object
     */
    public IGenericSessionInfo getSessionInfo();
    
    /**
     * Returns the provider, which allows access to the session info, which is
     * associated with the applicaton.
     * @return the provider
     */
    public IGenericSessionInfoProvider getSessionInfoProvider();
    
    // -- static inner types -----------------------------------------------
    
    /**
     * Interface to be implemented by all types who want to hold the
     * HmisEnvironment.<br>
     * This interface is fully implemented only by encapsulating an instance of
     * the AccessorAdapter class.
     * 
     * @see AccessorAdapter
     */
    public interface Accessor extends Serializable
    {
        /**
         * Returns the HmisEnvironment.
         * @return the HmisEnvironment
         */
        public HmisEnvironment getEnvironment();
    
        /**
         * Sets the HmisEnvironment.
         * @param aEnvironment the HmisEnvironment
         */
        public void setEnvironment(HmisEnvironment aEnvironment);
    }

    /**
     * Adapter for Accessor interface for serializable types to avoid code
     * repetitions for all types getting the HmisEnvironment as dynamically
     * injected information.
     * 
     * @see Accessor
     */
    static class AccessorAdapter implements Accessor
    {
        /**
         * The environment field is not transient, so serializing the adapter also serializes the
         * environment it holds.
         */
        private static final long serialVersionUID = 42L;

        // -- Constructors -----------------------------------------------------
    
        /**
         * Creates the Accessor object.
         * @param aLogger the logger, which is used for important warnings
         *            concerning the appilication - usually a member of the
         *            enclosing object using this accessor
         */
        public AccessorAdapter(Logger aLogger)
        {
            // A null logger is allowed; errors are then thrown without being logged.
            iLogger = aLogger;
        }
    
        // -- Implementation of Accessor interface ------------------------------
        
        /**
         * Initializes the target logging string, for which the service is
         * managed.
         * 
         * @param aTarget the target, or null for an unknown target
         */
        public final void setTarget(Object aTarget)
        {
            // Only the toString text is kept, so the target object itself is not retained by the
            // adapter.
            iTarget = aTarget == null ? "Unknown target" : aTarget.toString();
        }
        
        /**
         * Returns the HmisEnvironment to be used.
         * @return the HmisEnvironment to be used
         */
        public final HmisEnvironment getEnvironment()
        {
            // Fails fast with IllegalStateException instead of returning null, so callers never
            // have to check for null.
            if (iEnvironment == null)
            {
                String lMsg = iTarget + " -- Environment is not set!";
                if (iLogger != null)
                {
                    iLogger.log(Level.ERROR,
                            null,
                            "IBF.lib_srv.002102",
                            "{0} ==> throwing exception now ...",
                            null,
                            new Object[]{ lMsg }
                            );
                }
                throw new IllegalStateException(lMsg);
            }
            return iEnvironment;
        }
    
        /**
         * Sets the HmisEnvironment to be used.
         * @param aEnvironment the HmisEnvironment to be used. 
         * CAUTION: Must not be <code>null</code>
         */
        public final void setEnvironment(HmisEnvironment aEnvironment)
        {
            // Null is rejected with IllegalStateException, so once set, the environment can never
            // be cleared through this method.
            if (aEnvironment == null)
            {
                String lMsg = iTarget + " -- setEnvironment(HmisEnvironment aEnvironment) called with null as argument!";
                if (iLogger != null)
                {
                    iLogger.log(Level.ERROR,
                            null,
                            "IBF.lib_srv.002103",
                            "{0} ==> throwing exception now ...",
                            null,
                            new Object[]{ lMsg }
                            );
                }
                throw new IllegalStateException(lMsg);
            }
            iEnvironment = aEnvironment;
        }
        
        // -- Private data fields ---------------------------------------------
        
        /** For logging potential problem situations */        
        private Logger iLogger;

        /** String identifying the target, where this accessor is used (for logging purposes) */        
        private String iTarget;

        /** The environment of the message server */
        private HmisEnvironment iEnvironment;
    }    
}
