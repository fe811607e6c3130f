/*
 * Holds the property models of one object, keyed by path and property name. The LinkedHashMap
 * keeps first insertion order, and putting a model under an existing key replaces it in its
 * original position.
 */
package com.sap.aii.repclient.api.obj;

import java.util.LinkedHashMap;

/**
 * Class for modeling the objet property node
 *
 *
 */
public class PropertyModelMap {

	private LinkedHashMap<PropertyKey, PropertyModel> properties;

	public PropertyModelMap() {
		properties = new LinkedHashMap<PropertyKey, PropertyModel>();
	}

	PropertyModel put(PropertyModel propertyModel) {
		properties.put(propertyModel.getPropertyKey(), propertyModel);
		return propertyModel;
	}

	PropertyModel get(PropertyModel propertyModel) {
		return properties.get(new PropertyKey(propertyModel.getDeepXPathObject(), propertyModel.getPropertyDefinition().getProperty()));
	}

	PropertyModel get(PropertyKey propertyKey) {
		return properties.get(propertyKey);
	}

	PropertyModel get(PropertyDefinition propertyDefination) {
		// Looks up with a null path, so it finds only entries that were stored under a key with no
		// path.
		return properties.get(new PropertyKey(null, propertyDefination.getProperty()));
	}

	void remove(PropertyModel propertyModel) {
		properties.remove(propertyModel.getPropertyKey());
	}

}
