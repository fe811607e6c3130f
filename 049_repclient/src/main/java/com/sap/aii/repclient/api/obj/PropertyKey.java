package com.sap.aii.repclient.api.obj;

/**
 * The PropertyKey class is a wrapper that wraps a
 * DeepXPathObject and a property value. This is used for computing a hash
 * key value for PropertyDefinition objects based on their property
 * and deepXPath. This is used as the key for the LinkedHashMap in PropertyMap.
 */
public class PropertyKey {
	/**
	 * Both fields are set only in the constructor, so a key's hash stays stable while it sits in a
	 * map.
	 */
	private DeepXPathObject deepXPathObject;
	private String propertyValue;

	/**
	 * Constructor for PropertyKey method.
	 *
	 * @param deepXPathObject deepXPathObject to be wrapped as a key
	 * @param propertyValue   property value to be wrapped as a key
	 */
	PropertyKey(DeepXPathObject deepXPathObject, String propertyValue) {
		this.deepXPathObject = deepXPathObject;
		this.propertyValue = propertyValue;
	}

	/**
	 * Gets the property's deepxpath.
	 *
	 * @return DeepXPathObject DeepXPathObject that corresponds to this property
	 */
	DeepXPathObject getDeepXPathObject() {
		return deepXPathObject;
	}

	/**
	 * Gets the property's value.
	 *
	 * @return String - value for the property for this PropertyKey
	 */
	String getPropertyValue() {
		return propertyValue;
	}

	/**
	 * Compares  this object with the specified object.
	 * The result is true if and only if the argument is not null and is a
	 * PropertyKey object that represents the same deepxpath and propertyValue.
	 * If this key has no deepxpath, only the propertyValue is compared.
	 * <p/>
	 * Overrides: method 'equals' in class 'java.lang.Object'
	 *
	 * @param object Object to compare to
	 * @return <CODE>true</CODE> if the objects are the same; <CODE>false</CODE> otherwise.
	 */
	public boolean equals(Object object) {
		if (object == this)
			return true;

		if (object == null)
			return false;

		if (object instanceof PropertyKey) {
			// When this key has no deepxpath, the other key's deepxpath is not looked at, so a
			// null-xpath key equals any key with the same property value. The relation is
			// therefore not symmetric: the other key may still answer false.
			if (deepXPathObject != null)
				return (deepXPathObject
						.equals(((PropertyKey) object).getDeepXPathObject()) && propertyValue
						.equals(((PropertyKey) object).getPropertyValue()));
			else
				return (propertyValue.equals(((PropertyKey) object)
						.getPropertyValue()));
		} else
			return false;
	}

	/**
	 * Gets a hash code for the PropertyKey. Overrides method 'hashCode'
	 * in 'java.lang.Object'
	 *
	 * @return int
	 */
	public int hashCode() {
		// Must agree with equals for the LinkedHashMap in PropertyMap: keys that equals treats as
		// equal must hash alike. A null propertyValue throws a NullPointerException here and in
		// equals.
		if (deepXPathObject != null)
			return deepXPathObject.hashCode() + propertyValue.hashCode();
		else
			return propertyValue.hashCode();
	}
}
