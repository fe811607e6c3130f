/*
 * Reacts to the end of creation and deletion tags found while processing directory content,
 * keeping service interface definitions that carry the sensitive-data flag in the database and
 * keeping the interface-based pipeline configuration in step with them. A creation writes the
 * definition, queues it in the caller's update list and sets the
 * persistenceLayerEncryption.enabled pipeline property. A deletion finds the definition by object
 * id and software component version, deletes its row and queues it for cache removal when it is
 * cached. The connection and both lists come from the constructor and are shared with the
 * PipelineConfigurationHandler calls, while svcIfDefDeletionTracker carries lookup results across
 * the deletions handled by one instance.
 */
package com.sap.aii.af.service.cpa.impl.cache.directory.helper;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ServiceInterfaceDefinition;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.object.ServiceInterfaceDefinitionImpl;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 *
 * The ServiceInterfaceDefinitionHandler stores and removes ServiceInterface
 * definitions that carry the SensitiveData flag and maintains the
 * corresponding interface-based Pipeline Configuration.
 * 
 */
public class ServiceInterfaceDefinitionHandler {	

	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/helper/ServiceInterfaceDefinitionHandler.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

    private static final String DELETION_TYPE = "ifmmessif";

    private static final String IDOC_DELETION_TYPE = "idoc";

    private static final String RFC_DELETION_TYPE = "rfc";

    /**
     * The XML TAG which indicates the creation of a ServiceInterfaceDefinition.
     */
    public static final String CREATION_TAG = "ServiceInterface";

	private static String[] DELETION_OBJECT_TYPES =
		new String[] { DELETION_TYPE, IDOC_DELETION_TYPE, RFC_DELETION_TYPE };

	private CacheManager cacheManager;
	private LookupManager lookupManager;
	private Connection connection = null;

	/**
	 * Both lists belong to the caller and are only appended to here, holding objects to drop from
	 * or refresh in the cache.
	 */
	private LinkedList<CPAObject> transactionalCacheDeleteObjects = null;
	private LinkedList<CPAObject> transactionalCacheUpdateObjects = null;

	/**
	 * Maps an interface object id to the definitions loaded from the lookup manager on the first
	 * deletion for that id. Later deletions in the same handler reuse and shrink this list instead
	 * of looking up again, so its size reflects earlier removals.
	 */
	private Map<String, Collection<ServiceInterfaceDefinition>> svcIfDefDeletionTracker = null;


	public ServiceInterfaceDefinitionHandler( CacheManager cm
                                                , LookupManager lm
                                                , Connection conn
                                                , LinkedList<CPAObject> tcdo
                                                , LinkedList<CPAObject> tcup ) {
		cacheManager = cm;
		lookupManager = lm;
		connection = conn;

		transactionalCacheDeleteObjects = tcdo;
		transactionalCacheUpdateObjects = tcup;
	}

	/**
	 * Compares case-insensitively against the three deletion types; a null type matches none of
	 * them and yields false.
	 */
	public static boolean matchesDeletionObjectType(String objectType) {

		for (String deletionObjectType : DELETION_OBJECT_TYPES) {
			if (deletionObjectType.equalsIgnoreCase(objectType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing happens at tag start; all work is done in the matching end method using the
	 * collected tag content.
	 */
	public void startDeletionTag() {
	}

    public void endDeletionTag(HashMap<String, String> tagContent)
        throws Exception
    {
            // Deletion tags use the keys OBJECT_ID and VERSION_ID, unlike the creation keys, and
            // the version id is used as the software component version.
            String objectId = tagContent.get("OBJECT_ID");
            String swcv = tagContent.get("VERSION_ID");
            removeServiceInterface(objectId, swcv);
	}

	public void startCreationTag() {
	}

    public void endCreationTag(HashMap<String, String> tagContent)
        throws Exception
    {
            final String SIGNATURE =
                "endCreationTag(HashMap<String, String>)";

            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                    TRACE.entering(SIGNATURE, new Object[]{tagContent});
            }

            String objectId = tagContent.get("ObjectId");
            String actionName = tagContent.get("Name");
            String actionNamespace = tagContent.get("Namespace");
            String sensData = tagContent.get("ContainsSensitiveData");
            String softwareComponentVersion = tagContent.get("SWCV");

            // parseBoolean yields true only for "true" in any letter case. A missing or different
            // value skips the interface entirely, so nothing is stored and no pipeline property is
            // set.
            boolean sensitiveDataFlag = Boolean.parseBoolean(sensData);

            if (sensitiveDataFlag) {
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE,
                                    "ServiceInterface {0}/{1} with ObjectId: {2}, SWCV Id: {3} has got the SensitiveData flag set, "
                                     + "so it will be stored and the corresponding scenario-based configuration will be created "
                                     + "if it is not already available ", new Object[] {
                                            actionName, actionNamespace, objectId, softwareComponentVersion });
                    }

                    try {
                            // The flag argument is always 1 here because this branch runs only
                            // when the flag is set.
                            ServiceInterfaceDefinition svcIfDef =
                                new ServiceInterfaceDefinitionImpl( objectId
                                                                  , softwareComponentVersion
                                                                  , actionName
                                                                  , actionNamespace
                                                                   ,sensitiveDataFlag?1:0
                                                                  );

                            // The definition is queued for the cache before the database write. A
                            // failure in either step is rethrown as a SAXException carrying the
                            // cause, and the pipeline step below is then not reached.
                            transactionalCacheUpdateObjects.add(svcIfDef);

                            DBAccess.writeToDB(svcIfDef, connection);

                    } catch (Exception cpae) {
                            TRACE.catching(SIGNATURE, cpae);
                            throw new SAXException( "Exception while creating ServiceInterfaceDefinitionImpl"
                                                  , cpae
                                                  );
                    }

                    // The original sensData text, not the parsed boolean, is passed as the value
                    // of the encryption property.
                    PipelineConfigurationHandler.createOrUpdateInterfaceBasedPipelineConfigurationProperty
                            ( objectId
                            , "persistenceLayerEncryption.enabled"
                            , sensData
                            , actionName
                            , actionNamespace
                            , connection
                            , transactionalCacheUpdateObjects
                            );

            } else {
                    if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) ) {
                            TRACE.debugT
                                    ( SIGNATURE
                                    , "ServiceInterface for Interface {0}/{1} with ObjectId: {2}, SWCV Id: {3} received, "
                                             + "but it did not has the SensitiveDataFlag set, so it is skipped."
                                    , new Object[] { actionName, actionNamespace, objectId, softwareComponentVersion }
                                    );
                    }
            }
            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                    TRACE.exiting(SIGNATURE);
            }
    }

    private void removeServiceInterface
        (String objectId, String swcvId)
        throws Exception
    {
            final String SIGNATURE =
                "removeServiceInterface(String objectId, String swcvId)";

            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                    TRACE.entering(SIGNATURE, new Object[] {objectId, swcvId});
            }

            // Created lazily on the first deletion handled by this instance.
            if (svcIfDefDeletionTracker == null) {
                    svcIfDefDeletionTracker = new HashMap<String, Collection<ServiceInterfaceDefinition>>();
            }

            Collection<ServiceInterfaceDefinition> svcIfDefsTracker4If =
                    svcIfDefDeletionTracker.get(objectId);

            if (svcIfDefsTracker4If == null) {
                Collection<ServiceInterfaceDefinition>  svcIfDefs =
                        lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.SVC_IF_DEFINITION, "InterfaceObjectId", objectId);

                // Copied into a LinkedList so that entries can later be removed from the tracker
                // without touching the collection the lookup returned.
                svcIfDefsTracker4If =  new LinkedList<ServiceInterfaceDefinition>(svcIfDefs);
                svcIfDefDeletionTracker.put(objectId, svcIfDefsTracker4If);
            }

            if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) ) {
                    TRACE.debugT
                            ( SIGNATURE
                            , "Number of ServiceInterfaceDefinitions for Id {0} : {1}"
                            , new Object[] {objectId, svcIfDefsTracker4If.size()}
                            );
            }

            // Remove ServiceInterfaceDefinition. If it is the last/only ServiceInterface
            // left then also remove the Pipeline Configuration

            ServiceInterfaceDefinition svcIfDef2Delete = null;

            // Requires both object id and software component version to match and takes the first
            // hit, so a definition stored under another version is left alone.
            for (ServiceInterfaceDefinition serviceInterfaceDefinition : svcIfDefsTracker4If) {
                if ( serviceInterfaceDefinition.getInterfaceObjectId().equals(objectId)
                    && serviceInterfaceDefinition.getSWCVId().equals(swcvId) )
                 {
                        svcIfDef2Delete = serviceInterfaceDefinition;
                        break;
                }
            }

            // The pipeline configuration is removed only when exactly one definition is tracked
            // and it is the one being deleted. Example: versions A and B share an id. Deleting A
            // sees size 2, keeps the configuration and drops A from the tracker; deleting B then
            // sees size 1 and removes the configuration.
            if (svcIfDefsTracker4If.size() == 1) {
                    if (svcIfDef2Delete == null) {
                            if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) ) {
                                    TRACE.debugT
                                            ( SIGNATURE
                                            , "ServiceInterfaceDefintion for ObjectId: {0} / SWCV ID: {1} was deleted but it did not exist before. "
                                                       + "Hence the exiting Pipeline Configuration is originating from another SWCV and will not be removed."
                                            , new Object[] {objectId, swcvId}
                                            );
                            }
                    } else {

                            // Remove scenario-base configuration before removing the ServiceInterface itself
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                    TRACE.debugT(SIGNATURE,
                                            "Removing scenario-based config because ServiceInterface is the last/only one for "
                                                     + "ServiceInterface: {0}/{1}",
                                                     new Object[] { svcIfDef2Delete.getInterfaceName(),
                                                                   svcIfDef2Delete.getInterfaceNamespace() });
                            }
                            // Runs before the definition itself is deleted, using the same
                            // connection and delete list.
                            PipelineConfigurationHandler.removePipelineConfiguration
                                    ( objectId
                                    , lookupManager
                                    , cacheManager
                                    , connection
                                    , transactionalCacheDeleteObjects
                                    );
                    }
            }

            if (svcIfDef2Delete != null) {

                    if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) ) {
                            TRACE.debugT
                                    ( SIGNATURE
                                    , "Removing ServiceInterface= {0}/{1} with id= {2} and SWCV= {3}"
                                    , new Object[] { svcIfDef2Delete.getInterfaceName()
                                                   , svcIfDef2Delete.getInterfaceNamespace()
                                                   , svcIfDef2Delete.getInterfaceObjectId()
                                                   , svcIfDef2Delete.getSWCVId()}
                                    );
                    }

                    // The database row is always deleted. The cache entry is queued and the
                    // tracker shrunk only when the cache holds the item, so an uncached definition
                    // still counts toward the size check on later deletions.
                    DBAccess.deleteFromDB(svcIfDef2Delete, connection);
                    if (cacheManager.cacheItemExists(svcIfDef2Delete)) {
                            transactionalCacheDeleteObjects.add(svcIfDef2Delete);
                            svcIfDefsTracker4If.remove(svcIfDef2Delete);
                    }
            } else {
                    if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) ) {
                            TRACE.debugT
                                    (SIGNATURE
                                    , "ServiceInterface with ObjectId: {0} / SWCV Id: {1} was not stored before, so no need to delete it"
                                    , new Object[] {objectId, swcvId});
                    }
            }

            if ( TRACE.beLogged(Trace.SEVERITY_PATH) ) {
                    TRACE.exiting(SIGNATURE);
            }
    }

}
