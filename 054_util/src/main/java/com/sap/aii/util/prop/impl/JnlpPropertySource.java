package com.sap.aii.util.prop.impl;

import com.sap.aii.util.prop.api.PropertySet;

import java.util.Properties;

/**
 * Property source for JNLP system properties 
 *
 */
public class JnlpPropertySource extends BasicPropertySource {
  
  public static final String PREFIX = "jnlp";
  public static final String JNLP_CLIENT = PREFIX+"."+"client";
  
  /**
   * Builds a presentaion of Jnlp system properties.
   */
  public JnlpPropertySource() {
    super(new JnlpPropertiesAdapter());
  }

  /**
   * Builds a presentaion of Jnlp system properties. 
   * @param parameters any parameters are ignored
   */
  public JnlpPropertySource(Properties parameters) {
    this();
  }

  /**
   * Returns the instance name of this property source.
   * @return instance name of this property source
   */
  public String getName() {
    return "JnlpPropertySource";
  }

  protected static class JnlpPropertiesAdapter implements PropertySet {
    public String[] getPropertyNames() {
      // No names are listed, so enumerating this set yields nothing even when prefixed system
      // properties exist.
      return new String[] { };
    }

    public String getProperty(String name) {
      // Names are stored as system properties under the "jnlp." prefix, so "client" reads and
      // writes "jnlp.client", the same key as JNLP_CLIENT.
      name = PREFIX+"."+name;
      return System.getProperty(name);
    }

    public void setProperty(String name, String value) {
      name = PREFIX+"."+name;
      // System.setProperty rejects a null value, so null is stored as an empty string.
      if (value == null) value = "";
      System.setProperty(name,value);
    }

    public void deleteProperty(String name) {
      // Deleting only blanks the value to ""; the system property stays defined.
      setProperty(name, "");
    }
    
  }
}
