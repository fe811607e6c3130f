package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.cim.CIMClassname;

import java.util.Locale;

public class XIMappingRuntime extends UniqueJavaSubSystem {

	public static final String APP_ID = "RUNTIME".toLowerCase(Locale.ENGLISH);
	private static final String DEFAULT_CONTEXT_ROOT = "run";


	  
	  /* (non-Javadoc)
	 * @see com.sap.aii.utilxi.sld.XISubSystem#getCIMClassname()
	 */
	@Override
	public CIMClassname getCIMClassname() {
		/*
		 * there so far is no CIM class representing this
		 */
		return null;
	}


	/**
	 * @return application id of this system
	 */
	@Override
	public java.lang.String getApplicationId() {
		return APP_ID;
	}
  
  /**
   * Initializes this system from the donor and sets the default context root.
   * @param donor the system from which the configureable values of this system are initialized
   */
  @Override
  public void setFromDonor(XISubSystem donor) {
		// The context root is set after copying from the donor so that it replaces the donor's
		// value. This expects the copy to leave technicalHost non-null.
		super.setFromDonor(donor);
		technicalHost.setContextRoot(DEFAULT_CONTEXT_ROOT);
  }
    
	  
}
