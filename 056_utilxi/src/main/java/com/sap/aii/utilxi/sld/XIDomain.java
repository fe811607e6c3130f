/*
 * Models an XI domain as it is stored in the SLD: it holds the domain's subsystems sorted by kind,
 * plus the business systems reached from the integration server's own business system. Subsystems
 * come in two ways. addSubSystem sorts an object by its application id, and createContainedInst
 * sorts a CIM object by its class during a sync. The public getters call syncIfNecessary before
 * returning a field, while the Plain variants read the fields directly and back getContainedInsts.
 * SLD access uses the CIM client proxy of the actor subsystem.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterEngine;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterFramework;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationDirectory;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationRepository;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationServer;
import com.sap.lcr.api.sapmodel.SAP_XIRuntimeManagementServer;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XIDomain extends XIEntityInSld {

	/**
	 * Set by the public constructor, setIntegrationServer, addSubSystem with id "IS", or
	 * createContainedInst; while it is null, syncContainedInstances skips the business systems.
	 */
	private XIIntegrationServer integrationServer = null;

	private SystemLandscapeDirectory landscapeDirectory = null;

	private XIRuntimeManagementServer runtimeWorkbench = null;

	private XIIntegrationDirectory directory = null;

	private XIIntegrationRepository repository = null;

	/**
	 * Appended to without a duplicate check by both addSubSystem and createContainedInst.
	 */
	private ArrayList adapterFrameworks = new ArrayList(5);

	private ArrayList j2seAdapterEngines = new ArrayList(20);

	/**
	 * Keyed by BusinessSystem.getName(), so a later entry with the same name replaces the earlier
	 * one.
	 */
	private Map businessSystems = new HashMap();

	private boolean msgServerComRequired = false;

	/**
	 * Source of the CIM client proxy; while null, getCimClientProxy returns null.
	 */
	private XISubSystem actor = null;

	public XIDomain(XIIntegrationServer is) {
		// Goes through addSubSystem as well, so the server is also sorted by its application id
		// and gets this domain set.
		setIntegrationServer(is);
	}

	protected XIDomain() {
	}

	protected XIDomain(JavaCIMObject cimObj) {
		// Wraps the given CIM object in a new SldRepresentation, so the domain has an SLD object
		// without any integration server.
		SldRepresentation rep = new SldRepresentation();
		rep.setCimObject(cimObj);
		this.setSldRepObject(rep);
	}

	public XIEntityInSld getOwner() {
		// The domain is the top of the containment, so it has no owner.
		return null;
	}

	public CimClientProxy getCimClientProxy() {
		if (this.getActor() == null) {
			return null;
		}
		return this.getActor().getAssignedCimClientProxy();
	}

	protected XIEntityInSld createContainedInst(JavaCIMObject cimObject)
	{
		// Picks the wrapper class from the CIM class; an unknown class yields null and leaves
		// every field unchanged.
		XISubSystem subSys = null;

		if (cimObject instanceof SAP_XIRuntimeManagementServer) {
			subSys = new XIRuntimeManagementServer();
			runtimeWorkbench = (XIRuntimeManagementServer) subSys;
		} else if (cimObject instanceof SAP_XIAdapterFramework) {
			subSys = new XIAdapterFramework();
			adapterFrameworks.add(subSys);
		} else if ((Object) cimObject instanceof SAP_XIAdapterEngine) {
			subSys = new XIAdapterEngine();
			j2seAdapterEngines.add(subSys);
		} else if (cimObject instanceof SAP_XIIntegrationDirectory) {
			subSys = new XIIntegrationDirectory();
			directory = (XIIntegrationDirectory) subSys;
		} else if (cimObject instanceof SAP_XIIntegrationRepository) {
			subSys = new XIIntegrationRepository();
			repository = (XIIntegrationRepository) subSys;
		} else if (cimObject instanceof SAP_XIIntegrationServer) {
			// an IS may be a member o its own Domain via SAP_XISubSystemInDomain
			subSys = new XIIntegrationServer();
			integrationServer = (XIIntegrationServer) subSys;
		}
		else {
			subSys = null;
		}
		// Each recognised subsystem is linked back to this domain before being returned.
		if (subSys != null) {
			subSys.setDomain(this);
		}
		return subSys;
	}

	public String getSldClassName() {
		return "SAP_XIDomain";
	}

	public String constructSldInstanceName() {
		// Stays UNDEF unless the integration server exists and is defined by AiiProps; any
		// exception while deriving the name also gives UNDEF.
		String name = SldUtil.UNDEF;
		try {
			XIIntegrationServer is = this.getIntegrationServer();
			if (is != null && is.isDefinedByAiiProps()) {
				name = SldUtil.constructDomainName(is.getSldInstanceName());
			}
		} catch (Exception e) {
			name = SldUtil.UNDEF;
		}
		return name;
	}

	// overwrite base class cause caption is a own attribute of SAP_XIDomain
	public String getSldCaption() {
		String caption;
		// Uses the caption stored on the CIM object; only when there is none does it use the base
		// class, and "unknown" if that throws.
		SAP_XIDomain sldInst = (SAP_XIDomain) this.getSldRepObject().getCimObject();
		if (sldInst != null) {
			return sldInst.getCaption();
		}
		// fallback
		try {
			caption = super.getSldCaption();
		} catch (Exception e) {
			caption = "unknown";
		}
		return caption;
	}

	public XISubSystem getSubSystem(String instName) throws ResourceException, LcrException, CIMClientException {
		// A null name matches nothing; otherwise the first subsystem whose SLD instance name
		// equals it is returned, after getSubSystems has synced.
		if (instName == null) {
			return null;
		}
		Iterator it = this.getSubSystems().iterator();
		while (it.hasNext()) {
			XISubSystem subSys = (XISubSystem) it.next();
			if (subSys != null && instName.equals(subSys.getSldInstanceName())) {
				return subSys;
			}
		}
		return null;
	}

	/**
	 * A null proxy throws; a domain with no CIM object in the SLD yields an empty map.
	 */
	protected Map getContainedInstsFromSld(CimClientProxy proxy) throws ResourceException {
		if (proxy == null) {
			throw XISldException.noSldProxy(this);
		}

		Map result = new HashMap();
		SAP_XIDomain thisInSld = (SAP_XIDomain) this.getSldRepresentation(proxy).getCimObject();
		if (thisInSld == null) {
			return result;
		}
		try {
			SAP_XISubSystem[] insts = proxy.getXISubSystemList(thisInSld);
			if (insts != null) {
				for (int i = 0; i < insts.length; i++) {
					// Keyed by CIM name, so two subsystems with the same name leave only the later
					// one.
					result.put(insts[i].getName(), insts[i]);
				}
			}
			return result;
		} catch (LcrException e) {
			// SLD read errors surface as SldReadFailedException.
			throw new SldReadFailedException(e);
		}
	}

	protected Map getBusinessSystemsFromSld(CimClientProxy proxy, SAP_BusinessSystem isAsBs) throws ResourceException {
		Map result = new HashMap();
		if (proxy == null) {
			throw XISldException.noSldProxy(this);
		}
		try {
			// Business systems are found through the SAP_BusinessSystemExchangeServer association
			// starting from the integration server's business system.
			JavaCIMObject[] bsArray = proxy.getAssociatedJavaCIMObjectList(isAsBs, "SAP_BusinessSystemExchangeServer",
					"SAP_BusinessSystem");
			for (int i = 0; i < bsArray.length; i++) {
				SAP_BusinessSystem bs = (SAP_BusinessSystem) bsArray[i];
				result.put(bs.getName(), bs);
			}
			return result;
		} catch (LcrException e) {
			throw new SldReadFailedException(e);
		}
	}

	protected void syncContainedInstances(CimClientProxy proxy) throws ResourceException {
		// The base sync runs first, so integrationServer may already be filled from the SLD before
		// it is tested.
		super.syncContainedInstances(proxy);

		// without an integration server there is nothing else to sync
		if (integrationServer == null) {
			return;
		}

		BusinessSystem inst;
		{
			BusinessSystem bs1 = integrationServer.getAssociatedBusinessSystem();
			// Without an associated business system there is nothing to follow, so the status is
			// set and the sync ends.
			if (bs1 == null) {
				this.setSyncStatus(2);
				return;
			}
			SAP_BusinessSystem bs = (SAP_BusinessSystem) bs1.getSldRepObject().getCimObject();
			Map instsInSld = this.getBusinessSystemsFromSld(proxy, bs);
			// Known entries sync against the SLD map and are then removed from it, so only unknown
			// ones remain. Example: known {A,B}, SLD {B,C}: A and B sync, B is removed from the
			// map, and C is then created. A stays in the map here.
			for (Iterator it = businessSystems.values().iterator(); it.hasNext();) {
				XIEntityInSld containedInst = (XIEntityInSld) it.next();
				containedInst.syncFromSld(proxy, instsInSld);
				instsInSld.remove(containedInst.getSldInstanceName());
			}
			for (Iterator it = instsInSld.values().iterator(); it.hasNext();) {
				bs = (SAP_BusinessSystem) it.next();

				// Added to the map before its own sync.
				inst = new BusinessSystem(bs);
				this.addBusinessSystem(inst);

				inst.syncFromSld(proxy, bs);
			}
		}

		// Same status as the early return.
		this.setSyncStatus(2);
	}

	public XIIntegrationServer getIntegrationServer() {
		return integrationServer;
	}

	public void setIntegrationServer(XIIntegrationServer integrationServer) {
		this.integrationServer = integrationServer;
		// If the application id is not "IS", the object is also filed under another kind while
		// still stored here.
		this.addSubSystem(integrationServer);
	}

	public SystemLandscapeDirectory getSystemLandscapeDirectory() {
		return landscapeDirectory;
	}

	public Collection getSubSystems() throws LcrException, ResourceException, CIMClientException {
		// A fresh list is built on each call, so adding the integration server leaves the fields
		// untouched.
		syncIfNecessary(); // ensure updated data
		Collection result = getJavaSubSystems();
		if (integrationServer != null) {
			result.add(integrationServer);
		}
		return result;
	}

	public Collection getSubSystemsInclProxyRuntimes() throws LcrException, ResourceException, CIMClientException {
		Collection result = this.getSubSystems();
		// Proxy runtimes come from the business systems, not from the subsystem fields.
		result.addAll(this.getProxyRuntimes());
		return result;
	}

	protected ArrayList getPlainSubSystems() {
		// Reads the fields without syncIfNecessary; getContainedInsts returns this list.
		ArrayList result = getPlainJavaSubSystems();
		if (integrationServer != null) {
			result.add(integrationServer);
		}
		return result;
	}

	public Collection getJavaSubSystems() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary(); // ensure updated data
		// Order: J2SE adapter engines, adapter frameworks, directory, repository, runtime
		// workbench.
		ArrayList result = new ArrayList(j2seAdapterEngines);
		result.addAll(adapterFrameworks);
		// These getters call syncIfNecessary again before each test.
		if (this.getDirectory() != null) {
			result.add(directory);
		}
		if (this.getRepository() != null) {
			result.add(repository);
		}
		if (this.getRuntimeWorkbench() != null) {
			result.add(runtimeWorkbench);
		}
		return result;
	}

	protected ArrayList getPlainJavaSubSystems() {
		ArrayList result = new ArrayList(j2seAdapterEngines);
		result.addAll(adapterFrameworks);
		if (directory != null) {
			result.add(directory);
		}
		if (repository != null) {
			result.add(repository);
		}
		if (runtimeWorkbench != null) {
			result.add(runtimeWorkbench);
		}
		return result;
	}

	public void addSubSystem(XISubSystem subSys) {
		// Matched case-insensitively. An unknown id stores nothing but still sets the domain, and
		// an id that does not fit the object's class throws ClassCastException at the cast.
		String ssType = subSys.getApplicationId();
		if ("AF".equalsIgnoreCase(ssType)) {
			adapterFrameworks.add(subSys);
		} else if ("ADP".equalsIgnoreCase(ssType)) {
			j2seAdapterEngines.add(subSys);
		} else if ("DIRECTORY".equalsIgnoreCase(ssType)) {
			directory = (XIIntegrationDirectory) subSys;
		} else if ("REPOSITORY".equalsIgnoreCase(ssType)) {
			repository = (XIIntegrationRepository) subSys;
		} else if ("RWB".equalsIgnoreCase(ssType)) {
			runtimeWorkbench = (XIRuntimeManagementServer) subSys;
		} else if ("IS".equalsIgnoreCase(ssType)) {
			integrationServer = (XIIntegrationServer) subSys;
		} else if ("SLD".equalsIgnoreCase(ssType)) {
			landscapeDirectory = (SystemLandscapeDirectory) subSys;
		}

		subSys.setDomain(this);
	}

	public void setSystemLandscapeDirectory(SystemLandscapeDirectory landscapeDirectory) {
		this.landscapeDirectory = landscapeDirectory;
	}

	public ArrayList getAdapterFrameworks() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary(); // ensure updated data
		return adapterFrameworks;
	}

	/**
	 * Determines all adapter engines (adapter frameworks and J2SE adapter engines) of this Domain
	 * 
	 * @return collection containing all adapter engines
	 * @throws ResourceException
	 */
	public Collection getAdapterEngines() throws LcrException, ResourceException, CIMClientException {
		// Copies into a new list, adapter frameworks first, then J2SE engines.
		ArrayList allAEs = new ArrayList(getAdapterFrameworks());
		allAEs.addAll(getJ2SEAdapterEngines());
		return allAEs;
	}

	public ArrayList getJ2SEAdapterEngines() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary(); // ensure updated data
		return j2seAdapterEngines;
	}

	public XIIntegrationDirectory getDirectory() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary(); // ensure updated data
		return directory;
	}

	public XIIntegrationRepository getRepository() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary(); // ensure updated data
		return repository;
	}

	public XIRuntimeManagementServer getRuntimeWorkbench() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary(); // ensure updated data
		return runtimeWorkbench;
	}

	protected Collection getContainedInsts() {
		return getPlainSubSystems();
	}

	public Map getBusinessSystems() throws LcrException, ResourceException, CIMClientException {
		syncIfNecessary();
		return businessSystems;
	}

	public Map getBusinessSystemsInclIS() throws LcrException, ResourceException, CIMClientException {
		if (this.getIntegrationServer() != null) {
			BusinessSystem bsOfIS = this.getIntegrationServer().getAssociatedBusinessSystem();
			if (bsOfIS != null) {
				// A copy, so the integration server's business system never enters the stored map.
				// It is keyed by SLD instance name, while the stored map uses getName.
				Map allBS = new HashMap(this.getBusinessSystems());
				allBS.put(bsOfIS.getSldInstanceName(), bsOfIS);
				return allBS;
			}
		}
		return this.getBusinessSystems();
	}

	public Collection getProxyRuntimes() throws LcrException, ResourceException, CIMClientException {
		Map bss = getBusinessSystems();
		XIProxyRuntime proxy;
		ArrayList result = new ArrayList();
		Iterator it = bss.values().iterator();
		while (it.hasNext()) {
			BusinessSystem element = (BusinessSystem) it.next();
			proxy = element.getProxyRuntime();
			// Business systems without a proxy runtime add nothing.
			if (proxy != null) {
				result.add(proxy);
			}
		}
		return result;
	}

	protected void addBusinessSystem(BusinessSystem bs) {
		bs.getName();
		businessSystems.put(bs.getName(), bs);
	}

	protected void removeBusinessSystem(BusinessSystem bs) {
		// A null business system is ignored.
		if (bs == null) {
			return;
		}
		bs.getName();
		businessSystems.remove(bs.getName());
	}

	public String getCaption() {
		// Unlike getSldCaption, this gives null when there is no CIM object.
		SAP_XIDomain sldRep = (SAP_XIDomain) this.getSldRepObject().getCimObject();
		if (sldRep == null) {
			return null;
		}
		return sldRep.getCaption();
	}

	public int size() {
		int bsCount;
		try {
			// Example: base size 6 with 3 business systems gives 9; if reading them throws, only
			// the base size 6 is returned.
			bsCount = this.getBusinessSystems() == null ? 0 : this.getBusinessSystems().size();
		} catch (Exception e) {
			return super.size();
		}
		return super.size() + bsCount;
	}

	public boolean isMsgServerComRequired() {
		return msgServerComRequired;
	}

	public void setMsgServerComRequired(boolean b) {
		msgServerComRequired = b;
	}

	protected XISubSystem getActor() {
		return actor;
	}

	protected void setActor(XISubSystem actor) {
		// Changing the actor changes which proxy getCimClientProxy hands out.
		this.actor = actor;
	}

	protected void addToSld(SldProxy proxy) throws RegistrationFailedException {
		// Registration and deregistration are handed to the SldProxy.
		proxy.addDomain(this);
	}

	protected void removeFromSld(SldProxy proxy) throws DeregistrationFailedException {
		proxy.removeDomain(this);
	}
}
