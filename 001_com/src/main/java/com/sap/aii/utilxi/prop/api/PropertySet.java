package com.sap.aii.utilxi.prop.api;

/**
 * The <code>PropertySet</code> is a read-only set of name/value pairs, used
 * for passing configuration information to some component. It's completely
 * independent from {@link java.util.Properties}.
 *
 * <p>
 * The name of a property has to be of the form &lt;part&gt;{.&lt;part&gt;}.
 * Components and their related properties should use the same begin part. This
 * helps to organize configuration data in a file sorted way.
 *
 * </p>
 *
 * <p>
 * The set of properties might change as a result of outside influence (e.g. by
 * an administrator), that's why a <code>PropertySet</code> is a rather
 * volatile object. How long the content stays consistent, depends on the
 * actual implementation.
 * </p>
 *
 *
 * @see PropertySource
 */
public interface PropertySet {
	/**
	 * Returns the names of all the properties in this set. Names have the
	 * format &lt;part&gt;[.&lt;part&gt;].
	 *
	 * @return property names sorted alphabetically, never <code>null</code>.
	 */
	public String[] getPropertyNames();

	/**
	 * Returns the value associated with the specified property name.
	 *
	 * @param propName the name of the property
	 * @return the value associated with the given key, or <code>null</code>
	 *         if it was not found
	 */
	public String getProperty(String propName);

	/**
	    Sets a Property in the properties table with the given Name and Value.
	    A hierarchical separator is automatically used as prefix if the passed
	    node is not a top-level node, so that all elements of a hierarchical
	    node always have a common prefix.<br>
	 */
	public abstract void setProperty(String propName, String propVal);

	/**
	 * This constant specifies the name separator character used to compose
	 * property names.
	 */
	public final static char separator = '.';


}
