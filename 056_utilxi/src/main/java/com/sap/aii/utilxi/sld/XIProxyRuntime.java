/*
 * Abstract proxy runtime subsystem with the fixed application id "prt", identified in the SLD by
 * its programming language and its owning business system; it creates no contained instances.
 */
package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.JavaCIMObject;

import java.util.Locale;

public abstract class XIProxyRuntime extends XISubSystem {

	protected static final String APP_ID = "PRT".toLowerCase(Locale.ENGLISH);

	protected static final String SAP_BASIS = "SAP_BASIS";

	protected static final String SAP_XI = "APPINT";
				  
	
  private String programmingLanguage = null;
  private BusinessSystem businessSystem = null;

  

  
  /**
	 * @return application id of this system
	 */
	@Override
	public java.lang.String getApplicationId() {
		return APP_ID;
	}


  public BusinessSystem getBusinessSystem() {
    return businessSystem;
  }


  public String getProgrammingLanguage() {
    return programmingLanguage;
  }


  public void setBusinessSystem(BusinessSystem system) {
	businessSystem = system;
  }


  public void setProgrammingLanguage(String string) {
	programmingLanguage = string;
  }


@Override
protected com.sap.aii.utilxi.sld.XIEntityInSld createContainedInst(
	JavaCIMObject param) {
		return null;
	}


	@Override
	protected String constructSldInstanceName() {
		// Joins id, language and business system name with dots, so language "java" with business
		// system "BS1" gives "prt.java.BS1"; a missing business system gives the literal "null",
		// and a null language also prints as "null".
		return getApplicationId()+ "."
						 + getProgrammingLanguage() + "."
						 + (getBusinessSystem() == null ?
								"null" : //$NON-NLS-1$
								getBusinessSystem().getName());
	}

}
