package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AlertConsumer;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ESRParamMappingCPAObject;
import com.sap.aii.af.service.cpa.HeaderRule;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.IntegrationFlowRule;
import com.sap.aii.af.service.cpa.InterfaceMapping;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.SWCVRelation;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.SAICACHEContainer;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.SAICACHEProperties;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.ServiceInterfaceDefinitionHandler;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.object.AlertConsumerImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.object.ChannelImpl;
import com.sap.aii.af.service.cpa.impl.object.ESRParamMappingObjectImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingStepImpl;
import com.sap.aii.af.service.cpa.impl.object.PartyImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceImpl;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.af.service.cpa.impl.util.ParamMappingHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that applies directory data to the CPA store: each remove method deletes rows
 * through the shared connection and queues the removed objects in the transactional lists, so the
 * cache is changed only when the caller commits those lists.
 */
public class DirectoryDataSAXHandler extends DefaultHandler
{

    private static final Trace TRACE = new Trace( "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataSAXHandler.java#1 $" ); //$NON-NLS-1$


    /**
     * Keyed by internal object id, then "#", then the container id, e.g. "OBJ1#C2";
     * createESRMappings looks entries up with the same key form.
     */
    private Hashtable<String,SAICACHEContainer> SAICacheContainers = new Hashtable<String,SAICACHEContainer>();
    private Hashtable<String,SAICACHEProperties> SAICacheProperties = new Hashtable<String,SAICACHEProperties>();
    /**
     * Each entry is {MappingStepImpl, container id, property id}; createESRMappings casts the
     * three slots in that order.
     */
    private ArrayList<Object[]> mappingStepObjects = new ArrayList<Object[]>();
    private ServiceInterfaceDefinitionHandler svcIfDefHandler = null;
    
    private CacheManager cacheManager;
    private LookupManager lookupManager;
    
    private Connection connection = null;

    private ConfigurationAccess configAccess = null;
      

    
    /**
     * These lists are not created here and start as null; they must be set before any create or
     * remove method runs, or the first add throws a NullPointerException.
     */
    private LinkedList<CPAObject> transactionalCacheUpdateObjects =  null;
    private LinkedList<CPAObject> transactionalCacheDeleteObjects = null;
    /**
     * Objects whose deletion also needs a callback; only channels, adapter metadata and alert
     * consumers are added here.
     */
    private LinkedList<CPAObject> transactionalCallbackObjectsDel = null;

 


    /**
     * Turns each collected mapping step into parameter-mapping objects, writes them to the DB and
     * queues them for the cache update. Fails on the first step that has neither a container nor a
     * property entry, so objects already written for earlier steps stay in the DB and in the
     * update list.
     */
    private void createESRMappings() throws CPAException
    {
    	final String SIGNATURE = "createESRMappings()"; //$NON-NLS-1$
    	TRACE.entering(SIGNATURE);
    	
    	for (Object[] element : mappingStepObjects) 
    	{
    		Object[] tmp = (Object[]) element;
    		
    		MappingStepImpl tmpMappingStep = (MappingStepImpl) tmp[0];
			String object_Id = tmpMappingStep.getInternalObjectId();
			String containerID = (String) tmp[1];
			String propertyID = (String) tmp[2]; 
			SAICACHEContainer tmpContainer = (SAICACHEContainer) SAICacheContainers.get(object_Id + "#" + containerID);
			SAICACHEProperties tmpProp = (SAICACHEProperties) SAICacheProperties.get(object_Id + "#" + propertyID);
			
			// A container alone is enough to pass this check, but only property lines produce
			// objects below; a step with a container and no properties yields nothing.
			if (tmpContainer == null && tmpProp == null)
			{
			    String errorMsg = "Can find neither operation mapping parameters nor message mapping parameters with object id=[" +
				object_Id + "] for MappingStepImpl=" +
				tmpMappingStep.getStringRepresentation(); 

			  throw new CPAException(errorMsg);
			}
			
			String swcvID    = tmpMappingStep.getSWCV();
			int spVersion    = tmpMappingStep.getSPVersion();
			int direction    = tmpMappingStep.getDirection();
			int step         = tmpMappingStep.getStep();
    		
			if (tmpProp != null)
			{
			    for (ParamMappingHelper propLine : tmpProp.propLines)
			    {
				String propName = propLine.getParamPropertyName();
				String propType = propLine.getParamPropertyType();
				String propDirection = propLine.getParamPropertyDirection();
				String opMappingName = null;
				String mmMappingValue = null;
				// A non-empty type marks a message-mapping parameter, which keeps the value as the
				// mapping value; an empty type means the value is the operation mapping name. Only
				// one of the two is ever set.
				if (propType.length() > 0)
				    mmMappingValue = propLine.getParamPropertyValue();
				else
				    opMappingName = propLine.getParamPropertyValue();

				ESRParamMappingObjectImpl ESR_Obj = new ESRParamMappingObjectImpl(object_Id, swcvID, spVersion, direction, step, opMappingName, propType, propName, mmMappingValue, propDirection);
				// Queued before the DB write, so a failing write still leaves the object in the
				// update list.
				transactionalCacheUpdateObjects.add(ESR_Obj);
				DBAccess.modifyOrWriteDB(ESR_Obj, connection);

				if (TRACE.beLogged(300))
				{
				    TRACE.infoT(SIGNATURE,"ESRParamMappingObject created successfully:" + ESR_Obj.getStringRepresentation()); //$NON-NLS-1$
				}
			    }
			}
		}
    	TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Created lazily on first use and handed the same connection and the same transactional lists,
     * so its changes join this handler's transaction. A list that is still null at that moment
     * stays null inside the helper.
     */
    private ServiceInterfaceDefinitionHandler getServiceInterfaceDefinitionHandler()
    {
	if (svcIfDefHandler == null)
	{
	    svcIfDefHandler = new ServiceInterfaceDefinitionHandler(cacheManager, lookupManager,
	    		connection, transactionalCacheDeleteObjects, transactionalCacheUpdateObjects);
	}
	return svcIfDefHandler;
    }


	/**
	 * Each of the three lookups has its own try block, so a lookup failure for one kind is only
	 * traced and does not stop the removal of the other kinds. Only objects already in the cache
	 * are queued for cache removal, but the DB delete runs regardless.
	 */
	private void removeInterfaceMapping(String objectId, String swcv, int spVersion) throws CPAException
	{
		final String SIGNATURE = "removeInterfaceMapping(String, String, int)"; //$NON-NLS-1$
		Object[] logParams = new Object[] {objectId, swcv, Integer.valueOf(spVersion)};
		TRACE.entering(SIGNATURE, logParams);
		
		// deleting interface mappings, mapping steps and parameter mappings from the DB and queueing them for cache removal
		try 
		{
			Collection<InterfaceMapping> ifMappings = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE_MAPPING,
				objectId, swcv, Integer.valueOf(spVersion));
			for (InterfaceMapping ifMapping : ifMappings)
			{
				DBAccess.deleteFromDB(ifMapping, connection);
				if (cacheManager.cacheItemExists(ifMapping))
				{
					transactionalCacheDeleteObjects.add((CPAObject)ifMapping);
				}
			}
		} catch (CPALookupException e) 
		{
			if (TRACE.beLogged(100))
			{
				TRACE.catching(SIGNATURE, e);
			}
		}
		
		try 
		{
			Collection<MappingStep> mappingSteps = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.MAPPING_STEP,
				objectId, swcv, Integer.valueOf(spVersion));
			for (MappingStep mappingStep : mappingSteps)
			{
				DBAccess.deleteFromDB(mappingStep, connection);
				if (cacheManager.cacheItemExists(mappingStep))
				{
					transactionalCacheDeleteObjects.add((CPAObject)mappingStep);
				}
			}
		} catch (CPALookupException e) 
		{
			if (TRACE.beLogged(100))
			{
				TRACE.catching(SIGNATURE, e);
			}
		}
		try 
		{
			// Parameter mappings are found by object id and software component version only,
			// without the SP version, so those for every SP version of this object are removed.
			Collection<ESRParamMappingCPAObject> cpaObjectsByPartialKey = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.ESRPARAMETERMAPPING, objectId, swcv);
			for (ESRParamMappingCPAObject cpaObj : cpaObjectsByPartialKey)
			{
				DBAccess.deleteFromDB(cpaObj, connection);
				if (cacheManager.cacheItemExists(cpaObj))
				{
					transactionalCacheDeleteObjects.add((CPAObject)cpaObj);
				}
			}
		} catch (CPALookupException e) 
		{
			if (TRACE.beLogged(100))
			{
				TRACE.catching(SIGNATURE, e);
			}
		}
		TRACE.exiting(SIGNATURE);
	}


    /**
     * A lookup failure is only traced; the relations found before it are already deleted.
     */
    private void removeSWCVRelation(String objectId) throws CPAException
    {
        final String SIGNATURE = "removeSWCVRelation(String)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] {objectId});
        try
        {
          Collection<SWCVRelation> relations = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.SWCV_RELATION, objectId);
          Iterator<SWCVRelation> it = relations.iterator();
          while (it.hasNext())
          {
            SWCVRelation relation = it.next();
            DBAccess.deleteFromDB(relation, connection);
            if (cacheManager.cacheItemExists(relation))
            {
                transactionalCacheDeleteObjects.add((CPAObject)relation);
            }
          }
        }
        catch (CPALookupException e)
        {
          if (TRACE.beLogged(100))
          {
              TRACE.catching(SIGNATURE, e);
          }
        }

        TRACE.exiting(SIGNATURE);
    }



    /**
     * Module sequences and module configs are deleted first by channel id, even when the channel
     * itself is not in the cache. In that case only a warning is written and no exception is
     * raised.
     */
    private void removeChannel (String objectId) throws Exception
    {
        final String SIGNATURE = "removeChannel()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);

        LinkedList<ModuleSequence> list = lookupManager.getModuleSequenceByChannelId(objectId);
        Iterator<ModuleSequence> it = list.iterator();
        while (it.hasNext())
        {
          ModuleSequence modSequence = (ModuleSequence)it.next();
          DBAccess.deleteFromDB(modSequence, connection);
          if (cacheManager.cacheItemExists(modSequence))
          {
            transactionalCacheDeleteObjects.add((CPAObject)modSequence);
          }

        }
        
        LinkedList<ModuleConfig> mcList = lookupManager.getModuleConfigByChannelId(objectId);
        Iterator<ModuleConfig> mcIt = mcList.iterator();
        while (mcIt.hasNext())
        {
          ModuleConfig modConfig = (ModuleConfig)mcIt.next();
          DBAccess.deleteFromDB(modConfig, connection);
          if (cacheManager.cacheItemExists(modConfig))
          {
            transactionalCacheDeleteObjects.add((CPAObject)modConfig);
          }
        }

        ChannelImpl channel =  new ChannelImpl(objectId);
        if (cacheManager.cacheItemExists(channel))
        {
          // The cached instance is fetched so that the delete and the password cleanup work on the
          // full object and not on the key-only placeholder.
          channel = (ChannelImpl)lookupManager.getCPAObject(CPAObjectType.CHANNEL, objectId);
          DBAccess.deleteFromDB(channel, connection);
          transactionalCacheDeleteObjects.add(channel);
          transactionalCallbackObjectsDel.add(channel);
          // Password attributes are removed last, after the channel is already queued for both
          // lists.
          channel.deletePasswordAttributes(configAccess);
        }
        else
        {
          TRACE.warningT(SIGNATURE, "Cannot delete channel with id=" + objectId + ". Channel not found in CPA cache!");
        }


        TRACE.exiting(SIGNATURE);
    }


    /**
     * When the binding is not cached, the placeholder built from the id is still used to find and
     * delete its binding users.
     */
    private void removeBinding (String objectId) throws Exception
    {
        final String SIGNATURE = "removeBinding()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);

        BindingImpl binding =  new BindingImpl(objectId);
        if (cacheManager.cacheItemExists(binding))
        {
          binding = (BindingImpl)lookupManager.getCPAObject(CPAObjectType.BINDING, objectId);
          DBAccess.deleteFromDB(binding, connection);
          transactionalCacheDeleteObjects.add(binding);
          // Wildcard dummy bindings skip the password cleanup.
          if (!IcoWildcardUtil.isDummyBinding(binding))
          {
            binding.deletePasswordAttributes(configAccess);
          }
        }
        else
        {
          TRACE.warningT(SIGNATURE, "Cannot delete binding with id=" + objectId + ". Binding not found in CPA cache!");
        }

        LinkedList<BindingUser> list = lookupManager.getBindingUsersByBinding(binding);
        Iterator<BindingUser> it = list.iterator();
        while (it.hasNext())
        {
          BindingUser bindingUser = (BindingUser)it.next();
          DBAccess.deleteFromDB(bindingUser, connection);
          if (cacheManager.cacheItemExists(bindingUser))
          {
            transactionalCacheDeleteObjects.add((CPAObject)bindingUser);
          }
        }


        TRACE.exiting(SIGNATURE);
    }


    /**
     * Party identifiers are removed before the party itself; when the party is not cached, nothing
     * is deleted, not even its identifiers.
     */
    private void removeParty (String objectId) throws Exception
    {
        final String SIGNATURE = "removeParty()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);

        Party party = new PartyImpl(objectId, true);
        if (cacheManager.cacheItemExists(party))
        {
          party = (Party) lookupManager.getCPAObject(CPAObjectType.PARTY, objectId);

          LinkedList<PartyIdentifier> list = lookupManager.getPartyIdentifiersByParty(party);
          Iterator<PartyIdentifier> it = list.iterator();
          while (it.hasNext())
          {
            PartyIdentifier partyId = (PartyIdentifier)it.next();
            DBAccess.deleteFromDB(partyId, connection);
            if (cacheManager.cacheItemExists(partyId))
            {
              transactionalCacheDeleteObjects.add((CPAObject)partyId);
            }
          }

          DBAccess.deleteFromDB(party, connection);
          transactionalCacheDeleteObjects.add(party);
        }

        TRACE.exiting(SIGNATURE);
    }



      /**
       * Identifiers and users are removed before the service itself, and only when the service is
       * cached; otherwise the method does nothing.
       */
      private void removeService(String objectId) throws Exception
      {
          final String SIGNATURE = "removeService()"; //$NON-NLS-1$
          TRACE.entering(SIGNATURE);

          Service service = new ServiceImpl(objectId);
          if (cacheManager.cacheItemExists(service))
          {
            service = (Service) lookupManager.getCPAObject(CPAObjectType.SERVICE, objectId);
            LinkedList<ServiceIdentifier> list = lookupManager.getServiceIdentifiersByService(service);
            Iterator<ServiceIdentifier> it = list.iterator();
            while (it.hasNext())
            {
              ServiceIdentifier serviceId = (ServiceIdentifier)it.next();
              DBAccess.deleteFromDB(serviceId, connection);
              if (cacheManager.cacheItemExists(serviceId))
              {
                transactionalCacheDeleteObjects.add((CPAObject)serviceId);
              }
            }
            
            LinkedList<ServiceUser> suList = lookupManager.getServiceUserByService(service);
            Iterator<ServiceUser> suIt = suList.iterator();
            while (suIt.hasNext())
            {
              ServiceUser serviceUser = (ServiceUser)suIt.next();
              DBAccess.deleteFromDB(serviceUser, connection);
              if (cacheManager.cacheItemExists(serviceUser))
              {
                transactionalCacheDeleteObjects.add((CPAObject)serviceUser);
              }
            }

            DBAccess.deleteFromDB(service, connection);
            transactionalCacheDeleteObjects.add(service);
          }

          TRACE.exiting(SIGNATURE);
      }


      /**
       * Adapter metadata is also queued for the deletion callback.
       */
      private void removeMetaData(String objectId) throws Exception
      {
          final String SIGNATURE = "removeMetaData()"; //$NON-NLS-1$
          TRACE.entering(SIGNATURE);

          AdapterTypeMetaData metaData = new AdapterTypeMetaData(objectId);
          if (cacheManager.cacheItemExists(metaData))
          {
        	metaData = lookupManager.getCPAObject(InternalCPAObjectType.ADAPTERTYPE_METADATA, objectId);
            DBAccess.deleteFromDB(metaData, connection);
            transactionalCacheDeleteObjects.add(metaData);
            transactionalCallbackObjectsDel.add(metaData);
          }

          TRACE.exiting(SIGNATURE);
      }


      /**
       * Header rules and flow rules are found by alert id; a failure on one rule is traced and
       * skipped, so the remaining rules and the alert consumer itself are still deleted.
       */
      private void removeAlert(String objectId) throws Exception
      {
          final String SIGNATURE = "removeAlert()"; //$NON-NLS-1$
          TRACE.entering(SIGNATURE);

          AlertConsumer alert = new AlertConsumerImpl(objectId);
          if (cacheManager.cacheItemExists(alert))
          {
            alert = lookupManager.getCPAObject(InternalCPAObjectType.ALERT_CONSUMER, objectId);

            Collection<HeaderRule> headerRules = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.HEADER_RULE,
                                                                                    alert.getAlertId());
            Iterator<HeaderRule> hrIt = headerRules.iterator();
            while (hrIt.hasNext())
            {
              HeaderRule rule = (HeaderRule)hrIt.next();
              try
              {
                DBAccess.deleteFromDB(rule, connection);
                if (cacheManager.cacheItemExists(rule))
                {
                  transactionalCacheDeleteObjects.add((CPAObject)rule);
                }
              }
              catch (Exception e)
              {
                TRACE.catching(SIGNATURE,e);
              }
            }
            Collection<IntegrationFlowRule> iflowRules = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.IFLOW_ALERT_RULE,
                                                                                    alert.getAlertId());
            Iterator<IntegrationFlowRule> iflowIt = iflowRules.iterator();
            while (iflowIt.hasNext())
            {
              IntegrationFlowRule iflowRule = (IntegrationFlowRule)iflowIt.next();
              try
              {
                DBAccess.deleteFromDB(iflowRule, connection);
                if (cacheManager.cacheItemExists(iflowRule))
                {
                  transactionalCacheDeleteObjects.add((CPAObject)iflowRule);
                }
              }
              catch (Exception e)
              {
                TRACE.catching(SIGNATURE,e);
              }
            }
            
            
            DBAccess.deleteFromDB(alert, connection);
            transactionalCacheDeleteObjects.add(alert);
            transactionalCallbackObjectsDel.add(alert);
            
          }

          TRACE.exiting(SIGNATURE);
      }


      /**
       * Descriptions are matched on the "ObjectId" field; any exception is only traced, so this
       * method never fails the surrounding processing.
       */
      private void removeIFlowDescription(String objectId) throws Exception
      {
          final String SIGNATURE = "removeIFlowDescription(String)"; //$NON-NLS-1$
          if (TRACE.beLogged(200))
          {
              TRACE.entering(SIGNATURE, new Object[]{ objectId });
          }

          try
          {
            Collection<IFlowDescription> iFlowDescriptions = lookupManager.getCPAObjectsByPartialKey(
              InternalCPAObjectType.IFLOW_DESCRIPTION, "ObjectId", objectId); //$NON-NLS-1$
            Iterator<IFlowDescription> itNew = iFlowDescriptions.iterator();
            while (itNew.hasNext())
            {
              IFlowDescription iFlowDescription = (IFlowDescription)itNew.next();
              DBAccess.deleteFromDB(iFlowDescription, connection);
              if (cacheManager.cacheItemExists(iFlowDescription))
              {
                transactionalCacheDeleteObjects.add((CPAObject)iFlowDescription);
              }
            }
          }
          catch (Exception e)
          {
            TRACE.catching(SIGNATURE,e);
          }

          if (TRACE.beLogged(200))
          {
              TRACE.exiting(SIGNATURE);
          }
      } // removeIFlowDescription


    
}
