/*
 * Describes the adapter engine as an SLD subsystem of class SAP_XIAdapterEngine with application
 * id "adp". It neither registers itself in SLD nor reports an SAP system name.
 */
package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.Locale;

public class XIAdapterEngine extends XIAdapter {
  
// operations =================================================================

  /**
   * @see com.sap.aii.utilxi.sld.SysProduct#getApplicationId()
   */
  public static final String APP_ID = "ADP".toLowerCase(Locale.ENGLISH);

  public String getApplicationId() {
	return APP_ID;
  }

  /*
   * No adding to the SLD: cannot really work.
   */
  public SAP_XISubSystem addSubSystemToSLD(SAP_XIDomain domain) throws RegistrationFailedException {
    // Returns null without calling SLD, so callers get no SAP_XISubSystem for the domain.
    return null;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.sld.XISubSystem#getSAPSystemName()
   */
   public String getSAPSystemName() {
	 return null;
   }

   public CIMClassname getCIMClassname() {
     return CIMNames.C_SAP_XIAdapterEngine;
   }

}
