/*
 * Mutable holder pairing a file name with an XsdGlobalKey root element. Both constructors are
 * package-private. Fields stay null until they are set through the two-argument constructor or the
 * setters.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;

/**
 * Additional structure properties for structure object
 * 
 */
class StructureProperties implements IStructureProperties
{

	private String fileName = null;
	private XsdGlobalKey rootElement = null;

	StructureProperties(String aFileName, XsdGlobalKey rootEl)
	{
		fileName = aFileName;
		rootElement = rootEl;
	}

	StructureProperties()
	{
	}

	public String getFileName()
	{
		return fileName;
	}

	public XsdGlobalKey getRootElement()
	{
		return rootElement;
	}

	public void setFileName(String aFileName)
	{
		fileName = aFileName;
	}

	public void setRootElement(XsdGlobalKey rootEl)
	{
		rootElement = rootEl;
	}

}
