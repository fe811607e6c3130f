/*
 * Maps arbitrary caller keys to XsdGlobalKey values while merging the schemas needed to resolve
 * them into one shared SchemaContainer. addXsdGlobalKeyWithSchema merges the pair's container
 * before recording its global key, whereas addXsdGlobalKey records the key without adding any
 * schemas. Both views are returned as unmodifiable sets.
 */
package com.sap.aii.ib.core.xsd;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XsdGlobalKeySetWithSchemas implements Serializable {
	private static final long serialVersionUID = 42L;

	private final SchemaContainer container;
	private Map keys2GlobalXsdKeys;

	public XsdGlobalKeySetWithSchemas() {
		this(new SchemaContainer());
	}

	public XsdGlobalKeySetWithSchemas(SchemaContainer container) {
		super();
		this.container = container;
		keys2GlobalXsdKeys = new HashMap();
	}

	public SchemaContainer getContainer() {
		return container;
	}

	public Set getContainedKeys() {
		return Collections.unmodifiableSet(keys2GlobalXsdKeys.keySet());
	}

	public Set getContainedGlobalXsdKeys() {
		// Returns the map's entries, pairing each caller key with its XsdGlobalKey, rather than
		// the global keys alone.
		return Collections.unmodifiableSet(keys2GlobalXsdKeys.entrySet());
	}

	public XsdGlobalKey getGlobalXsdKey(Object key) {
		return (XsdGlobalKey) keys2GlobalXsdKeys.get(key);
	}

	public void addXsdGlobalKeyWithSchema(Object key, XsdGlobalKeyWithSchemas xsdKey) {
		// A null key or pair is ignored without any change to the set or the container.
		if (key == null || xsdKey == null)
			return;
		container.addSchemaContainer(xsdKey.getContainer());
		keys2GlobalXsdKeys.put(key, xsdKey.getGlobalKey());
	}

	public void addXsdGlobalKey(Object key, XsdGlobalKey xsdKey) {
		keys2GlobalXsdKeys.put(key, xsdKey);
	}
}
