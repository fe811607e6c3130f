package com.sap.aii.af.service.cpa.impl.lookup;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.HeaderRule;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.CacheAccess;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Super class for the lookup managers.<br>
 * Implements the common lookup methods on the CPA cache.<br>
 */

public abstract class AbstractLookupManager extends CacheAccess {

    private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/lookup/AbstractLookupManager.java#1 $";
  /** the trace written to */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Gets a CPA Object specified by the CPAObjectType and the ID.<br>
   * 
   * @param cpaObjectType The type of the requested object (e.g. <tt>CPAObjectType.CHANNEL</tt>)
   * @param objectId The CPA object ID of the requested object.
   * @return The CPA Object requested.
   * @throws CPAObjectNotFoundException If the object is not available in the CPA cache.
   * @throws CPAException In case of an unexpected error.
   */
  @SuppressWarnings("unchecked")
  public <E extends CPAObject> E getCPAObject(CPAObjectType<E> cpaObjectType, String objectId) 
    throws CPAException, CPAObjectNotFoundException
  {
    final String SIGNATURE = "getCPAObject(CPAObjectType, String)";
    TRACE.entering(SIGNATURE, new Object[] { cpaObjectType, objectId });

    // create the object to build its cache key
    E cpaObject = CPAObjectAccessor.create(cpaObjectType, objectId);

    boolean readFromCache = false;
    //search the cache region of the object
    String cacheKey = CPAObjectAccessor.getCacheKey(cpaObject);
    
    // The region is chosen by the object's name, not by the type passed in.
    E tmpObject= (E) cacheManager.getCacheItemDataFromRegion(cpaObject.getObjectName(), cacheKey) ; 
    
    if (tmpObject != null) {
      cpaObject = tmpObject;  
      readFromCache = true;
    }
    
    if (readFromCache == false) {
      String error = cpaObjectType + " object with Id " + cacheKey
                        + " not available in CPA Cache.";
      CPAObjectNotFoundException cpaException = new CPAObjectNotFoundException(error);
      TRACE.throwing(SIGNATURE, cpaException);

      throw cpaException;
    }

    TRACE.exiting(SIGNATURE, cpaObject);
    return cpaObject;
  }

  /**
   * Gets all CPA Objects specified by the CPAObjectType<br>
   * 
   * @param cpaObjectType The type of the requested objects
   *        (e.g. <tt>CPAObjectType.CHANNEL</tt>)
   * @return All CPA Object requested.
   */
  @SuppressWarnings("unchecked")
  public <E extends CPAObject> LinkedList<E> getAllCPAObjects(
    CPAObjectType<E> cpaObjectType)
    throws CPAException
  {
  final String SIGNATURE = "getAllCPAObjects(CPAObjectType)";
  TRACE.entering(SIGNATURE, new Object[] {cpaObjectType } );

  LinkedList<E> cpaObjects = new LinkedList<>();

  // retrieve all available CPAObjects of this type
  Collection<E> entries = (Collection<E>) (Collection) cacheManager.getCacheItemsFromRegion(cpaObjectType.toString()); 
  cpaObjects.addAll(entries);
  
  TRACE.exiting(SIGNATURE, cpaObjects);
  return cpaObjects;
  }  
  
  /**
   * Returns all channels with the specified adapter type.
   * 
   * @param adapterType the adapter type
   * @param adapterNamespace The (optional) namespace of the adapter
   * @return all channels with the specified adapter type
   */
  @SuppressWarnings("unchecked")
  public LinkedList<Channel> getChannelsByAdapterType(String adapterType, String adapterNamespace) 
      throws CPAException
    {
      final String SIGNATURE = "getChannelsByAdapterType(String, String)";
      TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace } );
      
      // retrieve all suitable channels from Cache
      LinkedList<Channel> channels = cacheManager.getChannelsByAdapterType(adapterType, adapterNamespace);
      
      TRACE.exiting(SIGNATURE, channels);
      return channels;
    }  
  /**
   * Gets a channel from the cache.
   * 
   * @param adapterType The adapter type
   * @param adapterNamespace The adapter namespace
   * @param party The party of the channel
   * @param service The service of the channel
   * @return a <tt>channel</tt> that satisfies all adapter criteria.
   */
  public Channel getChannelByChannelName(String party, String service, 
      String channelName, String adapterType, String adapterNamespace) throws CPAException 
  {
    final String SIGNATURE = "getChannelsByChannelName(String, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, party, service, channelName});
    
    // get channel from cache, if present
    Channel channel = cacheManager.getChannelByChannelName(party, service, 
        channelName, adapterType, adapterNamespace);
    
    TRACE.exiting(SIGNATURE, channel);
    return channel;
  }  
  
  /**
   * Looks for a binding by the given channel id.<br>
   * 
   * @param channelId The ID of the channel for which you request the binding.
   * @return The cpa binding.
   * @throws CPAObjectNotFoundException If no corresponding binding was found.
   */
  public Binding getBindingByChannelId(
    String channelId)
    throws CPAException, CPAObjectNotFoundException
  {
    final String SIGNATURE = "getBindingByChannelId(String)";
    TRACE.entering(SIGNATURE, new Object[] { channelId });

    // search the binding in the alternative cache region
    String cacheSearchKey = new StringBuilder().append(CPAObjectType.BINDING.toString() )
                          .append(':').append("CID=").append(channelId).append(';').toString() ;
    
    Binding binding = (Binding)cacheManager.getCacheItemDataFromRegion("ALTERNATIVE",  cacheSearchKey);
    
    if (binding == null) {
      String error = "Couldn't retrieve binding for the given channelId: " + cacheSearchKey;
      CPAObjectNotFoundException cpaException = new CPAObjectNotFoundException(error);
      TRACE.throwing(SIGNATURE, cpaException);

      throw cpaException;
    }

    TRACE.exiting(SIGNATURE, binding);
    return binding;
  }  
  
  /**
   * Gets all PartyIdentifier qualified to this party.<br>
   * 
   * @param party The party
   * @return All party identifiers for this party.
   */
  @SuppressWarnings("unchecked")
  public LinkedList<PartyIdentifier> getPartyIdentifiersByParty(Party party)
    throws CPAException
  {
    final String SIGNATURE = "getPartyIdentifiersByParty(Party)";
    TRACE.entering(SIGNATURE, new Object[] { party });

    LinkedList<PartyIdentifier> partyIdentifiers = new LinkedList<>();
    
    // A prefix search by party, so every identifier whose key starts with
    // "<PARTY_IDENTIFIER>:<party>" is returned.
    String partialKey = CPAObjectType.PARTY_IDENTIFIER.toString() +  ':' + party.getParty() ; 
    Collection<PartyIdentifier>allPartyIDs = (Collection<PartyIdentifier>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey);
    
    partyIdentifiers.addAll(allPartyIDs);
    
    TRACE.exiting(SIGNATURE, partyIdentifiers);
    return partyIdentifiers;
  }
  
  /**
   * Gets all matching service with the given service and party
   * @param party The party
   * @param service The service
   * @return The Service object
   */
     
  public Service getServiceByPartyService(String party, String service) 
    throws CPAException
  {
    final String SIGNATURE = "getServiceByPartyService(String, String)";
    TRACE.entering(SIGNATURE, new Object[] { party, service });
 
    Service srv = null;
    //  search Service for party service key
       String altCacheKey1 =  CPAObjectType.SERVICE.toString() + ":P=" + party + ";S=" + service + ";"; 
      // Returns null when nothing is stored under the key; userHasPermission relies on that null.
      srv = (Service) cacheManager.getCacheItemDataFromRegion("ALTERNATIVE", altCacheKey1);
      
    TRACE.exiting(SIGNATURE, srv);
    return srv;
  }
  
  /**
   * Gets all ServiceIdentifier qualified to this service.<br>
   * 
   * @param service The service
   * @return All service identifiers for this service.
   */
  @SuppressWarnings("unchecked")
  public LinkedList<ServiceIdentifier> getServiceIdentifiersByService(Service service) 
    throws CPAException
  {
    final String SIGNATURE = "getServiceIdentifiersByService(Service)";
    TRACE.entering(SIGNATURE, new Object[] { service });

    LinkedList<ServiceIdentifier> serviceIdentifiers = new LinkedList<>();
    
    // The prefix is built from the party and service. For example, P1 and S1 give
    // "<SERVICE_IDENTIFIER>:P:P1,S:S1".
    String partialKey =  CPAObjectType.SERVICE_IDENTIFIER.toString() +  ":P:" + service.getParty() + ",S:" + service.getService();
    Collection<ServiceIdentifier> allServiceIDs = (Collection<ServiceIdentifier>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey); 
    
    serviceIdentifiers.addAll( allServiceIDs);
    
    TRACE.exiting(SIGNATURE, serviceIdentifiers);
    return serviceIdentifiers;
  }
  
  /**
   * Gets all ModuleSequences qualified for the given channelId.<br>
   * 
   * @param channelId
   * @return All ModuleSequences for this channel-id.
   */
  @SuppressWarnings("unchecked")
  public LinkedList<ModuleSequence> getModuleSequenceByChannelId(String channelId)
     throws CPAException
   
  {
    final String SIGNATURE = "getModuleSequenceByChannelId(String)";
    TRACE.entering(SIGNATURE, new Object[] { channelId });

    LinkedList<ModuleSequence> moduleSequence = new LinkedList<>();
    
       String partialKey = InternalCPAObjectType.MODULE_SEQUENCE.toString() + ":" + channelId ;
       Collection<ModuleSequence> modseqobjects = (Collection<ModuleSequence>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey);
       moduleSequence.addAll(modseqobjects);
       
      // Sequences come back from the cache in no defined order. Sorting uses ModuleSequence's
      // natural ordering so modules run in their configured order.
      Collections.sort(moduleSequence);  
    
    TRACE.exiting(SIGNATURE, moduleSequence);
    return moduleSequence;
  }

  /**
   * Gets all module configs qualified for the given channelId.<br>
   * 
   * @param channelId
   * @return All ModuleConfigs for this channel-id.
   * @throws CPAException In case of any persistency error.
   */
  @SuppressWarnings("unchecked")
  public LinkedList<ModuleConfig> getModuleConfigByChannelId(String channelId) 
    throws CPAException  
  {
    final String SIGNATURE = "getModuleConfigByChannelId(String)";
    TRACE.entering(SIGNATURE, new Object[] { channelId });

    LinkedList<ModuleConfig> moduleConfig = new LinkedList<>();

    String partialKey = InternalCPAObjectType.MODULE_CONFIG.toString() + ":" + channelId ;
    Collection<ModuleConfig> modconfigobjects = (Collection<ModuleConfig>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey);
    moduleConfig.addAll( modconfigobjects); 
   
    TRACE.exiting(SIGNATURE, moduleConfig);
    return moduleConfig;
  }
  
  /**
   * Gets 0..n ModuleConfigs by the given channelId and Module Namespace.<br>
   * 
   * @param channelId
   * @param moduleNS
   * @return All ModuleConfigs found where module name space attribute<br>
   * of the ModuleConfig is set to the given value. 
   * @throws CPAException In case of any persistency error.
   */
  public LinkedList<ModuleConfig> getModuleConfigByNamespace(
  String channelId, String moduleNS)
  throws CPAException
  {
    // return ModuleConfig objects for the given Module Namespace from the module config
    final String SIGNATURE = "getModuleConfigByNamespace(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {channelId, moduleNS  });
    
    LinkedList<ModuleConfig> moduleConfRetList = new LinkedList<>();
    
    // A null namespace returns an empty list before any cache access.
    if( moduleNS==null )
    {
      return moduleConfRetList;
    }
      
    //searchup possible matches
    LinkedList<ModuleConfig> moduleConfig = getModuleConfigByChannelId(channelId);
      
    Iterator<ModuleConfig> iter = moduleConfig.iterator();
    while (iter.hasNext())
    {
     ModuleConfig modConf = iter.next();
     String modConfNS = modConf.getModuleNamespace();
      
      
     // Exact, case-sensitive match. Configs without a namespace never match.
     if (modConfNS!=null && modConfNS.equals(moduleNS) )
     {
      moduleConfRetList.add( modConf );
     } 
    }
    
    TRACE.exiting(SIGNATURE, moduleConfRetList);
    return moduleConfRetList;
  }
  
  
  /**
   * Gets an <tt>AdapterTypeMetaData</tt> for a specified adapter type, adapter SWCV and Adapter Type Namespace.<br>
   * 
   * @param adapterType The adapter type.
   * @param adapterSWCV Software component version of the adapter type
   * @param adapterNamespace The namespace of the adapter type.
   * @return The matching adapter type meta data (schemas).
   */
  public AdapterTypeMetaData getAdapterTypeMetaData(String adapterType, String adapterSWCV, String adapterNamespace)
  throws CPAException, CPAObjectNotFoundException
  {
    final String SIGNATURE = "getAdapterTypeMetaData(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterSWCV, adapterNamespace }); 
    
    AdapterTypeMetaData metaData = null;
    //read meta data from CPA-Cache
    String  cacheSearchKey = new StringBuilder().append(AdapterTypeMetaData.OBJECT_NAME   ).append(':')
      .append("AT=").append(adapterType).append(';')
      .append("ASWCV=").append(adapterSWCV).append(';')
      .append("ANS=").append(adapterNamespace).append(';').toString() ;
    metaData = (AdapterTypeMetaData)cacheManager.getCacheItemDataFromRegion("ALTERNATIVE", cacheSearchKey );
  
    
    //check if AdapterTypeMetaData could be retrieved from the CPA-Cache
    if(metaData == null) {
       String error = "Couldn't retrieve AdapterTypeMetaData for the given search key: "
                        + cacheSearchKey;
       CPAObjectNotFoundException cpaException = new CPAObjectNotFoundException(error);
       TRACE.throwing(SIGNATURE, cpaException);
       throw cpaException;
    }
    
    TRACE.exiting(SIGNATURE, metaData);
    return metaData;
  }
  
    
    /***
     * Returns an LinkedList<Binding> representing the bindings which fulfills all matching
     * criteria.<br>
     * 
     * There are different search keys:
     * 1. &lt;CPAObjectType,fromParty,fromService,toParty,toService,direction&gt;
     * 2. &lt;CPAObjectType,*,fromService,toParty,toService,direction&gt;
     * 3. &lt;CPAObjectType,fromParty,*,toParty,toService,direction&gt;
     * 4. &lt;CPAObjectType,fromParty,fromService,*,toService,direction&gt;
     * 5. &lt;CPAObjectType,fromParty,fromService,toParty,*,direction&gt;
     *  
     * @param adapterType the adapter type
     * @param adapterNamespace the namespace of the adapter type
     * @param direction direction inbound or outbound
     * @param fromParty from party
     * @param fromService from service
     * @param toParty to party
     * @param toService to service
     * @param interfaceNamespace the interface namespace
     * @param interfaceName the interface name
     * @return LinkedList<Binding> containing only exact matching bindings.
     * @throws CPAException
     */
    @SuppressWarnings("unchecked")
    private LinkedList<Binding> getExactMatchBindings(String adapterType, String adapterNamespace, Direction direction,
        String fromParty, String fromService, String toParty, String toService, String interfaceNamespace, String interfaceName)
        throws CPAException
    {
      final String SIGNATURE = "getExactMatchBindings(String, String, Direction, String, String, String, String, String)";
      TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction, fromParty, fromService, 
                                               toParty, toService, interfaceNamespace, interfaceName  });
      
      LinkedList<Binding> bindings = new LinkedList<>(); 
      
      /* search for key 1*/
      
      String partialKey1 = CPAObjectType.BINDING.toString() + ":FP:" + fromParty != null ? fromParty :  ",FS:" + fromService != null ? fromService :  ",TP:" + toParty != null ? toParty :  ",TS:" + toService != null ? toService : ",D:" + direction.toString() ;
      /* search for key 2*/
     
      String  partialKey2 =  new StringBuilder().append(CPAObjectType.BINDING.toString()).append(':').append("FP:*")
                           .append( ",FS:").append( fromService).toString() != null ? fromService :  ",TP:" + toParty != null ? toParty :  ",TS:" + toService != null ? toService : ",D:" + direction.toString() ;
      
      /* search for key 3*/
      String partialKey3 = CPAObjectType.BINDING.toString() + ":FP:" + fromParty != null ? fromParty :  ",FS:*,TP:" + toParty != null ? toParty :  ",TS:" + toService != null ? toService : ",D:" + direction.toString() ;
      /* search for key 4*/
      String partialKey4 = CPAObjectType.BINDING.toString() + ":FP:" + fromParty != null ? fromParty :  ",FS:" + fromService != null ? fromService :  ",TP:*,TS:" + toService != null ? toService : ",D:" + direction.toString() ;
      /* search for key 5*/
      String partialKey5 = CPAObjectType.BINDING.toString() + ":FP:" + fromParty != null ? fromParty :  ",FS:" + fromService != null ? fromService :  ",TP:" + toParty != null ? toParty :  ",TS:*,D:" + direction.toString() ;
      
      Collection <Binding> allBindings = (Collection<Binding>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey1);
      bindings.addAll(allBindings);
      
      allBindings= (Collection<Binding>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey2);
      bindings.addAll(allBindings);
      
      allBindings= (Collection<Binding>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey3);
      bindings.addAll(allBindings);
      
      allBindings= (Collection<Binding>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey4);
      bindings.addAll(allBindings);
      
      allBindings= (Collection<Binding>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey5);
      bindings.addAll(allBindings);
      
      //Check the interface and the lookup context of each binding
      Iterator<Binding> iter = bindings.iterator();
      while (iter.hasNext())
      {
          Binding binding = iter.next();
          boolean match = true;
         
        //BEGIN OF CHECK OF INTERFACE
          if ( match && interfaceNamespace != null &&
              !binding.getActionNamespace().equals(interfaceNamespace) &&
              !binding.getActionNamespace().equals("*") )
          {
              match = false;
          }
          else if ( match && interfaceName != null &&
              !binding.getActionName().equals(interfaceName) &&
              !binding.getActionName().equals("*") )
          {
              match = false;
          }
         
         LookupContext lookupCtx = LookupContextManager.getLookupContext();
      
         if ( match && ( lookupCtx == null || StringUtil.compare(lookupCtx.getAllInOneObjectId(), ((BindingImpl) binding).getAllInOneObjectId() ) ) )
         {
             bindings.add(binding);
         }
      }
      
      /**
       * 
       * Remove bindings whose channel is missing or has a different adapter type or namespace
       */
            TRACE.debugT(SIGNATURE, "Removing bindings configured for different schemas and without matching channels.");
          //BEGIN OF SCHEMA CHECK
            iter = bindings.iterator();
             // Second pass over the collected bindings. A binding survives only if its channel can
             // be loaded and has exactly the requested adapter type and namespace. A failed
             // channel lookup leaves channel null, so that binding is dropped rather than failing
             // the whole search.
             while (iter.hasNext())
             {
              Binding binding = iter.next();
                Channel channel = null;
              
               try
                {
                 channel = getCPAObject(CPAObjectType.CHANNEL, binding.getChannelId());
                }
                catch (CPAException ex)
               {
                 TRACE.catching(SIGNATURE, ex);
                }
               // Comparing with equals on the channel's values means a null adapterType or
               // adapterNamespace argument never matches.
               if (channel==null || !channel.getAdapterType().equals(adapterType) || !channel.getAdapterNamespace().equals(adapterNamespace))
                   {
                  // Removing through the iterator is required here; calling bindings.remove would
                  // throw ConcurrentModificationException on the next call to next().
                  iter.remove();
                  TRACE.debugT( SIGNATURE, "Removed binding: {0}", new Object[] { binding.getStringRepresentation() } );
                   }
              }
            
      TRACE.exiting(SIGNATURE, bindings);
      return bindings;
    }
  
    /**
     * Returns a best suitable binding representing the binding which fulfills all matching
     * criteria.<br>
     * @param adapterType the adapter type
     * @param adapterNamespace the namespace of the adapter type
     * @param direction direction inbound or outbound
     * @param fromParty from party
     * @param fromService from service
     * @param toParty to party
     * @param toService to service
     * @param interfaceNamespace the interface namespace
     * @param interfaceName the interface name
     * @return a matching binding.
     * @throws CPAException
     * @throws CPAObjectNotFoundException
     */  
    public Binding getBinding(String adapterType, String adapterNamespace, Direction direction,
        String fromParty, String fromService, String toParty, String toService, 
        String interfaceName,  String interfaceNamespace 
        )
        throws CPAException, CPAObjectNotFoundException
    {
      final String SIGNATURE = "getBinding(String, String, Direction, String, String, String, String, String, String)";
      TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction, fromParty, fromService, 
                                        toParty, toService, interfaceName, interfaceNamespace  });

      Binding binding = null;
      
       // Any direction other than INBOUND, including null, takes the outbound lookup. Note that
       // interfaceName comes before interfaceNamespace in this signature and in both lookup
       // constructors.
       if (direction == Direction.INBOUND)
       {
           InboundRuntimeLookup lookup = new InboundRuntimeLookup(adapterType, adapterNamespace, fromParty, toParty, 
                                                                     fromService, toService, interfaceName,  interfaceNamespace);
           binding = lookup.getBinding();
       }
        else
       {
         OutboundRuntimeLookup lookup = new OutboundRuntimeLookup(adapterType, adapterNamespace, fromParty, toParty, 
                                                                     fromService, toService, interfaceName,  interfaceNamespace);
         binding = lookup.getBinding();
       }
      
      TRACE.exiting(SIGNATURE, binding);
      return binding;
    }
   
    /**
     * Returns all binding representing the binding which fulfills all matching
     * criteria.<br>
     * 
     * @param adapterType the adapter type
     * @param adapterNamespace the namespace of the adapter type
     * @param direction direction inbound or outbound
     * @param fromParty from party
     * @param toParty to party
     * @return a LinkedList containing matching bindings.
     * @throws CPAException
     */
    
    public LinkedList<Binding> getBindings(String adapterType, String adapterNamespace, Direction direction,
         String fromParty, String toParty )
         throws CPAException 
    {
     final String SIGNATURE = "getBindings(String, String, Direction, String)";
     TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction, fromParty,  toParty }  );
     
     // Builds the partial key
     // "<BINDING>:<adapterType>,<adapterNamespace>,<direction>,FP:<fromParty>,TP:<toParty>". A
     // null direction throws NullPointerException here, and a null party appears as the text
     // "null" in the key.
     Collection <Binding> allbindings = getCPAObjectsByPartialKey(CPAObjectType.BINDING, adapterType,
                              adapterNamespace, direction.toString(), "FP:" + fromParty , "TP:" + toParty);
             
      LinkedList<Binding>  bindings = new LinkedList<>();
      
      bindings.addAll(allbindings);
      
         TRACE.exiting(SIGNATURE, bindings);
        return bindings;
    }

  /**
   * Access to the service users for a specific party and service.<br>
   * 
   * @param party the party
   * @param service the service
   * @return The matching service users within this party/service.
   * @throws CPAException If the search fails
   */
  public LinkedList<ServiceUser> getServiceUserByPartyService(String party, String service) 
    throws CPAException
  {
    final String SIGNATURE = "getServiceUserByPartyService(String, String)";
    TRACE.entering(SIGNATURE, new Object[] { party, service }); 
    
    // Normalises a null party to "" so the key matches entries stored with an empty party.
    if( party==null )  
    {
      party = "";
    }
    // A null service returns an empty list without searching, which userHasPermission reads as
    // "open to all".
    if (service == null  ) {
      return new LinkedList<>();
    }
    
    LinkedList<ServiceUser>  serviceUsers  = new LinkedList<>();
    
    Collection<ServiceUser> allServiceUsers =  getCPAObjectsByPartialKey(CPAObjectType.SERVICE_USER,  "P:" + party, "S:" + service ); 
    serviceUsers.addAll( allServiceUsers );
    
    TRACE.exiting(SIGNATURE, serviceUsers);
    return serviceUsers;
  }

  /**
   * Access the service users for a specific service.<br>
   * 
   * @param service the service
   * @return The service users within this service.
   * @throws CPAException If the search fails
   */
  public LinkedList<ServiceUser> getServiceUserByService(Service service)
    throws CPAException
  {
    final String SIGNATURE = "getServiceUserByService(Service)";
    TRACE.entering(SIGNATURE, new Object[] { service });
    
    if (service == null  ) 
    {
      return new LinkedList<>();    
    }
    // A null party is passed on as "" so the partial key is the same as the one used by the direct
    // party/service lookup.
    String party = service.getParty();
      if (party == null) 
    { 
      party = "";
    }    
   
    LinkedList<ServiceUser>  ret =  getServiceUserByPartyService(party, service.getService());
      
      TRACE.exiting(SIGNATURE, ret);
    return ret;
  }  
  
  /**
   * Checks permission of a user to access a service.<br>
   * 
   * @param  user the user
   * @param  service the service
   * @return true if the service is open to all users.<br>
   *         Otherwise, returns if this user is listed as service user.
   * @throws CPAException If the service is missing or not found, or the search fails
   */
  public boolean userHasPermission(String user, Service service) 
    throws CPAException
  {
    final String SIGNATURE = "userHasPermission(String, Service)";
    TRACE.entering(SIGNATURE, new Object[] { user, service }); 

    // A null service is an error here, whereas getServiceUserByService returns an empty list for
    // it.
    if (service == null  ) {
      CPAException cpaEx = new CPAException("Missing service");
      TRACE.throwing(SIGNATURE, cpaEx);
      throw cpaEx;
    }
    String party = service.getParty();
    if (party == null) 
    {
      party = "";
    }
    Boolean result = (userHasPermission(user, party, service.getService())) ? Boolean.TRUE : Boolean.FALSE;
    TRACE.exiting(SIGNATURE, result);
    return(result.booleanValue()); 
  }
    
  /**
   * Checks permission of a user to access a service.<br>
   * 
   * @param  user the user
   * @param  party the service party
   * @param  service the service name
   * @return true if the service is open to all users.<br>
   *         Otherwise, returns if this user is listed as service user.
   * @throws CPAException If the service is missing or not found, or the search fails
   */
  public boolean userHasPermission(String user, String party, String service) 
    throws CPAException
  {  
    final String SIGNATURE = "userHasPermission(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { user, party, service });

    Boolean result;
    // An empty service name is rejected just like null, because no service key can be built from
    // it.
    if (service == null  || service.length()==0) 
    {
      CPAException cpaEx = new CPAException("Missing service name");
      TRACE.throwing(SIGNATURE, cpaEx);
      throw cpaEx;
    }
                  
    // A null party is stored as "" so the service and service-user keys match entries kept under
    // an empty party.
    if( party==null )
    {
      party = "";
    }

    Service srv = getServiceByPartyService(party, service);
      
    // An unknown service is an error, not a denial. Permission is only checked for services that
    // exist in the cache.
    if (srv == null) 
    {  
      CPAException cpaEx = new CPAException("Service: " + service + " not found in CPACache");
      TRACE.throwing(SIGNATURE, cpaEx);
      throw cpaEx;  
    }
      
    LinkedList<ServiceUser> uList = getServiceUserByPartyService(party, service);
    // An empty service-user list means the service is open to everyone, so any user, even a null
    // one, is allowed. A user name is required only when the list restricts access.
    if (uList.size() > 0) 
    {
      if (user == null  || user.length()==0) 
      {
        CPAException cpaEx = new CPAException("Missing service user name");
        TRACE.throwing(SIGNATURE, cpaEx);
        throw cpaEx;
      }
       result = (userOnList(user, uList))  ? Boolean.TRUE: Boolean.FALSE;                  
    }
    else 
    {
     result = Boolean.TRUE;
    }
                
     TRACE.exiting(SIGNATURE, result);
    return(result.booleanValue());
  }
  
  /**
   * checks if the given user is on the list.
   * @param user The case-insensitive service user name to be found in list
   * @param list List containing service users
   * @return true if the user is on list, false otherwise
   */
  private boolean userOnList(String user, List<ServiceUser> list)
  {
    final String SIGNATURE = "userOnList(String, List)";
    TRACE.entering(SIGNATURE, new Object[] { user, list });
    
    Iterator<ServiceUser>  it ;
    
    if ((user != null  && user.length()!=0) || (list != null  && list.size()!=0))
    {
      ServiceUser su;
      it = list.iterator();
      while (it.hasNext() ) 
      {
        su = it.next();
        // Names are compared case-insensitively. Locale.ENGLISH keeps upper-casing stable
        // regardless of the server's default locale, for example the Turkish dotted and dotless i.
        if (su.getServiceUser().toUpperCase(Locale.ENGLISH).
            equals(user.toUpperCase(Locale.ENGLISH) ))  
        {
          TRACE.exiting(SIGNATURE, Boolean.TRUE);
          return true;
        }  
      }
      
      TRACE.exiting(SIGNATURE, Boolean.FALSE);
      return false;
    }
    else
    {
      TRACE.warningT(SIGNATURE, "User or list are null");
      return false;
    }
  }
  
  /**
   * Access the binding users for a specific binding.<br>
   * 
   * @param binding the binding
   * @return The binding users within this binding.
   * @throws CPAException If the search fails
   */
  @SuppressWarnings("unchecked")
  public LinkedList<BindingUser> getBindingUsersByBinding(Binding binding)
    throws CPAException
  {   
    final String SIGNATURE = "getBindingUsersByBinding(Binding)";
    TRACE.entering(SIGNATURE, new Object[] { binding });
    
    LinkedList<BindingUser>  bindingUsers = new LinkedList<>();
    // A null binding yields an empty list rather than an exception.
    if (binding == null  ) 
    {
     return bindingUsers;    
    }
    
    // The partial key is the type followed by the binding's object ID, so every binding user
    // stored under that binding is returned.
    String partialKey =  CPAObjectType.BINDING_USER.toString() + ':' + binding.getObjectId();
    Collection<BindingUser> allBindingUsers = (Collection<BindingUser>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey);
    
    bindingUsers.addAll(allBindingUsers);
          
    TRACE.exiting(SIGNATURE, bindingUsers);
    return bindingUsers;
  }  

  /**
   * Checks permission of a user to access a binding.<br>
   * 
   * @param  user the user
   * @param  binding the binding
   * @return true if the binding is open to all users.<br>
   *         Otherwise, returns if this user is listed as binding user.
   * @throws CPAException If the binding or the user name is missing, or the search fails
   */
  public boolean userHasPermission(String user, Binding binding ) 
    throws CPAException
  {
    boolean userHasPermission = false;
    final String SIGNATURE = "userHasPermission(String, Binding)";
    TRACE.entering(SIGNATURE, new Object[] { user, binding });

    // A missing binding is an error, unlike getBindingUsersByBinding, which returns an empty list
    // for null.
    if (binding == null  ) {
      CPAException cpaEx = new CPAException("Missing binding object.");
      TRACE.throwing(SIGNATURE, cpaEx);
      throw cpaEx;    
    }
    
    LinkedList<BindingUser> uList = getBindingUsersByBinding(binding);
    // Same rule as for services: no binding users means the binding is open to all. Otherwise a
    // non-empty user name must match one entry, ignoring case.
    if (uList.size() > 0) 
    {
      if (user == null  || user.length()==0) 
      {
        CPAException cpaEx = new CPAException("Missing binding user name.");
        TRACE.throwing(SIGNATURE, cpaEx);
        throw cpaEx;
      }
            
      Iterator<BindingUser> it = uList.iterator(); 
      BindingUser bindingUser;
      while (it.hasNext() ) 
      {
        bindingUser = it.next();
        // Locale.ENGLISH is used for the same reason as in userOnList, so matching does not depend
        // on the default locale.
        if (bindingUser.getUserName().
            toUpperCase(Locale.ENGLISH).
            equals(user.toUpperCase(Locale.ENGLISH) ))   
        {
          userHasPermission = true;
          break;
        }  
      }          
    }
    else 
    {
      userHasPermission = true;
    }
                
    TRACE.exiting(SIGNATURE, new Boolean( userHasPermission ));
    return( userHasPermission );
  }
  
  /**
   * Retrieve the CPAObjects with the specified (partial) key.
   * By default, an exception will be thrown when there is no 
   * matching CPA object found.
   * 
   * @param cpaObjectType The type of the CPA object
   * @param key The (partial) key of the requested CPA objects
   * @return The CPA objects whose object ID matches the (partial) key
   * @throws CPAException 
   */
  @SuppressWarnings("unchecked")
  public <E extends CPAObject> Collection<E> getCPAObjectsByPartialKey(CPAObjectType<E> cpaObjectType, Object... key)
    throws CPAException
    {
      final String SIGNATURE = "getCPAObjectsByPartialKey(CPAObjectType, Object...)";
      TRACE.entering(SIGNATURE, new Object[] { cpaObjectType, key });
      
      // This overload always asks for an exception when nothing is found.
      return TRACE.exiting(SIGNATURE, getCPAObjectsByPartialKey(true, cpaObjectType, key));
    }

  /**
   * Retrieve the CPAObjects with the specified (partial) key.
   * An additional parameter can be set in order to specify whether or not
   * an exception will be thrown when there is no matching CPA object found.
   * 
   * @param throwWhenEmpty Indicates whether or not an exception should be thrown when no
   *                       matching CPA object is found.
   * @param cpaObjectType The type of the CPA object
   * @param key The (partial) key of the requested CPA objects
   * @return The CPA objects whose object ID matches the (partial) key
   * @throws CPAException 
   */
  @SuppressWarnings("unchecked")
  public <E extends CPAObject> Collection<E> getCPAObjectsByPartialKey(boolean throwWhenEmpty, CPAObjectType<E> cpaObjectType, Object... key)
    throws CPAException
    {
      final String SIGNATURE = "getCPAObjectsByPartialKey(boolean, CPAObjectType, Object...)";
      TRACE.entering(SIGNATURE, new Object[] { throwWhenEmpty, cpaObjectType, key });
      
      // Key elements are joined with commas and prefixed by the type. For example, type T with
      // elements "a" and "b" gives "T:a,b". With no elements the key is just "T:".
      StringBuilder partialKey = new StringBuilder();
      for (Object keyElement : key)
      { 
        if (partialKey.length() > 0) {
          partialKey.append(',');
        }
        partialKey.append(keyElement);
      }
    partialKey.insert(0, cpaObjectType.toString() + ':' );
      
      // search for the CPAObjects with the specified partial key
      Collection<E> result = (Collection<E>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey.toString());
     
      // if no objects found and throw indicated, throw new exception
      if (result == null && throwWhenEmpty)
      {
        String error = "No CPA object with partially qualified cache key " + partialKey + " available";
        throw TRACE.throwing(SIGNATURE, new CPALookupException(error));
      }
      return TRACE.exiting(SIGNATURE, result);
    }

  /**
   * Gets all bindings of a specific channel.<br>
   * 
   * @param channel the channel
   * @return The relevant bindings
   * @throws CPAException If the search fails
   */
  @SuppressWarnings("unchecked")
  public LinkedList<Binding> getBindingsByChannelId (
    Channel channel)
    throws CPAException
  { 
    final String SIGNATURE = "getBindingsByChannelId(channel)";
    TRACE.entering(SIGNATURE);
    
    LinkedList<Binding> relevantbindings = new LinkedList<>();  
    
    // A prefix search on the channel's object ID, returning all bindings whose key starts with
    // "<BINDING>:<channelId>".
    String partialKey =  CPAObjectType.BINDING.toString() + ':' + channel.getObjectId();
           
    Collection<Binding> allBindings = (Collection<Binding>) (Collection) cacheManager.getPartiallyQualifiedCacheItems(partialKey); 
    relevantbindings.addAll(allBindings);    
    
    TRACE.debugT(SIGNATURE, "Retrieved " + relevantbindings.size() + " binding(s) for this channel");      
    TRACE.exiting(SIGNATURE);
    return relevantbindings;
  }
  
  
  /**
   * Retrieve all header rules for the given combination of message keys.
   * Wildcards are allowed.
   * 
   * @param fromParty from the message
   * @param fromService from the message
   * @param toParty from the message
   * @param toService from the message
   * @param interfaceName from the message
   * @param namespace from the message
   * @return a set of header rules applicable for the given combination of 
   *         message keys; empty if no header rules are applicable.
   * @throws CPAException
   */
  public Set<HeaderRule> getHeadersRulesForMessageKeys(String fromParty, String fromService, 
                                                       String toParty, String toService,
                                                       String interfaceName, String namespace)
    throws CPAException
  {
   final String SIGNATURE = "getHeadersRulesForMessageKeys(String, String, String, String, String, String)";
   TRACE.entering(SIGNATURE);
   
   Set<HeaderRule> headerRules = new HashSet<>();
   
   // normalize the message keys
   fromService = StringUtil.asString(fromService);
   fromParty   = StringUtil.asString(fromParty);
   toService   = StringUtil.asString(toService);
   toParty     = StringUtil.asString(toParty);
   interfaceName = StringUtil.asString(interfaceName);
   namespace     = StringUtil.asString(namespace); 
   
   LinkedList<HeaderRule> allAlertHeaderRules = getAllCPAObjects(InternalCPAObjectType.HEADER_RULE); 
   // A rule is kept only if all six fields pass matchesFilter. The first mismatch skips the rule.
   for (HeaderRule headerRule : allAlertHeaderRules)
   { 
    String sobj;
    String sptrn;
    
     sobj  = StringUtil.asString(headerRule.getFromService());
     sptrn = fromService;
    if (!StringUtil.matchesFilter(sobj, sptrn))
    {
     continue;
    }
    
     sobj = StringUtil.asString(headerRule.getFromParty());
     sptrn = fromParty;
    if (!StringUtil.matchesFilter(sobj, sptrn))
    {
     continue;
    } 
    
     sobj = StringUtil.asString(headerRule.getToService());
     sptrn = toService;
    if (!StringUtil.matchesFilter(sobj, sptrn))
    {
     continue;
    } 
    
     sobj = StringUtil.asString(headerRule.getToParty());
     sptrn = toParty;
    if (!StringUtil.matchesFilter(sobj, sptrn))
    {
     continue;
    }
    
     sobj = StringUtil.asString(headerRule.getInterface());
     sptrn = interfaceName;
    if (!StringUtil.matchesFilter(sobj, sptrn))
    {
     continue;
    } 
    
     sobj = StringUtil.asString(headerRule.getNamespace());
     sptrn = namespace;
    if (!StringUtil.matchesFilter(sobj, sptrn))
    {
     continue;
    } 
    // if we arrive here, the header rule is applicable for this combination of values
    headerRules.add(headerRule);
   } 
   
   TRACE.debugT(SIGNATURE, "Retrieved " + headerRules.size() + " Header for Rules for Keys");      
   TRACE.exiting(SIGNATURE);
   return headerRules;
  }
  
    /**
     * Get the All in One ScenarioID by Sender Agreement Object ID.
     * Lookup errors are traced, not thrown.
     *
     * @param senderAgreementObjectId 'Sender Agreement Object ID'
     * @return All In One ScenarioID. <code>NULL</code> if the 'All In One ScenarioID' is not available from the CPA Cache.
     */
  public String getAllInOneScenarioIdBySenderAgreementObjectId(final String senderAgreementObjectId)   throws CPAException
  {
      final String       SIGNATURE          = "getAllInOneScenarioIdBySenderAgreementObjectId(final String)";
      String             allInOneScenarioId = null;
      Binding            binding            = null;
      
      TRACE.entering(SIGNATURE, new Object[] {senderAgreementObjectId});

      // A null ID never reaches the cache. It falls through to the error trace at the bottom and
      // the method returns null.
      if(senderAgreementObjectId != null)
      {
          // The level check avoids building the argument array when debug tracing is off.
          if(TRACE.beLogged(Trace.SEVERITY_DEBUG) == true)
          {
              TRACE.debugT(SIGNATURE, "Fetching the Binding corresponding to Sender Agreement Object ID from the CPA Cache. Sender Agreement Object ID   : '{0}'", new Object[] {senderAgreementObjectId});
          }
          
          try
          {
              // Both catch blocks below only trace the failure, so binding stays null and the null
              // branch further down handles it.
              binding = getCPAObject(CPAObjectType.BINDING, senderAgreementObjectId);
          }
          catch(CPAObjectNotFoundException ex)
          {
              TRACE.errorT(SIGNATURE, "Error while fetching the Binding corresponding to Sender Agreement Object ID from the CPA Cache. Sender Agreement Object ID   : '{0}'", new Object[] {senderAgreementObjectId});
              TRACE.catching(SIGNATURE, ex);
              TRACE.throwing(SIGNATURE, ex);
          }
          catch(CPAException ex)
          {
              TRACE.errorT(SIGNATURE, "Error while fetching the Binding corresponding to Sender Agreement Object ID from the CPA Cache. Sender Agreement Object ID   : '{0}'", new Object[] {senderAgreementObjectId});
              TRACE.catching(SIGNATURE, ex);
              TRACE.throwing(SIGNATURE, ex);
          }
          
          if(binding != null)
          {
              if(TRACE.beLogged(Trace.SEVERITY_DEBUG) == true)
              {
                  TRACE.debugT(SIGNATURE, "Fetching the 'All In One Scenario ID' from the Object corresponding to Sender Agreement Object ID ({0}).", new Object[] {senderAgreementObjectId});
              }
              
                  // Only BindingImpl exposes getAllInOneObjectId, so other Binding implementations
                  // leave the result null.
                  if (binding instanceof BindingImpl)
                  {
                      BindingImpl  senderAgreement = (BindingImpl)binding;
                      allInOneScenarioId = senderAgreement.getAllInOneObjectId();
                  }
                  else
                  {
                      TRACE.errorT(SIGNATURE, "This  Object doesn't suppport to fetch AllInOneObjectId. Sender Agreement Object ID   : '{0}'", new Object[] {senderAgreementObjectId});
                      CPAException  cpaEx = new CPAException ("This Object doesn't suppport to fetch AllInOneObjectId.");
                      TRACE.throwing(SIGNATURE, cpaEx); 
                  }
          }
          else
          {
              TRACE.errorT(SIGNATURE, "The Object corresponding to Sender Agreement Object ID from the CPA Cache is NULL. Sender Agreement Object ID   : '{0}'", new Object[] {senderAgreementObjectId});
              CPAException  cpaEx = new CPAException ("The Object corresponding to Sender Agreement Object ID from the CPA Cache is NULL.");
              TRACE.throwing(SIGNATURE, cpaEx); 
          }
      }
      else
      {
              TRACE.errorT(SIGNATURE, "The Given Sender Agreement Object ID is NULL. Sender Agreement Object ID   : '{0}'", new Object[] {senderAgreementObjectId});
              CPAException  cpaEx = new CPAException ("The Given Sender Agreement Object ID is NULL.");
              TRACE.throwing(SIGNATURE, cpaEx); 
      }
      
      TRACE.exiting(SIGNATURE);
      
      // Returns null in every path that only traces an error: a null ID, a missing binding, a
      // failed lookup, or a binding that is not a BindingImpl. Callers must handle null instead of
      // expecting an exception.
      return allInOneScenarioId;
  }

}
