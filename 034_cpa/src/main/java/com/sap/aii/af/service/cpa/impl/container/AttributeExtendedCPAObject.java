package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheMode;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.exception.CPASchemaException;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManagedCPAObject;
import com.sap.aii.af.service.trace.Trace;

import java.util.Iterator;

/**
 * The abstract class <code>AttributeExtendedCPAObject</code> implements methods
 * to parse the XML string from the attributes column and return the found
 * parameter values.
 */
public abstract class AttributeExtendedCPAObject extends CPAObject {


  /**
   * Class version information.
   */
  public static final String VERSION_ID =
  "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_cpa/java/com/sap/aii/af/service/cpa/impl/container/AttributeExtendedCPAObject.java#1 $";


  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Returns the XML string holding the attributes of this object.
   *
   * @return the attributes XML, or <code>null</code> if there is none
   */
  public abstract String getAttributes();


  public abstract Direction getDirection();


  public abstract String getAdapterType();


  public abstract String getAdapterSWCV();


  public abstract String getAdapterNamespace();


  /**
   * Returns the parsed form of the attributes XML for this object, taken from the "Attributes"
   * cache region when the cache is initialized. The XML is parsed here instead only when the cache
   * is not initialized, or when the item is missing and the cache runs in ONDEMAND mode. In any
   * other mode a cache miss is not parsed here and ends in a CPASchemaException.
   */
  public SchemaManagedCPAObject getSchemaManagedObject() throws CPAException {
    SchemaManagedCPAObject schemaManagedObject = null;

    // get parsed attributes from cache
    CacheManager cm = CacheManager.getInstance();

    if (cm.initialized()) {
      schemaManagedObject = 
        (SchemaManagedCPAObject)cm.getCacheItemDataFromRegion("Attributes",
            "Attributes:" + getObjectId());
    }

    // A miss is only filled locally in ONDEMAND mode. In other modes the cache is expected to be
    // fully loaded, so a missing entry is reported as an error rather than parsed.
    if (!cm.initialized() || (schemaManagedObject == null && 
        cm.getCacheMode() == CacheMode.ONDEMAND)) {
      schemaManagedObject = new SchemaManagedCPAObject(this);
      String attributesString = getAttributes();

      // A null attributes string leaves an empty schema managed object, so lookups on it do not
      // find a value instead of failing on the parse.
      if (attributesString != null) {
        schemaManagedObject.parseObjectFromXML(attributesString);
      }

      // Only ONDEMAND mode writes the freshly parsed object back to the cache. When the cache is
      // not initialized, every call parses the XML again.
      if (cm.getCacheMode() == CacheMode.ONDEMAND && schemaManagedObject !=
          null) {
        cm.addCacheItem(schemaManagedObject);
      }
    }

    // This is reached only on a cache miss when the cache is initialized and the mode is not
    // ONDEMAND.
    if (schemaManagedObject == null) {
      CPASchemaException cpaException =
        new CPASchemaException("SchemaManagedCPAObject not available for AttributeExtendedCPAObject.");
      throw cpaException;
    }

    return schemaManagedObject;
  }


  /**
   * Returns the value of the specified attribute.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value, or <code>null</code> if the specified
   * attribute does not exist
   */
  public Object getValue(String valueName) throws CPAException {

    // first look in the cache registered values
    Object value = null;
    // The flag records whether the cache registered values answered. A null value from the
    // superclass still counts as found, so the XML is only consulted when the superclass throws
    // CPAObjectException.
    boolean found = false;

    // A CPAObjectException from the superclass means "not a registered value" and is deliberately
    // swallowed so the lookup falls through to the XML attributes.
    try {
      value = super.getValue(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValue(valueName);
      } catch (CPASchemaException cse) {
        // Schema failures are rethrown as CPALookupException carrying the value name. Other
        // CPAExceptions from the schema managed object propagate unchanged.
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns information whether an attribute is a password or not.
   *
   * @param name the name of the attribute
   * @return the TRUE if attribut is a password, or FALSE otherwise
   */
  public boolean isPassword(String name) throws CPAException {

    // first look in the cache registered values
    boolean isPassword = false;
    // Same two-step lookup as getValue: registered values first, then the attributes XML when the
    // superclass throws CPAObjectException.
    boolean found = false;

    try {
      isPassword = super.isPassword(name);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        isPassword = schemaManagedObject.isPassword(name);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't check value " + name + " for password " + "in attibutes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return isPassword;
  }


  /**
   * Returns the value of the specified attribute as <code>String</code>.<br>
   * If the value is represented by a <code>TableData</code> or a
   * <code>BinaryData</code> object, an exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value, or <code>null</code> if the specified
   * attribute does not exist
   */
  public String getValueAsString(String valueName) throws CPAException {

    // first look in the cache registered values
    String value = null;
    // Same two-step lookup as getValue; a null string returned by the superclass is final and is
    // not looked up in the XML.
    boolean found = false;

    try {
      value = super.getValueAsString(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsString(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as <code>int</code>.<br>
   * If the value is represented by a <code>TableData</code> or a
   * <code>BinaryData</code> object, an exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value
   */
  public int getValueAsInt(String valueName) throws CPAException {

    // first look in the cache registered values
    int value = 0;
    // The primitive result starts at 0 but is always overwritten or an exception is thrown, so 0
    // is never returned merely as a default.
    boolean found = false;

    try {
      value = super.getValueAsInt(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsInt(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as an <code>Integer</code>
   * object.<br>
   * If the value is represented by a <code>TableData</code> or a
   * <code>BinaryData</code> object, an exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value, or <code>null</code> if the specified
   * attribute does not exist
   */
  public Integer getValueAsIntObject(String valueName) throws CPAException {

    // first look in the cache registered values
    Integer value = null;
    // Same two-step lookup as getValue, returning the boxed form so that a missing attribute can
    // be reported as null.
    boolean found = false;

    try {
      value = super.getValueAsIntObject(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsIntObject(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as <code>long</code>.<br>
   * If the value is represented by a <code>TableData</code> or a
   * <code>BinaryData</code> object, an exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value
   */
  public long getValueAsLong(String valueName) throws CPAException {

    // first look in the cache registered values
    long value = 0;
    // Same two-step lookup as getValueAsInt, for long values.
    boolean found = false;

    try {
      value = super.getValueAsLong(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsLong(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as an <code>Long</code>
   * object.<br>
   * If the value is represented by a <code>TableData</code> or a
   * <code>BinaryData</code> object, an exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value, or <code>null</code> if the specified
   * attribute does not exist
   */
  public Long getValueAsLongObject(String valueName) throws CPAException {


    // first look in the cache registered values
    Long value = null;
    // Same two-step lookup, returning a Long object; this method delegates to getValueAsLongObject
    // on both the superclass and the schema managed object.
    boolean found = false;

    try {
      value = super.getValueAsLongObject(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsLongObject(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as <code>boolean</code>.
   * <br>
   * If the value is represented by a <code>TableData</code> or a
   * <code>BinaryData</code> object, an exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value
   */
  public boolean getValueAsBoolean(String valueName) throws CPAException {
    // first look in the cache registered values
    boolean value = false;
    // The initial false is always overwritten or an exception is thrown, so false is never
    // returned merely as a default.
    boolean found = false;

    try {
      value = super.getValueAsBoolean(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsBoolean(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as a <code>BinaryData</code>
   * object.<br>
   * If the value is not represented by a <code>BinaryData</code> object, an
   * exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value, or <code>null</code> if the specified
   * attribute does not exist
   */
  public BinaryData getValueAsBinary(String valueName) throws CPAException {
    // first look in the cache registered values
    BinaryData value = null;
    // Same two-step lookup; type mismatches are reported by the called getValueAsBinary methods,
    // not here.
    boolean found = false;

    try {
      value = super.getValueAsBinary(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsBinary(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Returns the value of the specified attribute as a <code>TableData</code>
   * object.<br>
   * If the value is not represented by a <code>TableData</code> object, an
   * exception is thrown.
   *
   * @param valueName the name of the attribute
   * @return the attribute's value, or <code>null</code> if the specified
   * attribute does not exist
   */
  public TableData getValueAsTable(String valueName) throws CPAException {
    // first look in the cache registered values
    TableData value = null;
    // Same two-step lookup; type mismatches are reported by the called getValueAsTable methods,
    // not here.
    boolean found = false;

    try {
      value = super.getValueAsTable(valueName);
      found = true;
    } catch (CPAObjectException coe) {
    }

    if (!found) {
      // then look into the parameters from xml
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsTable(valueName);
      } catch (CPASchemaException cse) {
        String error =
          "Couldn't get value " + valueName + " from xml " + "attributes, " +
          "due to: " + cse.getMessage();
        throw new CPALookupException(error);
      }
    }

    return value;
  }


  /**
   * Gets the list which contains all attribute names.
   *
   * @return a String array containing all attribute names.
   * @exception CPALookupException if the attributes could not be read.
   */
  public String[] getAttributeNames() throws CPAException {
    // Lists only names held by the schema managed object, that is the attributes XML, not the
    // cache registered values of the superclass.
    final String SIGNATURE = "getAttributeNames()";
    TRACE.entering(SIGNATURE);

    String[] list = null;

    try {
      // one name per value held by the schema managed object
      SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
      // The array is sized from the same map that is iterated, so each value fills exactly one
      // slot. An empty map gives an empty array, not null.
      int attrCount = schemaManagedObject.values.size();
      list = new String[attrCount];

      Iterator iter = schemaManagedObject.values.values().iterator();
      int i = 0;

      while (iter.hasNext()) {
        CPAObjectValue objValue = (CPAObjectValue)iter.next();
        list[i++] = objValue.getName();
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);

      String error =
        "Couldn't get SchemaManagedCPAObject for AttributeExtendedCPAObject " +
        getObjectId() + ", " + "due to: " + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      throw new CPALookupException(error);
    }

    TRACE.exiting(SIGNATURE, list);

    return list;
  }

}
