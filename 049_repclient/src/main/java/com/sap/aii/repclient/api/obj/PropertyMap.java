package com.sap.aii.repclient.api.obj;

import java.util.LinkedHashMap;

/**
 * The PropertyMap class is a wrapper object for a LinkedHashMap. It maps
 * PropertyKey objects (deepXPath + propertyValue) to PropertyModel
 * objects, keeping the insertion order.
 */
public class PropertyMap {
	private LinkedHashMap<PropertyKey, PropertyModel> property = new LinkedHashMap<>();

	/**
	 * Constructor of PropertyMap
	 */
	PropertyMap() {
	}

	/**
	 * Puts a property model into the map under its PropertyKey.
	 *
	 * @param PropertyModel model
	 * @return Returns the PropertyModel object that was put
	 */
	PropertyModel put(PropertyModel propertyModel) {
		// The key comes from the model's cached PropertyKey, so a later put of a model with an
		// equal key replaces the earlier entry but keeps its insertion position.
		property.put(propertyModel.getPropertyKey(), propertyModel);
		return propertyModel;
	}

	/**
	 * Gets a PropertyModel object that is mapped to by the key.
	 *
	 * @param PropertyKey key
	 * @return PropertyModel object that is mapped to by the key
	 */
	PropertyModel get(PropertyKey key) {
		return property.get(key);
	}

	/**
	 * Gets a PropertyModel object that is mapped to by the property value
	 * without a deepxpath.
	 *
	 * @param PropertyDefinition propertyDefinition
	 * @return PropertyModel object that is mapped to by the property value
	 */

	PropertyModel get(PropertyDefinition propertyDefinition) {
		// The lookup key carries a null deepxpath, so it only finds entries that were stored under
		// a key whose hashCode also ignores the xpath, that is, entries without a deepxpath.
		return property.get(new PropertyKey(null, propertyDefinition.getProperty()));
	}

	/**
	 * Gets a PropertyModel object that is mapped to by the same PropertyKey.
	 *
	 * @param PropertyModel propertyModel
	 * @return PropertyModel PropertyModel that is mapped to by the same PropertyKey
	 */
	PropertyModel get(PropertyModel propertyModel) {
		// Builds a fresh key rather than using the model's cached one, so the lookup reflects the
		// model's current deepxpath and definition.
		return property.get(new PropertyKey(propertyModel.getDeepXPathObject(), propertyModel.getPropertyDefinition().getProperty()));
	}

	/**
	 * Removes all mappings from this PropertyMap
	 *
	 * @return void
	 */
	void clear() {
		property.clear();
	}

	/**
	 * Check if the PropertyMap is empty with no mappings
	 *
	 * @return boolean true if the PropertyMap is empty, false otherwise
	 */
	boolean isEmpty() {
		return property.isEmpty();
	}

	/**
	 * Removes the property model from the PropertyMap.
	 *
	 * @param PropertyModel model
	 * @return void
	 */
	void remove(PropertyModel model) {
		// Removal uses the cached key. If the model's deepxpath or definition changed after it was
		// put, this key may no longer match the stored entry.
		property.remove(model.getPropertyKey());
	}
}
