/*
 * Pairs a global schema key with the container that holds the schemas loaded for it. getMainSchema
 * takes the first location the container lists for the current key and returns that schema, or
 * null when no location is listed. replaceTypeByElement turns a key of category 3, 4 or -1 into a
 * category 1 key in a given namespace. It also adds a new schema holding one element of the same
 * name whose type is the old global type, so later calls to getMainSchema look up the new key.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.Serializable;
import java.util.Iterator;

public class XsdGlobalKeyWithSchemas implements Serializable {

	private static final long serialVersionUID = 42L;

	/**
	 * Set once at construction; the no-argument constructor supplies a freshly created container.
	 */
	private final SchemaContainer container;

	/**
	 * Null until setGlobalKey is called; replaceTypeByElement does nothing while it is null.
	 */
	private XsdGlobalKey key;

	public XsdGlobalKeyWithSchemas() {
		this(new SchemaContainer());
	}

	public XsdGlobalKeyWithSchemas(SchemaContainer container) {
		this.container = container;
	}

	public SchemaContainer getContainer() {
		return container;
	}

	public XsdGlobalKey getGlobalKey() {
		return key;
	}

	public void setGlobalKey(XsdGlobalKey key) {
		this.key = key;
	}

	public XsdSchema getMainSchema() {
		// Only the first listed location is used; any further locations for the key are ignored.
		Iterator it = container.getLocations(key).iterator();
		if (it.hasNext()) {
			return container.getSchema((String) it.next());
		} else {
			return null;
		}
	}

	public void replaceTypeByElement(String nsp) {
		if (key == null) {
			return;
		}
		final int category = key.getCategory();
		if (category != 3 && category != 4
				&& category != -1) {
			// only these key categories are wrapped into a new global element
			return;
		}
		// Name and namespace are read before key is replaced, because the new element must refer
		// to the old type by them.
		final String name = key.getName();
		final String tns = key.getTargetNamespace();
		key = new XsdGlobalKey(nsp, name, 1);
		final XsdSchema schema = new XsdSchema();
		schema.setTargetNamespaceUri(nsp);
		final XsdElement element = new XsdElement();
		schema.addElement(element);
		element.setName(name);
		// The type reference keeps the old namespace, e.g. name Order with tns urn:a and nsp urn:b
		// gives an element Order in urn:b whose type is Order in urn:a.
		element.setGlobalTypeName(XDOMFactory.getXName(name, tns));
		
		container.addSchema(null,schema);
	}
}
