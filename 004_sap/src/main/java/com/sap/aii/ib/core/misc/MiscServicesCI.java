package com.sap.aii.ib.core.misc;

import com.sap.aii.ib.bom.landscape.SLDElement;

/**
 * Service interface for miscellaneous queries about the running IB instance.
 */
public interface MiscServicesCI
{
	/**
	 * Returns the secname and sysNo of the IB this method is invoked on. 
	 *       
	 * @return the secname and sysNo of the IB this method is invoked on.         
	 */
	public SLDElement whoAmI();

}
