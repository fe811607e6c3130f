package com.sap.aii.af.service.statistic;

import com.sap.aii.af.service.statistic.impl.XPIApplication;
import com.sap.aii.af.service.trace.Trace;

import java.util.HashMap;

/**
 * This class provides methods to store and retrieve entries for objects
 * implementing IApplication. In order to make different IApplications available
 * those applications need to be registered by calling
 * registerIApplication().<br>
 */
public class IApplicationFactory {

    final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/IApplicationFactory.java#1 $";

    /**
     * Class ID - trace
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * XPI statistic application key
     */
    public static final String XPI_STATISTIC =
        XPIApplication.XPI_STATISTIC_APPLICATION.getKey();

    /**
     * XPI statistic application
     */
    public static final IApplication IAPPLICATION_XPI_STATISTIC =
        XPIApplication.XPI_STATISTIC_APPLICATION;

    /**
     * XPI ABAP statistic application key
     */
    public static final String ABAP_XPI_STATISTIC =
        XPIApplication.ABAP_XPI_STATISTIC_APPLICATION.getKey();

    /**
     * XPI ABAP statistic application
     */
    public static final IApplication IAPPLICATION_ABAP_XPI_STATISTIC =
        XPIApplication.ABAP_XPI_STATISTIC_APPLICATION;

    /**
     * XPI performance statistic application key
     */
    public static final String XPI_PERFORMANCE_STATISTIC =
        XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION.getKey();

    /**
     * XPI performance statistic application
     */
    public static final IApplication IAPPLICATION_XPI_PERFORMANCE_STATISTIC =
        XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION;

    /**
     * Statistic factory instance
     */
    private static IApplicationFactory iApplicationFactory = null;

    /**
     * Map with registered IApplications
     */
    private HashMap mapIApplication = null;

    /**
     * Constructs the IApplicationFactory instance
     */
    private IApplicationFactory() {

        // The map itself is not synchronized, so concurrent register and unregister calls on the
        // shared instance are not coordinated here.
        mapIApplication = new HashMap();
    }

    /**
     * Returns the singleton instance of the IApplicationFactory.
     * @see #registerIApplication(IApplication iApplication)
     * @return the singleton instance of the IApplicationFactory.
     */
    public static synchronized IApplicationFactory getInstance() {

        // The synchronized method makes the lazy creation happen once even with concurrent first
        // callers.
        if (iApplicationFactory == null) {
            iApplicationFactory = new IApplicationFactory();
        }

        return iApplicationFactory;
    }

    /**
     * Method to check if an application is already registered.
     * @param iApplicationKey - the IApplication key for the factory
     * @return <b>true</b> if already registered<br>
     *         or<br>
     *         <b>false</b> if not registered.<br>
     */
    public boolean isIApplicationRegistered(String iApplicationKey) {

        final String SIGNATURE =
            "IApplicationFactory: isIApplicationRegistered( String )";

        TRACE.debugT(SIGNATURE,
                     "Entered with IApplication key: {0}.",
                     new Object[] { iApplicationKey });

        if (iApplicationKey == null) {

            TRACE.debugT(SIGNATURE,
                         "An unspecified IApplication can NOT be registered.", new Object[0]);

            return false;
        }

        if (mapIApplication.isEmpty()) {
            return false;
        }

        if (mapIApplication.containsKey(iApplicationKey)) {

            TRACE.debugT(SIGNATURE,
                         "IApplication {0} already registered.",
                         new Object[] { iApplicationKey });

            return true;
        }

        return false;
    }

    /**
     * Method to check if an application is already registered.
     * @param iApplication - the IApplication for the factory
     * @return <b>true</b> if already registered<br>
     *         or<br>
     *         <b>false</b> if not registered.<br>
     */
    public boolean isIApplicationRegistered(IApplication iApplication) {

        final String SIGNATURE =
            "IApplicationFactory: isIApplicationRegistered( IApplication )";

        TRACE.debugT(SIGNATURE,
                     "Entered with IApplication: {0}.",
                     new Object[] { iApplication });

        if (iApplication == null) {

            TRACE.debugT(SIGNATURE,
                         "An unspecified IApplication can NOT be registered.", new Object[0]);

            return false;
        }

        // An application with name, namespace and prefix all null counts as unspecified and is
        // reported as not registered, even if its key is in the map.
        if (iApplication.getName() == null &&
            iApplication.getNamespace() == null &&
            iApplication.getPrefix() == null) {

            TRACE.debugT(SIGNATURE,
                         "An unspecified IApplication can NOT be registered - name, namespace and prefix are NULL.",
                         new Object[0]);

            return false;
        }

        if (mapIApplication.isEmpty()) {
            return false;
        }

        if (mapIApplication.containsKey(iApplication.getKey())) {

            TRACE.debugT(SIGNATURE,
                         "IApplication {0} already registered.",
                         new Object[] { iApplication.getKey() });

            return true;
        }

        return false;
    }

    /**
     * Method used to register a new IApplication. The registration must be done
     * before the processing engine can process an IApplication entry.
     * @param iApplication - an object implementing
     *        @see com.sap.aii.af.service.statistic.IApplication
     */
    public void registerIApplication(IApplication iApplication) {

        final String SIGNATURE =
            "IApplicationFactory: registerIApplication( IApplication )";

        TRACE.debugT(SIGNATURE,
                     "Entered with IApplication: {0}.",
                     new Object[] { iApplication });

        // A null application is silently ignored, with no trace entry.
        if (iApplication != null) {

            // An already present key keeps the first registered instance; a second application
            // with the same key is ignored, not replaced.
            if (mapIApplication.containsKey(iApplication.getKey())) {

                TRACE.debugT(SIGNATURE,
                             "The IProfile was already registered.", new Object[0]);
                return;
            } else if (iApplication.getKey() != null) {

                // Entries are keyed by getKey(), so lookups by string key and by application must
                // use the same key value.
                mapIApplication.put(iApplication.getKey(), iApplication);

                return;
            }else {

                TRACE.debugT(SIGNATURE,
                             "The IApplication is NULL. Can NOT be registered.", new Object[0]);

                return;
            }
        }
    }

    /**
     * Method used to unregister an IApplication.
     * @param iApplication - an object implementing
     *        @see com.sap.aii.af.service.statistic.IApplication
     */
    public void unregisterIApplication(IApplication iApplication) {

        final String SIGNATURE =
            "IApplicationFactory: unregisterIApplication( IApplication )";

        TRACE.debugT(SIGNATURE,
                     "Entered with IApplication: {0}.",
                     new Object[] { iApplication });

        if (iApplication != null) {

            // A null key cannot have been registered, since register stores only non-null keys, so
            // nothing is removed.
            if (iApplication.getKey() != null) {

                if (mapIApplication.containsKey(iApplication.getKey())) {

                    mapIApplication.remove(iApplication.getKey());

                }else {

                    TRACE.debugT(SIGNATURE,
                                 "The IApplication was NOT registered.", new Object[0]);

                    return;
                }
            }else {

                TRACE.debugT(SIGNATURE,
                             "The IApplication is NULL. Can NOT be unregistered.", new Object[0]);

                return;
            }
        }
    }

    /**
     * Method to retrieve a list of all registered IApplications or null - in
     * case the list is empty at this point in time.
     * @return a list with all registered IApplications or null.
     * @see com.sap.aii.af.service.statistic.IApplicationFactory#getRegisteredIApplication( java.lang.String)
     */
    public IApplication[] getRegisteredIApplications() {

        if (mapIApplication.isEmpty()) {
            // Returns null rather than an empty array when nothing is registered, so callers must
            // check for null.
            return null;
        }

        // The result is a fresh array on each call, so callers can change it without changing the
        // map.
        IApplication _IApplication[] =
            new IApplication[mapIApplication.entrySet().size()];

        System.arraycopy(mapIApplication.values().toArray(), 0, _IApplication,
                         0, mapIApplication.values().size());

        return _IApplication;
    }

    /**
     * Method to retrieve a registered IApplication by its key.
     * @param iApplicationKey - an application key as defined in the
     *        IApplication implementation
     * @return the registered IApplication representing the application
     *         identified by the specified key, or null if no IApplication is
     *         found.
     */
    public IApplication getRegisteredIApplication(String iApplicationKey) {

        if (mapIApplication.isEmpty()) {
            return null;
        }

        // A null key is passed to the map lookup as is; since null keys are never stored, it finds
        // nothing and returns null.
        if (mapIApplication.containsKey(iApplicationKey)) {

            return (IApplication)mapIApplication.get(iApplicationKey);

        } else{
            return null;
        }
    }

    /**
     * @see java.lang.Object#toString()
     * @return the statistic factory as String object.
     */
    public String toString() {

        // The result of getRegisteredIApplications() is appended as an array object or null, so
        // the text shows no application details.
        return new StringBuffer().append("IApplication factory - ")
        .append("registered IApplications: ")
        .append(getRegisteredIApplications()).toString();
    }

}
