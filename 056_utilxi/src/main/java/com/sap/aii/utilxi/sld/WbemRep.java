package com.sap.aii.utilxi.sld;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;

/**
 * This class is the base type for later shot cuts on a CIM level in
 * SLD. Absed on that the SLD CIM Model. references of part keys may be used without
 * caring too much of the SLD specifics.
 */
public class WbemRep {

	/** root instance */
	private CIMObjectWithReference rootInstance = null;

	/** related {@link XIDomain} domain object*/
	private CIMReference domain = null;
	

	/**
	 * Null entries in the source list are skipped; references are appended to the target list,
	 * which is changed in place.
	 */
	protected void addCimReferences(CIMElementList<CIMObjectWithReference> sourceList, CIMElementList<CIMReference> targetList) {
  	for (CIMObjectWithReference ref : sourceList) {
			if (ref!=null) {
				targetList.add(ref.getReference());
			}
		}
	}

	/**
	 * @return all object that personally belong to the Java Sub system, thus
	 * may be deleted directly
	 * 
	 */
	protected CIMElementList<CIMReference> getAllForDeleting() {
  	// A fresh list on each call, which subclasses extend with their own references.
  	CIMElementList<CIMReference> all = new CIMElementList<CIMReference>();
		// root instance
		if (rootInstance != null) {
			// Only the root instance belongs here; the domain is not included, since the subsystem
			// does not own it.
			all.add(rootInstance.getReference());
			
		}
  	return all;
  }
	
//getters and setters ----------------------------
	/**
	 * @return Returns the domain.
	 */
	protected CIMReference getDomain() {
		return domain;
	}
	/**
	 * @param aDomain The domain to set.
	 */
	protected void setDomain(CIMReference aDomain) {
		domain = aDomain;
	}
	
	/**
	 * @return Returns the rootInstance.
	 */
	protected CIMObjectWithReference getRootInstance() {
		return rootInstance;
	}
	/**
	 * @param aRootInstance The rootInstance to set.
	 */
	protected void setRootInstance(CIMObjectWithReference aRootInstance) {
		rootInstance = aRootInstance;
	}


}
