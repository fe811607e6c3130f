package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.CheckMessage;

/**
 * Node whose type reference may also carry a default value.
 */
public interface IXsdModelNodeWithDefault extends IXsdModelNodeWithTypeRef
{
	public String getDefaultValue();

	/**
	 * @param formatDefaultValue - indicates whether the default value has to be 
	 *                             formatted according to the node type
	 * @return null/errorMessage
	 */
	public CheckMessage setDefaultValue(String defaultValue, boolean formatDefaultValue); 

}
