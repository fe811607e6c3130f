package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.sld.interfaces.ISldClientFactory;
import com.sap.lcr.api.cimclient.CIMClient;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterEngine;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterFramework;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationDirectory;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationRepository;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationServer;
import com.sap.lcr.api.sapmodel.SAP_XIRuntimeManagementServer;
import com.sap.sld.api.wbem.client.WBEMClient;

import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The class SubSystemFactory creates instances of Xi sub system objects from the Java model.
 * 
 */
public class SubSystemFactory {

	// State for generating SldProxy instances. 'm' = mrSldProxy
	char sldReadApproach = 'm';

	private String localDomainName = null;

	private boolean isLocalScope = false;

	public SubSystemFactory() {
	}

	private static final SubSystemFactory _instance = new SubSystemFactory();

	/**
	 * Returns the shared factory (default settings), for callers that keep no factory of their own.
	 */
	public static SubSystemFactory instance() {
		return _instance;
	}

	/**
	 * Creates a runtime workbench from the java properties.
	 * 
	 * @return Runtime workbench.
	 * @throws ResourceException
	 *             Resource exception.
	 */
	public XIRuntimeManagementServer createRwbFromAiiProps() throws ResourceException {

		XIRuntimeManagementServer rwb = (XIRuntimeManagementServer) createXISubSystemFromAiiProps(
			"RWB", false);
		return rwb;
	}
	
	 

	/**
	 * Creates a new "Adapter Framework configuration proxy" parameterized by the preset resource properties given to the
	 * application. <br>
	 * The values "hostName", "httpPort" and "httpsPort" override the ones of the technical host, if given.
	 * 
	 * @param hostName
	 *            Host name to use. Ignored if null.
	 * @param httpPort
	 *            Http port to use. Ignored if null.
	 * @param httpsPort
	 *            Https port to use. Ignored if null.
	 * 
	 * @return XIAdapterFramework
	 * @throws ResourceException
	 */
	public XIAdapterFramework createAfFromAiiProps(String hostName, String httpPort,
			String httpsPort) throws ResourceException {
		return createAfFromAiiProps(hostName, httpPort, httpsPort, 
				'd');
	}
	
	/**
	 * Creates a new "Adapter Framework configuration proxy" parameterized by the preset resource properties given to the
	 * application. <br>
	 * The values "hostName", "httpPort" and "httpsPort" override the ones of the technical host, if given.
	 * 
	 * @param hostName
	 *            Host name to use. Ignored if null.
	 * @param httpPort
	 *            Http port to use. Ignored if null.
	 * @param httpsPort
	 *            Https port to use. Ignored if null.
	 * @param operationMode
	 *            Character indicating, if integrated or separate mode shall apply.
	 * 
	 * @return XIAdapterFramework
	 * @throws ResourceException
	 */
	public XIAdapterFramework createAfFromAiiProps(String hostName, String httpPort,
			String httpsPort, char operationMode) throws ResourceException {
		XIAdapterFramework subSys = (XIAdapterFramework) createXISubSystemWithoutServices(
			"AF", false, operationMode);
		
		if (subSys != null && subSys.getTechnicalHost() != null){
			TechnicalSystem tecHost = subSys.getTechnicalHost();
			if (hostName != null) tecHost.setHostName(hostName);
			if (httpPort != null) tecHost.setHttpPort(httpPort);
			if (httpsPort != null) tecHost.setHttpsPort(httpsPort);
			return subSys;
		} else {
		        return subSys;
		
		}
		
	}
	
	/**
	 * Creates a new "Integration Repository proxy" parameterized by the preset resource properties given to the
	 * application.
	 * 
	 * @param operationMode
	 *            Character indicating, if integrated or separate mode shall apply.
	 * 
	 * @return XIIntegrationRepository
	 * @throws ResourceException
	 */
	public XIIntegrationRepository createEsrFromAiiProps(char operationMode) throws ResourceException {
		return (XIIntegrationRepository) createXISubSystemWithoutServices(
			"REPOSITORY", false, operationMode);
	}

	/**
	 * Creates a system / domain specific instance of a Xi sub system from Java properties given to the application.
	 * 
	 * @param appId
	 *            Sub system application ID like "AF" for Adapter Framework.
	 * @return Created sub system object.
	 * @throws ResourceException
	 *             Resource exception.
	 */
	public XISubSystem createXISubSystemFromAiiProps(String appId) throws ResourceException {
		return createXISubSystemFromAiiProps(appId, false);
	}

	/**
	 * Creates a system / domain specific instance of a Xi sub system from Java properties given to the application.
	 * 
	 * @param appId
	 *            Sub system application ID like "AF" for Adapter Framework.
	 * @param operationMode
	 *            Character indicating, if integrated or separate mode shall apply.
	 * @return Created sub system object.
	 * @throws ResourceException
	 *             Resource exception.
	 */
	public XISubSystem createXISubSystemFromAiiProps(String appId, char operationMode) throws ResourceException {
		return createXISubSystemFromAiiProps(appId, false, operationMode);
	}

	/**
	 * Creates a system / domain specific instance of a Xi sub system from Java properties given to the application.
	 * 
	 * @param appId
	 *            Sub system application ID like "AF" for Adapter Framework.
	 * @param allDomain
	 *            Flag: true=create all plain Java sub systems of the domain as well.
	 * @return Created sub system object.
	 * @throws ResourceException
	 *             Resource exception.
	 */
	public XISubSystem createXISubSystemFromAiiProps(String appId, boolean allDomain)
			throws ResourceException {
		XISubSystem subSys = createXISubSystemWithoutServices(appId, allDomain, 
			'd');
		return subSys;
	}

	/**
	 * Creates a system / domain specific instance of a Xi sub system from Java properties given to the application.
	 * 
	 * @param appId
	 *            Sub system application ID like "AF" for Adapter Framework.
	 * @param allDomain
	 *            Flag: true=create all plain Java sub systems of the domain as well.
	 * @param operationMode
	 *            Character indicating, if integrated or separate mode shall apply.
	 * @return Created sub system object.
	 * @throws ResourceException
	 *             Resource exception.
	 */
	protected XISubSystem createXISubSystemFromAiiProps(String appId, boolean allDomain, char operationMode)
			throws ResourceException {
		return createXISubSystemWithoutServices(appId, allDomain, operationMode);
	}

	/**
	 * Create a compact XIMappingRuntime object from the Java properties, including default admin services.
	 */
	public XIMappingRuntime createXIMappingRuntimeFromAiiProps() throws ResourceException {
		XIMappingRuntime subSys = new XIMappingRuntime();
		subSys.setFromAiiProperties();
		subSys.addDefaultAdminServices();
		return subSys;
	}

	/**
	 * Create a compact XIMappingRuntime object by copying data from a donor instance, including default admin
	 * services.
	 */
	public XIMappingRuntime createXIMappingRuntimeByCopying(XISubSystem donor) throws ResourceException {

		XIMappingRuntime subSys = new XIMappingRuntime();
		subSys.setFromDonor(donor);
		subSys.addDefaultAdminServices();
		return subSys;
	}

	/**
	 * Creates a Xi sub system object from the Java model. The sub system instance is added to a domain object created for
	 * the domain where the sub system is installed.
	 * 
	 * @param appId
	 *            Sub system application ID like "AF" for Adapter Framework.
	 * @param allDomain
	 *            Flag. true=create all plain Java sub systems of the domain as well.
	 * @param operationMode
	 *            Character indicating, if integrated or separate mode shall apply.
	 * @return Created sub system object.
	 * @throws ResourceException
	 *             Resource exception.
	 */
	protected XISubSystem createXISubSystemWithoutServices(String appId, boolean allDomain, char operationMode)
			throws ResourceException {
		// Determine Xi domain and access to an SLD
		XIDomain domain = null;
		SystemLandscapeDirectory ld = createSldFromAiiProps();

		// Any mode other than 's' builds the domain from the properties. With 's' the domain stays
		// null: the sub system is then bound straight to the SLD object and is never looked up in
		// or added to a domain.
		if (operationMode != 's') {
			domain = createXIDomainFromAiiProps(allDomain);
			ld.addDomain(domain);
			// The domain is handed to the SLD before this check. Reaching the throw means the IS
			// is absent or not defined by the properties, as createXIDomainFromAiiProps returns
			// null only in that case.
			if (domain == null) {
				// Sub system access to IS shall imply its domain information to be present
				throw XISldException.noDomainFromAiiProps(appId);
			}
		}

		// Sub system is the IS instance itself
		if ("IS".equalsIgnoreCase(appId) && domain != null) {

			domain.getIntegrationServer().actAsSldProxy();
			return domain.getIntegrationServer();
		}
		// Special case: create a sub system that supports for retrieve of mapping runtime data
		else if ("RUNTIME".equalsIgnoreCase(appId)) {
			XIMappingRuntime mapRt = new XIMappingRuntime();
			mapRt.setFromAiiProperties();
			return mapRt;
		}

		// Determine the SLD access approach to use (direct vs. MR)
		char sldAccessApproach = 's';
		// Only the runtime workbench reads through MRSldProxy ('m'); every other sub system uses
		// the direct approach ('s').
		if ("RWB".equalsIgnoreCase(appId))
			sldAccessApproach = 'm';

		// Generate the application instance
		XISubSystem subSys = createSubSystemAlone(appId);
		// Without a domain the sub system keeps its own reference to the SLD object built above.
		if (domain == null) {
			subSys.setSld(ld);
		}

		else {
			// Connect sub system to domain it belongs to
			try {

				// Get subsystem tech.system identifier
				String subSysKey = subSys.getSldInstanceName();

				// Look for it in established domain...
				Iterator it = domain.getPlainJavaSubSystems().iterator();
				// The domain must hold at most one instance per SLD instance name. On a match, the
				// freshly built subSys is dropped and the registered instance is configured and
				// returned instead.
				XISubSystem ssInDomain = null;
				while (it.hasNext()) {
					ssInDomain = (XISubSystem) it.next();

					// Match found? -> Take original instance
					if (ssInDomain.getSldInstanceName().equals(subSysKey)) {
						ssInDomain.setOperationMode(operationMode);	
						createAndAssignSldClient(ssInDomain, sldAccessApproach);
						ssInDomain.actAsSldProxy();
						return ssInDomain;
					}
				}
			}

			catch (Exception e) {
				// Failures while looking up the domain fall back to registering the new instance
			}
			// Object not yet registered in domain
			domain.addSubSystem(subSys);
		}
		// The operation mode is set before the SLD client is created, so the client setup sees the
		// final mode.
		subSys.setOperationMode(operationMode);
		createAndAssignSldClient(subSys, sldAccessApproach);
		subSys.actAsSldProxy(); 
		return subSys;

	}

	/**
	 * Creates sld client proxy object and assign it to the given subsystem
	 * 
	 * @return the newly created sld client proxy
	 */
	protected SldProxy createAndAssignSldClient(XISubSystem subSys, char accessApproach)
			throws ResourceException {
		// A null sub system yields null without reading the client type.
		if (subSys == null)
			return null;
		try {
			// The client type is read and stored on the sub system first. 'g' then goes to the
			// legacy proxy without any JNDI lookup.
			char sldClientType = SldUtil.getSldClientType();
			subSys.setTypeOfSldClient(sldClientType);	// Memorize chosen sld client type
			// Both 'g' and any unknown type end in the legacy proxy, which is built from the sub
			// system itself rather than from a CIMClient.
			if (sldClientType == 'g')
				return createAndAssignLegacyCimClientProxy(subSys, accessApproach);

			// Obtain the SLD client factory via JNDI
			Context jndiContext = new InitialContext();
			ISldClientFactory sldFactory = (ISldClientFactory) jndiContext
					.lookup("com.sap.aii.utilxi.sld.interfaces.ISldClientFactory");
			CIMClient cimClient;
			switch (sldClientType) {
			// 'a' assigns no proxy and returns null, so callers must allow a null result.
			case 'a':
				return null;
			case 'c':
				cimClient = sldFactory.createDefaultCIMClient();
				return createAndAssignCimClientProxy(subSys, cimClient, accessApproach);
			case 'e': {
				SystemLandscapeDirectory sld = subSys.getSystemLandscapeDirectory();
				// The 'e' client needs the host and ports of the SLD object. Without them it fails
				// with a ResourceException, which the catch below rewraps.
				if (sld == null)
					throw new ResourceException(SldUtil.getMsg("cantAccessSldNoAddress", "SLD=null"));
				// Whether HTTPS is used decides both the port taken from the SLD and the flag
				// passed to the factory. The two always agree.
				boolean isHttpsRequired = ConnectUtil.useSecureConnection(subSys.getSldInstanceName(), "sld", "");
				cimClient = sldFactory.createCustomCIMClient(sld.getHostName(),
						isHttpsRequired ? sld.getHttpsPort() : sld.getHttpPort(),
						subSys.getUserIdOfServiceUser(), subSys.getPasswordOfServiceUser(), isHttpsRequired);
				return createAndAssignCimClientProxy(subSys, cimClient, accessApproach);
			}
			// The WBEM client is attached through its own setter, separate from the CIM proxy
			// slot.
			case 'w': {
				WBEMClient client = sldFactory.createDefaultWBEMClient();
				WbemClientProxy wbemProxy = new WbemClientProxy(client);
				subSys.setAssignedWbemClientProxy(wbemProxy);
				return wbemProxy;
			}
			default:
				return createAndAssignLegacyCimClientProxy(subSys, accessApproach);
			}

		} catch (Exception e) {
			// Every failure, including JNDI lookup errors and the ResourceException above, reaches
			// callers as an XISldException.
			throw new XISldException(e);
		}
	}

	// Creates a SldSystemProxy class and attaches it to the given subsystem
	private CimClientProxy createAndAssignCimClientProxy(XISubSystem subSys, CIMClient cimClient, char accessApproach) {	
		CimClientProxy sldProxy = null;
		// 'm' selects the message-based proxy. Any other character, including 's', gives a direct
		// proxy.
		if (accessApproach == 'm')
			sldProxy = new MRSldProxy(cimClient);
		else
			sldProxy = new DirectSldProxy(cimClient);
		subSys.setAssignedCimClientProxy(sldProxy);
		return sldProxy;
	}

	// Creates a SldSystemProxy class and attaches it to the given subsystem based on the accessApproach
	// if accessApproach == 'm' then it creates an MrSldProxy
	// else it creates a directSldProxy
	private CimClientProxy createAndAssignLegacyCimClientProxy(XISubSystem subSys, char accessApproach)
			throws ResourceException {
		CimClientProxy sldProxy = null;
		// Same selection rule as createAndAssignCimClientProxy, but the proxy is built from the
		// sub system rather than from a given client.
		if (accessApproach == 'm')
			sldProxy = new MRSldProxy(subSys);
		else
			sldProxy = new DirectSldProxy(subSys);
		subSys.setAssignedCimClientProxy(sldProxy);

		return sldProxy;
	}

	/**
	 * Create an XI domain from Java properties. Optionally, all plain Java sub systems will be created as well and added
	 * to the domain. (regardless if they are installed or not).
	 * 
	 * @param allDomain
	 *            Flag. true=create all plain Java sub systems of the domain as well.
	 * @return Domain object, or null if the IS is not defined by the Java properties
	 * @throws ResourceException
	 *             Resource exception.
	 */
	public XIDomain createXIDomainFromAiiProps(boolean allDomain) throws ResourceException {
		// Create IS object
		XIIntegrationServer is = createISFromAiiProps();
		// Null means the IS is not defined by the properties. Callers treat that as "no domain".
		if (is == null || !is.isDefinedByAiiProps())
			return null;

		XIDomain domain = new XIDomain(is);

		// Memorize if "message server hosts" are defined
		AbapClientSystem isTecSys = (AbapClientSystem) is.getTechnicalHost();
		// The cast assumes the IS technical host is an AbapClientSystem. A non-empty message
		// server host marks the domain as needing message server communication.
		if (isTecSys != null) {
			String msgServerHost = isTecSys.getMsgServerHost();
			domain.setMsgServerComRequired(!SldUtil.isEmpty(msgServerHost));
		}

		// Without allDomain, the domain holds only the IS.
		if (!allDomain)
			return domain;

		// Optionally create plain Java sub systems
		XISubSystem subSys = null;
		// ID
		subSys = new XIIntegrationDirectory();
		subSys.setFromAiiProperties();
		domain.addSubSystem(subSys);

		// IR
		subSys = new XIIntegrationRepository();
		subSys.setFromAiiProperties();
		domain.addSubSystem(subSys);

		// RWB
		subSys = new XIRuntimeManagementServer();
		subSys.setFromAiiProperties();
		domain.addSubSystem(subSys);

		// AF
		subSys = new XIAdapterFramework();
		subSys.setFromAiiProperties();
		domain.addSubSystem(subSys);
		return domain;
	}

	/**
	 * Creates an instance of a Xi sub system from the Java model.
	 * 
	 * @param appId
	 *            Sub system application ID like "AF" for Adapter Framework.
	 * @return Created sub system object.
	 * @throws ResourceException
	 */
	public XISubSystem createFatSubSystem(String appId) throws ResourceException {
		return createXISubSystemFromAiiProps(appId);
	}

	/**
	 * Creates an instance of a Xi proxy system (considered "alone"). Note: this sub system (object) is not member of
	 * any domain.
	 * 
	 * @param appId
	 *            Application ID of the sub system to create.
	 * @return Sub system created from the Java model.
	 * @throws ResourceException
	 *             Resource exception.
	 * @throws InvalidArgumentException
	 *             Invalid argument exception.
	 */
	protected XISubSystem createSubSystemAlone(String appId) throws ResourceException, InvalidArgumentException {
		// Create JavaProxyRuntime object
		if ("PRT".equalsIgnoreCase(appId)) {
			JavaProxyRuntime prt = new JavaProxyRuntime();
			prt.setFromAiiProperties();
			return prt;
		}

		JavaSubSystem javaSubSys = null;

		// Application IDs are compared ignoring case. "af" and "AF" give the same sub system.
		if ("AF".equalsIgnoreCase(appId)) {
			javaSubSys = new XIAdapterFramework(); // Adapter Framework
		} else if ("RWB".equalsIgnoreCase(appId)) {
			javaSubSys = new XIRuntimeManagementServer(); // Runtime Workbench
		} else if ("DIRECTORY".equalsIgnoreCase(appId)) {
			javaSubSys = new XIIntegrationDirectory(); // ID
		} else if ("REPOSITORY".equalsIgnoreCase(appId)) {
			javaSubSys = new XIIntegrationRepository(); // IR
		} else {
			// Invalid sub system ID
			throw new InvalidArgumentException(new BabelMessage("com.sap.aii.utilxi.sld.rb_sldTexts.invalidSubSysId",
				new Object[] { appId }));
		}
		// Properties are loaded before the default admin services are added.
		javaSubSys.setFromAiiProperties();
		javaSubSys.addDefaultAdminServices();
		return javaSubSys;
	}
	
	/**
	 * Creates an SLD object and loads its content from the SLD via the SLD proxy of the given actor.
	 * @param actor Sub system whose SLD proxy is used
	 * @param accessApproach SLD access approach of the proxy
	 * @return SLD demanded, or null if no domain, actor or SLD proxy is available
	 * @throws ResourceException 
	 */
	public SystemLandscapeDirectory createSldFromSld(XISubSystem actor, char accessApproach) 
	throws ResourceException, LcrException, CIMClientException {
		// Null is returned when there is no IS domain or no actor, before any proxy is touched.
		XIDomain domain = createXIDomainFromAiiProps(false);
		if ( domain == null | actor == null )
			return null;
		SystemLandscapeDirectory sld = createSldFromAiiProps();
		if ( sld == null )
			return null;
		sld.addDomain(domain);
		
		
		SldProxy proxy = actor.getSldProxy();
		// An existing proxy with a different access approach is disconnected and replaced. A proxy
		// with the same approach is reused.
		if (proxy != null && proxy.getAccessAproach() != accessApproach){
			proxy.disconnectFromSld();
			proxy = null;	//approach changed
		}

		if (proxy == null)
			proxy = createAndAssignSldClient(actor, accessApproach);
		if (proxy == null)
			return null;
		
		// The SLD object receives the proxy under the slot that matches its type.
		if (proxy instanceof CimClientProxy)
			sld.setAssignedCimClientProxy((CimClientProxy)proxy);
		else if (proxy instanceof WbemClientProxy)
			sld.setAssignedWbemClientProxy((WbemClientProxy)proxy);
		
		// Scope and domain name are set before loading, so they apply to what loadSld reads.
		proxy.setLocalScope(isLocalScope);
		proxy.setLocalDomainName(getLocalDomainName());
		// The proxy is disconnected even when loading fails, so no connection stays open after
		// this call.
		try {			
			proxy.loadSld(sld);
		}
		finally {
			proxy.disconnectFromSld();
		}
		return sld;
	}
	
	public SystemLandscapeDirectory createSldFromSld(CIMClientHandle cimClient) 
			throws ResourceException, LcrException {
			// This overload always uses MRSldProxy, whatever the configured read approach. It
			// passes null to loadSld and takes the result from the proxy, so no SLD object from
			// the properties is built here.
			MRSldProxy proxy = new MRSldProxy(cimClient);
			// The getter is used here. With no local domain name, local scope is passed as false.
			proxy.setLocalScope(isLocalScope());
			proxy.setLocalDomainName(getLocalDomainName());
			proxy.loadSld(null);
			return proxy.getSld();
	}
	
	
	/**
	 * Creates an SLD object and loads its content from the SLD using the configured read approach.
	 * @param actor Sub system whose SLD proxy is used
	 * @return SLD demanded
	 * @throws ResourceException 
	 */
	public SystemLandscapeDirectory createSldFromSld(XISubSystem actor) 
	throws ResourceException, LcrException, CIMClientException {
		// The approach defaults to 'm' unless setSldReadApproach changed it.
		return createSldFromSld(actor, getSldReadApproach());
	}
	
	/**
	 * Creates an sld from aii properties
	 * @return SLD demanded
	 * @throws ResourceException
	 * 
	 */
	public SystemLandscapeDirectory createSldFromAiiProps() throws ResourceException {
		SystemLandscapeDirectory sld = new SystemLandscapeDirectory();
		sld.setFromAiiProperties();
		return sld;
	}
	
	
	/**
	 * Create sap xi entity.
	 * 
	 * @param sldInstance
	 * 		Java-Object to transform into a SapXiEntity (i.e. corresponds to an SLD instance)
	 */
	protected XIEntityInSld createXIEntity(JavaCIMObject sldInstance) 
					throws ResourceException {
		// Null input, or an instance of none of the listed SLD classes, yields null.
		if (sldInstance == null)
			return null;

		// Create the instance
		XIEntityInSld result = null;		
		
		// Create BusinessSystem
		if (sldInstance instanceof SAP_BusinessSystem) {
			SAP_BusinessSystem bsInSld = (SAP_BusinessSystem) sldInstance;
			BusinessSystem bs = new BusinessSystem();
			// Only business systems copy data (roles and name) from the SLD instance. The other
			// types get just the CIM object attached below.
			bs.setRoles(bsInSld.getRoles());
			bs.setName(bsInSld.getName());
			result = bs;
		}
		// Create XIAdapterFramework
		else if (sldInstance instanceof SAP_XIAdapterFramework) {
			result = new XIAdapterFramework();
		}

		// Create XIAdapterEngine
		else if ((Object) sldInstance instanceof SAP_XIAdapterEngine) {
			result = new XIAdapterEngine();
		}

		// Create XIRuntimeManagementServer
		else if (sldInstance instanceof SAP_XIRuntimeManagementServer) {
			result = new XIRuntimeManagementServer();
		}

		// Create XIIntegrationServer
		else if (sldInstance instanceof SAP_XIIntegrationServer) {
			result = new XIIntegrationServer();
		}

		// Create XIIntegrationDirectory
		else if (sldInstance instanceof SAP_XIIntegrationDirectory) {
			result = new XIIntegrationDirectory();
		}

		// Create XIIntegrationRepository
		else if (sldInstance instanceof SAP_XIIntegrationRepository) {
			result = new XIIntegrationRepository();
		}

		// Other instances cannot be XIEntities
		else {
			return null;
		}

		// Connect the java object to the SldRepObject
		result.getSldRepObject().setCimObject(sldInstance);
		result.getSldRepObject().setRegistered(true);
		result.setSyncStatus(1);
		return result;
	}
	
	/**
	 * Creates an IS object from AAI Properties.
	 * @return IS Object
	 * @throws ResourceException
	 */
	protected XIIntegrationServer createISFromAiiProps() throws ResourceException {
		XIIntegrationServer is = new XIIntegrationServer();
		is.setFromAiiProperties();
		return is;
	}
	
	
	
	
	
	
	/** User Accessor methods **/
	public char getSldReadApproach() {
		return sldReadApproach;
	}
	
	public void setSldReadApproach(char approach){
		this.sldReadApproach = approach;
	}

	public boolean isLocalScope() {
		// Local scope applies only when a local domain name is set. Otherwise the stored flag is
		// ignored.
		if(getLocalDomainName() == null)
			return false;
		else
			return isLocalScope;
	}

	public String getLocalDomainName() {
		return localDomainName;
	}

	public void setLocalScope(boolean localScope) {
		this.isLocalScope = localScope;
	}

	public void setLocalDomainName(String domainName) {
		this.localDomainName = domainName;
	}
}
