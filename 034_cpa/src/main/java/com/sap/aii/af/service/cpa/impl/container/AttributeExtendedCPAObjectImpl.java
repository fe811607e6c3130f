package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.exception.CPASchemaException;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManagedCPAObject;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;

import java.util.Iterator;
import java.util.List;

/**
 *
 * Implementation-class for {@link com.sap.aii.af.service.cpa.AttributeExtendedCPAObject}.
 * This class adds an attribute handling to the {@link com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl} class.
 * <br><br>
 *
 * The methods of this class are not synchronized. You should not use these methods, if you have not
 * independently implemented your own synchronization in your access methods.
 */

public abstract class AttributeExtendedCPAObjectImpl
  extends CPAObjectImpl
  implements AttributeExtendedCPAObject
{
  // Version string
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/container/AttributeExtendedCPAObjectImpl.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Built once on first use and then reused; later changes to getAttributes() are not picked up by
   * this cache.
   */
  private SchemaManagedCPAObject _schemaManagedObj = null;

  /**
   * Returns a string representation of the attributes of this CPA object.
   * @return the attributes of this CPA object.
   */
  abstract public String getAttributes();

  /**
   * return the adapter direction
   * @return the adapter direction
    */
  abstract public Direction getDirection();
  
  // Access to adapter specific data
  
  /**
   * returns the adapter type name
   * @return the adapter type name
   */
  abstract public String getAdapterType();

  /**
   * returns the SWCV of the adapter type
   * @return the SWCV of adapter type name
   */
  abstract public String getAdapterSWCV();

  /**
   * returns the namespace of the adapter type
   * @return the namespace of adapter type name
   */
  abstract public String getAdapterNamespace();

  /**
   * Lazily creates and parses the schema object from the attributes XML. If parsing throws, the
   * object is not cached, so the next call parses again.
   */
  public SchemaManagedCPAObject getSchemaManagedObject()
    throws CPASchemaException {

    if (_schemaManagedObj == null) {
      SchemaManagedCPAObject schemaManagedObj = new SchemaManagedCPAObject(this);
      String attributesString = getAttributes();
      schemaManagedObj.parseObjectFromXML(attributesString);
      _schemaManagedObj = schemaManagedObj;
    } // end of if
    return _schemaManagedObj;
  }

  /**
   * Parse the attributes of this CPA object and create a schema managed object.<br>
   * If the adapter type key of this object is not fully specified,
   * the parsing of attributes is skipped and <code>null</code> is returned.<br>
   * @return the schema managed object for this CPA object previously created.<br>
   * @exception CPAException if an error occurs during the parsing.
   */
  public SchemaManagedCPAObject parseXMLAttributes() throws CPAException {
    final String SIGNATURE = "parseXMLAttributes()";
    TRACE.entering(SIGNATURE, new Object[]{this});

    SchemaManagedCPAObject schemaManagedObject = null;
    // Parsing is skipped and null returned when no full adapter type key exists; callers must
    // handle null.
    if (SQLUtil.getAdapterTypeSchemaKey(this) != null) {
      schemaManagedObject = getSchemaManagedObject();
    } 
    else {
      // The second call passes true, which is used only to build the warning text showing the
      // incomplete key.
      TRACE.warningT(SIGNATURE, "SchemaManagedCPAObject could not be created, because AdapterType key is not fully specified: "
        + SQLUtil.getAdapterTypeSchemaKey(this, true)); 
    }

    TRACE.exiting(SIGNATURE, schemaManagedObject);
    return schemaManagedObject;
  }

  /**
   * Deletes the password attributes of this CPAObject
   * from the given secure store.<br>
   * @param configAccess the secure store interface where the password entries of this
   *        CPAOBject are stored.
   * @exception CPAException if an error occurs during the parsing of the SchemaManagedAttributes.
   */
  public void deletePasswordAttributes(ConfigurationAccess configAccess)
    throws CPAException {
    final String SIGNATURE = "deletePasswordAttributes(ConfigurationAccess)";

    SchemaManagedCPAObject attributes = getSchemaManagedObject();
    List<String> pwdNames = attributes.getPwdAttributeNames();
    // Secure store entries are keyed as objectId + "_" + attribute name, e.g. id "4711" and
    // attribute "pwd" give "4711_pwd".
    String prefix = getObjectId() + "_";
    configAccess.deleteEntries(prefix, pwdNames);
    TRACE.debugT(SIGNATURE, "Password attributes for " + this + "] successfully removed from secure store.");
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValue(String)
  */
  public Object getValue(String valueName)
    throws CPAException {
    // Lookup order for all getters below: first a value held directly on this object, then the XML
    // attributes. A CPAObjectException from the direct value is swallowed so the XML lookup is
    // tried instead.
    Object value = null;
    boolean found = false;

    // A name missing from the direct values goes straight to the schema lookup; its failures are
    // wrapped in CPALookupException.
    if (values.containsKey(valueName)) {
      try {
        value = super.getValue(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValue(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#isPassword(String)
  */
  public boolean isPassword(String name) throws CPAException {
    // Same two-level lookup as getValue: direct value first, then the XML schema.
    boolean isPassword = false;
    boolean found = false;

    if (values.containsKey(name)) {
      try {
        isPassword = super.isPassword(name);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        isPassword = schemaManagedObject.isPassword(name);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not check value " + name + " for password in attibutes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return isPassword;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValueAsString(String)
  */
  public String getValueAsString(String valueName)
    throws CPAException {
    String value = null;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsString(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsString(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValueAsInt(String)
  */
  public int getValueAsInt(String valueName)
    throws CPAException {
    // 0 is only the initial value; it is returned only if the schema lookup itself returns 0.
    int value = 0;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsInt(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsInt(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  @Override
  public Integer getValueAsIntObject(String valueName) throws CPAException {
    Integer value = null;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsIntObject(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsIntObject(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
    
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValueAsLong(String)
  */
  public long getValueAsLong(String valueName)
    throws CPAException {
    // Same fallback as getValueAsInt, for long values.
    long value = 0;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsLong(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsLong(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /**
   * Same lookup pattern as getValueAsIntObject, returning a Long that may be null.
   */
  @Override
  public Long getValueAsLongObject(String valueName) throws CPAException {
    Long value = null;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsLongObject(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsLongObject(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValueAsBoolean(String)
  */
  public boolean getValueAsBoolean(String valueName)
    throws CPAException {
    // Direct boolean value first; on failure or absence the XML attributes decide.
    boolean value = false;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsBoolean(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsBoolean(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValueAsBinary(String)
  */
  public BinaryData getValueAsBinary(String valueName)
    throws CPAException {
    // Same direct-then-schema lookup for binary data.
    BinaryData value = null;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsBinary(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsBinary(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getValueAsTable(String)
  */
  public TableData getValueAsTable(String valueName)
    throws CPAException {
    // Same direct-then-schema lookup for table data.
    TableData value = null;
    boolean found = false;

    if (values.containsKey(valueName)) {
      try {
        value = super.getValueAsTable(valueName);
        found = true;
      } // end of try
      catch (CPAObjectException coe) {
        // Fall back to handling on schema managed object level
      }
    } // end of if()

    if (!found) {
      try {
        SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
        value = schemaManagedObject.getValueAsTable(valueName);
      } // end of try
      catch (CPASchemaException cse) {
        String error =
          "Could not get value " + valueName + " from xml attributes. Reason: " + cse;
        throw new CPALookupException(error, cse);
      } // end of catch
    } // end of if()
    return value;
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.af.service.cpa.AttributeExtendedCPAObject#getAttributeNames()
  */
  public String[] getAttributeNames()
    throws CPAException {
    final String SIGNATURE = "getAttributeNames()";
    TRACE.entering(SIGNATURE);

    // Names come only from the XML attribute values, not from the values held directly on this
    // object.
    String[] list = null;

    // First fetch SchemaManagedValues from XML attributes
    try {
      SchemaManagedCPAObject schemaManagedObject = getSchemaManagedObject();
      // The array size is taken from the map before iterating; the map must not change during the
      // loop or the index goes out of range.
      int attrCount = schemaManagedObject.values.size();
      // Add size of attributes from XML schema
      list = new String[attrCount];
      Iterator<CPAObjectValue> iter = schemaManagedObject.values.values().iterator();
      int i = 0;
      while (iter.hasNext()) {
        CPAObjectValue objValue = iter.next();
        list[i++] = objValue.getName();
      } // end of while
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error =
        "Could not get SchemaManagedCPAObject for AttributeExtendedCPAObject "
          + getObjectId() + ". Reason: " + ex;
      TRACE.warningT(SIGNATURE, error);
      throw new CPALookupException(error, ex);
    } // end of catch

    TRACE.exiting(SIGNATURE, list);
    return list;
  }

  public String getStringRepresentation()
  {
    // Builds text like "(Name) keys: a=1 values: x=2"; the Attributes value is expanded through
    // the schema object rather than printed as raw XML.
    String signature = "(" + getObjectName() + ")";
    if (keys != null)
    {
      signature += " keys:";
      for (CPAObjectKey keyObject: keys.values()) 
      {
        signature += " " + keyObject.getName() + "=" + keyObject.getValue();
      }
    }
    if (values != null)
    {
      signature += " values:";
      for (CPAObjectValue valueObject: values.values()) 
      {
        // The name check ignores case. The schema text is shown instead of the raw XML, and any
        // parse error prints "[internal]" so this method never throws.
        if (valueObject.getName().equalsIgnoreCase(Constants.ATTRIBUTES_OBJECT_NAME))
        {
          try
          {
            signature += " " + valueObject.getName() + "=" + getSchemaManagedObject().getStringRepresentation();
          }
          catch (CPAException ex)
          {
            TRACE.catching("An exception is thrown in string representation of the attributes.",ex);
            signature += " " + valueObject.getName() + "=[internal]";
          }
        }
        else
        {
          signature += " " + valueObject.getName() + "=" + valueObject.getValue();
        }
      }
    }
    return signature;
  }
}
