package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One attribute value holding zero or more single values. A leave holds primitive values and keeps
 * a type id and encoding; a non-leave holds nested GenericDataInstances and has both of those set
 * to null.
 */
public class GenericAttributeMultivalue
{
  private static final Logger sLogger = Logger.getLogger(GenericAttributeMultivalue.class.getName());
  private boolean iIsLeave;
  private String iLeaveTypeId;
  private String iLeaveEncoding;
  /**
   * Mixed element types are possible, because the getters cast on every read.
   */
  private List iSingleValues;

  /**
   * Returns the live list, so changes made through it change this value.
   */
  protected List getSingleValues()
  {
    return this.iSingleValues;
  }

  private void initSingleValue(boolean aIsLeave, Object aSingleValue, String aLeaveTypeId, String aLeaveEncoding)
  {
    this.iIsLeave = aIsLeave;
    this.iSingleValues = new ArrayList(1);
    this.iSingleValues.add(aSingleValue);

    if (this.iIsLeave) {
      this.iLeaveTypeId = aLeaveTypeId;
      this.iLeaveEncoding = aLeaveEncoding;
    } else {
      this.iLeaveTypeId = null;
      this.iLeaveEncoding = null;
    }
  }

  private void initMultiValue(boolean aIsLeave, Object[] aMultiValue, String aLeaveTypeId, String aLeaveEncoding)
  {
    this.iIsLeave = aIsLeave;

    // The elements are copied into a new list, so later writes to the caller's array do not show
    // here. A null array throws NullPointerException.
    this.iSingleValues = new ArrayList(aMultiValue.length);

    for (int i = 0; i < aMultiValue.length; i++) {
      this.iSingleValues.add(aMultiValue[i]);
    }

    if (this.iIsLeave) {
      this.iLeaveTypeId = aLeaveTypeId;
      this.iLeaveEncoding = aLeaveEncoding;
    } else {
      this.iLeaveTypeId = null;
      this.iLeaveEncoding = null;
    }
  }

  /**
   * Takes the list as it is, without copying, so later changes by the caller show through here.
   */
  protected GenericAttributeMultivalue(boolean aIsLeave, List aSingleValues, String aLeaveTypeId, String aLeaveEncoding)
  {
    this.iIsLeave = aIsLeave;
    this.iSingleValues = aSingleValues;

    if (this.iIsLeave) {
      this.iLeaveTypeId = aLeaveTypeId;
      this.iLeaveEncoding = aLeaveEncoding;
    } else {
      this.iLeaveTypeId = null;
      this.iLeaveEncoding = null;
    }
  }

  public GenericAttributeMultivalue(String aSingleValue)
  {
    // A single null string still counts as one value, so getSize returns 1 and getIsNull(0)
    // returns true.
    initSingleValue(true, aSingleValue, "string", null);
  }

  public GenericAttributeMultivalue(String[] aMultiValue) {
    initMultiValue(true, aMultiValue, "string", null);
  }

  public GenericAttributeMultivalue(byte[] aSingleValue) {
    // The array is stored as given, not copied.
    initSingleValue(true, aSingleValue, "bytearray", null);
  }

  public GenericAttributeMultivalue(byte[][] aMultiValue) {
    initMultiValue(true, aMultiValue, "bytearray", null);
  }

  public GenericAttributeMultivalue(InputStream aSingleValue) {
    // The stream is stored as given and is not read here.
    initSingleValue(true, aSingleValue, "inputstream", null);
  }

  public GenericAttributeMultivalue(InputStream[] aMultiValue) {
    initMultiValue(true, aMultiValue, "inputstream", null);
  }

  public GenericAttributeMultivalue(GenericDataInstance aSingleValue) {
    // Nested instances are never leaves, so the type id "gdi" passed here is dropped and
    // getLeaveTypeId returns null.
    initSingleValue(false, aSingleValue, "gdi", null);
  }

  public GenericAttributeMultivalue(GenericDataInstance[] aMultiValue) {
    initMultiValue(false, aMultiValue, "gdi", null);
  }

  public boolean getIsLeave()
  {
    return this.iIsLeave;
  }

  public String getLeaveTypeId() {
    return this.iLeaveTypeId;
  }

  public String getLeaveEncoding() {
    return this.iLeaveEncoding;
  }

  public int getSize() {
    // A null list counts as size 0; only the protected constructor can leave it null.
    return this.iSingleValues == null ? 0 : this.iSingleValues.size();
  }

  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to getSize()-1.
   */
  public boolean getIsNull(int index) {
    // Throws NullPointerException when the list is null, which only the protected constructor
    // allows.
    return this.iSingleValues.get(index) == null;
  }

  /**
   * Throws ClassCastException if the value at this index is not a String, for example a byte
   * array.
   */
  public String getString(int index) {
    return (String)this.iSingleValues.get(index);
  }

  public GenericDataInstance getGenericDataInstance(int index) {
    // A null entry casts to null, so this returns null for it even on a leave. A non-null
    // primitive value throws ClassCastException.
    return (GenericDataInstance)this.iSingleValues.get(index);
  }

  public String[] getStrings()
  {
    // getSize is 0 for a null list, so this then gives an empty array. A non-string element throws
    // ClassCastException.
    String[] lStrings = new String[getSize()];

    for (int i = 0; i < getSize(); i++) {
      lStrings[i] = getString(i);
    }

    return lStrings;
  }

  public GenericDataInstance[] getGenericDataInstances()
  {
    GenericDataInstance[] lGenericDataInstances = new GenericDataInstance[getSize()];

    for (int i = 0; i < getSize(); i++) {
      lGenericDataInstances[i] = getGenericDataInstance(i);
    }

    return lGenericDataInstances;
  }
}
