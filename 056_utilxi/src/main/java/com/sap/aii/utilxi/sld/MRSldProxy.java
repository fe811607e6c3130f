/*
 * Loads an XI landscape model from a system landscape directory through a CIM client, in three
 * batched passes, and links the results into domains, subsystems, business systems and their
 * technical hosts. stage1 enumerates all XI subsystems and the names of nine association classes,
 * and turns them into lookup maps and into domain, subsystem and business-system objects.
 * loadComponents then selects each domain in turn and runs two further passes for it. stage2
 * fetches services, ports, BC clients, ALE names and the integration server's message port; stage3
 * fetches BC system details and J2EE clusters and runs the finalize steps. Batch results are read
 * back by index, so each reader must consume results in the exact order and count in which its
 * matching add method queued requests.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.collections.OrderedSet;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.Timer;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMInstancenameList;
import com.sap.lcr.api.cim.CIMUtil;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueNamedInstanceList;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cim.CIMValueObjectWithPathList;
import com.sap.lcr.api.cim.ICIMObjectContainer;
import com.sap.lcr.api.cim.ReferenceConversionExcp;
import com.sap.lcr.api.cimclient.CIMBatchHandle;
import com.sap.lcr.api.cimclient.CIMBatchResult;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.lcr.api.sapmodel.SAP_LogicalBusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The map fields below stay null until the stage that fills them has run, so calling a finalize or
 * lookup method before that stage would dereference a null map.
 */
public class MRSldProxy extends CimClientProxy {
	
	/**
	 * A single timer is reused for every stage; it is started and stopped around each stage, so
	 * each logged time covers only that stage.
	 */
	protected Timer watch = new Timer();

	private static final Logger log = Logger.getLogger(MRSldProxy.class
			.getName());

	/**
	 * Holds the target landscape model; loadSld sets it before any stage runs, and the stages add
	 * domains and systems into it.
	 */
	private SystemLandscapeDirectory sld = null;
	/**
	 * Holds the domain whose data stage2 and stage3 are fetching; most add and finalize methods
	 * return early or do nothing while it is null.
	 */
	private XIDomain selectedDomain = null;
	/**
	 * Filled by stage1 with each XI subsystem's Name property mapped to its named instance;
	 * buildDomains and addJ2SEAdapters read it.
	 */
	Map ssName2instAsObjCont = null;
	/**
	 * Keyed by getKey of a service, which is Name@SystemName, and holding the last HTTP service
	 * port found for that service; admin and adapter services share this map.
	 */
	Map svcName2portAsObjCont = null;
	/**
	 * Keyed by getKey of a BC client, which for SAP_BCClient is only its Name, and holding the
	 * last associated BC system; stage3 builds bcSysAsObjCont from its values.
	 */
	Map bcClientName2bcSysAsObjCont = null;
	Map centralHostName2centralInstAsObjCont = null;
	/**
	 * The iteration order of this set lines up addBCSystems requests with readBCSystems results,
	 * so its contents must not change between those two calls.
	 */
	OrderedSet bcSysAsObjCont = null;
	/**
	 * Holds the last HTTP service port of the selected domain's integration server; stage2 finds
	 * it and finalizeSubSystems reads it.
	 */
	ICIMObjectContainer isMsgPort = null;
	/**
	 * is2bs maps an integration server's Name (SystemElement) to its logical business system
	 * (SameElement); each bs2* map keys a business system's Name to the technical system it views.
	 */
	Map is2bs = null;
	Map bs2BCClient = null;
	Map bs2J2EE = null;
	Map bs2Standalone = null;
	/**
	 * These two maps key a subsystem name to a list of hosted service references, because one
	 * subsystem can host several services.
	 */
	Map ss2AdapterService = null;
	Map ss2AdminService = null;
	Map ss2J2EE = null;
	/**
	 * Filled in stage2 by readRequests, keyed by getKey, and recreated for each domain.
	 */
	Map adptSvcName2svcInst = null;
	Map admSvcName2svcInst = null;
	Map bcClientName2inst = null;
	/**
	 * Filled in stage3 under the BC system's Name, holding the associator lists for central
	 * application servers, message servers and installed software components.
	 */
	Map bcSysName2appServer = null;
	Map bcSysName2msgServer = null;
	Map bcSysName2swComps = null;
	/**
	 * Filled in stage3, mapping each J2EE cluster's Name to its instance.
	 */
	Map j2eeName2inst = null;
	protected static final String NAME_ATTRIBUTE = "Name";
	protected static final String SYSTEMHOME_ATTRIBUTE = "SystemHome";
	protected static final String SAPSYSTEMNAME_ATTRIBUTE = "SAPSystemName";
	protected final static CIMClassname[] entityClasses = new CIMClassname[] {
			CIMNames.C_SAP_BusinessSystem, CIMNames.C_SAP_XIDomain,
			CIMNames.C_SAP_XISubSystem, CIMNames.C_SAP_XIService,
			CIMNames.C_SAP_HTTPServicePort,
			CIMNames.C_SAP_BCCentralServiceInstance };
	/**
	 * Order matters: stage1 queues one enumerateInstanceNames per entry in this order and reads
	 * the results back by position, from contained subsystems at index 1 through viewed subsystems
	 * at index 9. Inserting or reordering an entry would shift every later result into the wrong
	 * map.
	 */
	protected final static CIMClassname[] compAssocClasses = new CIMClassname[] {
			CIMNames.C_SAP_XIContainedSubSystems,
			CIMNames.C_SAP_BusinessSystemExchangeServer,
			CIMNames.C_SAP_XIIntegrationServerLogicalIdentity,
			CIMNames.C_SAP_BusinessSystemViewedBCClient,
			CIMNames.C_SAP_BusinessSystemViewedJ2EEEngineCluster,
			CIMNames.C_SAP_BusinessSystemViewedStandaloneJavaSystem,
			CIMNames.C_SAP_HostedXIAdapterService,
			CIMNames.C_SAP_HostedXIRemoteAdminService,
			CIMNames.C_SAP_XIViewedXISubSystem
	};
	/**
	 * These role names pick a reference out of an association's keybindings: GroupComponent and
	 * PartComponent for containment, SystemElement and SameElement for logical identity,
	 * Antecedent and Dependent for hosting and exchange-server links.
	 */
	protected final String ROLE_GROUP_COMPONENT = "GroupComponent";
	protected final String ROLE_PART_COMPONENT = "PartComponent";
	protected final String ROLE_SYSTEM_ELEMENT = "SystemElement";
	protected final String ROLE_SAME_ELEMENT = "SameElement";
	protected final String ROLE_ANTECEDENT = "Antecedent";
	protected final String ROLE_DEPENDENT = "Dependent";

	/**
	 * Both constructors pass through to the base proxy and then set the same access approach code.
	 */
	protected MRSldProxy(CIMClientHandle clientHandle) {
	    super(clientHandle);
		setAccessAproach('m');
	
	}
	
	
	protected MRSldProxy(XISubSystem actor) throws ResourceException {
	super(actor);
	setAccessAproach('m');
	}

	/**
	 * Returns the installed software component list that stage3 stored under the BC system's name.
	 * The result is null before stage3 has run or when that system was not in the stage3 batch.
	 */
	@Override
	protected CIMValueObjectWithPathList getSWComponents(CIMInstancename bcSysInstName) throws LcrException, CIMClientException
	{
		return (CIMValueObjectWithPathList) bcSysName2swComps.get(SldUtil.getName(bcSysInstName));
	}

	/**
	 * Returns null when no domain is selected, when the domain has no integration server, or when
	 * reading the server's SLD instance name throws.
	 */
	protected String getCurrentISName()
	{
		String isName = null;
		if(getSelectedDomain() != null)
		{
			XIIntegrationServer is = getSelectedDomain().getIntegrationServer();
			if(is != null)
			{
				try{
					isName = is.getSldInstanceName();
				}
				catch(Exception e)
				{
					isName = null;
				}	
			}
		}
		return isName;
	}

	/**
	 * Follows the reference under the given role and converts the resulting instance into the
	 * matching typed SAP model object.
	 */
	protected JavaCIMObject getCIMObject(CIMInstancename assoc, String role)
			throws LcrException, ReferenceConversionExcp {
		CIMInstance inst = getCIMInstance(assoc, role);
		return JavaCIMObject.fromCIMInstance(inst);
	}

	/**
	 * Reads the reference held in the association's keybinding for the given role and builds a CIM
	 * instance from that reference.
	 */
	protected CIMInstance getCIMInstance(CIMInstancename assoc, String role)
			throws LcrException, ReferenceConversionExcp {
		CIMInstancename instName = assoc.getKeybindingList().get(role)
				.getValueReference().getInstancename();
		return instName.toCIMObjectReference().newCIMInstance();
	}

	/**
	 * Does the same lookup as getCIMInstance but returns only the referenced instance name, so the
	 * map builders work on key values without building instances.
	 */
	protected CIMInstancename getCIMInstancename(CIMInstancename assoc, String role)
			throws LcrException, ReferenceConversionExcp {
		CIMInstancename instName = assoc.getKeybindingList().get(role)
				.getValueReference().getInstancename();
		return instName;
	}
	
	/**
	 * Builds a one-to-one map from a list of association names. The key is the Name key value of
	 * the keyRole reference and the value is the valueRole instance name. An association with a
	 * null key reference is dropped, and a later association with the same key replaces the
	 * earlier one: IS1→BSa followed by IS1→BSb yields {IS1=BSb}.
	 */
	protected Map asMap(CIMInstancenameList assocList, String keyRole, String valueRole)
			throws LcrException, ReferenceConversionExcp {
		Iterator it = assocList.iterator();
		Map result = new HashMap(2 * assocList.size());
		while (it.hasNext()) {
			CIMInstancename assoc = (CIMInstancename) it.next();


			CIMInstancename keyInst = getCIMInstancename(assoc, keyRole);
			CIMInstancename valueInst = getCIMInstancename(assoc, valueRole);
			if (keyInst != null) {
				result.put(CIMUtil.getKeyValueByName(keyInst, NAME_ATTRIBUTE).getValue(), valueInst);
			}

		}
		return result;
	}
	
	/**
	 * Groups several values per key: each key name maps to an ArrayList of value instance names in
	 * list order, so S1→A, S1→B, S2→C gives {S1=[A,B], S2=[C]}. Keys come from SldUtil.getName
	 * rather than the Name key binding. A null value reference is still appended to the list.
	 */
	protected Map asMultiValueMap(CIMInstancenameList assocList, String keyRole, String valueRole)
			throws LcrException, ReferenceConversionExcp {
		Iterator it = assocList.iterator();
		Map result = new HashMap(2 * assocList.size());
		while (it.hasNext()) {
			CIMInstancename assoc = (CIMInstancename) it.next();


			CIMInstancename keyInst = getCIMInstancename(assoc, keyRole);
			CIMInstancename valueInst = getCIMInstancename(assoc, valueRole);
			if (keyInst != null) {
				String key = SldUtil.getName(keyInst);
				Collection values = (Collection) result.get(key);
				if(values == null)
				{
					values = new ArrayList();
					values.add(valueInst);
					result.put(key, values);
				}
				else
				{
					values.add(valueInst);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Queues two batch requests for each non-null service name in the multi-value map: the service
	 * instance with the given type property, then its associated HTTP service ports. The returned
	 * count is the number of requests, so three services give 6, and stage2 uses that count as the
	 * offset of the next result block. The order of services need not match anything later,
	 * because readRequests keys each pair by the instance it gets back.
	 */
	protected int addServiceRequests(CIMBatchHandle bh, Map aMultiValueMap, Map svcName2cimInstName,
			String svcTypeProperty) {
		int size = 0;

		Iterator mapIter = aMultiValueMap.values().iterator();
		while(mapIter.hasNext())
		{
			Collection svcs = (Collection) mapIter.next();
			if(svcs != null)
			{
				Iterator svcIter = svcs.iterator();
				while(svcIter.hasNext())
				{
					CIMInstancename instName = (CIMInstancename) svcIter.next();
					if(instName != null)
					{
						// This map is keyed by SldUtil.getName, unlike the getKey keys that
						// readRequests uses for the same services.
						svcName2cimInstName.put(SldUtil.getName(instName), instName);
						bh.getInstance(instName, false, 
						false, false, new String[]{
								"CreationClassName", "Name", "SystemName", "Caption", svcTypeProperty});
						size ++;
						bh.associators(instName, CIMNames.C_CIM_ServiceAccessBySAP, CIMNames.C_SAP_HTTPServicePort, null, null,
								false, false, new String[] {"CreationClassName", "Name", "SystemName", "Caption", "URL", "SecureURL"});
						size ++;
					}
				}
			}
		}
		return size;
	}

	/**
	 * Reads three results per BC system, in the order addBCSystems queued them: central
	 * application servers, message servers, then software components. Each list is stored under
	 * the BC system's Name property. It walks bcSysAsObjCont again from the start, so with size 6
	 * and systems X then Y, X reads startInx to startInx+2 and Y reads the next three.
	 */
	protected void readBCSystems(CIMBatchResult br, int startInx, int size, Map name2centralAppServer, Map name2msgServer,
			Map name2swComps) throws LcrException, CIMClientException {
		CIMValueObjectWithPathList centralAppServers; 
		CIMValueObjectWithPathList msgServers;
		CIMValueObjectWithPathList swComps;
		CIMInstance bcSys; 
		ICIMObjectContainer entry;
		Iterator itBcSys; 
		String bcSysName;
	
		int counter = size;
		int inx = startInx;
		itBcSys = this.bcSysAsObjCont.iterator();
		entry = null;
		while (counter > 0) {
			entry = (ICIMObjectContainer) itBcSys.next();
			if(entry != null)
			{
				bcSys = entry.getInstance();
				bcSysName = bcSys.getPropertyByName(NAME_ATTRIBUTE).getValue();
				centralAppServers = (CIMValueObjectWithPathList) br.getResult(inx++);
				counter--;
				msgServers = (CIMValueObjectWithPathList) br.getResult(inx++);
				counter--;
				swComps = (CIMValueObjectWithPathList) br.getResult(inx++);
				counter--;

					name2centralAppServer.put(bcSysName, centralAppServers);
					name2msgServer.put(bcSysName, msgServers);
					name2swComps.put(bcSysName, swComps);
			}
		}
	}
	
	/**
	 * Turns the enumerateInstances result at brInx into a map from the given property's value to
	 * the named instance. Returns null when that result is null. Entries without an instance or
	 * with a null key property are skipped, and a duplicate key keeps the last instance.
	 */
	public Map readEntities(CIMBatchResult br, int brInx, String keyAttribute)
			throws LcrException, CIMClientException {

		br.size();
		CIMInstance inst = null;
		CIMValueNamedInstanceList vniList = null;
		String name = null;
		
		vniList = (CIMValueNamedInstanceList) br.getResult(brInx);
		if(vniList == null) return null;
		Iterator it = vniList.iterator();	
		Map name2inst = new HashMap(2 * vniList.size());
		while(it.hasNext())
		{
			CIMValueNamedInstance vnInst = (CIMValueNamedInstance) it.next();
			CIMInstance ci = null;
			if(vnInst != null && (ci = vnInst.getInstance()) != null)
			{
				ci = vnInst.getInstance();
				name = ci.getPropertyValue(keyAttribute);
				if (name != null) 
				{
					name2inst.put(name, vnInst);
				}
			}
		}
		return name2inst;
	}
	
	/**
	 * Walks the associators list at inx to its end, so the last port is returned, or null when the
	 * list is empty.
	 */
	public ICIMObjectContainer readMsgUrlOfIS(CIMBatchResult br, int inx)
			throws LcrException, CIMClientException {

		ICIMObjectContainer msgPort = null; 

		CIMValueObjectWithPathList ports = (CIMValueObjectWithPathList) br.getResult(inx);
		Iterator it = ports.iterator();	
		while(it.hasNext()) { msgPort = (CIMValueObjectWithPath) it.next();}
		return msgPort;
	}

	/**
	 * Each service or client contributes two consecutive results, its instance and then its
	 * associators list, so the counter drops by two per pass and size is expected to be even. For
	 * example, size 4 from startInx 6 reads results 6 to 9 as two pairs. Both maps are keyed by
	 * getKey of the returned instance, and an empty associators list stores null as the associated
	 * value.
	 */
	protected void readRequests(CIMBatchResult br, int startInx, int size, Map name2inst,
			Map name2assocInst) throws LcrException, CIMClientException {
		CIMInstance inst; CIMValueObjectWithPathList assocInsts; String key;
		CIMValueObjectWithPath assoc;
		int inx = startInx;
		for(int counter = size; counter > 0; counter--)
		{
			inst = (CIMInstance) br.getResult(inx++); counter--;
			assocInsts = (CIMValueObjectWithPathList) br.getResult(inx++);
			Iterator it = assocInsts.iterator(); assoc = null;
			while(it.hasNext())
			{
				assoc = (CIMValueObjectWithPath) it.next(); 
			}
			key =  getKey(inst);
			name2inst.put(key, inst);
			name2assocInst.put(key, assoc);
		} 
	}
	
	/**
	 * Builds the key shared by the service and client maps. A SAP_BCClient is keyed by its Name
	 * alone; every other class is keyed by Name@SystemName, so Name svc1 with SystemName sys7
	 * gives "svc1@sys7".
	 */
	private String getKey(CIMInstance inst)
	{
			String className = inst.getPropertyByName("CreationClassName").getValue();	
			String name = SldUtil.asString(inst.getPropertyByName("Name").getValue());	
			if ("SAP_BCClient".equals(className))
			{
				return name;
			}
			else
			{
				String systemName = SldUtil.asString(inst.getPropertyByName("SystemName").getValue());
				return name + "@" + systemName;
			}
	}
	
	/**
	 * Applies the same key rule to the key bindings of an instance name, so a reference found in
	 * stage1 produces the same key as the instance read back in stage2.
	 */
	private String getKey(CIMInstancename inst)
	{
		String className = CIMUtil.getKeyValueByName(inst, "CreationClassName").getValue();	
		String name = SldUtil.asString(CIMUtil.getKeyValueByName(inst, "Name").getValue());  
		if ("SAP_BCClient".equals(className))
		{
			return name;
		}
		else
		{
			String systemName = SldUtil.asString(CIMUtil.getKeyValueByName(inst, "SystemName").getValue());
			return name + "@" + systemName;
		}
	}
		
	/**
	 * Sets each business system's ALE name from the last logical ALE system in its associators
	 * result. Business systems with no association, or whose ALE system has no ALEName, keep their
	 * current value.
	 */
	protected void readAleSysNames(CIMBatchResult br, int startInx, int size,
			Collection businessSystems) throws LcrException, CIMClientException 
	{
		String aleName;
		CIMValueObjectWithPathList assocInsts; 
		CIMValueObjectWithPath assoc;
		int inx = startInx;
		Iterator bsIt = businessSystems.iterator();
		// One associators result exists per business system that has an SLD CIM object, so this
		// loop skips business systems without one. It relies on the same
		// OrderedSet iteration order that was used in addReqAleSystems.
		for(int counter = size; counter > 0 && bsIt.hasNext(); counter--)
		{
			BusinessSystem bs = (BusinessSystem) bsIt.next();
			SldRepresentation r = bs.getSldRepObject();
			if(r == null || r.getCimObject() == null)
			{
				// Undoes the loop decrement, so a skipped business system does not use up one of
				// the size results.
				counter++;
				continue;
			}
			assocInsts = (CIMValueObjectWithPathList) br.getResult(inx++);
			Iterator it = assocInsts.iterator(); assoc = null;
			while(it.hasNext())
			{
				assoc = (CIMValueObjectWithPath) it.next(); 
			}
			
			aleName = null;
			if(assoc != null)
			{
				aleName = assoc.getInstance().getPropertyByName("ALEName").getValue();
			}
			if(bs != null && aleName != null)
			{
				bs.setALEName(aleName);
			}
		} 
	}

	/**
	 * Reads one getInstance result per J2EE request and keys it by Name; a null result is stored
	 * under a null key. In stage3 these results start at bcSysCount, because the BC system
	 * requests come first.
	 */
	protected void readJ2EEClusters(CIMBatchResult br, int startInx, int size, Map j2eeName2inst) throws LcrException, CIMClientException {
		CIMInstance inst;  
		String name;
	
		int counter = size;
		int inx = startInx;
		while (counter > 0) {
			inst = (CIMInstance) br.getResult(inx++); counter--;
			name = null;
			if(inst != null)
			{
				name = inst.getPropertyByName("Name").getValue();
			}
			j2eeName2inst.put(name, inst);
		}
	}
	
	/**
	 * Queues at most one request and returns 0 or 1. The request asks for the HTTP service ports
	 * of the business system that is2bs links to the current integration server. It needs stage1's
	 * is2bs and a selected domain.
	 */
	protected int addReqMsgUrlOfIS(CIMBatchHandle bh) throws LcrException,
			ResourceException {

		int requestCount = 0;
		if (this.is2bs != null && this.getSelectedDomain() != null) 
		{
			this.getSelectedDomain().getIntegrationServer();
			String isName = this.getCurrentISName();

			
			CIMInstancename isAsCIMInst = (CIMInstancename) is2bs.get(isName);
			if(isAsCIMInst == null) return requestCount;

			bh.associators(isAsCIMInst, CIMNames.C_SAP_ExchangeServerHTTPServicePort,
						CIMNames.C_SAP_HTTPServicePort, null, null, false, false,
					new String[] {"Name", "Release", "SAPSystemName", "CreationClassName", "URL", "SecureURL"});
			requestCount++;
		}
		return requestCount;
	}

	/**
	 * Handles each business system of the selected domain, including the integration server's,
	 * that stage1 linked to a BC client. It queues two requests per client: the client instance,
	 * then its associated BC system. readRequests turns these into bcClientName2inst and
	 * bcClientName2bcSysAsObjCont.
	 */
	protected int addReqBCClients(CIMBatchHandle bh) throws LcrException,
			ResourceException, CIMClientException {
		
		if(getSelectedDomain() == null)
			return 0;
    	
    	int counter = 0;
    	Map.Entry entry = null;
    	String name = null;
    	Map bsMap = getSelectedDomain().getBusinessSystemsInclIS();
    	Iterator it = bsMap.entrySet().iterator();
    	CIMInstancename instName = null;
    	while(it.hasNext())
    	{
    		entry = (Map.Entry) it.next();
    		name = (String) entry.getKey();
    		instName = (CIMInstancename) bs2BCClient.get(name);
    		if(instName != null)
    		{
    			bh.getInstance(instName, false, false, false, new String[] {"CreationClassName", "Name", "ClientNumber"});
    			counter ++;
    			bh.associators(instName, CIMNames.C_SAP_BCSystemClient, CIMNames.C_SAP_BCSystem, null, null, false, false,
    					new String[] {"Name", "Release", "SAPSystemName", "CreationClassName", "SystemNumber"});
    			counter ++;
    		}		
    			
    	}
    	return counter;
	}
	
	/**
	 * Queues one ALE-system associators request per business system that has an SLD CIM object, in
	 * the set's iteration order. readAleSysNames must walk the same set and skip the same entries.
	 */
	protected int addReqAleSystems(CIMBatchHandle bh, Set businessSystems) throws LcrException,
			ResourceException {
		
		if(getSelectedDomain() == null)
			return 0;
		SldRepresentation r =  null;
    	int counter = 0;
    	CIMInstancename cimBS = null;

		Iterator it = businessSystems.iterator();
    	BusinessSystem bs = null;
		while(it.hasNext())
    	{
    		bs = (BusinessSystem) it.next();
    		r =  bs.getSldRepObject();
    		if(r != null && r.getCimObject() != null)
    		{
    		cimBS = r.getCimObject().toCIMInstancename(); 
    		bh.associators(cimBS, CIMNames.C_SAP_ALESystemViewedBusinessSystem, CIMNames.C_SAP_LogicalALESystem, null, null, false, false,
    					new String[] {"Name", "CreationClassName", "ALEName"});
    			counter ++;
    		}		
    	} 	
    	return counter;
	}
	
	/**
	 * Queues one getInstance per business system, the integration server's excluded, that bs2J2EE
	 * links to a J2EE cluster. It then queues one per plain Java subsystem that ss2J2EE links.
	 * Each request yields one result for readJ2EEClusters.
	 */
	protected int addJ2EEClusters(CIMBatchHandle bh) throws LcrException,
			ResourceException, CIMClientException {
    	
		if(getSelectedDomain() == null)
			return 0;

		int counter = 0;
    	Map.Entry entry = null;
    	String name = null;
    	Map bsMap = getSelectedDomain().getBusinessSystems();
    	Iterator it = bsMap.entrySet().iterator();
    	CIMInstancename instName = null;
              
    	while(it.hasNext())
    	{
    		entry = (Map.Entry) it.next();
    		name = (String) entry.getKey();
    		instName = (CIMInstancename) bs2J2EE.get(name);
    		if(instName != null)
    		{
    			bh.getInstance(instName, false, false, false, new String[] {"Name", "CreationClassName", "SAPSystemName", "SystemHome", "Version"});
    			counter ++;
    		}		
    			
    	}
        
        Collection ssCol = getSelectedDomain().getPlainJavaSubSystems();
        it = ssCol.iterator();
        while(it.hasNext())
    	{

           	name = ((JavaSubSystem)it.next()).getSldInstanceName();
    		instName = (CIMInstancename) ss2J2EE.get(name);
    		if(instName != null)
    		{
    			bh.getInstance(instName, false, false, false, new String[] {"Name", "CreationClassName", "SAPSystemName", "SystemHome",
    					"Version"});
    			counter ++;
    		}		
    			
    	}

    	return counter;
	}
	
	/**
	 * Queues three associators requests per BC system that has an instance name: central
	 * application server, message server and installed software components, in the order
	 * readBCSystems expects. Two BC systems give 6.
	 */
	protected int addBCSystems(CIMBatchHandle bh) throws LcrException,
			ResourceException {
		
		Iterator it = this.bcSysAsObjCont.iterator();  CIMInstancename bcSysInstName = null;
		ICIMObjectContainer objCont = null;
		int counter = 0;
		while(it.hasNext())
		{
			objCont =  (ICIMObjectContainer) it.next();
			if(objCont != null)
			{
				bcSysInstName = objCont.getInstancename();
				if(bcSysInstName != null)
				{
					bh.associators(bcSysInstName, CIMNames.C_SAP_BCSystemCentralApplicationServer,
							CIMNames.C_SAP_BCApplicationServer, null, null, false, false,
							new String[] {"Name", "CreationClassName", "HostName", "Number", "SAPSystemName"});
					counter ++;
					bh.associators(bcSysInstName, CIMNames.C_SAP_BCSystemMessageServer,
							CIMNames.C_SAP_BCMessageServer, null, null, false, false,
							new String[] {"Name", "CreationClassName", "HostName"});
					counter ++;
					bh.associators(bcSysInstName, CIMNames.C_SAP_InstalledSWComponentOnApplicationSystem,
							CIMNames.C_SAP_InstalledSoftwareComponent, null, null, false, false,
							new String[] {"Name", "CreationClassName", "Version"});
					counter ++;
							  
				}
			}
		}
		return counter;
	}
	
	/**
	 * Returns the HostName of the first message server stored for the BC system in stage3, or null
	 * when none is stored.
	 */
	protected String getMsgServerName(String bcSysName)
	{
		CIMValueObjectWithPathList msgServerPathList = (CIMValueObjectWithPathList) this.bcSysName2msgServer.get(bcSysName);
		if(msgServerPathList == null) return null;
		Iterator  it = msgServerPathList.iterator();
		if(it.hasNext())
		{
			CIMValueObjectWithPath obj = (CIMValueObjectWithPath) it.next();
			if(obj != null)
			{
				return obj.getInstance().getPropertyByName("HostName").getValue();
			}
		}
		return null;
	}
	
	/**
	 * Returns the first central application server instance stored for the BC system in stage3, or
	 * null when there is none.
	 */
	protected CIMInstance getMainAppServer(String bcSysName)
	{
		CIMValueObjectWithPathList msgServerPathList = (CIMValueObjectWithPathList) this.bcSysName2appServer.get(bcSysName);
		if(msgServerPathList == null) return null;
		Iterator  it = msgServerPathList.iterator();
		if(it.hasNext())
		{
			CIMValueObjectWithPath obj = (CIMValueObjectWithPath) it.next();
			if(obj != null)
			{
				return obj.getInstance();
			}
		}
		return null;
	}

	/**
	 * Builds the ABAP client technical system for a business system from the BC client and BC
	 * system fetched in stage2 and the servers fetched in stage3, then attaches it. When no BC
	 * system is known for the client, it logs a warning and returns. When that BC system has no
	 * instance, it returns without attaching anything, so bs keeps its previous technical system.
	 */
	protected void addAbapClientSystem(BusinessSystem bs, String bcClientName){
		 ICIMObjectContainer bcSysObjCont = (ICIMObjectContainer) this.bcClientName2bcSysAsObjCont.get(bcClientName);
		 if(bcSysObjCont == null)
		 {
			 log.warning("Inconsistent SLD: No technical system found for business system " + ((bs == null) ? "null" : bs.getName()));
			 return;
		 }
    	 CIMInstance bcSystem = bcSysObjCont.getInstance();
    	 CIMInstance bcClient = (CIMInstance) bcClientName2inst.get(bcClientName);
    	AbapClientSystem tecSys = new AbapClientSystem();
    	if(bcClient != null)
    	{
    		tecSys.setClientNumber(bcClient.getPropertyValue("ClientNumber"));
    		tecSys.setSldInstanceName(bcClient.getPropertyValue("Name"));
    	}
    	if(bcSystem == null) return;
    	
    	tecSys.setSystemName(bcSystem.getPropertyValue("SAPSystemName"));
    	tecSys.setInstallationNumber(bcSystem.getPropertyValue("SystemNumber"));
 
    	String bcSysName = bcSystem.getPropertyValue("Name");
		tecSys.setBcSystemInstanceName(bcSysName);
	
    	CIMValueObjectWithPathList msgServerPathList = (CIMValueObjectWithPathList) this.bcSysName2msgServer.get(bcSysName);
    	String msgServer = this.getMsgServerName(bcSysName);
    	tecSys.setMsgServerHost(msgServer);
		
    	// The central application server supplies both an application server host and the system
    	// number. The installation number comes from the BC system's SystemNumber.
    	CIMInstance mainAppServer = this.getMainAppServer(bcSysName);
    	if(mainAppServer != null)
    	{
    		String appServerName = mainAppServer.getPropertyValue("HostName");
    		tecSys.addAppServerHost(appServerName);
    		String number = mainAppServer.getPropertyValue("Number");
    		tecSys.setSystemNumber(number);
    	}
    	
    	bs.setAssociatedTecSystem(tecSys);
    }
    
	/**
	 * Attaches an ABAP proxy runtime whose XI version comes from the BC system. A known BC system
	 * with no XI version gets no proxy. A client with no known BC system still gets a proxy, with
	 * a null version. Call this after addAbapClientSystem, since the proxy copies bs's current
	 * technical system.
	 */
	protected void addABAPProxy(BusinessSystem bs, String bcClientName) throws LcrException,
		CIMClientException, ResourceException  {
     boolean hasProxy = true;
     ApplCompLevel version = null;
	 ICIMObjectContainer objCont = (ICIMObjectContainer) this.bcClientName2bcSysAsObjCont.get(bcClientName);
     if(objCont != null)
	 {
	      version = this.getXIVersion((SAP_BCSystem) SAP_BCSystem.fromCIMInstance(objCont.getInstance()));
    	  hasProxy = version != null;
	 }
     if(!hasProxy) return;
   	 AbapProxyRuntime proxy = new AbapProxyRuntime();		
 		bs.setProxyRuntime(proxy);
 		proxy.setBusinessSystem(bs);
 		proxy.setTechnicalHost(bs.getAssociatedTecSystem());
 		proxy.setXiVersion(version);
        	
     }
	
   
    
	/**
	 * Gives the business system a Java proxy runtime and fills its J2EE technical host from the
	 * cluster instance that stage3 stored under j2eeName. Without such an instance, the host is
	 * attached without those values.
	 */
	protected void addJ2EEProxy(BusinessSystem bs, String j2eeName) {
 		JavaProxyRuntime proxy = new JavaProxyRuntime();
 		bs.setProxyRuntime(proxy);
 		proxy.setBusinessSystem(bs);
 		J2EESystem jsys = (J2EESystem) proxy.provideTechnicalHost();
 		CIMInstance j2eeInst = (CIMInstance) j2eeName2inst.get(j2eeName);
 		if(j2eeInst != null)
 		{
 			jsys.setDBHost(j2eeInst.getPropertyValue(SYSTEMHOME_ATTRIBUTE));
 			jsys.setSystemName(j2eeInst.getPropertyValue(SAPSYSTEMNAME_ATTRIBUTE));
 			jsys.setSldInstanceName(j2eeInst.getPropertyValue("Name"));
 			proxy.setXiVersion(SldUtil.extractRelease(j2eeInst.getPropertyValue("Version")));
 		}
 		bs.setAssociatedTecSystem(jsys); 	 	
	}
	
	/**
	 * Resolves a J2EE engine in two steps: first the name to an engine instance name through the
	 * given association map, then that engine's Name to the full instance stage3 stored in
	 * j2eeName2inst. On success it fills the subsystem's J2EE host and XI version and returns the
	 * host. It returns null when an argument is null or either lookup misses.
	 */
	private J2EESystem createJ2EESystemAndRelease(XISubSystem javaSubSys, String name, Map name2J2EECimInstanceName) {
		final String METHOD_NAME = "addJ2EESystemAndRelease(...)";
		log.entering(METHOD_NAME);
		if (javaSubSys == null || name2J2EECimInstanceName == null || name == null) {
			log.debug("one parameter is null");
			log.exiting(METHOD_NAME + "--- no effect");
			return null;
		}
		J2EESystem jsys = (J2EESystem) javaSubSys.provideTechnicalHost();
		CIMInstancename j2eeInstName = (CIMInstancename) name2J2EECimInstanceName.get(name);
		if (j2eeInstName == null) {
			log.debug("no J2EE engine assigned to " + name);
			log.exiting(METHOD_NAME + "--- no effect");
			return null;
		}
		String j2eeName = CIMUtil.getKeyValueByName(j2eeInstName, NAME_ATTRIBUTE).getValue();
		CIMInstance j2eeInst = (CIMInstance) j2eeName2inst.get(j2eeName);
		if (j2eeInst == null) {
			log.debug("no J2EE engine assigned to " + j2eeName);
			log.exiting(METHOD_NAME + "--- no effect");
			return null;
		}
		jsys.setDBHost(j2eeInst.getPropertyValue(SYSTEMHOME_ATTRIBUTE));
		jsys.setSystemName(j2eeInst.getPropertyValue(SAPSYSTEMNAME_ATTRIBUTE));
		jsys.setSldInstanceName(j2eeInst.getPropertyValue(NAME_ATTRIBUTE));
		javaSubSys.setXiVersion(SldUtil.extractRelease(j2eeInst.getPropertyValue("Version")));
		return jsys;
	}
	
	/**
	 * Runs in stage3, after BC and J2EE data are in place. Business systems linked to a BC client
	 * get an ABAP client system, and all of them except the integration server's own get an ABAP
	 * proxy. The rest get a Java proxy and a J2EE host, which may be null.
	 */
	protected void finalizeBusinessSystems() throws CIMClientException, ResourceException, LcrException {
		if (this.getSelectedDomain() == null) return;
		
    	Map businessSystems = getSelectedDomain().getBusinessSystemsInclIS();
    	XIIntegrationServer is = getSelectedDomain().getIntegrationServer();
    	BusinessSystem bsOfIS = null;
    	if(is != null) {
    		bsOfIS = is.getAssociatedBusinessSystem();
    	}
    	
    	Map.Entry entry = null;
    	BusinessSystem bs = null;
    	CIMInstancename bcClientInstName = null;
    	String name = null, bcClientKey;
    	ICIMObjectContainer bcSysObjCont;
    	Iterator it = businessSystems.entrySet().iterator();
    	while(it.hasNext())
    	{
    		entry = (Map.Entry) it.next();
    		name = (String) entry.getKey();
    		bs = (BusinessSystem) entry.getValue();
    		bcClientInstName = (CIMInstancename)  bs2BCClient.get(name);
    		if(bcClientInstName != null)
    		{
    			bcClientKey = getKey(bcClientInstName);
    			addAbapClientSystem(bs, bcClientKey);

    			// The comparison uses identity, so only the very object the integration server
    			// holds is treated as its business system.
    			if(bs != bsOfIS) {
    				addABAPProxy(bs, bcClientKey);
    			}
    			else {
    				TechnicalSystem bsTecSystem = bs.getAssociatedTecSystem();
    				TechnicalSystem oldTecSystem = is.getTechnicalHost();

    				// Carries the logon group from the integration server's previous ABAP host
    				// over to the new host when the new one has none, so replacing the host below
    				// does not lose it.
    				if(   ( bsTecSystem != null ) && ( bsTecSystem instanceof AbapClientSystem )
    						&& (((AbapClientSystem)bsTecSystem).getLogonGroup() == null)
    						&& ( oldTecSystem != null ) && (oldTecSystem instanceof AbapClientSystem)
    						&& (((AbapClientSystem)oldTecSystem).getLogonGroup() != null))
    				{
    					((AbapClientSystem)bsTecSystem).setLogonGroup(((AbapClientSystem)oldTecSystem).getLogonGroup());
    		
    				}
    				is.setTechnicalHost(bsTecSystem);
    				// The integration server's XI version comes from the BC system behind its own
    				// client.
    				bcSysObjCont = (ICIMObjectContainer) bcClientName2bcSysAsObjCont.get(bcClientKey);
    				if(bcSysObjCont != null){
    					SAP_BCSystem bcSys = (SAP_BCSystem) SAP_BCSystem.fromCIMInstance(bcSysObjCont.getInstance());
    					is.setXiVersion(this.getXIVersion(bcSys));
    				}
    			}
    		}
    		else
    		{
    			JavaProxyRuntime proxy = new JavaProxyRuntime();
    			bs.setProxyRuntime(proxy);
    			proxy.setBusinessSystem(bs);

    			J2EESystem jsys = createJ2EESystemAndRelease(proxy, bs.getName(), bs2J2EE);	

    			bs.setAssociatedTecSystem(jsys);

    		}						
    	}
	}
	
	/**
	 * Sets the SLD's technical host system name to the runtime workbench's SAP system name only
	 * when both run on the same normalized host and the same HTTP port. It returns without change
	 * when there is no SLD or no technical host.
	 */
	protected void finalizeLandscape() throws ResourceException, LcrException {
		if (this.getSld() == null) return;
		if (this.getSld().getTechnicalHost() == null) return;
		// The name is cleared first, so every later early return leaves it null rather than
		// keeping a value from an earlier domain.
		this.getSld().getTechnicalHost().setSystemName(null);
		if (this.getSelectedDomain() == null) return;
		
		XIRuntimeManagementServer rwb = null;
		// Any failure while looking up the runtime workbench counts as having no workbench.
		try {
			rwb = this.getSelectedDomain().getRuntimeWorkbench();
		} catch(Exception e)
		{
			rwb = null;
		}
		if (rwb == null) return;
		
		String sldHostName = SldUtil.normalizeHostname(this.getSld().getHostName());
		String rwbHostName = SldUtil.normalizeHostname(rwb.getHostName());
		
		if(!SldUtil.denotesSame(sldHostName, rwbHostName)) return;
		if(!SldUtil.denotesSame(this.getSld().getHttpPort(), rwb.getHttpPort())) return;
		
		this.getSld().getTechnicalHost().setSystemName(rwb.getSAPSystemName());
	}
	
	/**
	 * Uses the maps stage2 filled for the selected domain to build remote admin services for each
	 * plain Java subsystem, adapter services for each adapter engine, and the integration server's
	 * message URLs. A service without a fetched instance gets "undefined" as its purpose or
	 * adapter type. A service without a port gets empty URLs.
	 */
	protected void finalizeSubSystems() throws ResourceException, LcrException, CIMClientException {
		
        XIRemoteAdminService svc = null;
        Collection col = null;

        Iterator it = null, ssIter = null;
	
		String key = null;
		CIMInstance adminSvc = null;
		String urlString = null; String secureUrlString = null;
		ICIMObjectContainer objCont = null;
		if(getSelectedDomain() == null) return;
		
		CIMInstancename instName = null; String adapterType = null;
		
        Collection subSystems = getSelectedDomain().getPlainJavaSubSystems();
        
        ssIter = subSystems.iterator();
        while(ssIter.hasNext())
    	{
           	 XISubSystem ss = (XISubSystem) ssIter.next();
           	 col = (Collection) this.ss2AdminService.get(ss.getSldInstanceName());
           	// Only subsystems with at least one hosted admin service reach the technical-host code
           	// below.
           	if(col != null)
        	{
        	    it = col.iterator();
        	    svc = null;
        		while(it.hasNext())
        		{
		        		instName = (CIMInstancename) it.next();
		        		// Uses the same getKey rule as readRequests, so the reference from stage1
		        		// finds the instance and port read in stage2.
		        		key = getKey(instName);
		        		adminSvc =	(CIMInstance) this.admSvcName2svcInst.get(key);
		        		String purpose = "undefined";
		        		if(adminSvc != null)
		        		{
		        			purpose = adminSvc.getPropertyByName("purpose").getValue();
		        		}
		        		objCont = (ICIMObjectContainer) svcName2portAsObjCont.get(key);
		        		urlString = ""; secureUrlString = "";
		        		if(objCont != null)
		        		{
		        			CIMInstance port = objCont.getInstance();
		        			if(port != null)
		        			{
		        				urlString = port.getPropertyByName("URL").getValue();
		        				secureUrlString = port.getPropertyByName("SecureURL").getValue();
		        			}
		        		
		        	}		        	   
	        		svc = new XIRemoteAdminService(ss, purpose, urlString);
        	    	svc.setSecureUrl(secureUrlString);
        	    	ss.addRemoteAdminService(svc); 
        		}
           		// When no J2EE engine is linked, a bare J2EE host named after the subsystem's SAP
           		// system is attached, and the version is set to match any level.
           		J2EESystem tecSys= createJ2EESystemAndRelease(ss, ss.getSldInstanceName(), ss2J2EE);
            	if (tecSys == null) {
               		tecSys = new J2EESystem();
               		ss.setTechnicalHost(tecSys);
               		tecSys.setSystemName(ss.getSAPSystemName());
            		ss.setXiVersion(ApplCompLevel.Constants.AnyLevel);
            	}
            	try {
            		// Host and ports come from the last admin service built for this subsystem.
            		if(svc != null) {
            			SldUtil.setHostAndPorts(tecSys, svc.getUrl(), svc.getSecureUrl());
                    }
            	} catch (MalformedURLException e) {
            		log.warning("Could not derive host and port from " + SldUtil.asString(svc.getUrl()), e);
            	}
           	}
           
    	}

        // col is reused, first for the adapter engines and then inside the loop for each engine's
        // service list; the outer iterator is taken before col is overwritten.
        col = getSelectedDomain().getAdapterEngines();
        ssIter = col.iterator();
        while(ssIter.hasNext())
    	{
           	 XIAdapter adapter = (XIAdapter) ssIter.next();
           	 col = (Collection) this.ss2AdapterService.get(adapter.getSldInstanceName());
           	if(col != null)
        	{
        	    it = col.iterator();
        		while(it.hasNext())
        		{
		        		instName = (CIMInstancename) it.next();
		        		key = getKey(instName);
		        		adminSvc =	(CIMInstance) this.adptSvcName2svcInst.get(key);
		        		adapterType = "undefined";
		        		if(adminSvc != null)
		        		{
		        			adapterType = adminSvc.getPropertyByName("adapterType").getValue();
		        		}
		        		
		        		urlString = ""; secureUrlString = "";
		        		objCont = (ICIMObjectContainer) svcName2portAsObjCont.get(key);
		        		if(objCont != null)
		        		{
		        			CIMInstance port = objCont.getInstance();
		        			if(port != null)
		        			{
		        				urlString = port.getPropertyByName("URL").getValue();
		        				secureUrlString = port.getPropertyByName("SecureURL").getValue();
		        			}
		        		}
		        		
		        		XIAdapterService adptSvc = new XIAdapterService(adapter, adapterType, urlString);
		        		adptSvc.setSecureUrl(secureUrlString);
	            		adapter.addAdapterService(adptSvc);	  
        		}       	   
           	}
    	}
        
        XIIntegrationServer is = getSelectedDomain().getIntegrationServer();
        if(is != null && isMsgPort != null)
        {
			CIMInstance port = isMsgPort.getInstance();
			if(port != null)
			{
				urlString = port.getPropertyByName("URL").getValue();
				secureUrlString = port.getPropertyByName("SecureURL").getValue();
			}
			// With no secure URL, the plain URL goes through setMsgUrlInclSecureUrl; otherwise the
			// plain and secure URLs are set separately.
			if(SldUtil.isEmpty(secureUrlString))
            {
                is.setMsgUrlInclSecureUrl(urlString);
            }
            else
            {
                is.setMsgUrl(urlString);
                is.setSecureMsgUrl(secureUrlString);
            }
        }
        
	}
	    
	/**
	 * A null argument starts from an empty landscape; in both cases all stages then run through
	 * loadComponents.
	 */
	@Override
	protected void loadSld(SystemLandscapeDirectory sld) throws XISldException {
		if (sld == null) {
			setSld(new SystemLandscapeDirectory());
		}
		else {
			setSld(sld);
		}
		loadComponents();
	}
	
	/**
	 * Runs stage1 once for the whole landscape, then selects each domain in turn and runs stage2
	 * and stage3 for it. Any exception ends the load and is rethrown wrapped in XISldException.
	 */
	protected void loadComponents() throws XISldException
	{
		try{
			watch.start();
			stage1();
			watch.stop();
			log.info("SLD (stage 1) read within " + 
						(new Long(watch.getTime())).toString() + "ms" );

			Collection domains = null;

			domains  = this.getSld().getDomains();

			for(Iterator it=domains.iterator(); it.hasNext(); )
			{ 
				XIDomain d = (XIDomain) it.next();		
				// stage2 and stage3 read the selected domain, so it must be set first. stage3 also
				// relies on the bcClientName2bcSysAsObjCont map that stage2 has just rebuilt.
				setSelectedDomain(d);
				watch.start();
				stage2();
				watch.stop();
				
				this.getSld().setAllSyncStatus(2);
				
				log.info("SLD (stage 2) read for " + d.getSldInstanceName()  + " within " + 
							(new Long(watch.getTime())).toString() + "ms" );
				watch.start();
				stage3();
				watch.stop();
				log.info("SLD (stage 3) read for " + d.getSldInstanceName()  + " within " + 
							(new Long(watch.getTime())).toString() + "ms" );
				
				}
			
			this.getSld().setAllSyncStatus(2);

		}
		catch (Exception e) {
			throw new XISldException(e);
		}
	}
	
	/**
	 * Sends one batch: all XI subsystem instances, followed by the instance names of each class in
	 * compAssocClasses. It then converts the results by position into the stage1 maps and builds
	 * domains, adapter engines and business systems from them.
	 */
	public void stage1() throws ResourceException, LcrException,
			CIMClientException, ReferenceConversionExcp {
		
		final String method = "stage1()";
		log.entering(method); 
		
		int j;
	    
  	    					
      	CIMBatchHandle bh = this.getClearedCimBatchClient();
      	
     	bh.enumerateInstances(CIMNames.C_SAP_XISubSystem, false, true, 
      			false, false, (String[]) null);
      	
      	for(j = 0; j < this.compAssocClasses.length; j++)
		{
			bh.enumerateInstanceNames(this.compAssocClasses[j]);
		}
		
		CIMBatchResult br = this.getCimClient().performBatchOperation(bh);
		
		br.size();
		// results come back in request order: the subsystems first, then one list per association class
		int k = 0;
		
		this.ssName2instAsObjCont = this.readEntities(br, k++, NAME_ATTRIBUTE);

		// Result 1 holds the domain-to-subsystem containment links, which buildDomains consumes.
		CIMInstancenameList vniList = (CIMInstancenameList) br.getResult(k++); 
		
		// Result 2 holds the links from business systems to their exchange server, which
		// buildBusinessSystems consumes.
		CIMInstancenameList bs2is = (CIMInstancenameList) br.getResult(k++);
		
		this.is2bs = this.asMap(
				(CIMInstancenameList)br.getResult(k++), ROLE_SYSTEM_ELEMENT, ROLE_SAME_ELEMENT);
		this.bs2BCClient = this.asMap(
				(CIMInstancenameList)br.getResult(k++), ROLE_SAME_ELEMENT, ROLE_SYSTEM_ELEMENT);
		this.bs2J2EE = this.asMap(
				(CIMInstancenameList)br.getResult(k++), ROLE_SAME_ELEMENT, ROLE_SYSTEM_ELEMENT);
		this.bs2Standalone = this.asMap(
				(CIMInstancenameList)br.getResult(k++), ROLE_SAME_ELEMENT, ROLE_SYSTEM_ELEMENT);
		// Hosting links are grouped per subsystem, since one subsystem can host several services.
		this.ss2AdapterService = this.asMultiValueMap(
				(CIMInstancenameList)br.getResult(k++), ROLE_ANTECEDENT, ROLE_DEPENDENT);
		this.ss2AdminService = this.asMultiValueMap(
				(CIMInstancenameList)br.getResult(k++), ROLE_ANTECEDENT, ROLE_DEPENDENT);
		this.ss2J2EE  = this.asMap((CIMInstancenameList)br.getResult(k++), ROLE_SAME_ELEMENT, ROLE_SYSTEM_ELEMENT);
		// Domains must exist before adapter engines are added to them, and before business systems
		// are attached to domains through their integration servers.
		buildDomains(vniList, this.ssName2instAsObjCont);

		
		
		this.addJ2SEAdapters(this.ssName2instAsObjCont);
		buildBusinessSystems(bs2is, is2bs);

		this.getSld().setAllSyncStatus(2);

		
		
		log.exiting(method); 
	
	}
	
	/**
	 * Fetches, in one batch, the data of the selected domain that depends on stage1's maps, then
	 * splits the results into per-domain maps by block offsets.
	 */
	public void stage2() throws ResourceException, LcrException, CIMClientException 
	{
		final String method = "stage2()"; 
		log.entering(method);
		
		HashMap svcName2instName = new HashMap();
		
		OrderedSet businessSystems = null;
		if(getSelectedDomain() != null)
		{
			// The same OrderedSet instance goes to both addReqAleSystems and readAleSysNames, so
			// both see one iteration order.
			businessSystems = new OrderedSet(getSelectedDomain().getBusinessSystemsInclIS().values());
		}
		else
		{
			businessSystems = new OrderedSet();
		}
		
		CIMBatchHandle bh = this.getClearedCimBatchClient();
		int admSvcCount, adptSvcCount, bcClientCount, aleSysCount, isCount;
		admSvcCount = this.addServiceRequests(bh, this.ss2AdminService, svcName2instName, "purpose");
		adptSvcCount = this.addServiceRequests(bh, this.ss2AdapterService, svcName2instName, "adapterType");
		bcClientCount = this.addReqBCClients(bh);
			
		aleSysCount = this.addReqAleSystems(bh, businessSystems);
		isCount = this.addReqMsgUrlOfIS(bh);

		CIMBatchResult br = this.getCimClient().performBatchOperation(bh);
		int size = br.size();

	
		// These maps are recreated for each domain, so entries from the previous domain do not
		// carry over.
		this.admSvcName2svcInst = new HashMap();
		this.adptSvcName2svcInst = new HashMap();
		this.svcName2portAsObjCont  = new HashMap();
		this.bcClientName2inst = new HashMap();
		this.bcClientName2bcSysAsObjCont = new HashMap();
				  
		// Result blocks follow queue order: admin services, adapter services, BC clients, ALE
		// systems, then the integration server port. For example, counts 4, 2, 2, 3 and 1 put
		// admin results at 0 to 3, adapter results at 4 to 5, clients at 6 to 7, ALE results at 8
		// to 10 and the port at 11.
		int startInx = 0;
		size = admSvcCount;
		if(size > 0) {
			this.readRequests(br, startInx, size,
								this.admSvcName2svcInst, this.svcName2portAsObjCont);
		}
			   
		startInx = admSvcCount;
		size = adptSvcCount;
		if(size > 0) {
			this.readRequests (br, startInx, size,
				this.adptSvcName2svcInst, this.svcName2portAsObjCont);
		}

		startInx += adptSvcCount;
		size = bcClientCount;
		if(size > 0)
		{
			this.readRequests(br, startInx, size, this.bcClientName2inst, 
								this.bcClientName2bcSysAsObjCont);
		}
		
		startInx += bcClientCount;
		size = aleSysCount;
		if(size > 0)
		{
			this.readAleSysNames(br, startInx, size, businessSystems);
		}
		
		startInx += aleSysCount;
		size = isCount;
		if(size > 0) {
			this.isMsgPort = this.readMsgUrlOfIS(br,startInx);			
		}
 
		log.exiting(method);
	}
	
	/**
	 * Fetches BC system details and J2EE clusters for the selected domain in one batch, then
	 * finalizes subsystems, business systems and the landscape from all collected maps.
	 */
	public void stage3() throws ResourceException, LcrException, CIMClientException 
	{
		final String method = "stage3()"; 
		log.entering(method);
		// Built from stage2's map values; it sets the walk order for both addBCSystems and
		// readBCSystems.
		this.bcSysAsObjCont = new OrderedSet(this.bcClientName2bcSysAsObjCont.values());

		CIMBatchHandle bh = this.getClearedCimBatchClient();

		int bcSysCount, j2eeCount;
	
		bcSysCount = this.addBCSystems(bh);
		j2eeCount = this.addJ2EEClusters(bh);
		  
		CIMBatchResult br = this.getCimClient().performBatchOperation(bh);
		log.info("batch request to SLD executed");
		br.size();
 
		this.bcSysName2appServer = new HashMap();
		this.bcSysName2msgServer = new HashMap();
		this.bcSysName2swComps = new HashMap();
		this.j2eeName2inst = new HashMap();
					
		// BC system results occupy indices 0 to bcSysCount-1, and the J2EE results follow them.
		this.readBCSystems(br, 0, bcSysCount, this.bcSysName2appServer, this.bcSysName2msgServer, this.bcSysName2swComps);
		this.readJ2EEClusters(br, bcSysCount, j2eeCount, this.j2eeName2inst);

		log.info("finalizing XI subsystems ...");
		// Subsystem hosts are finalized first, then business systems, which read the J2EE and BC
		// data, and the landscape last.
		finalizeSubSystems();
		log.info("finalizing XI subsystems done");
		log.info("finalizing business systems ...");
		finalizeBusinessSystems();
		log.info("finalizing business systems done.");
		log.info("finalizing landscape ...");
		finalizeLandscape();
		log.info("finalizing landscape done.");
		log.exiting(method);
        		
	}

	/**
	 * Attaches business systems to domains by way of integration servers. An exchange-server link
	 * is followed from the linked business system to its integration server and from there to the
	 * domain. Then every integration server gets its own business system.
	 */
	public void buildBusinessSystems(CIMInstancenameList bsToIs, Map xiisToBs) throws ResourceException, LcrException, CIMClientException, ReferenceConversionExcp {	

		String[] appSystemRole = new String[] {"Application System"};
		String[] intServerRole = new String[] {"Integration Server"};
		// Maps each integration server's SLD name to its domain.
		HashMap xiisName2domain = new HashMap(10);
		Iterator it2 = this.getSld().getDomains().iterator();
		while (it2.hasNext()) {
			XIDomain domain = (XIDomain) it2.next();
			XIIntegrationServer is = domain.getIntegrationServer();
			if (is != null) {
				xiisName2domain.put(is.getSldInstanceName(), domain);
			}
		}				
		
		Map.Entry entry;
		Map bsName2xiisName = new HashMap(10);
		CIMInstancename bs = null;
		String bsName = null;
		
		// Inverts xiisToBs, so a business system name can be traced back to its integration
		// server.
		Iterator it = xiisToBs.entrySet().iterator();

		while(it.hasNext())
		{
			entry = (Map.Entry) it.next();
			bs = (CIMInstancename) entry.getValue();
			bsName = SldUtil.getName(bs);
			bsName2xiisName.put(bsName, entry.getKey());
		}
		
		if(bsToIs == null) return;
		it = bsToIs.iterator();
		CIMInstancename assoc = null;
		SAP_LogicalBusinessSystem sBS = null; 
		
		CIMInstance inst =null;
		CIMInstancename cinIS = null;
		JavaCIMObject cimObj = null;
		String isAsBSName = null; XIDomain domain = null;
		String xiisName = null;
		// Each exchange-server link whose dependent business system belongs to a known integration
		// server becomes an application-system business system in that server's domain. Links to
		// unknown servers are ignored.
		while(it.hasNext())
		{
			assoc =  (CIMInstancename) it.next();
			sBS = (SAP_LogicalBusinessSystem) getCIMObject(assoc, "Antecedent");	     				
			cinIS = getCIMInstancename(assoc, ROLE_DEPENDENT);
			isAsBSName = CIMUtil.getKeyValueByName(cinIS, NAME_ATTRIBUTE).getValue();
			xiisName = (String) bsName2xiisName.get(isAsBSName);
			if(xiisName != null)
			{
				domain = (XIDomain) xiisName2domain.get(xiisName);
				if(domain != null)
				{
					BusinessSystem bs2 = new BusinessSystem(sBS);
					bs2.setRoles(appSystemRole);
					domain.addBusinessSystem(bs2);
				}
			}
		}
		
		String isName = null;
        
        // Gives each domain's integration server its own business system, with the Integration
        // Server role, read from is2bs. This step is not reached when bsToIs is null.
        Iterator itDom = getSld().getDomains().iterator();
        while (itDom.hasNext()) {
	        domain = (XIDomain) itDom.next();
            XIIntegrationServer is = domain.getIntegrationServer();
            if(is != null) {
                isName = is.getSldInstanceName();
    			CIMInstancename cimBS = (CIMInstancename) is2bs.get(isName);   			
   				
   				if(cimBS != null){
   					inst = cimBS.toCIMObjectReference().newCIMInstance();
	    			cimObj = JavaCIMObject.fromCIMInstance(inst);
	   				BusinessSystem bs2 = new BusinessSystem((SAP_LogicalBusinessSystem) cimObj);
	   				is.setAssociatedBusinessSystem(bs2);
	   				bs2.setRoles(intServerRole);
   				}   				
            }
        }
	}
	
	
	/**
	 * Creates a subsystem for each adapter engine instance found in stage1 and adds it to the
	 * chosen domains.
	 */
	protected void addJ2SEAdapters(Map subsysName2inst) throws ResourceException, LcrException
	{
		if(subsysName2inst == null) return;
	    Collection allDomains = new ArrayList(1);
		try {
		    // In local scope, only the local domain is used; otherwise every domain gets the
		    // adapters. A failed lookup is logged and leaves the list as it was.
		    if (isLocalScope() && this.getLocalDomainName() != null) {
		    	allDomains.add(this.getSld().getDomain(this.getLocalDomainName()));
		    }
		    else {
		    	allDomains  = this.getSld().getDomains();
		    }
		}
		catch (Exception e) {
			log.error("Error accessing when retrieving XI domain from local SLD variable ", e);
		}
		
		if(allDomains == null || allDomains.size() == 0)
		{
			log.error("No XI domain found.");
			return;
		}
	
	    CIMInstance ssInst = null; 
	    ICIMObjectContainer obj;
	    
	
		Iterator it = subsysName2inst.values().iterator();
		while(it.hasNext()){
	   	    obj = (ICIMObjectContainer) it.next();
		     ssInst = null;
	   	 	if(obj != null){
	   		    ssInst = obj.getInstance();
	   	 		// Only adapter engine instances are handled here; the single subsystem object
	   	 		// created per instance is added to every chosen domain.
	   	 		if(CIMNames.C_SAP_XIAdapterEngine.equals(ssInst.getCIMClassname())){
	   				SAP_XISubSystem sSubSystem = (SAP_XISubSystem) JavaCIMObject.fromCIMInstance(ssInst);  							
		   			SubSystemFactory ssf= new SubSystemFactory();
					XISubSystem subSys = (XISubSystem) ssf.createXIEntity(sSubSystem);
			    	Iterator itDomain = allDomains.iterator();
			    	XIDomain domain;

			    	while(itDomain.hasNext()){
			    		domain = (XIDomain) itDomain.next();
						domain.addSubSystem(subSys);
			    	}
	
	   	 	}
	   	 	}
	 	}			
	}


	
 	/**
 	 * Creates or updates domains and their subsystems from the domain-to-subsystem containment
 	 * links, reusing subsystem objects that already exist in the landscape.
 	 */
 	protected void  buildDomains(CIMInstancenameList domain2subsysAssocList, Map subsysName2inst) throws 
	ResourceException, ReferenceConversionExcp, LcrException, CIMClientException {

 		getSld().setAllSyncStatus(2);
 		
 		Object entry = null;
 		XISubSystem subSys = null;
	    // Collects subsystems already present in any domain, by SLD name, so they are updated in
	    // place rather than created twice.
	    Map predefSubSystems = new HashMap();
	    Iterator itSubSys = null; 

	    Iterator itDom = getSld().getDomains().iterator();	    
	    while (itDom.hasNext()) {
	    	XIDomain dom = (XIDomain) itDom.next();
	    	Collection ssCol = dom.getSubSystems();
	    	if(ssCol != null) {
		    	itSubSys = ssCol.iterator();
		    	while(itSubSys.hasNext()){
		    		subSys = (XISubSystem) itSubSys.next();
			    	predefSubSystems.put(subSys.getSldInstanceName(), subSys);
		    	}
	    	}
	    }

		ICIMObjectContainer obj;

		subSys = null;
		if(domain2subsysAssocList == null) return;
		
		String name = null;
		Iterator it = domain2subsysAssocList.iterator();
		
		XIDomain domain = null;
		SAP_XIDomain sDomain = null;
		CIMInstance inst =null;
		while(it.hasNext() ){

		  CIMInstancename domain2subsysAssoc = (CIMInstancename) it.next();
  		  sDomain = (SAP_XIDomain) getCIMObject(domain2subsysAssoc, ROLE_GROUP_COMPONENT);
 		  
 		  name = sDomain.getName();
 		  domain = getSld().getDomain(name);
 		  // In local scope, links belonging to other domains are skipped; the domain was already
 		  // looked up, but it is not changed.
 		  if(isLocalScope() && !getLocalDomainName().equals(name)) continue;
 		  
 		  if (domain == null) {			    
			    domain = new XIDomain(sDomain); 		
			    getSld().addDomain(domain);
		  }
		  else {
			    domain.getSldRepObject().setCimObject(sDomain);
		  }
		  			    

		  CIMInstancename ssCIN = getCIMInstancename(domain2subsysAssoc, ROLE_PART_COMPONENT);
		    
		  String ssName = SldUtil.getName(ssCIN);
		  // Subsystems that are not among the enumerated instances are ignored.
		  obj = (ICIMObjectContainer) subsysName2inst.get(ssName);
		  inst = null;
		  if(obj != null){
			  inst = obj.getInstance();
			  SAP_XISubSystem sSubSystem = (SAP_XISubSystem) JavaCIMObject.fromCIMInstance(inst);

			  entry = predefSubSystems.get(ssName);
			  subSys = null;
			  // A known subsystem keeps its domain and only gets the new CIM object; a new
			  // subsystem is created and added to this link's domain.
			  if(entry != null) {
			      subSys = (XISubSystem) entry;
		 	      subSys.getSldRepObject().setCimObject(sSubSystem); 
			  }	
			  else {
			      SubSystemFactory ssf= new SubSystemFactory();
				  subSys = (XISubSystem) ssf.createXIEntity(sSubSystem);
				  domain.addSubSystem(subSys);
			  }
                        
			 	 		              
		  }			   		
  		}
	}


	protected SystemLandscapeDirectory getSld() {
		return sld;
	}
	public void setSld(SystemLandscapeDirectory sld) {
		this.sld = sld;
	}
	public XIDomain getSelectedDomain() {
		return selectedDomain;
	}
	public void setSelectedDomain(XIDomain selectedDomain) {
		this.selectedDomain = selectedDomain;
	}
	
	
}
