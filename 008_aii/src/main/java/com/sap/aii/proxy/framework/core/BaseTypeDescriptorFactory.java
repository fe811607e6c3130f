/*
 * Builds a type descriptor for the given connection type: 1 creates a JCo descriptor, 2 creates an
 * XML descriptor, and other values throw RuntimeException.
 */
package com.sap.aii.proxy.framework.core;

class BaseTypeDescriptorFactory {

	static BaseTypeDescriptor createNewBaseTypeDescriptor(int xsdlType, String namespace, String localname, int numberOfElements, int numberOfAttributes, Class javaClass, int connectionType, String abapName, int byteLength1, int byteLength2, int byteLength4, String metadataXml) {
		BaseTypeDescriptor baseTypeDescriptor;
		baseTypeDescriptor = null;
		switch (connectionType) {
		case 1:
			baseTypeDescriptor = new JcoBaseTypeDescriptor(xsdlType, namespace, localname, numberOfElements, numberOfAttributes, javaClass, abapName, byteLength1, byteLength2, byteLength4, metadataXml);
			break;
		case 2:
			// The XML descriptor takes neither the ABAP name nor the three byte lengths, so those
			// arguments matter only for connection type 1.
			baseTypeDescriptor = new XmlBaseTypeDescriptor(xsdlType, namespace, localname, numberOfElements, numberOfAttributes, javaClass, metadataXml);
			break;
		default:
			throw new RuntimeException("Implementation of BaseTypeDescriptor missing");
		}
		return baseTypeDescriptor;
	}
}
