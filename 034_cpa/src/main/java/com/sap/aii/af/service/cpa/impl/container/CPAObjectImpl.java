/*
 * Base class for cacheable objects whose data sits in two name-indexed maps, keys and values, each
 * entry holding a name, a data type string, a size and a value. Subclasses supply the id, name and
 * type and fill the maps through setKeys and setValues before any typed getter or setter runs,
 * because those methods read the maps directly. Each typed getter and setter first checks that the
 * name exists and that the entry's declared type matches, then reads or writes the entry object in
 * place. Some paths cut String values to the entry's size. An optional semantical key, a list of
 * value names, blocks changes to those values and feeds the MD5 key. Cache keys, string dumps,
 * equality, ordering and deep cloning are all derived from these maps and the object id.
 */
package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.cache.AbstractCacheItem;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectKeyException;
import com.sap.aii.utilxi.misc.api.Digest;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements Cloneable so clone() can call super.clone(); each subclass supplies its identity
 * through the abstract methods below.
 */
public abstract class CPAObjectImpl extends AbstractCacheItem implements CPAObject, Cloneable {
  /**
   * Passed to the Trace instance below, so trace output from this class carries this identifier.
   */
  private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/container/CPAObjectImpl.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Key entries by entry name; null until setKeys runs, and replaced as a whole, not merged, on
   * every setKeys call.
   */
  protected HashMap<String, CPAObjectKey> keys = null;
  /**
   * Value entries by entry name; null until setValues runs, and replaced as a whole on every
   * setValues call.
   */
  protected HashMap<String, CPAObjectValue> values = null;
  /**
   * Classes that checkObjectEntryType tests in order; an entry's data type string must occur in
   * one of these class names, so only these Java types can pass through setKey and
   * setValue(Object).
   */
  private static final Class[] supportedTypes =
      {String.class, Integer.class, Long.class, Boolean.class,
          BinaryData.class, TableData.class, Timestamp.class,
          Date.class};

  /**
   * Ordered names of the value entries that form the semantical key; null means there is none, so
   * the MD5 key and key-value array are null and no value is write-protected.
   */
  private LinkedList<String> semanticalKey = null;
  /**
   * Alternative cache keys set by the subclass; returned as is and copied by clone.
   */
  protected String[] altKeys = null;
  protected String[] partialKeys = null;
  /**
   * When non-null, lists value entry names in the order getValueObjects returns them; a name with
   * no entry yields a null element in that list.
   */
  protected String[] valueOrder = null;

  /**
   * Cached hash of the object id; -1 means not yet computed.
   */
  private int hashCode = -1;

  /**
   * The object id drives equals, hashCode, compareTo and the cache key, so it must stay stable
   * once hashCode has been called.
   */
  public abstract String getObjectId();

  public abstract String getObjectName();

  public abstract CPAObjectType getObjectType();

  protected abstract String getDBTableName();

  protected CPAObjectImpl() {}

  protected String getCacheKey() {
    final String SIGNATURE = "getCacheKey()";
    TRACE.entering(SIGNATURE);

    // Example: object name "Channel" and id "abc" give "Channel:abc".
    String cacheKey = getObjectName() + ":" + getObjectId();

    TRACE.exiting(SIGNATURE, cacheKey);
    return cacheKey;
  }

  /**
   * Joins the key values with commas in array order; values "x" and 5 give "x,5", an empty array
   * gives an empty string, and a null value is appended as the text null.
   */
  protected String getKeyBasedObjectId(CPAObjectKey[] keys) {
    final String SIGNATURE = "getKeyBasedObjectId()";
    TRACE.entering(SIGNATURE);

    StringBuilder objectId = new StringBuilder();
    for (CPAObjectKey objectKey : keys) {
      if (objectId.length() > 0) {
        objectId.append(',');
      }
      objectId.append(objectKey.getValue());
    }

    return TRACE.exiting(SIGNATURE, objectId.toString());
  }

  protected String[] getAlternativeCacheKeys() {
    return altKeys;
  }

  protected void setAlternativeCacheKeys(String[] altKeys) {
    this.altKeys = altKeys;
  }

  protected String[] getPartialCacheKeys() {
    return partialKeys;
  }

  protected void setPartialCacheKeys(String[] partialKeys) {
    this.partialKeys = partialKeys;
  }

  /**
   * Object name, a colon, then the arguments joined by commas: name "Party" with arguments "A" and
   * 7 gives "Party:A,7", and no arguments gives "Party:".
   */
  protected String renderPartialCacheKey(Object... keys) {
    final String SIGNATURE = "getPartialCacheKey(Object...)";
    TRACE.entering(SIGNATURE, keys);

    StringBuilder result = new StringBuilder();

    result.append(getObjectName());
    result.append(':');
    for (int ii = 0; ii < keys.length; ii++) {
      if (ii > 0) {
        result.append(',');
      }
      result.append(keys[ii]);
    }
    return TRACE.exiting(SIGNATURE, result.toString());
  }

  /**
   * The cache holds the object itself, not a copy, so later changes to this object show up in the
   * cache.
   */
  protected CPAObject getCacheData() {
    return this;
  }

  protected boolean hasSemanticalKey() {
    return semanticalKey != null;
  }

  public LinkedList<String> getSemanticalKey() {
    return semanticalKey;
  }

  /**
   * Returns one string per semantical key name, in list order, taken from each value's toString;
   * null when there is no semantical key. An unknown value name raises CPAException from getValue,
   * which is rewrapped as CPAObjectException.
   */
  public String[] getSemanticalKeyValue() throws CPAObjectException {
    String[] keyVal = null;

    if (hasSemanticalKey()) {
      try {
        LinkedList<String> lst = getSemanticalKey();
        keyVal = new String[lst.size()];
        int i = 0;
        for (String valueNameStr : lst) {
          keyVal[i++] = getValue(valueNameStr).toString();
        }
      } catch (CPAException oe) {
        String error = "Could not calculate semantical key values. Reason: " + oe;
        throw new CPAObjectException(error, oe);
      }

    }

    return keyVal;
  }

  protected void setSemanticalKey(LinkedList<String> semanticalKey) {
    this.semanticalKey = semanticalKey;
  }

  /**
   * Concatenates the object name with each semantical key value's toString, with no separators,
   * and digests the default-charset bytes; name "P" with values "a" and "b" digests the text
   * "Pab". Returns null when there is no semantical key.
   */
  protected String calculateMD5ObjectKey() throws CPAObjectException {
    String md5Key = null;
    if (hasSemanticalKey()) {
      try {
        String key = getObjectName();

        LinkedList keys = getSemanticalKey();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
          String keyValueNameStr = (String) iter.next();
          key = key + getValue(keyValueNameStr).toString();
        }

        Digest digest = new Digest(key.getBytes());
        md5Key = digest.toString();
      } catch (CPAException oe) {
        String error = "Could not calculate MD5 key value. Reason: " + oe;
        throw new CPAObjectException(error, oe);
      }
    }
    return md5Key;
  }

  /**
   * Values named in the semantical key decide the MD5 key and the key-value array, so they must
   * not change; the two-argument setters always run this check, and the three-argument ones run it
   * only when asked.
   */
  protected void checkValueForSemanticalKey(String name) throws CPAObjectException {
    if ((semanticalKey != null) && (semanticalKey.contains(name))) {
      String error = "Couldn't change value for " + name
          + " because it is defined as part of the semantical key";
      throw new CPAObjectException(error);
    }
  }

  /**
   * Rebuilds the key map from the list; unlike the array overload, it neither rejects null values
   * nor shortens strings. A later entry with the same name replaces an earlier one.
   */
  protected void setKeys(LinkedList<CPAObjectKey> keys) throws CPAObjectException {

    this.keys = new HashMap<String, CPAObjectKey>();

    for (CPAObjectKey curKey : keys) {
      this.keys.put(curKey.getName(), curKey);
    }

  }

  /**
   * Rejects any null key value and shortens String keys longer than a positive size, writing the
   * shorter value back into the caller's entry object, which the map then holds. With size 3,
   * "abcdef" becomes "abc". If an exception is thrown, the map keeps only the entries before the
   * bad one.
   */
  protected void setKeys(CPAObjectKey[] keys) throws CPAObjectException {

    this.keys = new HashMap<String, CPAObjectKey>();

    for (int i = 0; i < keys.length; i++) {
      CPAObjectKey curKey = keys[i];
      Object curData = curKey.getValue();

      if (curData == null) {
        throw new CPAObjectKeyException("Value of key must not be null: " + curKey.getName());
      }

      // The type name is matched exactly here, while the typed getters and setters ignore case.
      if (curKey.getDataType().equals("String") && curKey.getSize() > 0) {
        if (((String) curData).length() > curKey.getSize()) {
          keys[i].setValue(curData.toString().substring(0, curKey.getSize()));
        }
      }

      this.keys.put(keys[i].getName(), keys[i]);
    }

  }

  /**
   * Rebuilds the value map from a raw list and rejects any element that is not a CPAObjectValue;
   * values are stored as given, with no shortening.
   */
  protected void setValues(LinkedList values) throws CPAObjectException {

    this.values = new HashMap<String, CPAObjectValue>();

    Iterator iter = values.iterator();
    while (iter.hasNext()) {
      Object curValue = iter.next();

      if (!(curValue instanceof CPAObjectValue)) {
        throw new CPAObjectKeyException("Invalid type in CPAObject.setValues: "
            + curValue.getClass().getName() + ". CPAObjectKey required.");
      }
      this.values.put(((CPAObjectValue) curValue).getName(), (CPAObjectValue) curValue);
    }

  }

  /**
   * Works like the key array overload, but a null value is allowed; only a non-null String longer
   * than a positive size is cut, and the cut is written into the caller's entry.
   */
  protected void setValues(CPAObjectValue[] values) {

    this.values = new HashMap<String, CPAObjectValue>();

    for (int i = 0; i < values.length; i++) {

      CPAObjectValue curValue = values[i];
      Object curData = curValue.getValue();

      if (curData != null) {
        if (curValue.getDataType().equals("String") && curValue.getSize() > 0) {
          if (((String) curData).length() > curValue.getSize()) {
            values[i].setValue(curData.toString().substring(0, curValue.getSize()));
          }
        }
      }

      this.values.put(values[i].getName(), values[i]);
    }
  }

  /**
   * Object name followed by ":" plus each key's name and value, e.g. "Party:id42" for key id=42;
   * the order is the HashMap's iteration order, not the declaration order.
   */
  protected String getKey() {

    String keySignature = this.getObjectName();
    Iterator keyIterator = keys.values().iterator();

    while (keyIterator.hasNext()) {
      CPAObjectKey keyObject = (CPAObjectKey) keyIterator.next();
      keySignature += ":" + keyObject.getName() + keyObject.getValue();
    }
    return keySignature;
  }

  protected CPAObjectKey getKeyObject(String name) {
    return keys.get(name);
  }

  protected boolean hasKeyObject(String name) {
    return keys.containsKey(name);
  }

  protected CPAObjectValue getValueObject(String name) {
    return values.get(name);
  }

  protected boolean hasValueObject(String name) {
    return values.containsKey(name);
  }

  protected Collection<CPAObjectKey> getKeyObjects() {
    return keys.values();
  }

  /**
   * Without valueOrder, returns the live map view in HashMap order; with it, builds a new list in
   * the declared order.
   */
  protected Collection getValueObjects() {
    if (valueOrder != null) {
      LinkedList<CPAObjectValue> orderedValues = new LinkedList<CPAObjectValue>();
      for (int i = 0; i < valueOrder.length; i++) {
        String valName = valueOrder[i];
        orderedValues.add(values.get(valName));
      }
      return orderedValues;
    } else {
      return values.values();
    }
  }

  /** The key entries, for monitoring. */
  public Collection<CPAObjectKey> getKeyEntries() {
    return getKeyObjects();
  }

  /** The value entries in their order, for monitoring. */
  public Collection getValueEntries() {
    return getValueObjects();
  }

  /**
   * Guards every typed key accessor, so an unknown name raises a CPAObjectException instead of
   * reaching a null entry.
   */
  private void checkNameForKey(String name) throws CPAObjectException {
    if (!keys.containsKey(name)) {
      throw new CPAObjectException("Key with name " + name + " not available");
    }
  }

  private void checkNameForValue(String name) throws CPAObjectException {
    if (!values.containsKey(name)) {
      throw new CPAObjectException("Value with name " + name + " not available");
    }
  }

  protected Object getKey(String name) throws CPAObjectException {
    checkNameForKey(name);
    return keys.get(name).getValue();
  }

  protected String getKeyAsString(String name) throws CPAObjectException {
    checkNameForKey(name);

    Object data = keys.get(name).getValue();

    // A null key value comes back as null rather than the text "null".
    return (data == null) ? null : data.toString();
  }

  protected int getKeyAsInt(String name) throws CPAObjectException {
    checkNameForKey(name);

    CPAObjectKey keyObject = keys.get(name);
    // The check ignores case, so a key declared as "integer" passes as well.
    if (!keyObject.getDataType().equalsIgnoreCase("Integer")) {
      throw new CPAObjectException("Could not get the key " + name + " as Integer. Type is "
          + keyObject.getDataType());
    }

    return ((Integer) keys.get(name).getValue()).intValue();
  }

  protected long getKeyAsLong(String name) throws CPAObjectException {
    checkNameForKey(name);

    CPAObjectKey keyObject = keys.get(name);
    if (!keyObject.getDataType().equalsIgnoreCase("Long")) {
      throw new CPAObjectException("Could not get the key " + name + " as Long. Type is "
          + keyObject.getDataType());
    }

    return ((Long) keys.get(name).getValue()).longValue();
  }

  protected boolean getKeyAsBoolean(String name) throws CPAObjectException {
    checkNameForKey(name);

    CPAObjectKey keyObject = keys.get(name);
    if (!keyObject.getDataType().equalsIgnoreCase("Boolean")) {
      throw new CPAObjectException("Could not get the key " + name + " as Boolean. Type is "
          + keyObject.getDataType());
    }

    return ((Boolean) keys.get(name).getValue()).booleanValue();
  }

  protected Timestamp getKeyAsTimestamp(String name) throws CPAObjectException {
    checkNameForKey(name);

    CPAObjectKey keyObject = keys.get(name);
    if (!keyObject.getDataType().equalsIgnoreCase("Timestamp")) {
      throw new CPAObjectException("Could not get the key " + name + " as Timestamp. Type is "
          + keyObject.getDataType());
    }

    return (Timestamp) keys.get(name).getValue();
  }

  protected Date getKeyAsDate(String name) throws CPAObjectException {
    checkNameForKey(name);

    CPAObjectKey keyObject = keys.get(name);
    if (!keyObject.getDataType().equalsIgnoreCase("Date")) {
      throw new CPAObjectException("Could not get the key " + name + " as Date. Type is "
          + keyObject.getDataType());
    }

    return (Date) keys.get(name).getValue();
  }

  /**
   * Generic read that returns the stored object with no type check; the semantical key methods use
   * it.
   */
  public Object getValue(String name) throws CPAException {
    checkNameForValue(name);
    return values.get(name).getValue();
  }

  public boolean isPassword(String name) throws CPAException {
    checkNameForValue(name);
    // Reads the entry's isPassword field directly.
    return values.get(name).isPassword;
  }

  public String getValueAsString(String name) throws CPAException {
    checkNameForValue(name);

    Object data = values.get(name).getValue();

    // A null value comes back as null, not as the text "null".
    return (data == null) ? null : data.toString();
  }

  /**
   * A null value maps to 0 here, while getValueAsIntObject returns the null itself; use the object
   * variant to tell an unset value from zero.
   */
  public int getValueAsInt(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Integer")) {
      throw new CPAObjectException("Could not get the value " + name + " as Integer. Type is "
          + valueObject.getDataType());
    }
    Object value = values.get(name).getValue();
    if (value == null) {
      return 0;
    }
    return ((Integer) value).intValue();

  }

  public Integer getValueAsIntObject(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Integer")) {
      throw new CPAObjectException("Could not get the value " + name + " as Integer. Type is "
          + valueObject.getDataType());
    }

    return (Integer) values.get(name).getValue();

  }

  /**
   * A null value maps to 0 here, while getValueAsLongObject returns the null itself.
   */
  public long getValueAsLong(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Long")) {
      throw new CPAObjectException("Could not get the value " + name + " as Long. Type is "
          + valueObject.getDataType());
    }

    Object value = values.get(name).getValue();
    if (value == null) {
      return 0l;
    }
    return ((Long) value).longValue();

  }

  public Long getValueAsLongObject(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Long")) {
      throw new CPAObjectException("Could not get the value " + name + " as Long. Type is "
          + valueObject.getDataType());
    }
    return (Long) values.get(name).getValue();

  }
  
  
  public boolean getValueAsBoolean(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);
    if (!valueObject.getDataType().equalsIgnoreCase("Boolean")) {
      throw new CPAObjectException("Could not get the value " + name + " as Boolean. Type is "
          + valueObject.getDataType());
    }

    return ((Boolean) values.get(name).getValue()).booleanValue();

  }

  /**
   * Declared type "Binary" is compared ignoring case; the stored object is cast to BinaryData.
   */
  public BinaryData getValueAsBinary(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Binary")) {
      throw new CPAObjectException("Could not get the value " + name + " as Binary. Type is "
          + valueObject.getDataType());
    }

    return (BinaryData) values.get(name).getValue();
  }

  public TableData getValueAsTable(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Table")) {
      throw new CPAObjectException("Could not get the value " + name + " as Table. Type is "
          + valueObject.getDataType());
    }

    return (TableData) values.get(name).getValue();
  }

  public Timestamp getValueAsTimestamp(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Timestamp")) {
      throw new CPAObjectException("Could not get the value " + name + " as Timestamp. Type is "
          + valueObject.getDataType());
    }

    return (Timestamp) values.get(name).getValue();
  }

  public Date getValueAsDate(String name) throws CPAException {
    checkNameForValue(name);

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Date")) {
      throw new CPAObjectException("Could not get the value " + name + " as Date. Type is "
          + valueObject.getDataType());
    }
    return (Date) values.get(name).getValue();
  }

  /**
   * Accepts a value when the name of some class in supportedTypes contains the entry's data type as a
   * substring and the value is an instance of that class. The match is a case-sensitive substring
   * match, so "String" matches "java.lang.String". A null value is never an instance, so it is
   * always rejected here.
   */
  protected boolean checkObjectEntryType(CPAObjectEntry entryObject, Object value) {
    String type = entryObject.getDataType();
    for (int i = 0; i < supportedTypes.length; i++) {
      // Because Timestamp extends Date, a Timestamp value passes for an entry typed "Date"; the
      // type "Binary" is accepted through the BinaryData class name.
      if (supportedTypes[i].getName().indexOf(type) >= 0
          && supportedTypes[i].isInstance(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * After the null and type checks, a String is cut to a positive entry size (size 4 turns
   * "abcdef" into "abcd"); the key entry is updated in place, and no semantical key check applies
   * to keys.
   */
  protected void setKey(String name, Object value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!checkObjectEntryType(keyObject, value)) {
      throw new CPAObjectException("Could not set the key " + name + " as "
          + keyObject.getDataType() + ". Type is " + value.getClass().getName());
    }
    if (value instanceof String) {
      String stringValue = (String) value;
      int valueSize = keyObject.getSize();

      if ((valueSize > 0) && (stringValue.length() > valueSize)) {
        stringValue = stringValue.substring(0, valueSize);
      }
      value = stringValue;
    }
    keyObject.setValue(value);
  }

  /**
   * Unlike setKey, this checks the declared type by name, ignoring case, instead of going through
   * supportedTypes, and then applies the same size cut.
   */
  protected void setKeyAsString(String name, String value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!keyObject.getDataType().equalsIgnoreCase("String")) {
      throw new CPAObjectException("Could not set the key " + name + " as String. Required type is "
          + keyObject.getDataType());
    }

    int valueSize = keyObject.getSize();

    if ((valueSize > 0) && (value.length() > valueSize)) {
      value = value.substring(0, valueSize);
    }
    keyObject.setValue(value);
  }

  /**
   * Integer keys are stored as given; no size limit applies to non-String keys.
   */
  protected void setKeyAsInteger(String name, Integer value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!keyObject.getDataType().equalsIgnoreCase("Integer")) {
      throw new CPAObjectException("Could not set the key " + name
          + " as Integer. Required type is " + keyObject.getDataType());
    }

    keyObject.setValue(value);
  }

  protected void setKeyAsLong(String name, Long value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!keyObject.getDataType().equalsIgnoreCase("Long")) {
      throw new CPAObjectException("Could not set the key " + name + " as Long. Required type is "
          + keyObject.getDataType());
    }

    keyObject.setValue(value);
  }

  protected void setKeyAsBoolean(String name, Boolean value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!keyObject.getDataType().equalsIgnoreCase("Boolean")) {
      throw new CPAObjectException("Could not set the key " + name
          + " as Boolean. Required type is " + keyObject.getDataType());
    }

    keyObject.setValue(value);
  }

  protected void setKeyAsTimestamp(String name, Timestamp value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!keyObject.getDataType().equalsIgnoreCase("Timestamp")) {
      throw new CPAObjectException("Could not set the key " + name
          + " as Timestamp. Required type is " + keyObject.getDataType());
    }

    keyObject.setValue(value);
  }

  protected void setKeyAsDate(String name, Date value) throws CPAObjectException {
    checkNameForKey(name);

    if (value == null) {
      throw new CPAObjectKeyException("Value of key must not be null: " + name);
    }

    CPAObjectKey keyObject = keys.get(name);

    if (!keyObject.getDataType().equalsIgnoreCase("Date")) {
      throw new CPAObjectException("Could not set the key " + name + " as Date. Required type is "
          + keyObject.getDataType());
    }

    keyObject.setValue(value);
  }

  /**
   * The name check runs first, then the semantical key guard, so a protected value is rejected
   * before its type is checked. A null value cannot be stored through this method; the typed
   * setters below accept null.
   */
  protected void setValue(String name, Object value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!checkObjectEntryType(valueObject, value)) {
      throw new CPAObjectException("Could not set the value " + name + " as "
          + valueObject.getDataType() + ". Type is " + value.getClass().getName());
    }

    // Only Strings are cut: with a size of 5, "abcdefg" is stored as "abcde"; a size of 0 or less
    // means no limit.
    if (value instanceof String) {
      String stringValue = (String) value;
      int valueSize = valueObject.getSize();

      if ((valueSize > 0) && (stringValue.length() > valueSize)) {
        stringValue = stringValue.substring(0, valueSize);
      }
      value = stringValue;
    }
    valueObject.setValue(value);
  }

  /**
   * Defaults to guarding semantical key values.
   */
  protected void setValue(String name, Object value) throws CPAObjectException {
    setValue(name, value, true);
  }

  /**
   * Stores the string as given, with no cut to the entry size, and null is accepted.
   */
  protected void setValueAsString(String name, String value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("String")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as String. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsString(String name, String value) throws CPAObjectException {
    setValueAsString(name, value, true);
  }

  /**
   * Null is stored as given, and getValueAsInt later reads it back as 0.
   */
  protected void setValueAsInteger(String name, Integer value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Integer")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as Integer. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsInteger(String name, Integer value) throws CPAObjectException {
    setValueAsInteger(name, value, true);
  }

  /**
   * Null is stored as given, and getValueAsLong later reads it back as 0.
   */
  protected void setValueAsLong(String name, Long value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Long")) {
      throw new CPAObjectException("Could not set the value " + name + " as Long. Required type is "
          + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsLong(String name, Long value) throws CPAObjectException {
    setValueAsLong(name, value, true);
  }

  /**
   * Declared type "Boolean" is compared ignoring case, and the value is stored unchanged.
   */
  protected void setValueAsBoolean(String name, Boolean value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Boolean")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as Boolean. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsBoolean(String name, Boolean value) throws CPAObjectException {
    setValueAsBoolean(name, value, true);
  }

  /**
   * Declared type "Binary" is compared ignoring case, and the value object is stored as given.
   */
  protected void setValueAsBinary(String name, BinaryData value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Binary")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as Binary. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsBinary(String name, BinaryData value) throws CPAObjectException {
    setValueAsBinary(name, value, true);
  }

  /**
   * Declared type "Table" is compared ignoring case, and the value object is stored as given.
   */
  protected void setValueAsTable(String name, TableData value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Table")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as Table. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsTable(String name, TableData value) throws CPAObjectException {
    setValueAsTable(name, value, true);
  }

  /**
   * Declared type "Timestamp" is compared ignoring case, and the value is stored unchanged.
   */
  protected void setValueAsTimestamp(String name, Timestamp value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Timestamp")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as Timestamp. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsTimestamp(String name, Timestamp value) throws CPAObjectException {
    setValueAsTimestamp(name, value, true);
  }

  /**
   * A Timestamp argument is also accepted here since it is a Date, provided the entry is typed
   * "Date".
   */
  protected void setValueAsDate(String name, Date value, boolean checkSemanticalKey)
      throws CPAObjectException {
    checkNameForValue(name);

    if (checkSemanticalKey) {
      checkValueForSemanticalKey(name);
    }

    CPAObjectValue valueObject = values.get(name);

    if (!valueObject.getDataType().equalsIgnoreCase("Date")) {
      throw new CPAObjectException("Could not set the value " + name
          + " as Date. Required type is " + valueObject.getDataType());
    }

    valueObject.setValue(value);
  }

  protected void setValueAsDate(String name, Date value) throws CPAObjectException {
    setValueAsDate(name, value, true);
  }

  /**
   * One-line dump: the object name in parentheses, then key and value pairs in HashMap order; a
   * value named Attributes, in any case, is shown as [internal].
   */
  public String getStringRepresentation() {
    String signature = "(" + getObjectName() + ")";

    if (keys != null) {
      signature += " keys:";
      Iterator<CPAObjectKey> keyIterator = keys.values().iterator();
      while (keyIterator.hasNext()) {
        CPAObjectKey keyObject = keyIterator.next();
        signature += " " + keyObject.getName() + "=" + keyObject.getValue();
      }
    }

    if (values != null) {
      signature += " values:";
      Iterator<CPAObjectValue> valueIterator = values.values().iterator();
      while (valueIterator.hasNext()) {
        CPAObjectValue valueObject = valueIterator.next();
        if (valueObject.getName().equalsIgnoreCase("Attributes")) {
          signature += " " + valueObject.getName() + "=[internal]";
        } else {
          signature += " " + valueObject.getName() + "=" + valueObject.getValue();
        }

        // For ModuleConfig objects, each value is cast to String; when it contains "pwd" or equals
        // "cryptedpassword", every ParameterValue=... run in the text built so far, up to the next
        // whitespace or the end, is replaced by asterisks.
        if (getObjectName().equals("ModuleConfig")) {
          String value = (String) valueObject.getValue();
          if (value != null && (value.contains("pwd") || value.equals("cryptedpassword"))) {
            Pattern pattern = Pattern.compile("ParameterValue=(.*?)(?=\\s|$)");
            Matcher matcher = pattern.matcher(signature);
            while (matcher.find()) {
              signature = matcher.replaceAll("ParameterValue=********");
            }
          }
        }

      }
    }
    return signature;
  }

  /**
   * Returns a string containing the content of the CPAObject in a structured way
   */
  public String getFullStringRepresentation() {
    final String SIGNATURE = "CacheAccess.getStringRepresentation(CPAObject)";

    TRACE.entering(SIGNATURE);
    StringBuilder stringRepresentationBuilder = new StringBuilder();

    stringRepresentationBuilder.append("(" + this.getObjectName() + ")");

    if (keys != null) {
      stringRepresentationBuilder.append(" ");
      stringRepresentationBuilder.append("Keys:");
      Iterator<CPAObjectKey> keyIterator = keys.values().iterator();
      while (keyIterator.hasNext()) {
        CPAObjectKey keyObject = keyIterator.next();
        // Each key and value goes on its own line, indented by one space.
        stringRepresentationBuilder.append("\n ");
        stringRepresentationBuilder.append(keyObject.getName() + "=" + keyObject.getValue());
      }
    }

    if (values != null) {
      stringRepresentationBuilder.append(" ");
      stringRepresentationBuilder.append("Values:");
      Iterator<CPAObjectValue> valueIterator = values.values().iterator();
      while (valueIterator.hasNext()) {
        CPAObjectValue valueObject = valueIterator.next();
        // A null value prints as an empty string.
        String valueString = (valueObject.getValue() != null) ? valueObject.getValue().toString()
            : "";
        // The name match is case-sensitive here, while the one-line dump ignores case.
        if (valueObject.getName().equals("Attributes")) {
          valueString = valueString.replaceAll("<", "\n<"); // create one line per attr
        }
        stringRepresentationBuilder.append("\n ");
        stringRepresentationBuilder.append(valueObject.getName() + "=" + valueString);
      }
    }
    String stringRepresentation = stringRepresentationBuilder.toString();

    TRACE.exiting(SIGNATURE, stringRepresentation);
    return stringRepresentation;
  }

  /**
   * Placeholder output naming the object type inside a CPAObject element; subclasses can override
   * it.
   */
  public String renderToCacheUpdateXML() throws CPAException {
    String xml = "<CPAObject>" + "Render to cache update XML not implemented for "
        + getObjectType() + "</CPAObject>";
    return xml;
  }

  /**
   * Computed once from getObjectId and cached, and a null id hashes to 0; a changed id after the
   * first call would leave a stale hash. An id whose hash is -1 is recomputed on each call, with
   * the same result.
   */
  public int hashCode() {
    if (hashCode == -1) {
      String objId = getObjectId();
      if (objId == null) {
        hashCode = 0;
      } else {
        hashCode = objId.hashCode();
      }
    }

    return hashCode;
  }

  /**
   * Equality rests only on the object id, across any CPAObject implementation; if either id is
   * null the result is false.
   */
  public boolean equals(Object obj) {
    if ((obj == null) || (!(obj instanceof CPAObject))) {
      return false;
    }
    String ownObjId = getObjectId();
    String otherObjId = ((CPAObject) obj).getObjectId();

    if ((ownObjId == null) || (otherObjId == null)) {
      return false;
    }

    return otherObjId.equals(ownObjId);
  }

  /**
   * Orders by object name, then object id, then the difference of the hash codes; a null argument
   * returns -1. Example: equal names with ids "a" and "b" give a negative result.
   */
  public int compareTo(CPAObject other) {
    if (other == null) {
      return -1;
    }

    int result = getObjectName().compareTo(other.getObjectName());

    if (result == 0) {
      result = getObjectId().compareTo(other.getObjectId());
    }

    if (result == 0) {
      result = hashCode() - other.hashCode();
    }

    return result;
  }

  /**
   * Returns the live map, so callers that change it change this object and its cached state.
   */
  public HashMap<String, CPAObjectKey> getKeys() {
    return keys;
  }

  public HashMap<String, CPAObjectValue> getValues() {
    return values;
  }

  public String toString() {
    // Appends the object id to the superclass's text.
    return super.toString() + " with ID=" + getObjectId();
  }

  /**
   * Gives the clone its own maps, filled with each entry's clone(), plus copies of the arrays and
   * the semantical key list; the cached hash code is carried over unchanged.
   */
  public Object clone() throws CloneNotSupportedException {
    final String SIGNATURE = "clone()";
    TRACE.entering(SIGNATURE);

    // super.clone copies every field shallowly, so each mutable field is replaced below; without
    // that, both objects would share the same maps and entries.
    CPAObjectImpl clone = (CPAObjectImpl) super.clone();

    if (keys != null) {
      clone.keys = new HashMap<String, CPAObjectKey>();
      Set<String> keysKeys = keys.keySet();

      for (String keysKey : keysKeys) {
        clone.keys.put(keysKey, (CPAObjectKey) keys.get(keysKey).clone());
      }
    }

    if (values != null) {
      clone.values = new HashMap<String, CPAObjectValue>();
      Set<String> valuesKeys = values.keySet();
      for (String valuesKey : valuesKeys) {
        clone.values.put(valuesKey, (CPAObjectValue) values.get(valuesKey).clone());
      }
    }

    if (altKeys != null) {
      clone.altKeys = altKeys.clone();
    }

    if (partialKeys != null) {
      clone.partialKeys = partialKeys.clone();
    }

    if (semanticalKey != null) {
      // A shallow copy of the list of names is enough here because its String elements are
      // immutable.
      clone.semanticalKey = (LinkedList) semanticalKey.clone();
    }

    if (valueOrder != null) {
      clone.valueOrder = valueOrder.clone();
    }

    return clone;
  }

}
