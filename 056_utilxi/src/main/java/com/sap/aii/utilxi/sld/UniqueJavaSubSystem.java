package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.sapmodel.CIM_ManagedSystemElement;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Extends on JavaSubSystems by overwriting SLD-Specific handling
 * to adopt to SLD models where only one instance for one class on XI
 * Systems can exist.
 * Assmptions: there is <em>one</em> domain. There is <em>one</em>
 * sub-system of the Type.
 * 
 */

public abstract class UniqueJavaSubSystem extends JavaSubSystem {

	private final Logger log = Logger.getLogger(UniqueJavaSubSystem.class.getName());
	/**
	 * Constructor.
	 */
	protected UniqueJavaSubSystem() {
	}

	// operations --------------------------------------------------------------

	/**
	 * Method for getting the SLD instance name in the SLD.
	 * Falls back to the constructed name if the instance cannot be read.
	 * @return internal name of the SubSystem in the SLD
	 */
	public String getSldInstanceName() {
		// A CIM object already held from an earlier sync is the most reliable source of the name.
		SAP_XISubSystem sldInst = (SAP_XISubSystem) getSldRepObject().getCimObject();
		if (sldInst != null) {
		  // we have sync'd properly and not done a sync against a naME
		  return sldInst.getName();
		}
		// While acting, the constructed name is returned at once and SLD is not read.
		if (isActing()) {
			return constructSldInstanceName();
		}

		// try to read the instance from sld
		CimClientProxy proxy = getCimClientProxy();
		// Without a domain the SLD is not queried; the method falls through to the constructed
		// name.
		if (getDomain() == null) {
			log.info("No domain defined for "+ SldUtil.asString(this.constructSldInstanceName()));
		}
		else if (proxy != null) {
			try {
				// first sync the Domain in order to have the CIM Object
				SldRepresentation domainRep = getDomain().getSldRepresentation(proxy);
				SAP_XIDomain cimDomain = (SAP_XIDomain) domainRep.getCimObject();
				// A missing domain object is only logged; the lookup below still runs with a null
				// domain.
				if (cimDomain == null) {
					log.warning("No domain defined for " + SldUtil.asString(this.constructSldInstanceName()));
					log.warning(SldUtil.getMsg("noSyncNull", "SAP_XIDomain").toString());
				}
				// Looks up the single subsystem of this CIM class in the domain, on the assumption
				// that only one exists.
				JavaCIMObject thisEntityInSld = proxy.getUniqueSubsystem(cimDomain, this.getCIMClassname());
				syncFromSld(proxy, thisEntityInSld);
				// reset the names
				sldInst = (SAP_XISubSystem) getSldRepObject().getCimObject();
				if (sldInst != null) {
					return sldInst.getName();
				}
			}
			catch (Exception e) {
				// Any failure while reading SLD is logged and does not end the call, so the
				// constructed name is still returned.
				log.warning("Domain in SLD could not be determined for "
								+ SldUtil.asString(this.constructSldInstanceName()), e);
			}
		}
		else {
			log.warning("No domain defined for "
							+ SldUtil.asString(this.constructSldInstanceName()));
			log.warning(SldUtil.getMsg("noSyncNull", "SLD Proxy").toString());
		}
		// do not try again, go on with a default
		return this.constructSldInstanceName();
	}

	/**
	 * 
	 * @param proxy SLD client proxy
	 * @param instMap instances read from SLD, keyed by name
	 * @return a {@link com.sap.aii.utilxi.sld.SldRepresentation} of type
	 *         {@link com.sap.lcr.api.sapmodel.SAP_XISubSystem},
	 *         which is a proxy for accessing the XI systen in SLD
	 */
	protected SldRepresentation syncFromSld(CimClientProxy proxy, Map instMap)
									throws ResourceException {
		// This calls getSldInstanceName, which may itself read SLD when no CIM object is held yet.
		JavaCIMObject o = (JavaCIMObject) instMap.get(getSldInstanceName());
		if (o == null) {
			// if nothing found, seatch for the only one with the hopefully
			// unique classname
			String classname = getSldClassName();
			// If no entry matches the name, the first entry whose class matches is taken; when
			// several match, map iteration order decides which one.
			Iterator it = instMap.values().iterator();
			while (it.hasNext()) {
				CIM_ManagedSystemElement elem = (CIM_ManagedSystemElement) it.next();
				if (elem != null && classname.equals(elem.getMyClassname())) {
					o = (JavaCIMObject) elem;
					break;
				}
			}
		}
		// o may still be null here if nothing matched.
		return syncFromSld(proxy, o);
	}
	
}
