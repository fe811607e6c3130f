package com.sap.aii.af.service.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.callback.MetaDataCallbackInterface;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.spi.SPIAccess;
import com.sap.engine.interfaces.messaging.spi.SPIAccessFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

/**
 * Method for registration and deregistration of MS connections under
 * AFW service. It also adds a callback to the meta data of the adapters collected
 * in the CPA so new adapters won't be missed.
 * it is necessary for the registration, to perform lookups and access
 * to the <code>SAPAdapterResources</code> container so that
 * it can start threads in it and properly put the registration into
 * separate threads.<br>
 * The callback is necessary to detect new adapters and register their connections
 * as the CPA objects are loaded at runtime. <br>
 * When the service is shutdown the connections are deregistered through the
 * <code>ConnectionRegistration</code> class.
 *
 */
public class ConnectionRegistration implements MetaDataCallbackInterface, AdapterFrameworkService {

    /***********************************************************/
    /*      Built-in Variables - Version Information (CVS)     */

    /**
     * CVS version information
     */
    public static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/ConnectionRegistration.java#1 $";

    /***********************************************************/

    /**
     * Trace instance
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Holds the list of adapter types where lookup of the ConnectionDefinition
     * should not be performed.
     */
    private static LinkedList adapterExclusionList = new LinkedList();

    /**
     * Local specially prepared reference to the SAPAdapterResources.
     */
    private SAPAdapterResources resources = null;

    /**
     * Data Structure holding all available connection definitions - based
     * on the external definitions from the properties.
     */
    private Map availableConnDefs = null;

    /**
     * Construction that puts entry in trace when an object of this type is created.
     *
     * @throws Exception declared by the constructor signature.
     *
     */
    public ConnectionRegistration() throws Exception {
        final String SIGNATURE = "ConnectionRegistration()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /** {@inheritDoc}
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#startService(com.sap.engine.frame.ApplicationServiceContext)
     */
    public void startService(ApplicationServiceContext ctx) throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] {ctx});

        //Fill the adapter exclusion list first
        LinkedList list = new LinkedList();
        // Registration names are built as adapter type + "_" + namespace. IDOC appears in two
        // spellings because the match is case-sensitive.
        list.add("XI_http://sap.com/xi/XI/System");
        list.add("IDOC_http://sap.com/xi/XI/System");
        list.add("IDoc_http://sap.com/xi/XI/System");
        list.add("HTTP_http://sap.com/xi/XI/System");
        // The list is replaced in one assignment, so readers in the callbacks see either the old
        // list or the complete new one.
        adapterExclusionList = list;

        //Get the connection definition (module paramters from properties)
        String connectionDefinition =
            ConfigurationManager.getInstance().getPropertyAsString(
                "messaging.connectionDefinition",
                "");
        // This map must be filled before the callback is registered and before execute() runs.
        // Both look up "global" in it whenever no adapter-specific entry exists.
        availableConnDefs = ServicePropertyReader.parseConnectionDefinition(connectionDefinition);

        TRACE.debugT(
            SIGNATURE,
            "Registering the meta data callback interface implementation.");
        // The callback is registered before resources is assigned. If metadataAdded fires in
        // between, startRunnable is called on a null resources.
        CallbackManager.getInstance().registerMetadataCallback(this);

        //Get the SAP Adapter resources.
        InitialContext parentContext = new InitialContext();
        resources = (SAPAdapterResources) parentContext.lookup("SAPAdapterResources");

        //Execute the registrations
        execute();

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#stopService()
     */
    public void stopService() throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);

        try {
            shutdown();
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            RuntimeException re =
                new RuntimeException("An error occurred while shutting down the connection registration service", e);
            TRACE.throwing(SIGNATURE, re);
            throw re;
        }

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
     */ 
    public String getServiceName() {
          return "MS Connection Registration";
    }

    /**
     * 	Builds the connection definitions for all adapter types known
     *  to the CPA and registers them through the <code>SPIAccess</code>
     *  interface in a separate thread.
     *
     * @throws Exception If an error occurrs while looking up the adapter
     *         meta data.
     * @see SPIAccess SPIAccess
     */
    private void execute() throws Exception {
        final String SIGNATURE = "execute()";
        TRACE.entering(SIGNATURE);

        List connectionDefs = new LinkedList();

        LookupManager lookupManager = LookupManager.getInstance();

        // Get all adapter meta data from CPA
        List atmdList = (List) lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);
        // Sorting gives a deterministic registration order; the metadata type must be Comparable
        // for this sort to work.
        Collections.sort(atmdList);

        // add the connection definitions
        for (int i = 0; i < atmdList.size(); i++) {
            AdapterTypeMetaData metadata = (AdapterTypeMetaData) atmdList.get(i);
            String adapterName = metadata.getAdapterType();
            String adapterNamespace = metadata.getAdapterNamespace();
            String registrationName = adapterName + "_" + adapterNamespace;
            // check if the actual adapter type should be skipped
            if (adapterExclusionList.contains(registrationName)) {
                String debug =
                    "RegistrationName was found in the exclusion list. Skipping registration of connection for: "
                        + registrationName;
                TRACE.debugT(SIGNATURE, debug);
                continue;
            }

            String name = null;
            // Get actual connection definition settings either from
            // specific adapter type specs or from the global settings
            ConnectionDefinition connection = (ConnectionDefinition) availableConnDefs.get(registrationName);
            // A specific entry keeps its own configured name. The global entry gets the
            // registration name passed in, so every adapter is registered under its own name. If
            // "global" is missing from the map, the next dereference throws NullPointerException.
            if (connection == null) {
                // no specific adapter type specs available,
                // take global setting
                name = registrationName;
                connection = (ConnectionDefinition) availableConnDefs.get("global");
            }

            // connectionDef is full connection definition: name, MS ...
            connectionDefs.add(connection.getConnectionDefinitionString(name));
        }

        RegistrationExecutor regExe = new RegistrationExecutor(connectionDefs);
        // Registration runs on a thread from the adapter resources, so startService does not wait
        // on the messaging system. Its errors are only traced.
        resources.startRunnable(regExe);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method in which unregistration of the connection that is about to
     * disappear will be performed.
     * 
     * @param metadata Instance of the <code>AdapterTypeMetaData</code> class
     *         belonging the AFW CPA and representing the meta data of the
     *         adapter type that will be removed from the CPA.
     * 
     * @see com.sap.aii.af.service.cpa.impl.callback.MetaDataCallbackInterface#beforeMetadataRemove(com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData)
     */
    public void beforeMetadataRemove(AdapterTypeMetaData metadata) {
        // The trace signature does not match the method name, so search traces for
        // "atmdUpdateCallback".
        final String SIGNATURE = "atmdUpdateCallback(AdapterTypeMetaData)";
        TRACE.entering(SIGNATURE, new Object[] {metadata});

        // Deregistration section
        String adapterName = metadata.getAdapterType();
        String adapterNamespace = metadata.getAdapterNamespace();
        String registrationName = adapterName + "_" + adapterNamespace;

        TRACE.debugT(SIGNATURE, "beforeMetadataRemove callback. Registration name: " + registrationName);

        // check if the actual adapter type should be skipped
        if (adapterExclusionList.contains(registrationName)) {
            String debug =
                "RegistrationName was found in the exclusion list. Skipping deregistration of connection for: "
                    + registrationName;
            TRACE.debugT(SIGNATURE, debug);
        } else {
            // A failed deregistration is traced and swallowed, so removal of the metadata goes
            // ahead.
            try {
                SPIAccess spiAccess = SPIAccessFactory.getSPIAccess();
                spiAccess.unregisterConnection(registrationName);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                String error = "Deregistration of the connection " + registrationName + " from the MS failed. Reason: "
                    + ex;
                TRACE.errorT(SIGNATURE, error);
            }
        } // if else

        TRACE.exiting(SIGNATURE);
    }

    /**
     * The method that gets called when an instance of the <code>AdapterTypeMetaData</code>
     * is created and about to be added to the collections within the CPA.
     * In this method we will perform prepare connection definition string and
     * pass it to our registration executor - which is a runnable that puts
     * it in a different thread.
     * 
     * @see com.sap.aii.af.service.cpa.impl.callback.MetaDataCallbackInterface#metadataAdded(com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData)
     */
    public void metadataAdded(AdapterTypeMetaData metadata) {
        final String SIGNATURE = "metadataAdded(AdapterTypeMetaData)";
        TRACE.entering(SIGNATURE, new Object[] {metadata});

        List connectionDefs = new LinkedList();

        // add the connection definition
        String adapterName = metadata.getAdapterType();
        String adapterNamespace = metadata.getAdapterNamespace();
        String registrationName = adapterName + "_" + adapterNamespace;

        TRACE.debugT(SIGNATURE, "metadataAdded callback. Registration name: " + registrationName);

        // check if the actual adapter type should be skipped
        if (adapterExclusionList.contains(registrationName)) {
            String debug =
                "RegistrationName was found in the exclusion list. Skipping registration of connection for: "
                    + registrationName;
            TRACE.debugT(SIGNATURE, debug);
        } else {
            String name = null;
            // Get actual connection definition settings either from
            // specific adapter type specs or from the global settings
            ConnectionDefinition connection = (ConnectionDefinition) availableConnDefs.get(registrationName);
            if (connection == null) {// no specific adapter type specs available,
                // take global
                name = registrationName;
                connection = (ConnectionDefinition) availableConnDefs.get("global");
            }

            // connectionDef is full connection definition: name, MS ...
            connectionDefs.add(connection.getConnectionDefinitionString(name));
        }

        // This runs even for excluded adapters, in which case it starts a thread with an empty
        // list.
        RegistrationExecutor regExe = new RegistrationExecutor(connectionDefs);
        resources.startRunnable(regExe);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Execute the unregistration of all connections - this is needed when
     * the AFW Service is about to stop.
     * 
     * @throws Exception If an exception occurs during unregistration.
     */
    private void shutdown() throws Exception {
        final String SIGNATURE = "shutdown()";
        TRACE.entering(SIGNATURE);

        LookupManager lookupManager = LookupManager.getInstance();

        // Get all CPA objects for the adapter meta data from the container
        List atmdList = (List) lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);
        Collections.sort(atmdList);
        SPIAccess spiAccess = SPIAccessFactory.getSPIAccess();
        for (int i = 0; i < atmdList.size(); i++) {
            AdapterTypeMetaData metadata = (AdapterTypeMetaData) atmdList.get(i);
            String adapterName = metadata.getAdapterType();
            String adapterNamespace = metadata.getAdapterNamespace();

            String registrationName = adapterName + "_" + adapterNamespace;
            // check if the actual adapter type should be skipped
            if (adapterExclusionList.contains(registrationName)) {
                String debug =
                    "RegistrationName was found in the exclusion list. Skipping deregistration of connection for: "
                        + registrationName;
                TRACE.debugT(SIGNATURE, debug);
                continue;
            }
            // Any failure here aborts the loop and leaves the metadata callback still registered.
            // stopService then wraps the failure in a RuntimeException.
            spiAccess.unregisterConnection(registrationName);
        } // end for

        //Unregister the callback registered in startService().
        TRACE.debugT(SIGNATURE, "Unregistering the meta data callback interface implementation.");
        CallbackManager.getInstance().removeMetadataCallback(this);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Helper/runnable to implement the thread based registration of connections. 
     */
    private class RegistrationExecutor implements Runnable {
        private List connectionDefinitions;

        public RegistrationExecutor(List connectionDefinitions) {
            final String SIGNATURE = "RegistrationExecutor(List)";
            ConnectionRegistration.TRACE.entering(SIGNATURE, new Object[] {connectionDefinitions});

            this.connectionDefinitions = connectionDefinitions;

            ConnectionRegistration.TRACE.exiting(SIGNATURE);
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            final String SIGNATURE = "RegistrationExecutor.run()";
            ConnectionRegistration.TRACE.entering(SIGNATURE);

            String connectionDef = null;

            try {
                SPIAccess spiAccess = SPIAccessFactory.getSPIAccess();

                ConnectionRegistration.TRACE.debugT(
                    SIGNATURE,
                    "Trying to register {0} connection definitions.",
                    new Object[] { new Integer(connectionDefinitions.size())});

                // The first failing registration stops the rest of the list. Only the exception is
                // traced; connectionDef holds the failing entry.
                for (int i = 0; i < connectionDefinitions.size(); i++) {
                    connectionDef = (String) connectionDefinitions.get(i);
                    spiAccess.registerConnection(connectionDef);
                }
            } catch (Exception ex) {
                ConnectionRegistration.TRACE.catching(SIGNATURE, ex);
                ConnectionRegistration.TRACE.errorT(SIGNATURE, "Connection registration error: " + ex);
            } // try catch

            ConnectionRegistration.TRACE.exiting(SIGNATURE);
        }

    }
}
