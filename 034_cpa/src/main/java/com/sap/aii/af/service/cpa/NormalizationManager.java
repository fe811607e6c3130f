/*
 * Translates between internal party and service records and external identifier sets (agency,
 * schema, identifier), reading both directions from the "ALTERNATIVE" cache region. Each lookup
 * builds a text key from an object type name and attribute pairs, then fetches one cached object.
 * Where that object is an identifier, the code follows its party and service names into a second
 * lookup for the party or service itself. Reverse lookups resolve the internal party or service
 * first, then ask the lookup manager for its identifiers, filtering by schema when a single one is
 * wanted. One shared instance holds the cache manager reference.
 */
package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The NormalizationManager provides the central entry point to the Normalization Framework.
 * 
 * It provides access to manage the mapping between Normalized objects and 3rd Party Objects. 
 * 
 */
public class NormalizationManager {
	
	/* Static Constants */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/NormalizationManager.java#1 $";
	/**
	 * Shared by all instances; each method reports entry and exit under its SIGNATURE string,
	 * passing its arguments and result.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Created lazily by getInstance and cleared by destroy; both methods synchronize on the class,
	 * so concurrent first calls receive the same instance.
	 */
	private static NormalizationManager singleton = null;
	/**
	 * Fetched once in the constructor, so a caller that kept an instance from before destroy keeps
	 * using the cache manager captured at that time.
	 */
	private CacheManager cacheManager;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private NormalizationManager() {
		final String SIGNATURE = "NormalizationManager()";
		TRACE.entering(SIGNATURE);
		this.cacheManager = CacheManager.getInstance();
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns the existing instance, or builds a new one on the first call and on the first call
	 * after destroy.
	 */
	public synchronized static NormalizationManager getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		if (singleton == null) {
			singleton = new NormalizationManager();
		}
		TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}
	
	/**
	 * Drops only the static reference, so existing references stay usable; the next getInstance
	 * builds a fresh instance that fetches the cache manager again.
	 */
	public synchronized static void destroy() {
		final String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);
		
		singleton = null;
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * The key holds one attribute pair; party "P1" gives "<PARTY>:P=P1;". The result is cast to
	 * Party, and a null result is passed back unchanged as "no party".
	 */
	private Party getPartyById(String xiParty) throws CPAException {		
		final String SIGNATURE = "getPartyById(String)";
		TRACE.entering(SIGNATURE, new Object[] { xiParty });
		
		// Search key is the entity name followed by pairs of keys & values from each attribute defining the uniqueness of the entity.
		String cacheSearchKey = new StringBuilder(CPAObjectType.PARTY.toString()).append(":").append("P").append("=").append(xiParty).append(";").toString();
		
		Party party = (Party) this.cacheManager.getCacheItemDataFromRegion("ALTERNATIVE",  cacheSearchKey); 
		
		TRACE.exiting(SIGNATURE, party);
		return party;
	}
	
	/**
	 * The key puts the party before the service; party "P1" and service "S1" give
	 * "<SERVICE>:P=P1;S=S1;".
	 */
	private Service getServiceById(String xiParty,String xiService) throws CPAException {		
		final String SIGNATURE = "getServiceById(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { xiParty, xiService });
		
		// Search key is the entity name followed by pairs of keys & values from each attribute defining the uniqueness of the entity.
		String cacheSearchKey = new StringBuilder(CPAObjectType.SERVICE.toString()).append(":").append("P").append("=").append(xiParty)
				.append(";").append("S").append("=").append(xiService).append(";").toString();
			
		Service service = (Service) this.cacheManager.getCacheItemDataFromRegion("ALTERNATIVE",  cacheSearchKey);
		
		TRACE.exiting(SIGNATURE, service);
		return service;
	}
	
	/**
	 * Two-step lookup: agency, schema and identifier form the key of a cached PartyIdentifier,
	 * whose party name then feeds getPartyById. For example, "A", "S", "123" give
	 * "<PARTY_IDENTIFIER>:PA=A;PS=S;PID=123;".
	 */
	public Party getXIParty(String partyAgency, String partySchema, String partyIdentifier) throws CPAException {		
		final String SIGNATURE = "getXIParty(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { partyAgency, partySchema, partyIdentifier });
		
		Party xiParty = null;
						
		// Search key is the entity name followed by pairs of keys & values from each attribute defining the uniqueness of the entity.
		String cacheSearchKey = new StringBuilder(CPAObjectType.PARTY_IDENTIFIER.toString()).append(":")
								.append("PA").append("=").append(partyAgency)
								.append(";").append("PS").append("=").append(partySchema)
								.append(";").append("PID").append("=").append(partyIdentifier)
								.append(";").toString();
		PartyIdentifier xiPartyId = (PartyIdentifier) this.cacheManager.getCacheItemDataFromRegion("ALTERNATIVE", cacheSearchKey);
		
		// Without a matching identifier the second lookup is skipped and null is returned.
		if ( xiPartyId != null ) {
			xiParty = this.getPartyById(xiPartyId.getParty());
		}
		
		TRACE.exiting(SIGNATURE, xiParty);
		return xiParty;
	}
	
	/**
	 * Unlike the three-argument overload, this key carries an empty party value. Schema "SS1" and
	 * id "42" give "<SERVICE_IDENTIFIER>:P=;SS=SS1;SID=42;".
	 */
	public Service getXIService(String serviceSchema, String serviceIdentifier) throws CPAException {		
		final String SIGNATURE = "getXIService(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { serviceSchema, serviceIdentifier });
		
		Service xiService = null;
						
		// Search key is the entity name followed by pairs of keys & values from each attribute defining the uniqueness of the entity.
		String cacheSearchKey = new StringBuilder(CPAObjectType.SERVICE_IDENTIFIER.toString()).append(":")
									 .append("P").append("=").append("")
				                     .append(";").append("SS").append("=").append(serviceSchema)				                     
				                     .append(";").append("SID").append("=").append(serviceIdentifier)
				                     .append(";").toString();
		ServiceIdentifier xiServiceId = (ServiceIdentifier) this.cacheManager.getCacheItemDataFromRegion("ALTERNATIVE", cacheSearchKey);
		
		if ( xiServiceId != null ) {
			// The service is resolved under the party and service names stored in the identifier,
			// not under the empty party used in the key.
			xiService = this.getServiceById(xiServiceId.getParty(),xiServiceId.getService());
		}
		
		TRACE.exiting(SIGNATURE, xiService);
		return xiService;
	}
	
	/**
	 * Collects the services for identifiers that match the schema and identifier under any party,
	 * by asking the cache manager for items matching a partial key rather than one exact key.
	 */
	public LinkedList<Service> getXIServices(String serviceSchema, String serviceIdentifier) throws CPAException {		
		final String SIGNATURE = "getXIService(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { serviceSchema, serviceIdentifier });
		
		// Search key is the entity name followed by pairs of keys & values from each attribute defining the uniqueness of the entity.
		String partialKey = new StringBuilder(CPAObjectType.SERVICE_IDENTIFIER.toString()).append(":")
							  .append("SS").append(":").append(serviceSchema)
			                  .append(",").append("SID").append(":").append(serviceIdentifier)
			                  .toString();
		// The double cast goes through the raw Collection type to turn the returned collection
		// into a typed one; element types are checked only as each element is read in the loop.
		Collection<ServiceIdentifier> xiServiceIds = (Collection<ServiceIdentifier>) (Collection) this.cacheManager.getPartiallyQualifiedCacheItems(partialKey);
				
		LinkedList<Service> xiServices = new LinkedList<Service>();
		Iterator<ServiceIdentifier> iterator = xiServiceIds.iterator();
		while(iterator.hasNext()) {
			ServiceIdentifier serviceid = iterator.next();
			// Each lookup result is added exactly as returned, in the collection's iteration
			// order.
			Service xiService = this.getServiceById(serviceid.getParty(),serviceid.getService());
			xiServices.add(xiService);
	    }  
		// An empty result becomes null, so callers must test for null rather than for an empty
		// list.
		xiServices =  (xiServices.size() > 0) ? xiServices : null;
	    TRACE.exiting(SIGNATURE, xiServices);
		return xiServices;
	}
	
	/**
	 * Uses the same two-step lookup as the two-argument overload, but the key carries the given
	 * party, which narrows the match to that party's identifier.
	 */
	public Service getXIService(String xiParty, String serviceSchema, String serviceIdentifier) throws CPAException {		
		final String SIGNATURE = "getXIService(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { xiParty, serviceSchema, serviceIdentifier });
		
		Service xiService = null;
						
		// Search key is the entity name followed by pairs of keys & values from each attribute defining the uniqueness of the entity.
		String cacheSearchKey = new StringBuilder(CPAObjectType.SERVICE_IDENTIFIER.toString()).append(":")
				                 .append("P").append("=").append(xiParty)
				                 .append(";").append("SS").append("=").append(serviceSchema)				                                 
				                 .append(";").append("SID").append("=").append(serviceIdentifier)
				                 .append(";").toString();
		ServiceIdentifier xiServiceId = (ServiceIdentifier) this.cacheManager.getCacheItemDataFromRegion("ALTERNATIVE", cacheSearchKey);
		
		if ( xiServiceId != null ) {
			xiService = this.getServiceById(xiServiceId.getParty(),xiServiceId.getService());
		}
		
		TRACE.exiting(SIGNATURE, xiService);
		return xiService;
	}
	
	/**
	 * Starts from an empty list, so a party that is not cached yields an empty list rather than
	 * null; otherwise the method returns whatever the lookup manager gives for the resolved party.
	 */
	public LinkedList<PartyIdentifier> getAlternativePartyIdentifiers(String xiPartyId) throws CPAException {
		final String SIGNATURE = "getAlternativePartyIdentifiers(String)";
		TRACE.entering(SIGNATURE, new Object[] { xiPartyId });
		
		LinkedList<PartyIdentifier> partyIdentifiers = new LinkedList<PartyIdentifier>();
		Party xiParty = this.getPartyById(xiPartyId);
		if ( xiParty != null ) {
			partyIdentifiers = LookupManager.getInstance().getPartyIdentifiersByParty(xiParty);
		}
		
		TRACE.exiting(SIGNATURE, partyIdentifiers);
		return partyIdentifiers;
	}
	
	/**
	 * Follows the party pattern: the service is resolved under its party and service name, the
	 * lookup manager is asked for its identifiers, and an empty list is returned when the service
	 * is not cached.
	 */
	public LinkedList<ServiceIdentifier> getAlternativeServiceIdentifiers(String xiPartyId, String xiServiceId) throws CPAException {
		final String SIGNATURE = "getAlternativeServiceIdentifiers(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { xiPartyId, xiServiceId });

		LinkedList<ServiceIdentifier> serviceIdentifiers = new LinkedList<ServiceIdentifier>();
		Service xiService = this.getServiceById(xiPartyId, xiServiceId);
		if ( xiService != null ) {
			serviceIdentifiers = LookupManager.getInstance().getServiceIdentifiersByService(xiService);
		}
		
		TRACE.exiting(SIGNATURE, serviceIdentifiers);
		return serviceIdentifiers;
	}
	
	/**
	 * Scans the party's identifiers in list order; the first whose agency and schema both equal
	 * the targets under case-sensitive String.equals wins. Null is returned when none matches or
	 * the party is not cached.
	 */
	public PartyIdentifier getAlternativePartyIdentifier(String targetPartyAgency, String targetPartySchema, String xiParty) throws CPAException {
		final String SIGNATURE = "getAlternativePartyIdentifier(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { targetPartyAgency, targetPartySchema, xiParty });
		
		PartyIdentifier partyIdentifier = null;
		LinkedList<PartyIdentifier> partyIdentifiers = this.getAlternativePartyIdentifiers(xiParty);
		for(PartyIdentifier currentPartyId : partyIdentifiers) {
			if(currentPartyId.getPartyAgency().equals(targetPartyAgency) && currentPartyId.getPartySchema().equals(targetPartySchema)) {
				partyIdentifier = currentPartyId;
				break;
			}
		}
		
		TRACE.exiting(SIGNATURE, partyIdentifier);
		return partyIdentifier;
	}
	
	/**
	 * Works like the party variant but matches on service schema alone; for identifiers with
	 * schemas "A", "B", "B" and target "B", the first "B" entry is returned.
	 */
	public ServiceIdentifier getAlternativeServiceIdentifier(String targetSchema, String xiParty, String xiService) throws CPAException {
		final String SIGNATURE = "getAlternativeServiceIdentifier(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { targetSchema, xiParty, xiService });
		
		ServiceIdentifier serviceIdentifier = null;
		LinkedList<ServiceIdentifier> serviceIdentifiers = this.getAlternativeServiceIdentifiers(xiParty, xiService);
		for(ServiceIdentifier currentServiceId : serviceIdentifiers) {
			if(currentServiceId.getServiceSchema().equals(targetSchema) ) {
				serviceIdentifier = currentServiceId;
				break;
			}
		}
		
		TRACE.exiting(SIGNATURE, serviceIdentifier);
		return serviceIdentifier;
	}
}
