/*
 * Static access point to one process-wide IPersonaService. getInstance(String) creates the real
 * PersonalizationManagerImpl on its first call and registers the standard autocomplete resources.
 * Every other static method goes through getInstance(), which returns that instance or, before it
 * exists, a shared dummy instance with a warning. All reads and writes of the instance field hold
 * the dummy object's monitor. The static helpers only forward to the service, supplying fixed
 * storage classes where the caller gives none.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import static com.sap.aii.utilxi.swing.framework.personalization.PersonalizationConstants.*;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService.StorageClass;

import java.util.List;

public class PersonalizationManager
{

    /**
     * Serves both as the lock that guards instance and as the fallback service returned before
     * initialization.
     */
    private static final IPersonaService DUMMY_MANAGER = new PersonalizationManagerImpl("DUMMY");

    /**
     * Assigned only once, by the first getInstance(String) call; no shown code clears it.
     */
    private static IPersonaService instance = null;

    public static final String SERVICE_NAME = "PersonalizationService";

    private static final String ACRESOURCE = "com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteResource";
    
    private static final Logger logger = Logger.getLogger(PersonalizationManager.class.getName());

    /**
     * @param applicationId
     */
    public static IPersonaService getInstance(String applicationId)
    {
        synchronized (DUMMY_MANAGER)
        {
           if ( instance==null )
           {
           	   // Later calls return this instance and ignore their applicationId. The instance
           	   // must be assigned before registerStandardResources runs, because each registration
           	   // goes back through getInstance(); the monitor is reentrant, so that nested lock
           	   // does not block, and the registrations reach the new instance rather than the
           	   // dummy.
           	   instance = new PersonalizationManagerImpl(applicationId);
           	   //  Only at first call create standard resources!
               registerStandardResources();
           }            
        }
        return instance;
    }

    
    /**
     * @return the initialized service, or a dummy service if not yet initialized
     */
    public static IPersonaService getInstance()
    {
        synchronized (DUMMY_MANAGER)
        {
            if (instance == null)
            {
                // Logged on every call made before initialization. Anything registered, set or
                // saved through the dummy stays in the dummy and is not seen by the later real
                // instance.
                logger.warning("PersonalizationManager is use before it is initialized - ignored");
                return DUMMY_MANAGER;
            }
            else
            {
                return instance;
            }
            
            
        }

    }


    public static void addStorageClass(StorageClass st)
    {
        // Changes the set returned by the current service, or by the dummy before initialization.
        getInstance().getPossibleStorageClasses().add(st);
    }
    
    
    public static void removeStorageClass(StorageClass st)
    {
        getInstance().getPossibleStorageClasses().remove(st);
    }


    public static void registerResource(String resourceName, String className)
    {
        // Without a storage class, resources are registered server side.
        getInstance().registerResource(resourceName, StorageClass.SERVER_SIDE, className);
    }


    public static void registerResource(String resourceName, StorageClass storageClass, String className)
    {
        getInstance().registerResource(resourceName, storageClass, className);
    }


    public static void saveAll() throws Exception
    {
        // Client side is saved first; if that save throws, the server side save is not attempted.
        getInstance().save(StorageClass.CLIENT_SIDE);
        getInstance().save(StorageClass.SERVER_SIDE);
    }


    /**
     * Loads the client side settings.
     * 
     * @throws Exception
     */
    public static void loadPreLoginData() throws Exception
    {
        // Loads only the client side storage class; nothing in this class loads the server side.
        getInstance().load(StorageClass.CLIENT_SIDE);
    }

    /**
     * @param resourceName
     * @return the resource registered under this name
     */
    public static IResource getResource(String resourceName)
    {
        return getInstance().getResource(resourceName);
    }


    /**
     * @return all resources
     */
    public static List getResources()
    {
        return getInstance().getResources();
    }


    public static void resetAllResources()
    {
        getInstance().resetAllResources();
    }


    public static boolean isDefault()
    {
        return getInstance().isDefault();
    }


    /**
     * Makes fourteen registrations, all with the AutoCompleteResource class name. Only the first
     * is client side, so it is the one loaded by loadPreLoginData. Runs only from
     * getInstance(String), while that method still holds the lock.
     */
    protected static void registerStandardResources()
    {

        registerResource(
            RESOURCE_AUTOCOMPLETE_USER,
            StorageClass.CLIENT_SIDE,
            ACRESOURCE);
           
        registerResource(
            RESOURCE_AUTOCOMPLETE_R3USER,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_SEARCH,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_NAMESPACE,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_DESCRIPTION,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_OBJECTNAME,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);
            
        // ------ SUD specific ------
        registerResource(
            RESOURCE_AUTOCOMPLETE_DATATYPE,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);


       // ------ Monitoring specific ------
        registerResource(
            RESOURCE_AUTOCOMPLETE_R3SERVER,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_PARTY,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_SERVICE,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_ACTION,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_ACTION_NS,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);

        registerResource(
            RESOURCE_AUTOCOMPLETE_CHANNEL,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);


        // ------ Directory specific ------
        registerResource(
            RESOURCE_AUTOCOMPLETE_DIRVIEW,
            StorageClass.SERVER_SIDE,
            ACRESOURCE);
    }


    public static void setInitialTemplate(String resourceName, Object initialTemplate)
    {
    	// Like every helper here, this reaches the dummy service if called before
    	// getInstance(String).
    	getInstance().setInitialTemplate(resourceName, initialTemplate);
    }
    
    public static Object getInitialTemplate(String resourceName)
    {
    	return getInstance().getInitialTemplate(resourceName);
    }

}
