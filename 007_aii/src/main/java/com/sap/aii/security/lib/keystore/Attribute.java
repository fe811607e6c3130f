/*
 * A serializable pair of string key and value, with plain getters and setters; the two-argument
 * constructor and both setters write a debug trace of the new values when debug tracing is on for
 * this class's location.
 */
package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

public class Attribute implements Serializable {

  /**
   * These are static, so the logging handles are not part of the serialized form; only key and
   * value are.
   */
  private static final Location LOCATION = Location.getLocation(Attribute.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  private String key = null;
  private String value = null;

  public Attribute () {
    super();
  }

  public Attribute (String key, String value) {
    String METHOD = "Attribute( String, String )";
    // The beDebug check avoids building the argument array when tracing is off.
    if(LOCATION.beDebug())
       LOCATION.debugT( Attribute.CATEGORY, "Attribute " + METHOD, "Key: {0}; Value: {1}.", new Object[]{key, value});

    this.key = key;
    this.value = value;
  }

  /**
   * @param key The key to set.
   */
  public void setKey ( String key ) {
    String METHOD = "setKey( String )";
    if(LOCATION.beDebug())
       LOCATION.debugT( Attribute.CATEGORY, "Attribute " + METHOD, "Key: {0}.", new Object[]{key});

    this.key = key;
  }
  /**
   * @return Returns the key.
   */
  public String getKey () {
    return key;
  }
  /**
   * @param value The value to set.
   */
  public void setValue ( String value ) {
    String METHOD = "setValue( String )";
    if(LOCATION.beDebug())
       LOCATION.debugT( Attribute.CATEGORY, "Attribute " + METHOD, "Value: {0}.", new Object[]{value});

    this.value = value;
  }
  /**
   * @return Returns the value.
   */
  public String getValue () {
    return value;
  }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString () {
     // Nulls print as text; for example, a key of alias with a null value gives Key: alias Value:
     // null.
     String string = "Key: "  + this.key +" Value: " + this.value;
     return (string);
   }
}
