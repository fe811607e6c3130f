/*
 * Collects the SLD CIM objects that belong to an adapter: adapter services, adapter ports and one
 * basic port, on top of what the Java subsystem holds. getAllForDeleting builds one reference list
 * in this order: root instance, remote admin services and ports, adapter services, adapter ports,
 * then the basic port. A null list, null entry or null basic port is skipped, so a partly filled
 * object gives a shorter list instead of failing.
 */
package com.sap.aii.utilxi.sld;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;

public class WbemRepOfAdapter extends WbemRepOfJavaSubSystem {

   private CIMElementList<CIMObjectWithReference> adapterServices = null;

   private CIMElementList<CIMObjectWithReference> adapterPorts = null;

   private CIMObjectWithReference basicPort = null;

   // constructor ----------------------------------------------------------------

   protected WbemRepOfAdapter() {
   }


   /**
    * The parent entries come first, so the root instance always precedes the adapter-specific
    * references.
    */
   protected CIMElementList<CIMReference> getAllForDeleting() {
	   CIMElementList<CIMReference> all = super.getAllForDeleting();
	   if (adapterServices!=null) {
			 addCimReferences(adapterServices, all);
	   }
	   if (adapterPorts!=null) {
			 addCimReferences(adapterPorts, all);
	   }
	   if (basicPort!=null) {
		 all.add(basicPort.getReference());
	   }
	   return all;
   }
   
//getters and setters ----------------------------
   protected CIMElementList<CIMObjectWithReference> getAdapterServices() {
	 return adapterServices;
   }
   protected void setAdapterServices(CIMElementList<CIMObjectWithReference> adapterServices) {
	 this.adapterServices = adapterServices;
   }

   protected CIMElementList<CIMObjectWithReference> getAdapterPorts() {
	 return adapterPorts;
   }
   protected void setAdapterPorts(CIMElementList<CIMObjectWithReference> adapterPorts) {
	 this.adapterPorts = adapterPorts;
   }

   protected CIMObjectWithReference getBasicPort() {
	 return basicPort;
   }
   protected void setBasicPort(CIMObjectWithReference aBasicPorts) {
	 basicPort = aBasicPorts;
   }

}
