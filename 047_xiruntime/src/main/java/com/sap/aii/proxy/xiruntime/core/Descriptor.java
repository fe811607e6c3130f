/*
 * Serializable type descriptor: WSDL name, XSDL type code, element Java names.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

public interface Descriptor extends Serializable {
	public abstract QName getWsdlName();

	public abstract int getXsdlType();

	public abstract String getJavaNameOfElement(String elementName, String namespace);
}
