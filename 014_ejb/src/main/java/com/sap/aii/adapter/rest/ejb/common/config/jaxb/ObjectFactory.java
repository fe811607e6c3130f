/*
 * Declares the AdapterTypeMetadata root element for JAXB, wrapping an AdapterMetadata value in an
 * element of that name with no namespace.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.namespace.QName;

public class ObjectFactory {

	@XmlElementDecl(name="AdapterTypeMetadata")
	public JAXBElement<AdapterMetadata> createAdapterTypeMetadata(AdapterMetadata value) {
		return new JAXBElement<AdapterMetadata>(new QName("AdapterTypeMetadata"), AdapterMetadata.class, null, value);
	}
}
