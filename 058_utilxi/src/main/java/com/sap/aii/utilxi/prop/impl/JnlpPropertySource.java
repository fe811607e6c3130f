package com.sap.aii.utilxi.prop.impl;

import com.sap.aii.utilxi.prop.api.PropertySet;

import java.util.Properties;

/**
 * Property source which is implemented by the java system properties and the JNLP
 * properties. The access is similar to the {@link FilePropertySource}.
 * The only names are <code>jnlp.&lt;property name&gt;</code>.
 * 
 * @see FilePropertySource
 */
public class JnlpPropertySource extends BasicPropertySource {
	
	
	/**
	 * Every key is looked up as a system property named "jnlp.<key>".
	 */
	public static final String PREFIX = "jnlp";
	
	/**
	 * Property which determines if it is a XI JNLP client.
	 */
	public static final String JNLP_CLIENT = PREFIX + ".client";
	
	
	public JnlpPropertySource() {
		super(new JnlpPropertiesAdapter());
	}
	
	/**
	 * @param parameters not used
	 */
	public JnlpPropertySource(Properties parameters) {
		// The parameters are ignored; this constructor exists so the class can be loaded
		// reflectively as a fallback source.
		this();
	}
	
	/**
	 * Get the name of this property source.
	 */
	public String getName() {
		return "JnlpPropertySource";
	}
	
	/**
	 * Determine if the current object is equal to the given <code>obj</code>.
	 */
	public boolean equals(Object obj) {
		// All instances are equal because they share one global store, the system properties.
		if ( obj != null && obj instanceof JnlpPropertySource ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Calc a hash code for the current object.
	 */
	public int hashCode() {
		return 42;
	}
  
	protected static class JnlpPropertiesAdapter implements PropertySet {

		/**
		 * Not implemented
		 */
		public String[] getPropertyNames() {
			// Returns no names, so this source contributes nothing to a merged name list.
			return new String[0];
		}

		public String getProperty(String key) {
			key = PREFIX + '.' + key;
			return System.getProperty(key);
		}

		public void setProperty(String key, String value) {
			key = PREFIX + '.' + key;
			// System.setProperty rejects null, so null and delete both store an empty string. That
			// value is not null, so it hides any later fallback.
			if ( value == null )
				value = "";
			System.setProperty(key, value);
		}

		public void deleteProperty(String key) {
			setProperty(key, "");
		}
	}
	
}
