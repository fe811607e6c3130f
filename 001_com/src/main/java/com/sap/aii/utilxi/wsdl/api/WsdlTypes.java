/*
 * Holds the XML Schemas of a WSDL types section. addSchema records each schema in its own list and
 * also as a generic child element, and getSchemas returns a read-only view of that list.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WsdlTypes extends WsdlNodeExtensible {

	private static final long serialVersionUID = 42L;

	private List<XsdSchema> schemas;

	WsdlTypes(WsdlFactory fact) {
		super("types", fact);
		schemas = new ArrayList<XsdSchema>();
	}

	public void addSchema(XsdSchema schema) {
		schemas.add(schema);
		this.addElement(schema);
	}

	public List getSchemas() {
		return Collections.unmodifiableList(schemas);
	}

	/**
	 * The schema list is rebuilt from the old list through getClonedList.
	 */
	void cloneAddAttributes(List oldList) {
		schemas = getClonedList(oldList, schemas);
	}

}
