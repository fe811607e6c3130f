package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.esr.core.metamodel.api.AttributeStateInfo;
import com.sap.esr.core.metamodel.api.IAttribute;
import com.sap.esr.core.metamodel.api.ProviderException;
import com.sap.guid.IGUID;

import java.util.Set;

/**
 * To faciliate two impls. on
 * server and client
 *  
 * */
public interface CADServiceHandler {
	/* FOR Two Mode - 
	 *   1. Client
	 *   2. Server
	 * */

	public AttributeStateInfo getCADStateInfo(String AttributeName);

	/**
	 * Returns the set of values to offer for the attribute, given the values already stored for
	 * it.
	 */
	public Set<String> getValues(IAttribute cad, String[] currentValues);
	
	/**
	 * The same as above, narrowed by a search string.
	 */
	public Set<String> getValues(IAttribute cad, String[] currentValues , String searchString);

	/**
	 * <b>Description</b> : This method returns ISwCompVariant guid which is
	 * configured for MME
	 * 
	 * @return ISwCompVariant guid which is configured for MME
	 * @throws ProviderException
	 * */
	IGUID getSwcvGuidConfiguredForMme() throws ProviderException;
}
