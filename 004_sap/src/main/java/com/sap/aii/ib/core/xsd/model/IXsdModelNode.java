/*
 * Lets any model node hand back its XsdModelNode form through one accessor.
 */
package com.sap.aii.ib.core.xsd.model;

public interface IXsdModelNode 
{
	public XsdModelNode getAsXsdModelNode();

}
