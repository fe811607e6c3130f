/*
 * Extends the model node contract with access to the node's type reference, an XsdModelTypeRef.
 */
package com.sap.aii.ib.core.xsd.model;

public interface IXsdModelNodeWithTypeRef extends IXsdModelNode
{
	public XsdModelTypeRef getTypeRef();

}
