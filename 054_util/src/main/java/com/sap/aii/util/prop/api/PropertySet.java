package com.sap.aii.util.prop.api;

/**
 * This interface defines methods which are needed for a chainable source of properties,
 * for example, when a file based PropertySource has a backup default PropertySet.
 * 
 */
public interface PropertySet
{
	/**
	 * Returns the names of all known properties, including those available
	 * from any fallback source plugged to it.
	 * 
	 * @return All the properties names.
	 */
	public String[] getPropertyNames();
	
	/**
	 * Returns the value of a property.
	 * 
	 * @param name The name of the property to be read.
	 * @return The value of this property.
	 */
	public String getProperty(String name);

	/**
	 * Sets the value of a property.
	 * 
	 * @param name The name of the property to be set.
	 * @param value The new value of this property.
	 */
	public void setProperty(String name, String value);

	/**
	 * Deletes a property.
	 * 
	 * @param name The name of the property to be deleted.
	 */
	public void deleteProperty(String name);
}
