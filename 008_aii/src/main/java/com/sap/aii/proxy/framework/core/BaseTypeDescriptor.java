/*
 * Serializable schema of a generated type: attribute and element counts, index lookup by
 * repository name, properties per index, WSDL name, Java class and XSDL type.
 */
package com.sap.aii.proxy.framework.core;

import java.io.Serializable;

public interface BaseTypeDescriptor extends Serializable {

	public int getAttributeCount();
	public int getAttributeIndex(String repositoryName);
	public XsdlAttributeProperties getAttributeProperties(int index);
	public int getElementCount();
	public int getElementIndex(String repositoryName);
	public XsdlElementProperties getElementProperties(int index);
	public QName getWsdlName();
	public Class getJavaClass();
	public int getXsdlType();
}
