package com.sap.aii.util.prop.api;

/**
 * The interface PropertySource defines a single access interface for any kind of
 * property sources. It expects Strings as property values and it implements a kind of
 * property hierarchy mechanism based on the . notation.
 * 
 */
public interface PropertySource
{
	/**
	 * Returns the name of this property source.
	 * 
	 * @return The name of this property source.
	 */
	public String getName();

	/**
	 * Returns the PropertySet associated with this PropertySource.
	 * 
	 * @return The PropertySet object of this PropertySource.
	 */
	public PropertySet getPropertySet();

	/**
	 * Synchronizes this property source with its underlying storage.
	 */
	public void sync();
}
