/*
 * Adds a Java subsystem's remote administration services and their ports to the root-instance
 * deletion list. getAllForDeleting calls the base first, then appends the reference of each
 * non-null element. A list that was never set stays null and is skipped. The J2EE engine is stored
 * and returned by its accessors but is not added to the deletion list.
 */
package com.sap.aii.utilxi.sld;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;

public class WbemRepOfJavaSubSystem extends WbemRep {
	
	 /** Administration services */
	 private CIMElementList<CIMObjectWithReference> remoteAdminServices = null;

	 /** ports by services */
	 private CIMElementList<CIMObjectWithReference> remoteAdminPorts = null;

	 /** j2ee engine of server */
	 private CIMObjectWithReference j2eeEngine = null;


	  /**
	   * Subclasses such as WbemRepOfAdapter call this through super and append their own
	   * references to the returned list.
	   */
	  protected CIMElementList<CIMReference> getAllForDeleting() {
		  CIMElementList<CIMReference> all = super.getAllForDeleting();
		  if (remoteAdminServices!=null) {
			  addCimReferences(remoteAdminServices, all);
		  }
		  if (remoteAdminPorts!=null) {
				  addCimReferences(remoteAdminPorts, all);
		  }
		  return all;
	  }
	
	  protected void setRemoteAdminServices(CIMElementList<CIMObjectWithReference> remoteAdminServices) {
		this.remoteAdminServices = remoteAdminServices;
	  }
	  
	// getters and setters ----------------------------
	protected CIMElementList<CIMObjectWithReference> getRemoteAdminPorts() {
		return remoteAdminPorts;
	}
	protected CIMElementList<CIMObjectWithReference> getRemoteAdminServices() {
		return remoteAdminServices;
	}
	
	protected void setRemoteAdminPorts(CIMElementList<CIMObjectWithReference> aRemoteAdminPorts) {
		remoteAdminPorts = aRemoteAdminPorts;
	}

	protected CIMObjectWithReference getJ2eeEngine() {
		return j2eeEngine;
	}
	protected void setJ2eeEngine(CIMObjectWithReference engine) {
		j2eeEngine = engine;
	}

}
