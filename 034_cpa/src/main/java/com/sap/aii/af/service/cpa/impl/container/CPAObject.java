package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.cache.AbstractCacheItem;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectKeyException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.Digest;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base class for CPA business objects It manages business keys and business values.<br>
 * Implementing classes provide or may override the following methods (see {@link com.sap.aii.af.service.cpa.impl.cache.AbstractCacheItem}):<br>
 * <ul><li>getCacheKey() - default key calculation can be overwritten for special requirements. Typically the
 * composition of getObjectName() and getObjectId() is a reasonable approach.</li>
 * <li>getCacheData() - this method must return the data to be cached. Typically this method will return itself.</li>
 * <li>getObjectType() - returns the type of the item to be cached.</li>
 * <li>getDBTableName() and getObjectName() - return the database table name and the name of the object type.</li>
 * </ul>
 */
public abstract class CPAObject extends AbstractCacheItem {
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_cpa/java/com/sap/aii/af/service/cpa/impl/container/CPAObject.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * hash map of keys, stores key objects (CPAObjectKey objects), k:v = key name : CPAObjectKey
	 */
	protected HashMap keys = null;

	/**
	 * hash map of values, stores value objects (CPAObjectValue objects), k:v = value name : CPAObjectValue
	 */
	protected HashMap values = null;

	/**
	 * array of supported types, all known java types that can be set or retrieved
 	 */
	private static final Class[] supportedTypes = { String.class, Integer.class, Long.class, Boolean.class, BinaryData.class, TableData.class, Timestamp.class, Date.class };

	/**
	 * List containing strings to define the semantical key, subclass will fill the list with value names
	 * known during construction of object.
	 * Following ****** -sign should be used as reminder to the implementor of new objects deriving new features from this class.<br>
	 * ******** if an object has a semantical key it defines which values are essential for identifying an object.<br>
	 * <strong>If semantical key will be used the semantical key must be unambigous enough to describe one instance.</strong><br>
	 */
	private LinkedList semanticalKey = null;

	/**
	 * This array contains a list of value names, if this object is non-null, the list of value
	 * objects is sorted according to the names in this array.<br>.
	 * getValueObjects will return the list in the given order.
	 */
	protected String[] valueOrder = null;

	private int hashCode = -1;

	/**
	 * Returns the identification of the object within the business application.<br>
	 * The following conventions apply: <ul>
	 * <li>If no alternate cache keys exist, the key has to be unique across objects of the same
	 *		type.</li><li>If at least one alternate cache keys exist, the combination of the key
	 * 		and the alternate key has to be unique across objects of the same type.</li>
	 * </ul>
	 * @return the object key.
	 */
	public abstract String getObjectId();

	/**
	 * Returns the name identifying the specific business object type.
	 * @return the name of the object.
	 */
	public abstract String getObjectName();

	/**
	 * Returns the type of this CPA object.
	 * @return the object type.
	 */
	public abstract CPAObjectType getObjectType();

	/**
	 * Returns the database table name that corresponds to this object type
	 * @return the database table name
	 */
	protected abstract String getDBTableName();

	/**
	 * default constructor, left as protected.
	 */
	protected CPAObject() {
	}

	/**
	 * Returns the key value which identifies the object in the cache.
	 * This key is in most cases a composite key of the object name and the object key as follows:<br>
     * <code>objectName + ":" + objectId</code>
     * The method should be overwritten if in most cases a object name/object id composite key is not appropriate.
     * @return the cache key.
	 */
	protected String getCacheKey() {
		final String SIGNATURE = "getCacheKey()";
		TRACE.entering(SIGNATURE);

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getObjectName());
		stringBuffer.append(":");
		stringBuffer.append(getObjectId());

		String cacheKey = stringBuffer.toString();

		TRACE.exiting(SIGNATURE, cacheKey);

		// The format is objectName + ":" + objectId. A null id becomes the text "null" through
		// StringBuffer.append.
		return cacheKey;
	}

	/**
	 * Returns an array of strings which identify the object in the cache.
	 * This method is provided for cache objects which can be identified by alternate keys.
     * @return an array of strings representing alternate keys, or null if there are none.
     * @see com.sap.aii.af.service.cpa.impl.cache.AbstractCacheItem#getAlternativeCacheKeys()
	 */
	protected String[] getAlternativeCacheKeys() {
		return null;
	}

	/**
	 * The data access methods of the adapter cache will always operate on instances of this class.<br>
	 *
	 * @return "this" object
	 */
	protected Object getCacheData() {
		return this;
	}

	/**
	 * Checks if the Object got defined a semantical key.<br>
	 * @see <code>getSemanticalKey</code>
	 * @see <code>setSemanticalKey</code>
	 *
	 * @return <code>true</code> if the object is defined by a semantical key other that the private key<br> 
	 *		   <code>false</code> otherwise<br> 
	 */
	protected boolean hasSemanticalKey() {
		// A semantical key counts as set whenever the list is non-null, even if it is empty; an
		// empty list makes the MD5 key the digest of the object name alone.
		boolean hasSemanticalKey = (semanticalKey != null);
		return hasSemanticalKey;
	}

	/**
	 * Returns the names of the values which form the semantical key.
	 * @see <code>setSemanticalKey</code>
	 * @see <code>calculateMD5ObjectKey</code>
	 *
	 * @return the list of value names or null if no semantical key is defined
	 */
	protected LinkedList getSemanticalKey() {
		return semanticalKey;
	}

	/**
	 * Sets the semantical (unique) key.<br>
	 * If you set semantical key we assume that you want to uniquely identify an object
	 * as a combination of its values.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param semantical list of value names forming the semantical key
	 */
	protected void setSemanticalKey(LinkedList semantical) {
		// The list is stored by reference, so later changes to it by the caller change the key.
		semanticalKey = semantical;
	}

	/**
	 * The concatenation of the object name and the referenced values will be 
	 * converted into a MD5 key using Digest.<br>
	 * @see <code>set/getSemanticalKey</code>
	 *<br>
	 * May throw <code>CPAObjectException</code> when a value of the semantical key could not be read.
	 *
	 * @return a <code>MD5 String</code> or null if object has not set a semantical key
	 * @exception <code>CPAObjectException</code>
	 */
	protected String calculateMD5ObjectKey() throws CPAObjectException {
		String md5Key = null;
		if (hasSemanticalKey()) {
			try {
				String key = getObjectName();
				// This local list hides the keys field; it holds value names, not CPAObjectKey
				// objects.
				LinkedList keys = getSemanticalKey();
				Iterator iterator = keys.iterator(); 

				while (iterator.hasNext()) {
					// The semantical key is the object name followed by each value's toString() in
					// list order, with no separator. For example, name "Party" with values "ab"
					// and "c" gives "Partyabc", the same as values "a" and "bc". A null value
					// throws a NullPointerException here, which the catch below does not cover.
					key += getValue((String)iterator.next()).toString();
				}

				// Bytes come from the platform default charset, so non-ASCII values can give
				// different digests on differently configured hosts.
				Digest digest = new Digest(key.getBytes());
				md5Key = digest.toString();
			} catch (CPAException oe) {
				String error = "Couldn't calculate MD5 key value, due to: " + oe.getMessage();
				throw new CPAObjectException(error);
			}
		}
			
		return md5Key;
	}

	/**
	 * Checks if the given name is part of the semantical key, as the setter has set it before.<br>
	 * @see <code>setSemanticalKey</code>
	 * @see <code>getSemanticalKey</code>
	 *
	 * @throws <code>CPAObjectException</code> if given string is part of semantical key
	 */
	protected void checkValueForSemanticalKey(String name) throws CPAObjectException {
		// Only names listed in the semantical key are protected. With no semantical key, every
		// value may be changed.
		if (semanticalKey != null && semanticalKey.contains(name)) {
			String error = "Couldn't change value for " + name + " because it is " +
						   "defined as part of the semantical key";
			throw new CPAObjectException(error);
		}
	}

	/**
	 * Sets the list of business object keys in the current instance.
	 *
	 * @param keys a list of keys
	 */
	protected void setKeys(LinkedList keys) throws CPAObjectException {
		// The map is replaced before the loop, so if an element fails, the object is left with
		// only the keys read so far.
		this.keys = new HashMap();

		Iterator iterator = keys.iterator();
		
		while (iterator.hasNext()) {
			Object key = iterator.next();

			// Every element must be a CPAObjectKey. A null element fails this check, and
			// key.getClass() then throws a NullPointerException.
			if (!(key instanceof CPAObjectKey)) 
			    throw new CPAObjectKeyException("Invalid type in CPAObject.setKeys: " + key.getClass().getName() + ". CPAObjectKey required.");

			CPAObjectKey curKey = (CPAObjectKey)key;
			// Unlike the array overload, this overload does no null check and no truncation of key
			// data.
			this.keys.put(curKey.getName(), curKey);
		}
	}

	/**
	 * Sets the list of business object keys in the current instance.
	 *
	 * @param keys an array of keys
	 */
	protected void setKeys(CPAObjectKey keys[]) throws CPAObjectException {
		this.keys = new HashMap();

		for (int i = 0; i < keys.length; i++) {
			CPAObjectKey curKey = keys[i];
			Object curData      = curKey.getValue();

			// Keys must always carry a value; values, by contrast, may be null.
			if (curData == null) {
			    throw new CPAObjectKeyException("Value of key must not be null: " + curKey.getName());
			}

			
			// A String key longer than its declared size is cut to that size and stored back into
			// the caller's array element. For example, size 3 and "ABCDE" give "ABC". A size of 0
			// or less means no limit. The cast assumes a key declared "String" really holds a
			// String.
			if (curKey.getDataType().equals("String") && curKey.getSize() > 0 && ((String)curData).length() > curKey.getSize())
			keys[i].setValue(curData.toString().substring(0, curKey.getSize()));

			// A later key with the same name replaces an earlier one in the map.
			this.keys.put(keys[i].getName(), keys[i]);
		}
	}

	/**
	 * Sets the list of business object values in the current instance.
	 *
	 * @param values a list of values
	 */
	protected void setValues(LinkedList values) throws CPAObjectException {
		this.values = new HashMap();

		Iterator iterator = values.iterator();
		
		while (iterator.hasNext()) {
			Object value = iterator.next();

			if (!(value instanceof CPAObjectValue)) {
			    // The message names CPAObjectKey, but the element actually required is a
			    // CPAObjectValue. A null element throws a NullPointerException in getClass().
			    throw new CPAObjectKeyException("Invalid type in CPAObject.setValues: " + value.getClass().getName() + ". CPAObjectKey required.");
			}

			CPAObjectValue curValue = (CPAObjectValue)value;
			this.values.put(curValue.getName(), curValue);
		}
	}

	/**
	 * Sets the list of business object values in the current instance.
	 *
	 * @param values an array of values
	 */
	protected void setValues(CPAObjectValue values[]) {
		this.values = new HashMap();

		for (int i = 0; i < values.length; i++) {

			CPAObjectValue curValue = values[i];
			Object curData = curValue.getValue();

			// values may be null
			if(curData != null && curValue.getDataType().equals("String") && curValue.getSize() > 0 && ((String)curData).length() > curValue.getSize())
			values[i].setValue(curData.toString().substring(0, curValue.getSize()));

			this.values.put(values[i].getName(), values[i]);
		}
	}

	/**
	 * Returns a string which represents the key of the object.
	 *
	 * @return an internal composite string representation of the object.
	 */
	protected String getKey() {
		String keySignature = getObjectName();

		Iterator keyIterator = keys.values().iterator();

		while (keyIterator.hasNext()) {
			CPAObjectKey keyObject = (CPAObjectKey)keyIterator.next();
			// Entries are joined as ":" + name + value with no separator between name and value,
			// in HashMap iteration order. That order is not defined, so two equal objects may give
			// strings in different orders. For example, name "Obj" and key id=7 give "Obj:id7".
			// This method throws a NullPointerException if setKeys was never called.
			keySignature += ":" + keyObject.getName() + keyObject.getValue();
		}

		return keySignature;
	}

	/**
	 * Returns a key object.
	 *
	 * @param name the name of the key
	 * @return a key object
	 */
	protected CPAObjectKey getKeyObject(String name) {
		return (CPAObjectKey)keys.get(name);
	}

	/**
	 * Determines if a key object with a given name exists.
	 *
	 * @param name the name of the key
	 * @return true if the instance contains a key object with the given name.
	 */
	protected boolean hasKeyObject(String name) {
		return keys.containsKey(name);
	}

	/**
	 * Returns a value object.
	 *
	 * @param name the name of the value
	 * @return a value object
	 */
	protected CPAObjectValue getValueObject(String name) {
		return (CPAObjectValue)values.get(name);
	}

	/**
	 * Determines if a value object with a given name exists.
	 *
	 * @param name the name of the value
	 * @return true if the instance contains a value object with the given name.
	 */
	protected boolean hasValueObject(String name) {
		return values.containsKey(name);
	}

	/**
	 * Returns all key objects.
	 *
	 * @return a collection of key objects
	 */
	protected Collection getKeyObjects() {
		return keys.values();
	}

	/**
	 * Returns all value objects. The list is sorted as defined by the variable valueOrder,
	 * if this objects is non-null
	 *
	 * @return a collection of value objects
	 */
	protected Collection getValueObjects() {
		if (valueOrder != null) {
			LinkedList orderedValues = new LinkedList();

			// A name in valueOrder with no matching value adds null to the list, and values not
			// named in valueOrder are left out. The list is a fresh copy, while the unordered
			// branch returns a live view of the map.
			for (int i = 0; i < valueOrder.length; i++) {
				String valName = valueOrder[i];
				orderedValues.add(values.get(valName));
			}
			return orderedValues;
		}
		else {
			return values.values();
		}
	}

	/**
	 * Verifies that a key with the given name exists in this instance.
	 * If no key exists an exception will be thrown
	 * @param name the name of the key value to check
	 */
	private void checkNameForKey(String name) throws CPAObjectException {
		if (!keys.containsKey(name)) {
			throw new CPAObjectException("Key with name " + name + " not available");
		}
	}

	/**
	 * Verifies that a value object with the given name exists in this instance.
	 * If no value exists an exception will be thrown
	 * @param name the name of the value to check
	 */
	private void checkNameForValue(String name) throws CPAObjectException {
		if (!values.containsKey(name)) {
			throw new CPAObjectException("Value with name " + name + " not available");
		}
	}

	/**
	 * Returns the value of a key.
	 *
	 * @param name the name of the key
	 * @return the value of the key
	 */
	protected Object getKey(String name) throws CPAObjectException {
		checkNameForKey(name);

		return ((CPAObjectKey)keys.get(name)).getValue();
	}

	/**
	 * Returns the value of a key as <code>String</code>.
	 *
	 * @param name the name of the key
	 * @return the value of the key as <code>String</code>
	 */
	protected String getKeyAsString(String name) throws CPAObjectException {
		checkNameForKey(name);

		Object data = ((CPAObjectKey)keys.get(name)).getValue();

		return (data == null ? null : data.toString());
	}

	/**
	 * Returns the value of a key as <code>int</code>.
	 *
	 * @param name the name of the key
	 * @return the value of the key as <code>int</code>
	 * @throws CPAObjectException - if the key does not exist or is not of type Integer
     */
	protected int getKeyAsInt(String name) throws CPAObjectException {
		checkNameForKey(name);

		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);

		if (!keyObject.getDataType().equalsIgnoreCase("Integer")) {
			throw new CPAObjectException("Could not get the key " + name + " as Integer. " +
			                             "Type is " + keyObject.getDataType());
		}

		// The data type check does not guard against a null key value; in practice keys are never
		// null once set through the setters. The second map lookup returns the same object as
		// keyObject.
		return ((Integer)((CPAObjectKey)keys.get(name)).getValue()).intValue();
	}

	/**
	 * Returns the value of a key as <code>long</code>.
	 *
	 * @param name the name of the key
	 * @return the value of the keys as <code>long</code>
	 * @throws CPAObjectException - if the key does not exist or is not of type Long
	 */
	protected long getKeyAsLong(String name) throws CPAObjectException {
		checkNameForKey(name);

		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);

		if (!keyObject.getDataType().equalsIgnoreCase("Long")) {
			throw new CPAObjectException("Could not get the key " + name + " as Long. " +
			                             "Type is " + keyObject.getDataType());
		}

		return ((Long)((CPAObjectKey)keys.get(name)).getValue()).longValue();
	}

	/**
	 * Returns the value of a key as <code>boolean</code>
	 *
	 * @param name the name of the key
	 * @return the value of the key as <code>boolean</code>
	 * @throws CPAObjectException - if the key does not exist or is not of type Boolean
     */
	protected boolean getKeyAsBoolean(String name) throws CPAObjectException {
		checkNameForKey(name);

		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);

		if (!keyObject.getDataType().equalsIgnoreCase("Boolean")) {
			throw new CPAObjectException("Could not get the key " + name + " as Boolean. " +
			                             "Type is " + keyObject.getDataType());
		}

		return ((Boolean)((CPAObjectKey)keys.get(name)).getValue()).booleanValue();
	}

	/**
	 * Returns the value of a key as <code>java.sql.Timestamp</code>. The method does not
	 * return a copy of data, if data are changed the changes will also be applied to
	 * the object value.
	 *
	 * @param name the name of the key
	 * @return the value of the key as <code>java.sql.Timestamp</code>
	 * @throws CPAObjectException - if the key does not exist or is not of type Timestamp
     */
	protected Timestamp getKeyAsTimestamp(String name) throws CPAObjectException {
		checkNameForKey(name);

		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);

		if (!keyObject.getDataType().equalsIgnoreCase("Timestamp")) {
			throw new CPAObjectException("Could not get the key " + name + " as Timestamp. " +
			                             "Type is " + keyObject.getDataType());
		}

		return (Timestamp)((CPAObjectKey)keys.get(name)).getValue();
	}

	/**
	 * Returns the value of a key as <code>java.util.Date</code>. The method does not
	 * return a copy of data, if data are changed the changes will also be applied to
	 * the object value.
	 *
	 * @param name the name of the key
	 * @return the value of the key as <code>java.util.Date</code>
	 * @throws CPAObjectException - if the key does not exist or is not of type Date
     */
	protected Date getKeyAsDate(String name) throws CPAObjectException {
		checkNameForKey(name);

		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);

		if (!keyObject.getDataType().equalsIgnoreCase("Date")) {
			throw new CPAObjectException("Could not get the key " + name + " as Date. " +
			                             "Type is " + keyObject.getDataType());
		}

		return (Date)((CPAObjectKey)keys.get(name)).getValue();
	}

	/**
	 * Returns the value of a value.
	 *
	 * @param name the name of the value
	 * @return the value of the object or null if the value has not been set yet
	 */
	protected Object getValue(String name) throws CPAException {
		checkNameForValue(name);

		return ((CPAObjectValue)values.get(name)).getValue();
	}
	
	/**
	 * Returns the password indicator of a value.
	 *
	 * @param name the name of the value
	 * @return <code>true</code> for cell with password indicator
	 */
	protected boolean isPassword(String name) throws CPAException {
		checkNameForValue(name);
		
		return ((CPAObjectValue)values.get(name)).isPassword;
	}

	/**
	 * Returns the value of a value as <code>String</code>.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>String</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist
	 */
	protected String getValueAsString(String name) throws CPAException {
		checkNameForValue(name);

		Object data = ((CPAObjectValue)values.get(name)).getValue();

		return (data == null ? null : data.toString());
	}

	/**
	 * Returns the value of a value as <code>int</code>.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>int</code> or 0 if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Integer
     */
	protected int getValueAsInt(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Integer")) {
			throw new CPAObjectException("Could not get the value " + name + " as Integer. " +
			                             "Type is " + valueObject.getDataType());
		}

		Object value = ((CPAObjectValue)values.get(name)).getValue();
		
		// A missing Integer reads as 0, so 0 and "not set" cannot be told apart here; use
		// getValueAsIntObject when that matters.
		if (value == null) {
			return 0;
		}

		return ((Integer)value).intValue();
	}

	/**
	 * Returns the value of a value as <code>Integer</code>. Access to Integer is
	 * only useful in cases where the null value is important.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>Integer</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Integer
     */
	protected Integer getValueAsIntObject(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Integer")) {
			throw new CPAObjectException("Could not get the value " + name + " as Integer. " +
			                             "Type is " + valueObject.getDataType());
		}

		return (Integer)((CPAObjectValue)values.get(name)).getValue();
	}

	/**
	 * Returns the value of a value as <code>long</code>.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>long</code> or 0 if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Long
	 */
	protected long getValueAsLong(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Long")) {
			throw new CPAObjectException("Could not get the value " + name + " as Long. " +
			                             "Type is " + valueObject.getDataType());
		}

		Object value = ((CPAObjectValue)values.get(name)).getValue();
		
		if (value == null) {
			return 0;
		}

		return ((Long)value).longValue();
	}

	/**
	 * Returns the value of a value as <code>Long</code>. Access to Long
	 * is only useful in cases where the null value is important.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>Long</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Long
	 */
	protected Long getValueAsLongObject(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Long")) {
			throw new CPAObjectException("Could not get the value " + name + " as Long. " +
			                             "Type is " + valueObject.getDataType());
		}

		return (Long)((CPAObjectValue)values.get(name)).getValue();
	}

	/**
	 * Returns the value of a value as <code>boolean</code>
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>boolean</code>
	 * @throws CPAObjectException - if the value does not exist or is not of type Boolean
     */
	protected boolean getValueAsBoolean(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Boolean")) {
			throw new CPAObjectException("Could not get the value " + name + " as Boolean. " +
			                             "Type is " + valueObject.getDataType());
		}

		// Unlike the int and long getters, a null Boolean value throws a NullPointerException here
		// instead of returning a default.
		return ((Boolean)((CPAObjectValue)values.get(name)).getValue()).booleanValue();
	}

	/**
	 * Returns the value of a value as <code>BinaryData</code>. The method does not
	 * return a copy of data, if data are changed the changes will also be applied to
	 * the object value.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>BinaryData</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Binary
     */
	protected BinaryData getValueAsBinary(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Binary")) {
			throw new CPAObjectException("Could not get the value " + name + " as Binary. " +
			                             "Type is " + valueObject.getDataType());
		}

		return (BinaryData)((CPAObjectValue)values.get(name)).getValue();
	}

	/**
	 * Returns the value of a value as <code>TableData</code>. The method does not
	 * return a copy of data, if data are changed the changes will also be applied to
	 * the object value.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>TableData</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Table
     */
	protected TableData getValueAsTable(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Table")) {
			throw new CPAObjectException("Could not get the value " + name + " as Table. " +
			                             "Type is " + valueObject.getDataType());
		}

		return (TableData)((CPAObjectValue)values.get(name)).getValue();
	}

	/**
	 * Returns the value of a value as <code>java.sql.Timestamp</code>. The method does not
	 * return a copy of data, if data are changed the changes will also be applied to
	 * the object value.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>java.sql.Timestamp</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Timestamp
     */
	protected Timestamp getValueAsTimestamp(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Timestamp")) {
			throw new CPAObjectException("Could not get the value " + name + " as Timestamp. " +
		                                 "Type is " + valueObject.getDataType());
		}

		return (Timestamp)((CPAObjectValue)values.get(name)).getValue();
	}

	/**
	 * Returns the value of a value as <code>java.util.Date</code>. The method does not
	 * return a copy of data, if data are changed the changes will also be applied to
	 * the object value.
	 *
	 * @param name the name of the value
	 * @return the value of the object as <code>java.util.Date</code> or null if the value has not been set yet
	 * @throws CPAObjectException - if the value does not exist or is not of type Date
     */
	protected Date getValueAsDate(String name) throws CPAException {
		checkNameForValue(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Date")) {
			throw new CPAObjectException("Could not get the value " + name + " as Date. " +
		                                 "Type is " + valueObject.getDataType());
		}

		return (Date)((CPAObjectValue)values.get(name)).getValue();
	}

	/**
	 * Checks the object class type that should be inserted in the CPAObjectEntry (CPAObjectKey & CPAObjectValue) object
	 * against the declaration of the DataType
	 * @param entryObject - <CPAObjectKey> object or <CPAObjectValue> object
	 * @param value - value of a key or of a value
	 * @return <code>boolean</code> true if DataType in entryObject is equal type of value
	 */
	protected boolean checkObjectEntryType(CPAObjectEntry entryObject, Object value) {
		String type  = entryObject.getDataType();
		for (int i = 0; i < supportedTypes.length; i++) {
			// The declared data type is matched as a substring of a fully qualified name, so
			// "Date" matches both "java.sql.Timestamp"'s neighbour "java.util.Date" and any
			// other name containing it; the instance check on the value then decides.
			if (supportedTypes[i].getName().indexOf(type) >= 0
				&& supportedTypes[i].isInstance(value)) {
					return true;
			}
		}
		return false;
	}

	/**
	 * Sets the value of a key.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or does not match the data type of the key
     */
	protected void setKey(String name, Object value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);

		if (!checkObjectEntryType( keyObject,  value )) {
			throw new CPAObjectException("Could not set the key " + name + " as " + keyObject.getDataType() + ". " +
			                             "Type is " + value.getClass().getName());
		}
		else {
			if (value instanceof String) {
				String stringValue = (String)value;
				int valueSize = keyObject.getSize();
				// Only Strings are truncated. A size of 0 or less means unbounded.
				if (valueSize > 0 && stringValue.length() > valueSize) {
					stringValue = stringValue.substring(0, valueSize);
				}
				value = stringValue;
			}
			keyObject.setValue(value);
		}
	}

	/**
	 * Sets the value of a <code>String</code> key.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or the key is not of type String
     */
	protected void setKeyAsString(String name, String value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);
		if (!keyObject.getDataType().equalsIgnoreCase("String")) {
			throw new CPAObjectException("Could not set the key " + name + " as String. " +
			                             "Required type is " + keyObject.getDataType());
		}

		int valueSize = keyObject.getSize();
		if (valueSize > 0 && value.length() > valueSize) {
			value = value.substring(0, valueSize);
		}
		keyObject.setValue(value);
	}

	/**
	 * Sets the value of an <code>Integer</code> key.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or the key is not of type Integer
     */
	protected void setKeyAsInteger(String name, Integer value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);
		if (!keyObject.getDataType().equalsIgnoreCase("Integer")) {
			throw new CPAObjectException("Could not set the key " + name + " as Integer. " +
			                             "Required type is " + keyObject.getDataType());
		}

		keyObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>Long</code> key.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or the key is not of type Long
	 */
	protected void setKeyAsLong(String name, Long value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);
		if (!keyObject.getDataType().equalsIgnoreCase("Long")) {
			throw new CPAObjectException("Could not set the key " + name + " as Long. " +
			                             "Required type is " + keyObject.getDataType());
		}

		keyObject.setValue(value);
	}

	/**
	 * Sets the value of an <code>Boolean</code> key.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or the key is not of type Boolean
     */
	protected void setKeyAsBoolean(String name, Boolean value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);
		if (!keyObject.getDataType().equalsIgnoreCase("Boolean")) {
			throw new CPAObjectException("Could not set the key " + name + " as Boolean. " +
			                             "Required type is " + keyObject.getDataType());
		}

		keyObject.setValue(value);
	}

	/**
	 * Sets the value of a key as <code>java.sql.Timestamp</code>.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or the key is not of type Timestamp
     */
	protected void setKeyAsTimestamp(String name, Timestamp value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);
		if (!keyObject.getDataType().equalsIgnoreCase("Timestamp")) {
			throw new CPAObjectException("Could not set the key " + name + " as Timestamp. " +
			                             "Required type is " + keyObject.getDataType());
		}

		keyObject.setValue(value);
	}

	/**
	 * Sets the value of a key as <code>java.util.Date</code>.
	 *
	 * @param name the name of the key
	 * @param value the value to be set
	 * @throws CPAObjectException - if value is <code>NULL</code> or the key is not of type Date
     */
	protected void setKeyAsDate(String name, Date value) throws CPAObjectException {
		checkNameForKey(name);

		if (value == null) {
			throw new CPAObjectKeyException("Value of key must not be null: " + name);
		}
		
		CPAObjectKey keyObject = (CPAObjectKey)keys.get(name);
		if (!keyObject.getDataType().equalsIgnoreCase("Date")) {
			throw new CPAObjectException("Could not set the key " + name + " as Date. " +
			                             "Required type is " + keyObject.getDataType());
		}

		keyObject.setValue(value);
	}

	/**
	 * Sets the value of a value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @param checkSemanticalKey if <code>true</code> checks if value exists in <code>SemanticalKey</code>
	 * @throws CPAObjectException - if class of value does not match the data type of the value object
     */
	protected void setValue(String name, Object value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		// The semantical key check runs before the type check, so a protected name fails even when
		// the value has the wrong type.
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);
		
		// If value is null, the check fails and building the message calls value.getClass(), which
		// throws a NullPointerException instead of a CPAObjectException.
		if (!checkObjectEntryType( valueObject,  value )) {
			throw new CPAObjectException("Could not set the value " + name + " as " + valueObject.getDataType() + ". " +
			                             "Type is " + value.getClass().getName());
		}
		else {
			if (value instanceof String) {
				String stringValue = (String)value;
				int valueSize = valueObject.getSize();
				if (valueSize > 0 && stringValue.length() > valueSize) {
					stringValue = stringValue.substring(0, valueSize);
				}
				value = stringValue;
			}
			valueObject.setValue(value);
		}
	}

	/**
	 * Sets the value of a value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if class of value does not match the data type of the value object <br>
     */
	protected void setValue(String name, Object value) throws CPAObjectException {
		setValue(name, value, true);
	}
	
	/**
	 * Sets the value of a <code>String</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type String <br>
     */
	protected void setValueAsString(String name, String value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("String")) {
			throw new CPAObjectException("Could not set the value " + name + " as String. " +
			                             "Required type is " + valueObject.getDataType());
		}

		// This setter does not truncate to the declared size and accepts null, unlike
		// setKeyAsString and setValue.
		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>String</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type String <br>
     */
	protected void setValueAsString(String name, String value) throws CPAObjectException {
		setValueAsString(name, value, true);
	}

	/**
	 * Sets the value of an <code>Integer</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Integer <br>
     */
	protected void setValueAsInteger(String name, Integer value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Integer")) {
			throw new CPAObjectException("Could not set the value " + name + " as Integer. " +
			                             "Required type is " + valueObject.getDataType());
		}

	    valueObject.setValue(value);
	}

	/**
	 * Sets the value of an <code>Integer</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Integer <br>
     */
	protected void setValueAsInteger(String name, Integer value) throws CPAObjectException {
		setValueAsInteger(name, value, true);
	}

	/**
	 * Sets the value of a <code>Long</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Long <br>
	 */
	protected void setValueAsLong(String name, Long value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Long")) {
			throw new CPAObjectException("Could not set the value " + name + " as Long. " +
			                             "Required type is " + valueObject.getDataType());
		}

		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>Long</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Long <br>
	 */
	protected void setValueAsLong(String name, Long value) throws CPAObjectException {
		setValueAsLong(name, value, true);
	}

	/**
	 * Sets the value of a <code>Boolean</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Boolean <br>
     */
	protected void setValueAsBoolean(String name, Boolean value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Boolean")) {
			throw new CPAObjectException("Could not set the value " + name + " as Boolean. " +
			                             "Required type is " + valueObject.getDataType());
		}

		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>Boolean</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Boolean <br>
     */
	protected void setValueAsBoolean(String name, Boolean value) throws CPAObjectException {
		setValueAsBoolean(name, value, true);
	}

	/**
	 * Sets the value of a <code>BinaryData</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Binary <br>
     */
	protected void setValueAsBinary(String name, BinaryData value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Binary")) {
			throw new CPAObjectException("Could not set the value " + name + " as Binary. " +
			                             "Required type is " + valueObject.getDataType());
		}

		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>BinaryData</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Binary <br>
     */
	protected void setValueAsBinary(String name, BinaryData value) throws CPAObjectException {
		setValueAsBinary(name, value, true);
	}

	/**
	 * Sets the value of a <code>TableData</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Table <br>
     */
	protected void setValueAsTable(String name, TableData value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Table")) {
			throw new CPAObjectException("Could not set the value " + name + " as Table. " +
			                             "Required type is " + valueObject.getDataType());
		}

		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>TableData</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Table <br>
     */
	protected void setValueAsTable(String name, TableData value) throws CPAObjectException {
		setValueAsTable(name, value, true);
	}

	/**
	 * Sets the value of a <code>java.sql.Timestamp</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Timestamp <br>
     */
	protected void setValueAsTimestamp(String name, Timestamp value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Timestamp")) {
			throw new CPAObjectException("Could not set the value " + name + " as Timestamp. " +
			                             "Required type is " + valueObject.getDataType());
		}

		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>java.sql.Timestamp</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Timestamp <br>
     */
	protected void setValueAsTimestamp(String name, Timestamp value) throws CPAObjectException {
		setValueAsTimestamp(name, value, true);
	}

	/**
	 * Sets the value of a <code>java.util.Date</code> value.
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Date <br>
     */
	protected void setValueAsDate(String name, Date value, boolean checkSemanticalKey) throws CPAObjectException {
		checkNameForValue(name);
		if (checkSemanticalKey) checkValueForSemanticalKey(name);

		CPAObjectValue valueObject = (CPAObjectValue)values.get(name);

		if (!valueObject.getDataType().equalsIgnoreCase("Date")) {
			throw new CPAObjectException("Could not set the value " + name + " as Date. " +
			                             "Required type is " + valueObject.getDataType());
		}

		valueObject.setValue(value);
	}

	/**
	 * Sets the value of a <code>java.util.Date</code> value.
	 * The method fails if the value is part of the semantical key.
	 * @see <code>getSemanticalKey</code>
	 *
	 * @param name the name of the value
	 * @param value the value to be set
	 * @throws CPAObjectException - if the value object is not of type Date<br>
	 */
	protected void setValueAsDate(String name, Date value) throws CPAObjectException {
		setValueAsDate(name, value, true);
	}

	/**
	 * Returns an object identification as string representation. The method provides the
	 * full qualified object name including all keys and values.
	 *
	 * @return a string signature which can be logged for exception handling.
	 */
	 public String getStringRepresentation() {
		String signature;

		signature = "(" + getObjectName() + ")";

		// keys and values stay null until setKeys or setValues is called, so this method is safe
		// to call on a partly built object.
		if (keys != null) {
			signature += " keys:";

			Iterator keyIterator = keys.values().iterator();

			while (keyIterator.hasNext()) {
				CPAObjectKey keyObject = (CPAObjectKey)keyIterator.next();
				signature += " " + keyObject.getName() + "=" + keyObject.getValue();
			}
		}

		if (values != null) {
			signature += " values:";

			Iterator valueIterator = values.values().iterator();

			while (valueIterator.hasNext()) {
				CPAObjectValue valueObject = (CPAObjectValue)valueIterator.next();
				signature += " " + valueObject.getName() + "=" + valueObject.getValue();
			}
		}

		return signature;
	 }
	
	/**
	 * Returns an object identification as string representation. The method provides the
	 * full qualified object name including all keys and values, one per line.
	 *
	 * @return a string signature which can be logged for exception handling.
	 */
	 public String getFullStringRepresentation() {
		// The trace signature names a different method than this one.
		final String SIGNATURE = "CacheAccess.getStringRepresentation(CPAObject)";
		TRACE.entering(SIGNATURE);

		StringBuffer stringRepresentationBuilder = new StringBuffer();

		stringRepresentationBuilder.append("(" + getObjectName() + ")");

		if (keys != null) {
			stringRepresentationBuilder.append(" ");
			stringRepresentationBuilder.append("Keys:");

			Iterator keyIterator = keys.values().iterator();

			while (keyIterator.hasNext()) {
				CPAObjectKey keyObject = (CPAObjectKey)keyIterator.next();
				stringRepresentationBuilder.append("\n ");
				stringRepresentationBuilder.append(keyObject.getName() + "=" + keyObject.getValue());
			}
		}

		if (values != null) {
			stringRepresentationBuilder.append(" ");
			stringRepresentationBuilder.append("Values:");

			Iterator valueIterator = values.values().iterator();

			while (valueIterator.hasNext()) {
				CPAObjectValue valueObject = (CPAObjectValue)valueIterator.next();

				String valueString = (valueObject.getValue() != null ? valueObject.getValue().toString() : "");

				// Only the value named "Attributes" is split onto new lines before each "<" so
				// that markup is easier to read in a trace. A null value is shown as empty here,
				// while getStringRepresentation prints "null".
				if( valueObject.getName().equals("Attributes") ) {
					valueString = StringUtil.replaceSubString(valueString, "<", "\n<");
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
	 * Renders the cpa object for insert/update into the cache table.
	 * This default implementation only returns a placeholder element; subclasses
	 * supporting the cache update override this method.
	 * 
	 * @return String cache table xml
	 */
	protected String renderToCacheUpdateXML() throws CPAException {
		// Subclasses that support cache updates must override this; the default only returns a
		// placeholder element naming the type.
		String xml = "<CPAObject>Render to cache update XML not implemented for " + getObjectType() + "</CPAObject>";
		return xml;
	}

	/**
	 * Returns the <code>hashCode</code> for the CPAObject. Based on the objectId, define by CPAObjects 
	 * subclasses. If the objectId is <code>null</code> the <code>hashCode</code> will be 0!
	 * 
	 * @return the <code>hashCode</code> of the object instance
	 */
	public int hashCode() {
		// The hash is computed once and then reused, so it reflects the object id at the first
		// call; if the id changes later, hashCode and equals no longer agree and hash-based
		// collections will lose the entry. The value -1 marks "not yet computed", so an id whose
		// String hash is exactly -1 is recomputed on every call.
		if (hashCode == -1) {
			String objId = getObjectId();
			if (objId == null) hashCode = 0;
			else             hashCode = objId.hashCode();
		}
				
		return hashCode;
	}

	/**
	 * Calculates the relation of two object instances. Overwrites Object.equals(Object obj). 
	 * <p>
	 * The result will be <code>false</code> under one of the following 
	 * conditions:
	 * <ul>
	 * <li>obj is null</li>
	 * <li>obj is not a instance of CPAObject or subclass</li>
	 * <li>The objectId from CPAObject or subclass is <code>null</code></li>
	 * <li>The instances have not identical objectId for this and obj</li>
	 * </ul>
	 * In all other cases the result will be <code>true</code>. 
	 * 
	 * @param obj is the instance to compare with this instance
	 * @return <code>true</code> if the both instances are equal otherwise <code>false</code>
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof CPAObject)) return false;

		String ownObjId = getObjectId();
		String otherObjId = ((CPAObject)obj).getObjectId();
		// A null object id on either side makes the objects unequal, even to themselves, while
		// hashCode maps a null id to 0.
		if (ownObjId == null || otherObjId == null) return false; 

		return otherObjId.equals(ownObjId);
	}

	/**
	 * The internal map itself is returned, so changes by the caller change this object and bypass
	 * the type, size and semantical key checks.
	 */
	public HashMap getKeys() {
		return keys;
	}

	public HashMap getValues() {
		return values;
	}
}
