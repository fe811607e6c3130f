package com.sap.aii.utilxi.prop.api;

/**
 * A PropertySource gets a property set (from a file or other source) and returns them via getPropertySet()
 */
public interface PropertySource{

	/**
	 * A human readable name for the property source; e.g. the file name for FilePropertySource
	 * @return The name
	 */
	public String getName();

	/**
	 * Synchronizes properties (if the set has not been provided by PropertySource,
	 * sync has no effect):
	 * <br>
	 * same as {@link #getPropertySet()} but with
	 * <br>
	 * <ul>
	 *		<li> synchronizing the underlying map in case of caching PropertySources </li>
	 *		<li> updating local map in case of flat file PropertySources (reload from file) </li>
	 * </ul>
	 */
	public void sync();

	/**
	 * Returns the PropertySet
	 * <br>
	 * If getPropertySet() is called on the same PropertySource instance multiple times, either
	 * <br>
	 * <ul>
	 *		<li> the same instance of PropertySet is returned in each call (synchronized via a local volatile variable) </li>
	 *		<li> synchronization is done on the underlying map </li>
	 * </ul>
	 * @return The property set
	 */
	public PropertySet getPropertySet();

}
