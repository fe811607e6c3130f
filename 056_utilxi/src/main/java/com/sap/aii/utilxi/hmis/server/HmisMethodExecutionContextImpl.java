package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.Map;

/**
 *  An object of this class is used as extension and implementation of the
 *  {@link com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext}.
 *  It stores all the relevant information and includes methods to
 *   get and set the information (e.g. the logon data).
 *
 * A HmisMethodExecutionContext is an environment that is used to run HMI service methods.
 * It provides access to the data of the user who made the request and of the context.
 */

public class HmisMethodExecutionContextImpl implements HmisMethodExecutionContext, HmisEnvironment.Accessor {

    /**
     * Logger
     */
    private static final Logger sLogger = Logger.getLogger(HmisMethodExecutionContextImpl.class.getName());

    /**
     * The current state of instance-tracking
     * and the corresponding extent.
     */
    public static class Extent implements HmisEnvironment.Accessor {

        /**
         *  The environment accessor adapter 
         */
        private final HmisEnvironment.AccessorAdapter iHeaa = new HmisEnvironment.AccessorAdapter(sLogger);

        /**
         * Get environment.
         *
         * @return Value of environment.
         */
        public HmisEnvironment getEnvironment() {
            return iHeaa.getEnvironment();
        }

        /**
         * Set environment.
         *
         * @param aEnvironment value of environment.
         */
        public void setEnvironment(HmisEnvironment aEnvironment) {
            iHeaa.setEnvironment(aEnvironment);
        }

        /**
         * Create a new tracking extent which will track and keep the
         * instances of the hmi method execution contexts.
         *
         * @param aEnvironment environment
         */
        public Extent(HmisEnvironment aEnvironment) {
            setEnvironment(aEnvironment);
            // The map is keyed by client id, so each client has at most one execution context in
            // this extent at a time. It is a plain HashMap, so concurrent calls on one extent are
            // not synchronized here.
            iInstances = new HashMap<IGUID, HmisMethodExecutionContext>();
        }

        //!-----------------------------------------------------------------------

        /**
         * instances
         */
        private Map<IGUID, HmisMethodExecutionContext> iInstances;

        /**
         * Get instances.
         *
         * @return Value of instances.
         */
        private Map<IGUID, HmisMethodExecutionContext> getInstances() {
            return iInstances;
        }

        //!-----------------------------------------------------------------------

        private long iInstancesCreated = 0;

        private long iInstancesDestroyed = 0;

        private long iExistsWarnings = 0;

        private long iDoesNotExistWarnings = 0;

        /**
         * Compares the expected count of live contexts (created minus destroyed) with the real map
         * size. For example, created 5 and destroyed 3 should show 2 kept; a different number
         * points to tracking done outside these counters.
         */
        private void logInstanceTracking() {
            sLogger.debug("HMI execution context instance tracking: "
                          + HelperFunctions.tupelToString("#created=" + iInstancesCreated,
                                                          "#destroyed=" + iInstancesDestroyed,
                                                          "#active-expected=" +
                                                           (iInstancesCreated - iInstancesDestroyed),
                                                          "#active-kept=" + getInstances().size(),
                                                          "#exists-warnings=" + iExistsWarnings,
                                                          "#not-exists-warnings=" +
                                                           iDoesNotExistWarnings));
        }

        public int getSize() {
            return getInstances().size();
        }

        boolean existsExecutionContextForClient(IGUID aClientId) {
            boolean lExists = getInstances().containsKey(aClientId);
            return lExists;
        }

        void createExecutionContextForClient(IGUID aClientId,
                                             ApplCompLevel aClientLevel,
                                             String aClientUser,
                                             String aClientPassword,
                                             Language aClientLanguage,
                                             UriElement aServiceId,
                                             String aLockAuthSessionId,
                                             boolean aIsSecure) {
            // A second create for the same client id replaces the existing context instead of
            // failing. The old context is first removed through destroy, so it is counted as
            // destroyed, and the exists-warning counter goes up.
            HmisMethodExecutionContextImpl lHmiExCtx =
                getExecutionContextForClient(aClientId);
            if (lHmiExCtx != null) {
                iExistsWarnings++;
                // aClientId must be non-null here, since toString is called on it.
                sLogger.warning("HMI execution context for " +
                                HelperFunctions.tupelToString(aClientId.toString(),
                                                              aClientUser) +
                                " already exists! Removing old one and creating new one ...");
                // Destroy runs before put, so the created and destroyed counters stay balanced
                // when a context is replaced. For example, two creates for one id give created=2,
                // destroyed=1 and one kept context.
                destroyExecutionContextForClient(aClientId);
                lHmiExCtx = null;
            }
            lHmiExCtx =
                    new HmisMethodExecutionContextImpl(aClientId, aClientLevel,
                                                       aClientUser,
                                                       aClientPassword,
                                                       aClientLanguage,
                                                       aServiceId,
                                                       aLockAuthSessionId,
                                                       aIsSecure);
            getInstances().put(aClientId, lHmiExCtx);
            iInstancesCreated++;
            logInstanceTracking();
        }

        /**
         * Returns null when the client has no context. The cast holds because this map is only
         * filled by createExecutionContextForClient with HmisMethodExecutionContextImpl instances.
         */
        HmisMethodExecutionContextImpl getExecutionContextForClient(IGUID aClientId) {
            return (HmisMethodExecutionContextImpl)getInstances().get(aClientId);
        }

        /**
         * Destroying an unknown client id is tolerated. It only logs a warning and counts it, so a
         * repeated destroy is harmless apart from the warning.
         */
        void destroyExecutionContextForClient(IGUID aClientId) {
            HmisMethodExecutionContextImpl lHmiExCtx =
                getExecutionContextForClient(aClientId);
            if (lHmiExCtx == null) {
                iDoesNotExistWarnings++;
                sLogger.warning("HMI execution context for client " +
                                aClientId.toString() + " does not exist!");
                return;
            }
            // The destroyed counter only goes up when a context was actually removed.
            getInstances().remove(aClientId);
            iInstancesDestroyed++;
            logInstanceTracking();
        }
    }

    /**
     *  The environment accessor adapter
     */
    private final HmisEnvironment.AccessorAdapter iHeaa =
        new HmisEnvironment.AccessorAdapter(sLogger);

    /**
     * Get environment.
     *
     * @return Value of environment.
     */
    public HmisEnvironment getEnvironment() {
        return iHeaa.getEnvironment();
    }

    /**
     * If secure connection is used  then true else false.
     */
    private boolean iIsSecureConnection = false;

    /**
     * Set environment.
     *
     * @param aEnvironment value of environment.
     */
    public void setEnvironment(HmisEnvironment aEnvironment) {
        iHeaa.setEnvironment(aEnvironment);
    }

    /**
     *  Constructor
     * @param aClientId UUID of the client
     * @param aClientLevel level of this application component
     * @param aClientUser user as which the calling client authenticated itself
     * @param aClientPassword password with which the calling client authenticated itself
     * @param aClientLanguage language in which the calling client wishes to be served
     * @param aServiceId id of the service of the method
     * @param aLockAuthSessionId locking authentication session id.
     * @param aIsSecure true if a secure connection is used.
     */
    private HmisMethodExecutionContextImpl(IGUID aClientId,
                                           ApplCompLevel aClientLevel,
                                           String aClientUser,
                                           String aClientPassword,
                                           Language aClientLanguage,
                                           UriElement aServiceId,
                                           String aLockAuthSessionId,
                                           boolean aIsSecure) {
        // All client data is fixed at construction. Only the HMI spec version and the properties
        // map can change later.
        iClientId = aClientId;
        iClientLevel = aClientLevel;
        iClientUser = aClientUser;
        iClientPassword = aClientPassword;
        iClientLanguage = aClientLanguage;
        iServiceId = aServiceId;
        // The properties map starts empty and non-null. setProperties may later replace it with a
        // session map.
        iProperties = new HashMap<Object, Object>();
        iLockAuthSessionId = aLockAuthSessionId;
        iIsSecureConnection = aIsSecure;
        // Registers this object as the adapter's target. The adapter is created with the field, so
        // the target can only be set here, after the object exists.
        iHeaa.setTarget(this);
    }

    //!-----------------------------------------------------------------------
    // Bean property clientId

    /** client id in the format of an abstract GUID */
    private IGUID iClientId;

    /**
     * Get client id
     * @return client id in the format of an abstract GUID
     */
    public IGUID getClientId() {
        return iClientId;
    }

    //!-----------------------------------------------------------------------
    // Bean property clientLevel

    /** level of the component that the calling client requested from */
    private ApplCompLevel iClientLevel;

    /**
     * Get client level
     * @return level of the component of the service to which the calling client requested from
     */
    public ApplCompLevel getClientLevel() {
        return iClientLevel;
    }

    //!-----------------------------------------------------------------------
    // Bean property clientUser

    /** user as which the calling client authenticated itself */
    private String iClientUser;

    /**
     * Get client user
     * @return the name of the user as which the calling client authenticated itself
     */
    public String getClientUser() {
        return iClientUser;
    }

    //!-----------------------------------------------------------------------
    // Bean property clientPassword

    /** user password with which the calling client authenticated itself */
    private String iClientPassword;

    //!-----------------------------------------------------------------------
    // Bean property clientLanguage

    /** language in which the calling client wishes to be served */
    private Language iClientLanguage;

    /**
     * Get client language
     * @return the name of the language in which the calling client wishes to be served.
     */
    public Language getClientLanguage() {
        return iClientLanguage;
    }

    //!-----------------------------------------------------------------------
    // Bean property serviceId

    /** Lock authentication session id */
    private String iLockAuthSessionId;


    /** id of the service that the calling client requested */
    private UriElement iServiceId;

    /**
     * Get service id.
     *
     * @return Id of the service.
     */
    public UriElement getServiceId() {
        return iServiceId;
    }

    //!-----------------------------------------------------------------------
    // Bean property hmiSpecVersion

    /** version of the HMI specification used by the client */
    private String iHmiSpecVersion;

    /**
     * Get version of the HMI specification used by the client.
     *
     * @return version of the HMI specification used by the client.
     */
    public String getHmiSpecVersion() {
        return iHmiSpecVersion;
    }

    /**
     * Set the version of the HMI specification used by the client.
     *
     * @param   aHmiSpecVersion
     *          version of the HMI specification used by the client.
     */
    protected void setHmiSpecVersion(String aHmiSpecVersion) {
        // Protected so that the server can set the version before a method call and clear it to
        // null afterwards.
        iHmiSpecVersion = aHmiSpecVersion;
    }

    //!-----------------------------------------------------------------------
    // Bean property properties

    /** some properties of the client */
    private Map<Object, Object> iProperties;

    /**
     * Get properties of the calling client.
     *
     * @return Value of properties.
     */
    public Map<Object, Object> getProperties() {
        return iProperties;
    }

    /**
     * Set properties of the calling client.
     *
     * @param aProperties value of properties.
     */
    public void setProperties(Map<Object, Object> aProperties) {
        // The map is replaced by reference, so changes the service makes through getProperties go
        // straight to the supplied session map.
        iProperties = aProperties;
    }

    //!-----------------------------------------------------------------------
    // toString

    public String toString() {
        // This string shows the client password only as a mask, so logs that print the context
        // do not contain it.
        return ArrayUtil.arrayToString(new Object[] { iClientId, iClientLevel,
                                                      iClientUser,
                                                      iClientPassword == null ? null : "********",
                                                      iClientLanguage,
                                                      iServiceId,
                                                      HelperFunctions.mapToString(iProperties) });
    }
    /**
     * Whether the client uses a secure connection.
     *
     * @return true if secure connection is used
     */
    public boolean isSecure() {
        return iIsSecureConnection;
    }


}
