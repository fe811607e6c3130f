package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.lcr.api.cim.ReferenceConversionExcp;
import com.sap.lcr.api.cimclient.CIMBatchHandle;
import com.sap.lcr.api.cimclient.CIMBatchResult;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterService;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XIRemoteAdminService;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WbemClientProxy extends SldProxy {

	/* The WBEM client. Each proxy has exactly one WBEM client assigned during construction. */
    private WBEMClient wbemClient;
    private WBEMBatchClient batchClient;
    
    /**
     * Shared by all proxies in the JVM, so the first server-version check decides transactional
     * behaviour for every instance until init() runs again.
     */
    private static boolean sldSupportingTransactions;
    /**
     * Set only after a version check has actually reached a server, so a proxy without a client
     * leaves the check pending for a later call.
     */
    private static boolean transactionSupportVerified;
    
	private final Logger log = Logger.getLogger(WbemClientProxy.class.getName());

	/**
	 * These arrays limit each query to the listed properties, so any property read later through
	 * getProperty must appear here or it comes back missing.
	 */
	private ElementName[] PORT_PROPERTIES = new ElementName[] {
			new ElementName("URL"),
			new ElementName("SecureURL")
	};
	
	private ElementName[] RA_SVC_PROPERTIES = new ElementName[] {
			new ElementName("Purpose")
	};

	private ElementName[] ADPT_SVC_PROPERTIES = new ElementName[] {
			new ElementName("AdapterType")
	};

	private ElementName[] SUBSYS_PROPERTIES = new ElementName[] {
			new ElementName("Roles")
	};

	private ElementName[] J2EE_PROPERTIES = new ElementName[] {
			new ElementName("SAPSystemName"),
			new ElementName("Version")
	};

	private ElementName[] MSG_SERVER_PROPERTIES = new ElementName[] {
			SLDElementNames.P_HostName
	};

	private ElementName[] APP_SERVER_PROPERTIES = new ElementName[] {
			SLDElementNames.P_HostName,
			SLDElementNames.P_Number
	};
	
	/**
	 * Creates a new proxy which accesses an SLD through WBEM.
	 * 
	 * @param aWbemClient  the wbem client, must be not <code>null</code>
	 */
    protected WbemClientProxy(WBEMClient aWbemClient){
    	super ();
    	setWbemClient(aWbemClient);
    }
    
	/**
	 * Resets the cached transaction-support result so the next isSldSupportingBatchTransactions
	 * call asks the server again.
	 */
	public static void init(){
		sldSupportingTransactions = false;
		transactionSupportVerified = false;
	}

    /**
     * Checks the result of a batch executed against the SLD, which has a WBEM client 
     * as transport, so this will throw an exception.
     * @see SldProxy#checkExceptions(CIMBatchHandle, CIMBatchResult)
     * @throws XISldException is always thrown
     */
    public void checkExceptions(CIMBatchHandle operation, CIMBatchResult result) throws XISldException {
    	// WBEM uses WBEMBatchResult instead of CIMBatchResult, so this variant always throws.
    	throw XISldException.notApplicableForWbem("checkExceptions(...");
    }
    
    /**
     * Performs the logout of the connection to the SLD. 
     */
    protected void disconnectFromSld() { 
  		getWbemClient().disconnect(); 	
    }


	public SAP_XIDomain getXIDomain(String isInstName) throws SldReadFailedException {
		// not required for WBEM
		return null;
	}
		
	public SAP_XISubSystem getXISubSystem(String className, String instanceName) throws XISldException {
		return null;
	}

	protected void loadSld(SystemLandscapeDirectory sld) throws XISldException {
		// just a no-op
	}
	
	/**
	 * Test method; not implemented for WBEM.
	 * 
	 * @param indexFrom
	 * @param indexTo 
	 * @return always <code>null</code>
	 */
	public Collection testCreateXISWCs(int indexFrom, int indexTo) {
		return null;
	}

	/**
	 * Test method; not implemented for WBEM.
	 * 
	 * @param	numberOfSWCs
	 * @return  always <code>null</code>
	 */
	public Collection testAddSWCs(int numberOfSWCs) throws LcrException, CIMClientException {
		return null;
	}

	
		
	/**
	 * Beginn an CIM batch execution.
	 * 
	 * @throws  XISldException  
	 */
	protected void beginRequest() throws XISldException {
		String method = "beginRequest()";
		log.entering(method);
	
		if (getWbemClient() == null){
			throw XISldException.undefinedWbemClient(null);
		}
	  
		// Each request starts with a fresh batch client, so operations still queued from an
		// earlier request are dropped. remove and removeJavaSubSystem queue into this batch and
		// need beginRequest before them and issueRequest after.
		setBatchClient(new WBEMBatchClient(getWbemClient()));
	  
		log.exiting(method);
	}

	/**
	 * Finishes the CIM batch execution and returns the result.
	 * 
	 * @return  the batch result
	 * @throws  XISldException
	 */
	protected WBEMBatchResult issueRequest() throws XISldException {
		String method = "issueRequest()";
	    log.entering(method);

	    WBEMBatchClient bc = getBatchClient();
	    
	    if (bc == null){
	    	throw XISldException.undefinedWbemClient(
					"[WBEM Client = " + SldUtil.asString(getWbemClient())+ ", " +
					"WBEM Batch Client = " + (Object) null + "]");
	    }
	    
	    try{
	    	WBEMBatchResult result = null;
	    	// Transactional execution is used only when the server version check passed; otherwise
	    	// the queued operations run one by one without a transaction.
	    	if(isSldSupportingBatchTransactions()){
	    		result = bc.executeAsTransaction();
	    	} else {
	    		result = bc.execute();
	    	}
	    	return result;
	    } catch(Exception e){
	    	// Any failure during execution, including runtime exceptions, is wrapped so callers
	    	// see only XISldException; the finally block still logs the exit.
	    	throw new XISldException(e);
	    } finally {    
	    	log.exiting(method);
	    }
	}
		
	/** 
	 * Removes entity with the given className and instanceName from the SLD.
	 * 
	 */
	protected void remove(String className, String instanceName) throws DeregistrationFailedException {
		try {
			CIMReference cr = createCIMReference(className, instanceName);
			// Only queues the delete in the current batch; nothing reaches the SLD until
			// issueRequest executes the batch.
			getBatchClient().deleteInstance(cr);
		} catch(CIMException e) {
			throw new DeregistrationFailedException(e);
		}
	}
		
	private Object extractFirst(CIMElementList aList){
		if(aList == null || aList.isEmpty()){
			return null;
		}
		return aList.get(0);
	}
		
	private WbemRepOfAdapter readWbemRep(JavaSubSystem aSubSystem) throws CIMException {
		
		/* get the reference to the object of interest */
		CIMReference cimSubSys = createCIMReference(aSubSystem);
		if(cimSubSys == null){
			return null;
		}
	    // Uses its own short-lived batch that is executed at once, independent of the request
	    // batch filled by remove and removeJavaSubSystem.
	    WBEMBatchClient tmpClient = new WBEMBatchClient(getWbemClient());
    	// The order of the queued calls fixes the result indices read below: 0 root instance, 1
    	// domain, 2 adapter services, 3 remote admin services, 4 basic port, 5 application system.
    	// Reordering these calls requires changing the reads to match.
    	tmpClient.getInstance(cimSubSys, false, false, false, SUBSYS_PROPERTIES);
    	tmpClient.associatorNames(cimSubSys, SLDElementNames.C_SAP_XIContainedSubSystems, SLDElementNames.C_SAP_XIDomain, 
    							  SLDElementNames.ROLE_PartComponent, SLDElementNames.ROLE_GroupComponent);
   		tmpClient.associators(cimSubSys, SLDElementNames.C_CIM_HostedService, SLDElementNames.C_SAP_XIAdapterService, 
   				 			  SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent, 
  							  false, false, ADPT_SVC_PROPERTIES);
   		tmpClient.associators(cimSubSys, SLDElementNames.C_CIM_HostedService, SLDElementNames.C_SAP_XIRemoteAdminService, 
  							  SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent, 
				 			  false, false, RA_SVC_PROPERTIES);
		tmpClient.associators(cimSubSys, SLDElementNames.C_SAP_XISubSystemHostedHTTPServicePort, 
	    					  SLDElementNames.C_SAP_HTTPServicePort, SLDElementNames.ROLE_Antecedent, 
	    					  SLDElementNames.ROLE_Dependent, false, false, PORT_PROPERTIES);
		tmpClient.associators(cimSubSys, SLDElementNames.C_SAP_XIViewedXISubSystem, SLDElementNames.C_SAP_ApplicationSystem, 
				 	          SLDElementNames.ROLE_SameElement, SLDElementNames.ROLE_SystemElement, 
				 	          false, false, J2EE_PROPERTIES);

		WBEMBatchResult result = tmpClient.execute();
		if(result == null){
			return null;
		}
		WbemRepOfAdapter rep = new WbemRepOfAdapter();
		// the result holds one entry per query issued above
		int resultSize = result.size();
		
		if (resultSize < 1) { // nothing was found in SLD
			return null;
		}
	
		try { 
			// after parsing the results the result object should look like this
			//		** entry 0*  GetInstance (returns  CIMElementList.get(0 ) == CIMXMLInstance)
			//    	** entry 1*  EnumerateAssociatorNames (returns CIMElementList)
			//		** entry 2*  EnumerateAssociators (returns CIMElementList)
			//		**	entry 3*  EnumerateAssociators (returns CIMElementList)
			//		** entry 4*  EnumerateAssociators (returns CIMElementList)
			//	    ** entry 5*  EnumerateAssociators (returns CIMElementList)
			CIMInstance cimInst = (CIMInstance)result.getResult(0);
			rep.setRootInstance(new CIMObjectWithReference(cimSubSys, cimInst));
		} catch(CIMException e) {
			// A missing root instance means the subsystem is not in the SLD; returning null lets
			// readJavaSubSystem report entityNotFound instead of a CIM error.
			if(e.getErrorCode() == 6) { // not found
				return null;
			} else {
				throw e;
			}
		}		
		// now, read the query results
		int i = 1;
		// Starts at index 1 because index 0 was the root instance. Each read advances i, so the
		// setter order must follow the query order above. For example, swapping the adapter and
		// remote admin queries without swapping these lines would store each list in the other's
		// slot.
		rep.setDomain((CIMReference) extractFirst((CIMElementList) read(result, i++, resultSize)));
		rep.setAdapterServices((CIMElementList) read(result, i++, resultSize));
		rep.setRemoteAdminServices((CIMElementList) read(result, i++, resultSize));
		// Only the first port or engine is kept even when the association returns several.
		rep.setBasicPort((CIMObjectWithReference) extractFirst((CIMElementList) read(result, i++, resultSize)));
		rep.setJ2eeEngine((CIMObjectWithReference) extractFirst((CIMElementList) read(result, i++, resultSize)));

		/* run second query (to get the ports of the adapter and remote admin services) */
		tmpClient.clear();
		CIMElementList<CIMObjectWithReference> adapterServices = rep.getAdapterServices();
		if(adapterServices != null){
			for(CIMObjectWithReference svc : adapterServices){
				tmpClient.associators(svc.getReference(), SLDElementNames.C_SAP_XIAdapterServiceAccessByHTTP, 
									  SLDElementNames.C_SAP_HTTPServicePort, SLDElementNames.ROLE_Antecedent, 
									  SLDElementNames.ROLE_Dependent, false, false, PORT_PROPERTIES);
			}
		}
		CIMElementList<CIMObjectWithReference> remoteAdminServices = rep.getRemoteAdminServices();
		if(remoteAdminServices != null){
			for(CIMObjectWithReference svc : remoteAdminServices){
				tmpClient.associators(svc.getReference(), SLDElementNames.C_SAP_XIRemoteAdminServiceAccessByHTTP, 
									  SLDElementNames.C_SAP_HTTPServicePort, SLDElementNames.ROLE_Antecedent, 
									  SLDElementNames.ROLE_Dependent, false, false, PORT_PROPERTIES);
			}
		}
		// now that all queries are done, execute them
		result = tmpClient.execute();
		// again read the result
		CIMElementList<CIMObjectWithReference> serviceList = new CIMElementList<CIMObjectWithReference>();
		resultSize = result.size();
		// One shared index walks the second result: adapter-service port queries come first, then
		// remote-admin port queries, each in list order. With 2 adapter and 1 remote admin
		// service, indices 0 and 1 are adapter ports and 2 is the remote admin port.
		i = 0;
		if(adapterServices != null){
			for(@SuppressWarnings("unused")
			CIMObjectWithReference cimSvc : adapterServices){
				CIMElementList<CIMObjectWithReference> list = (CIMElementList) read(result, i++, resultSize);
				// A null entry is added when no port is found, so the port list keeps the same
				// length and order as the service list it is paired with.
				if (list == null || list.size() < 1){
					serviceList.add(null);
				} else {
					CIMObjectWithReference cimObj = list.get(0);
					serviceList.add(cimObj);
				}
			}
			rep.setAdapterPorts(serviceList);
		}
		// A new list is needed here; reusing the previous one would mix adapter ports into the
		// remote admin ports.
		serviceList = new CIMElementList<CIMObjectWithReference>();
		if(remoteAdminServices != null){
			for(@SuppressWarnings("unused")
			CIMObjectWithReference cimSvc : remoteAdminServices){
				CIMElementList<CIMObjectWithReference> list = (CIMElementList) read(result, i++, resultSize);
				if (list == null || list.size() < 1){
					serviceList.add(null);
				} else {
					CIMObjectWithReference cimObj = list.get(0);
					serviceList.add(cimObj);
				}
			}
			rep.setRemoteAdminPorts(serviceList);
		}
		return rep;
	}

	/**
	 * Remove the IntegrationRepository together with all domains and services 
	 * 
	 * @param aRepository  the repository to remove. If <code>null</code>, do nothing.
	 * @throws DeregistrationFailedException  
	 */
	protected void removeIntegrationRepository(XIIntegrationRepository aRepository) throws DeregistrationFailedException {
		if (aRepository == null){
			return;
		}
		// Software components are removed before the subsystem itself.
		aRepository.removeSWCsFromSld(this);
		removeJavaSubSystem(aRepository);
	}

	/**
	 * No-op for WBEM.
	 * 
	 * @param aRepository 
	 */
	protected void removeSWCs(XIIntegrationRepository aRepository) throws XISldException {
	}
	
	/**
	 * Remove the IntegrationServer together with all domains and services 
	 * 
	 * @param is  the integration server to remove. If <code>null</code>, do nothing.
	 * @throws DeregistrationFailedException  
	 */
	protected void removeIntegrationServer(XIIntegrationServer is) throws DeregistrationFailedException {
		if (is == null){
			return;
		}
		removeDomain(is.getDomain());
	}		

	/**
	 * Does nothing for WBEM.
	 * 
	 * @param aService  the service to remove. If <code>null</code>, do nothing.
	 * @throws DeregistrationFailedException  
	 */
	protected void removeService(XIService aService) throws DeregistrationFailedException {
		if (aService == null){
			return;
		}
	}
	
	/**
	 * Remove the JavaSubSystem from the SLD. Removes all services and integration 
	 * components, that are associated with this JavaSubSystem.
	 * 
	 * @param aSubSystem  the sub system to be removed. If <code>null</code>, do nothing
	 * @throws DeregistrationFailedException   
	 */
	protected void removeJavaSubSystem(JavaSubSystem aSubSystem) throws DeregistrationFailedException {
		if (aSubSystem == null){
			return;
		}
		try {
			/* get object-paths of internal objects */
			WbemRep wbemrep = readWbemRep(aSubSystem);
			if(wbemrep == null){
				return;
			}
			// Each collected reference is deleted together with its referencing associations,
			// queued into the current request batch.
			CIMElementList<CIMReference> assocs = wbemrep.getAllForDeleting();
		  	if (assocs == null){
		  		return;
		  	}
			for (CIMReference inst: assocs){
				// The "IfFound" delete is used only on servers that support transactions; other
				// servers get the plain delete-with-references call.
				if(isSldSupportingBatchTransactions()){
				  	getBatchClient().deleteInstanceWithReferencesIfFound(inst);
				} else {
				  	getBatchClient().deleteInstanceWithReferences(inst);
				}
			}
		} catch(Exception e) {
			throw new DeregistrationFailedException(e);
		}
	}

	/**
	 * Remove the domain from the SLD. For WBEM only the domain of the
	 * integration server is looked up; nothing is deleted.
	 * 
	 * @param aDomain  the domain to remove. If <code>null</code>, do nothing
	 * @throws DeregistrationFailedException   
	 */
	protected void removeDomain(XIDomain aDomain) throws DeregistrationFailedException {
		if (aDomain == null) {
			return;
		}
		try {
			String isInstName = aDomain.getIntegrationServer().getSldInstanceName();
			getXIDomain(isInstName);			
			// A-objects are not deleted.
		} catch(Exception e) {
			throw new DeregistrationFailedException(e);
		}
	}

	/**
	 * Adding a JavaSubSystem is not supported for WBEM; only the argument is checked.
     * 
     * @param aSubSystem  the JavaSubSystem to be added
	 * @throws RegistrationFailedException if the sub system is <code>null</code>
     */
	protected void addJavaSubSystem(JavaSubSystem aSubSystem) throws RegistrationFailedException {
		// not supported
		if (aSubSystem == null) throw RegistrationFailedException.couldNotAdd(null);
	}

	/**
	 * Adding an XI Domain is not supported for WBEM; the argument is checked
	 * and the associated integration server is passed to addIntegrationServer.
	 * 
	 * @param aDomain the domain to be added
	 * @throws RegistrationFailedException   
	 */
	protected void addDomain(XIDomain aDomain) throws RegistrationFailedException {
		// not supported
		if (aDomain == null) throw RegistrationFailedException.couldNotAdd(null);
		// Only the integration server of the domain is passed on, which in turn performs only a
		// null check.
		addIntegrationServer(aDomain.getIntegrationServer());
	}
	
	/**
	 * Looks up the owner sub system of the remote admin service and
	 * sets the registered flag in the remote admin service.
	 * @param aService RA service to add
	 * @throws RegistrationFailedException
	 */
	protected void addRemoteAdminService(XIRemoteAdminService aService) throws RegistrationFailedException {
    	if (aService == null) throw RegistrationFailedException.couldNotAdd(null);
    	try{
    		getXISubSystem(aService.getOwner().getSldClassName(), aService.getOwner().getSldInstanceName());
			// The registered flag is set only when the owner lookup throws nothing; any failure,
			// including a missing owner, is reported as couldNotAdd for this service.
			aService.getSldRepObject().setRegistered(true);
    	} catch (Exception e){
    		throw RegistrationFailedException.couldNotAdd(aService, e);
    	}
	}

	/**
	 * Looks up the owner sub system of the adapter service and
	 * sets the registered flag in the adapter service.
	 *
	 * @param aService  the adapter service to be added
	 * @throws RegistrationFailedException if the service is <code>null</code>
	 * or the lookup fails.
	 */
    protected void addAdapterService(XIAdapterService aService) throws RegistrationFailedException {
    	if (aService == null) throw RegistrationFailedException.couldNotAdd(null);
    	try{
    		getXISubSystem(aService.getOwner().getSldClassName(), aService.getOwner().getSldInstanceName());
			aService.getSldRepObject().setRegistered(true);
    	} catch (Exception e){
    		throw RegistrationFailedException.couldNotAdd(aService, e);
    	}
    }
	
	/**
	 * Adding an XI Integration Server is not supported for WBEM; only the
	 * argument is checked.
     * 
     * @param is  the XI Integration server to be added
	 * @throws RegistrationFailedException if the integration server is <code>null</code>
     */
	protected void addIntegrationServer(XIIntegrationServer is) throws RegistrationFailedException {
			
		if (is == null) throw RegistrationFailedException.couldNotAdd(null);

		/* integration servers cannot be added in this version. */
	}

	/**
	 * Create and add an CIMReference object to a given object.
	 * @param className  the sld class name of the new object  
	 * @param instanceName  the sld instance name of the new object
	 * @return  a reference to the newly created object
	 */
	protected static CIMReference createCIMReference(String className, String instanceName){  	 	
	    String[] keys = new String[] { "Name",  "CreationClassName"  };
	    String[] values = new String[] { instanceName,  className };
    	CIMReference cr = new CIMReference(null, null, new ElementName(className));
	    for (int i = 0; i< keys.length; i++){ 
			cr.setKey (new CIMReference.CIMKey(new ElementName(keys[i]),
					CIMType.STRING, values[i]));
	    }
	    return cr;
	}

	/** Create and add a CIMReference to the given instance. */
	protected static CIMReference createCIMReference(XIEntityInSld anEntity) {
		String className = anEntity.getSldClassName();
		String instanceName = anEntity.getSldInstanceName();
		// Returns null when either name is missing; readWbemRep then treats the entity as absent.
		if ((className == null) || (instanceName == null)) return null;
		return createCIMReference(className, instanceName);
	}
	
	/**
	 * Adapter method. Used to handle NOT_FOUND exceptions. If an element cannot
	 * be found in the SLD, the WBEM-Client will throw an exception for this element.
	 * However, usually the code does not require that all parts of the query are
	 * successful - it is ok if some of them failed. 
	 * 
	 * @param batchResult  the result
	 * @param i  the index which element should be read
	 * @param size  the size of the batchResult
	 * @return  if an element is successfully read, it will be returned. 
	 * 			<code>null</code> is returned, if the element could not be retrieved 
	 * @throws CIMException  the retrieving fails for another reason than NOT_FOUND
	 */
	protected static Object read(WBEMBatchResult batchResult, int i, int size) throws CIMException{
		Object result = null;
		// An index at or past the result size returns null instead of failing, so a shorter result
		// leaves the remaining fields null.
		if(i < size){
			try{
				result = batchResult.getResult(i); 
			} catch(CIMException e) {
				// Only "not found" is treated as an empty answer; every other CIM error goes to
				// the caller.
				if(e.getErrorCode() == 6) { // not found
					return null;
				} else {
					throw e;
				}
			}
		}
		return result;
	}
	
	/**
	 * Result is cached in static fields after the first successful check. With no WBEM client
	 * nothing is cached and the current flag is returned, which is false right after init().
	 */
	protected boolean isSldSupportingBatchTransactions() {
		if(transactionSupportVerified){
			return sldSupportingTransactions;
		}
		if(getWbemClient() != null) {
			// Asks the server for its version, so the first call costs a round trip; later calls
			// return the cached flag.
			Version serverVersion = WBEMClientUtil.getSLDServerVersion(getWbemClient());
			// assumed that 7.10 SP3 (and higher) supports batch transactions
			sldSupportingTransactions = serverVersion.isHigherOrEqualTo(7, 10, 128);
			transactionSupportVerified = true;
			if(!sldSupportingTransactions){
				log.warning("SLD version is " + serverVersion.toString() + 
					"; does not support transactional SLD access through WBEM client. Requires 7.10, SP3 or later.");
			}
		}
		return sldSupportingTransactions;
	}
	
	//===============================================================
	//== ACCESSORS													
	//===============================================================
	protected WBEMClient getWbemClient(){
		return wbemClient;
	}
	
	private void setWbemClient(WBEMClient aWbemClient){
		wbemClient = aWbemClient;
	}

	private WBEMBatchClient getBatchClient(){
		return batchClient;
	}

	private void setBatchClient(WBEMBatchClient batchClient){
		this.batchClient = batchClient;
	}

	/**
	 * Adding a remote admin service to the subsystem is not supported 
	 * in the WBEM proxy.
	 * @param subSystem 
	 * @param purpose
	 * @param url
	 * @param secureUrl
	 * @param protocol
	 * @return always <code>null</code>
	 * @throws XISldException
	 */
	protected SAP_XIRemoteAdminService addXIRemoteAdminService(SAP_XISubSystem subSystem, String purpose, String url, String secureUrl, String protocol) throws XISldException {
		return null;
	}
	
	/**
	 * Adding an adapter service to the subsystem is not supported 
	 * in the WBEM proxy.
	 * @param subSystem 
	 * @param adapterType
	 * @param url
	 * @param secureUrl
	 * @param protocol
	 * @return always <code>null</code>
	 * @throws XISldException
	 */
	protected SAP_XIAdapterService addXIAdapterService(SAP_XISubSystem subSystem, String adapterType, String url, String secureUrl, String protocol) throws XISldException {
		return null;
	}
	
	/**
	 * Fills the SLD-representation object of the given entity with up-to-date data 
	 * from the SLD. WBEM-Version is not yet supported. 
	 * 
	 * @param anEntity  entity whose representation is to be read
	 * @see           SldProxy#readEntity(XIEntityInSld)
	 */
	protected SldRepresentation readEntity(XIEntityInSld anEntity) throws SldReadFailedException{
		return null;
	}
	
	protected String readCentralAppServer(AbapClientSystem tecSys) throws SldReadFailedException{
		String methodName = "readCentralAppServerFromSld(" + SldUtil.asString(tecSys) +")"; 
	    log.entering(methodName);
	    if(tecSys == null) {
	    	log.debug("tecSys == null, return null");
	    	log.exiting(methodName);
	    	return null;
	    }
		String msgServerHostName = tecSys.getMsgServerHost();
		if(msgServerHostName == null) {
	    	log.debug("msgServerHost == null, return null");
	    	log.exiting(methodName);
	    	return null;
		}
		String failureMsg = "failed to find message server in SLD; name == " + msgServerHostName;
		String appServerHostName = null;
		
		
		WBEMBatchClient tmpClient = new WBEMBatchClient(getWbemClient());
    	// get message server 
    	tmpClient.enumerateInstances(SLDElementNames.C_SAP_BCMessageServer, false, false, 
    								 false, false, MSG_SERVER_PROPERTIES);
    	// get link from message server to bc system
    	tmpClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemMessageServer);
		// get link from bc system to central application server
		tmpClient.enumerateInstanceNames(SLDElementNames.C_SAP_BCSystemCentralApplicationServer);
		try{
			WBEMBatchResult result = tmpClient.execute();
			// Fewer than three results means one of the three queued queries is missing, so no
			// lookup chain can be built.
			if(result == null || result.size() < 3){
				log.debug(failureMsg);
				log.debug("WBEMBatchResult result = " + SldUtil.asString(result));
				log.exiting(methodName);
				return null;
			}
			CIMElementList<CIMObjectWithReference> msgServers = (CIMElementList<CIMObjectWithReference>)result.getResult(0);
			CIMElementList<CIMReference> msgServerAssocs = (CIMElementList<CIMReference>)result.getResult(1);
			CIMElementList<CIMReference> cenAppServerAssocs = (CIMElementList<CIMReference>)result.getResult(2);
			if( msgServers == null | msgServerAssocs == null | cenAppServerAssocs == null){
				log.debug(failureMsg);
				log.debug("(msgServers, msgServerAssocs, cenAppServerAssocs) = " +
						"(" + SldUtil.asString(msgServers) + ", " + SldUtil.asString(msgServerAssocs) + 
						", " + SldUtil.asString(cenAppServerAssocs) + " )");
				log.exiting(methodName);
				return null;
			}
			
			// Message server Name maps to its BC system, and BC system Name maps to its central
			// application server, giving a two-step lookup from host name to application server.
			Map<String, CIMReference> msgSrv2bcSys = asMap(msgServerAssocs, SLDElementNames.ROLE_PartComponent, SLDElementNames.ROLE_GroupComponent);
			Map<String, CIMReference> bcSys2cenAppSrv = asMap(cenAppServerAssocs, SLDElementNames.ROLE_GroupComponent, SLDElementNames.ROLE_PartComponent);
			// look for message server with expected name
			CIMObjectWithReference msgServerObj = null;
			// The configured host is normalized and compared case-insensitively; the first
			// matching message server wins.
			String hostName = SldUtil.normalizeHostname(msgServerHostName);
			for(CIMObjectWithReference inspectedObj : msgServers){
				if(inspectedObj == null) continue;
				CIMInstance inspectedInst = inspectedObj.getInstance();
				if( inspectedInst != null && 
					hostName.equalsIgnoreCase( inspectedInst.getValue( SLDElementNames.P_HostName ) ) ){
					msgServerObj = inspectedObj;
					break;
				}
			}
			if(msgServerObj != null){
				CIMReference msgServerCimRef = msgServerObj.getReference();
				CIMReference bcSysCimRef = msgSrv2bcSys.get(msgServerCimRef.getValue(SLDElementNames.P_Name));
				if(bcSysCimRef == null){
					log.debug(failureMsg);
					log.debug("message server found in SLD, but no associated BC System");
					log.exiting(methodName);
					return null;
				} 
				CIMReference appSrvCimRef = bcSys2cenAppSrv.get(bcSysCimRef.getValue(SLDElementNames.P_Name));
				if(appSrvCimRef == null){
					log.debug(failureMsg);
					log.debug("message server and BC System found in SLD, but no associated central app server");
					log.exiting(methodName);
					return null;
				}
				// The returned host name is derived from the Name key of the central application
				// server reference.
				appServerHostName = SldUtil.extractDbHost(appSrvCimRef.getValue(SLDElementNames.P_Name));
			} else {
				log.debug(failureMsg);
				log.debug("msgServerObj == null");
				log.exiting(methodName);
				return null;
			}
		} catch(Exception e) {
			throw new SldReadFailedException(e);
		}
		log.exiting(methodName);
		return appServerHostName;		
	}

	private Map<String, CIMReference> asMap(CIMElementList<CIMReference> assocList, ElementName keyRole, ElementName valueRole)
			throws LcrException, ReferenceConversionExcp {
		
		// Associations with no key reference are skipped; for duplicate keys the later association
		// overwrites the earlier one, and a missing value reference is stored as null.
		Map<String, CIMReference> result = new HashMap<String, CIMReference>(assocList.size());
		for( CIMReference assoc : assocList ){
			CIMReference keyInst = assoc.getReference(keyRole);
			CIMReference valueInst = assoc.getReference(valueRole);
			if (keyInst != null){
				String key = keyInst.getValue( SLDElementNames.P_Name );
				result.put(key, valueInst);
			}
		}
		return result;
	}

	/**
	 * Returns the SLD-representation object of the given integration server
	 * without reading from the SLD.
	 * @param is  
	 * @see           SldProxy#readIntegrationServer(XIIntegrationServer)
	 * @throws SldReadFailedException 
	 */
	protected SldRepresentation readIntegrationServer(XIIntegrationServer is) throws SldReadFailedException {
		if(is == null){
			throw new SldReadFailedException(XISldException.invalidArgument("is", "null"));
		}
		// Returns the cached representation as is; no SLD access happens here.
		return (SldRepOfIS) is.getSldRepObject();
	}

	/**
	 * Reads the adapter like a Java subsystem and additionally fills in its
	 * adapter services and basic port.
	 */
	protected SldRepresentation readAdapter(XIAdapter anAdapter) throws SldReadFailedException {
		SldRepresentation rep = readJavaSubSystem(anAdapter);	
		// The cast relies on readJavaSubSystem always storing the WbemRepOfAdapter created by
		// readWbemRep.
		updateAdapterFromWbemRep(anAdapter, (WbemRepOfAdapter)rep.getWbemRep());
		return rep;
	}

	private String getProperty(CIMInstance cimInst, String propertyName){
		return (cimInst == null) ? null : cimInst.getValue(new ElementName(propertyName));
	}
	
	/**
	 * Returns null when the array holds no values.
	 */
	private String getFirstProperty(CIMPropertyArray anArray){
		CIMValueArray values = anArray.getValueArray();
	    String stringValue = null;
	    if(values != null && values.size() > 0){
	    	stringValue = values.getValue(0);
	    }
	    return stringValue;
	}

	/**
	 * Sets the adapter's records from the WBEM representation of the
	 * SubSystem.
	 * @param aJavaSubSystem
	 * @param wbemRep
	 */
	private void updateAdapterFromWbemRep(XIAdapter aJavaSubSystem, WbemRepOfAdapter wbemRep){
		CIMElementList<CIMObjectWithReference> services = wbemRep.getAdapterServices();
        if(services != null && services.size() > 0){
		    CIMElementList<CIMObjectWithReference> ports = wbemRep.getAdapterPorts();
		    // Walks ports in step with services, relying on readWbemRep having stored exactly one
		    // port entry per service, in the same order.
		    Iterator<CIMObjectWithReference> svcIter = services.iterator();
		    Iterator<CIMObjectWithReference> portIter = ports.iterator();
		    while(svcIter.hasNext()){
		    	CIMObjectWithReference svc  = svcIter.next(); 
		    	CIMObjectWithReference port = portIter.next();
		    	CIMInstance portInst = (port == null) ? null : port.getInstance();
		    	XIAdapterService  raService = 
		    		new XIAdapterService(aJavaSubSystem, 
		    							 getProperty(svc.getInstance(), "AdapterType"), 
		    							 getProperty(portInst, "URL"));
		    	raService.setSecureUrl(getProperty(portInst, "SecureURL"));
		    	aJavaSubSystem.addAdapterService(raService);
		    }
        }

        CIMObjectWithReference basicPort = wbemRep.getBasicPort();
        if(basicPort != null){
        	CIMInstance portInst = basicPort.getInstance();
        	if(portInst != null){
	        	String httpUrl = getProperty(portInst, "URL");
	        	String httpsUrl = getProperty(portInst, "SecureURL");
	        	TechnicalSystem hostSys = aJavaSubSystem.provideTechnicalHost();
	        	try {
					SldUtil.setHostAndPorts(hostSys, httpUrl, httpsUrl);
				} catch (MalformedURLException e) {
					log.error("SLD does not contain valid URLs for " + aJavaSubSystem.getSldInstanceName(), e);
				}
        	}
        }
	}

	/**
	 * Sets the subsystem's records from the WBEM representation of the
	 * SubSystem.
	 * @param aJavaSubSystem
	 * @param wbemRep
	 */
	private void updateSubSysFromWbemRep(JavaSubSystem aJavaSubSystem, WbemRepOfJavaSubSystem wbemRep){
		
		CIMObjectWithReference cimObj = wbemRep.getJ2eeEngine(); 
		CIMInstance cimInst = null;
        if(cimObj != null){
        	// The cast requires the technical host of a subsystem with an associated engine to be
        	// a J2EESystem.
        	J2EESystem tecSys = (J2EESystem) aJavaSubSystem.provideTechnicalHost();
        	
        	cimInst = cimObj.getInstance();
        	tecSys.setSystemName(getProperty(cimInst, "SAPSystemName"));
        	tecSys.setInSyncWithSld(true);
        	aJavaSubSystem.setXiVersion(SldUtil.extractRelease(getProperty(cimInst, "Version")));        	
        }
        
		CIMElementList<CIMObjectWithReference> services = wbemRep.getRemoteAdminServices();
        if(services != null && services.size() > 0){
		    CIMElementList<CIMObjectWithReference> ports = wbemRep.getRemoteAdminPorts();
		    Iterator<CIMObjectWithReference> svcIter = services.iterator();
		    Iterator<CIMObjectWithReference> portIter = ports.iterator();
		    while(svcIter.hasNext()){
		    	CIMObjectWithReference svc  = svcIter.next(); 
		    	CIMObjectWithReference port = portIter.next();
		    	CIMInstance portInst = (port == null) ? null : port.getInstance();
		    	XIRemoteAdminService  raService = 
		    		new XIRemoteAdminService(aJavaSubSystem, 
		    								 getProperty(svc.getInstance(), "Purpose"), 
		    								 getProperty(portInst, "URL"));
		    	raService.setSecureUrl(getProperty(portInst, "SecureURL"));
		    	aJavaSubSystem.addRemoteAdminService(raService);
		    }
        }

        CIMPropertyArray roles = null;
        cimObj = wbemRep.getRootInstance();
        if(cimObj != null){
            roles = cimObj.getInstance().getPropertyArray(new ElementName("Roles"));
        }
        // Without a Roles property the operation mode falls back to 'd'.
        if(roles == null){ // not contained in SLD
        	aJavaSubSystem.setOperationMode('d');
        } else {
        	// Only the first value of the Roles array is used.
        	aJavaSubSystem.setOperationMode(Constants.OperationModes.asChar(getFirstProperty(roles)));
        }
	}

	/**
	 * Fills the SLD-representation object povided by the given Java subsystem with
	 * up-to-date data (based on the WBEM representation).
	 * @param aJavaSubSystem the subsystem to be read
	 * @return the filled SLD-representation object
	 * @exception XISldException if a problem occurred
	 *
	 */
	protected SldRepresentation readJavaSubSystem(JavaSubSystem aJavaSubSystem) throws SldReadFailedException {

		if(aJavaSubSystem == null){
			throw new SldReadFailedException(XISldException.invalidArgument("aJavaSubSystem", "null"));
		}
		
		WbemRepOfAdapter wbemRep = null; 
		try{
			wbemRep = readWbemRep(aJavaSubSystem);
		} catch(CIMException e) {
			throw new SldReadFailedException(e);
		}
		
		if(wbemRep == null){
			// entity is not in sld at all
			throw SldReadFailedException.entityNotFound( SldUtil.asString(aJavaSubSystem.getSldClassName()),
			                                             SldUtil.asString(aJavaSubSystem.getSldInstanceName()));
		}
		
		// set WBEM representation in JavaSubSystem class
		SldRepresentation sldRep = aJavaSubSystem.getSldRepObject();
		// The WBEM representation is attached before the update, so readAdapter can fetch it back
		// through getWbemRep.
		sldRep.setWbemRep(wbemRep);
		
		// fill JavaSubSystem from WBEM representation
		updateSubSysFromWbemRep(aJavaSubSystem, wbemRep);
		return sldRep;
	}

	/**
	 * Fills the SLD-representation object provided for the given 
	 * <code>JavaProxyRuntime</code> object with up-to-date data.
	 * @param aJavaProxyRuntime proxy runtime to be read
	 * @return the filled SLD-representation of the given proxy runtime object
	 * @exception XISldException if a problem occurred
	 */
	protected SldRepresentation readJavaProxy(JavaProxyRuntime aJavaProxyRuntime) throws SldReadFailedException {
		if(aJavaProxyRuntime == null){
			throw new SldReadFailedException(XISldException.invalidArgument("aJavaProxyRuntime", "null"));
		}
		return null;
	}

}
