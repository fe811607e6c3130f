package com.sap.aii.ib.bom.gen.property;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Acts as a listener for events of a set of properties
 * managed by the listener.
 */
public interface PropertyListener extends EventListener, Serializable {

	/**
	 * Indicates that the value of a property has changed.
	 * @param prop the property changed.
	 */
	public void onPropertyChanged(Property prop);
	
	/**
	 * Delivers a new property instance related to the given description.
	 * Notice that deserialization methods are usually based on this method.
	 * @param line a buffered line representing a new property.
	 * @return the new property.
	 */
	public Property initProperty(Property.RelationalLine line);
	
	/**
	 * Used by importProperty to look up a property by line name, or by parent guid and then name.
	 */
	public PropertySet getRegisteredProperties();
	
	public String getId();
	
	public String getDescription(String locale);
	public void setDescription(String locale, String desc);
}
