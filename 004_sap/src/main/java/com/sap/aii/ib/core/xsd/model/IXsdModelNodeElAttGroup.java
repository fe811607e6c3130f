/*
 * Extends the model node contract with access to a reference, returned as XsdModelReferenceInfo.
 */
package com.sap.aii.ib.core.xsd.model;

public interface IXsdModelNodeElAttGroup extends IXsdModelNode
{
	public XsdModelReferenceInfo getReference(); 

}
