package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class is to differ between different audit log or compliance entries in different datasources like db, archive or index 
 *
 */
public class DataSource implements AttributeValue {
  /** Constant for status database audit log */
  public static final DataSource DATABASE = new DataSource("DB");
  /** Constant for status archive audit log */
  public static final DataSource ARCHIVE = new DataSource("A");
  /** Constant for status index audit log */
  public static final DataSource INDEX = new DataSource("X");
  /** name of the resource bundle */
  public static final String RB_NAME= "com.sap.aii.mdt.api.data.rb_DataSource";  
  /**
   * Shared across threads; the check-then-put in getBundle may load the same bundle twice, but
   * each entry holds the same data.
   */
  protected static Map bundles= Collections.synchronizedMap(new HashMap());
  private static final Logger log = Logger.getLogger(DataSource.class.getName());

  /**
   * These are public and mutable. createType, availableTypes and parseFromString all read from
   * them, so adding to or removing from them changes which keys are accepted.
   */
  public static ArrayList engineSet= new ArrayList();
  public static HashMap engineMap= new HashMap();

  static {
    //fill type set
    engineSet.add(DATABASE.getKey());
    // Registering under getKey() is what lets readResolve and createType map a key back to the
    // same constant.
    engineMap.put(DATABASE.getKey(),DATABASE);
    engineSet.add(ARCHIVE.getKey());
    engineMap.put(ARCHIVE.getKey(),ARCHIVE);
    engineSet.add(INDEX.getKey());
    engineMap.put(INDEX.getKey(),INDEX);
  }
  private String type;

  /**
   * Constructor with key.
   * @param type
   */
  private DataSource(String type) {
    this.type= type;
  }

  /**
   *  returns the single instance of the data source
   *  @param  type key of the data source
   *  @return the data source for the key
   *  @throws IllegalArgumentException if type key is unknown
   */
 public static DataSource createType(String type) throws IllegalArgumentException {
    // Checks the list before the map; a key missing from the list is rejected even if the map has
    // it.
    if (engineSet.contains(type))
      return (DataSource) engineMap.get(type);
    else
      throw new IllegalArgumentException();
  }

  /**
   * returns the keys of all available data sources
   * @return Collection all available keys
   */
  public static Collection availableTypes() {
    return engineSet;
  }
 
  /**
   * Returns the key of this type
   * @return key
   */
  public String getKey(){
    return type;
  }

  /**
   *  checks on the equality of two data sources
   *  @return  boolean if the two data sources are equal
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj != null && obj instanceof DataSource) {
      if (type.equals(((DataSource) obj).type))
        return true;
      else
        return false;
    }    
    return false;
  }

  /**
   * Compare to method.
   * @param o the object to compare with
   * @return int the compare result
   */
  public int compareTo(Object o) {
    // Throws ClassCastException for other types and NullPointerException for null.
    DataSource stat= (DataSource) o;
    return type.compareTo(stat.type);
  }

  /**
   * Implemetation of the hashCode, to get hashCode of type
   * @return int the hash code
   */
  public int hashCode() {
    return type.hashCode();
  }

  /** String mapping method.
   * @return String the key of this data source.*/
  public String toString() {
    return type;
  }
 
  /**
   * Return the resource bundle with keyed localized messages, cached per name and locale
   * @param name
   * @param l
   * @return ResourceBundle
   */
  private ResourceBundle getBundle(String name, Locale l) {
    // The cache key joins the bundle name and locale with "%". Example: "rb%de_DE".
    String key=name+"%"+l;
    if (bundles.containsKey(key)) return (ResourceBundle) bundles.get(key);
    ResourceBundle rb=ResourceBundle.getBundle(name,l);
    bundles.put(key,rb);
    return rb;
  }
  /**
   * Overrides the default deserialize mechanism.
   * The method readResolve() returns the constant instance for the deserialized type.
   * 
   * @return Object the deserialized object
   */
  private Object readResolve() throws ObjectStreamException {
    final String method="readResolve()";
    log.entering(method);
    try {
      // Swaps the deserialized copy for the shared constant, so identity comparisons against
      // DATABASE, ARCHIVE and INDEX still work after deserialization.
      Object o=createType(type);
      log.debug("readResolve(): new object"+o.toString());
      log.exiting(method);
      return o;
    } catch (Exception e) {
      ObjectStreamException ee=new InvalidObjectException("Invalid type " + type);
      log.error("readResolve(): invalid status during deserialization",ee);
      throw ee;      
    }
  }

  /**
   * Gets localized toString of DataSource.
   * 
   * @param context
   * @return string of status
   */
  public String toString(AttributeContext context) {
    String statusString=null;
    Locale loc=null;
    if ( context!=null && context.getLocale()!=null) {
      loc=context.getLocale();
    } else {
      loc=Locale.getDefault();
    }
    try {
      ResourceBundle rb= getBundle(RB_NAME,loc);
      if (rb != null) {
        // A key missing from the bundle throws MissingResourceException, which is logged below.
        // The key itself is then returned as the text.
        statusString= rb.getString(type);
      }
    } catch (RuntimeException e) {
      log.log(e);
    }
    if (statusString == null) statusString=(type!=null?type:"");
    return statusString;
  }

  /***
   * returns the status as string.
   * <p>
   * @return statusString the status string
   */
  public String toHtmlString(AttributeContext context) {
    return this.toString(context);
  }

  /**
   * This method returns an AttributeValue parsed from the String.<br>
   * 
   * @param str
   * @return AttributeValue
   */
  public static AttributeValue parseFromString(String str) {
    return createType(str);
  }

  /**
   * This method returns an AttributeValue of type DataSource of this value, parsed from the String.
   * 
   * @param context
   * @param str
   * @return AttributeValue
   * @throws ParseException if the input string is not parseable as an AttributeValue object
   */
  public static AttributeValue parseFromString(AttributeContext context, String str) throws ParseException {
    String value=null;
    DataSource type=null;
    // Compares against each localized text, so the result depends on the context locale. A null
    // input always ends in ParseException.
    Collection coll=engineMap.values();
    int i=0;
    for (Iterator it = coll.iterator(); it.hasNext();i++) {
      type=(DataSource) it.next();
      value=type.toString(context);
      if (value.equals(str)) {        
        return type;
      }
    }
    throw new ParseException("No Object for the String"+str,0);
  }

  /**
   * This method checks if the AttributeValue implementing object is empty.
   * The semantic of empty is that isEmpty() will return true, only, if the AttributeValue implementing object is null, or
   * contains null values for all of its members.</br>
   * 
   * This method returns always false, because there are fixed values.
   * @return true if this object does not fill any value.
   * @see AttributeValue
   */
  public boolean isEmpty(){
    return false;
  }
}
