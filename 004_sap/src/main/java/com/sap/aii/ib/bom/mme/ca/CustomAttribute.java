package com.sap.aii.ib.bom.mme.ca;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This Class denotes API for custom attribute.
 * 
 * 
 */
public class CustomAttribute extends XiObject {

	/**
	 * Almost every method logs at info level, including whole value sets, so logging cost grows
	 * with the size of the attribute data.
	 */
	private static final Logger sLogger = Logger.getLogger(CustomAttribute.class.getName());

	private static final long serialVersionUID = 1L;

	// Maps the Custom Attribute definition keys to Custom Attribute values
	private final Map<String, Set<String>> cadKeyToAttributeValuesMap = new HashMap<String, Set<String>>();

	/**
	 * Creates an instance
	 * 
	 * @param objectKey a valid {@link XiKey}
	 */
	public CustomAttribute(XiKey objectKey) {
		super(objectKey);
		sLogger.info("Instance of Custom Attribute [" + this.getXiKey().toLogString() + "] created. ");
	}

	/**
	 * Extracts the KE with given name in the XiKey of this object.
	 * 
	 * @param keyName one of the KE names defined in {@link CAConstants}
	 * 
	 * @return value contained in the XiKey for the KE name
	 */
	private String extractKeyElement(final String keyName) {
		return getXiKey().getKeyElement(
				TypeServiceProvider.getTypeService().getTypeInformation(this.getXiKey().getTypeId()).getKeyElementIndex(keyName));
	}

	/**
	 * @return The unique object identifier of source object which owns these custom
	 *         attribute values represented by this object.
	 */
	public final IGUID getOwnerObjectId() {
		IGUID ownerObjectId = null;
		try {
			// A key element that is not valid hex becomes an unchecked InvalidArgumentException
			// after the error is logged. Callers get no checked exception.
			ownerObjectId = GUIDFactory.getInstance().parseHexGUID(extractKeyElement(CAConstants.FIELD_OWNER_OID));
		} catch (GUIDFormatException guidE) {
			final String xiKeyString = getXiKey().toLogString();
			sLogger.log(Level.ERROR, (Category) null, "IBF.corelib.000000", "Invalid XiKey for Custom Attribute. XI Key: [{0}]", (Throwable) null, new Object[] { xiKeyString });

			throw new InvalidArgumentException(BabelMessage.createFromString("Invalid XiKey for Custom Attribute ," + "XiKey [" + xiKeyString + "]"));
		}

		return ownerObjectId;
	}

	/**
	 * Allows clients to check current values of custom attributes held inside this
	 * Object.
	 *
	 * @return unmodifiable map of custom attribute key to respective values
	 */
	public final Map<String, Set<String>> getAttributes() {
		// The view is read-only only at the map level. Each inner set is still the live,
		// modifiable set, so changes through it alter this object.
		return Collections.unmodifiableMap(cadKeyToAttributeValuesMap);
	}

	/**
	 * Allows clients to retrieve current custom attribute values only for the
	 * provided custom attribute key.
	 * 
	 * @param cadKey custom attribute definition key
	 * @return custom attribute values for the corresponding custom attribute
	 *         definition key, or {@code null} if there are none.
	 */
	public final Set<String> getAttributeValues(final String cadKey) {
		// A key whose set was emptied by deletes still returns an empty set, not null. Null is
		// returned only when the key was never added or was removed.
		final Set<String> attributeValuesSet = cadKeyToAttributeValuesMap.get(cadKey);
		if (attributeValuesSet == null) {
			return null;
		}

		return Collections.unmodifiableSet(attributeValuesSet);
	}

	/**
	 * Adds the specified value into the attribute set with key as cadKey. If
	 * attribute set is not created prior to this, it creates it.
	 * 
	 * @param cadKey         The unique identifier of Custom attribute definition
	 *                       object used to identify the attribute set.
	 * @param attributeValue The Custom attribute value to be recorded into the
	 *                       attribute set.
	 * @return value Returns <code>true</code> if the specified attribute value was
	 *         not already present in the underlying attribute set, <code>false</code>
	 *         if the specified value was not added to the attribute set.
	 */
	public final boolean addAttribute(final String cadKey, final String attributeValue) {

		Set<String> attributeValueSet = cadKeyToAttributeValuesMap.get(cadKey);
		if (attributeValueSet == null) {
			// Each key gets its own set the first time it is used. Duplicate values collapse
			// because the set is a HashSet.
			attributeValueSet = new HashSet<String>();
			cadKeyToAttributeValuesMap.put(cadKey, attributeValueSet);
		}

		final boolean isNew = attributeValueSet.add(attributeValue);

		sLogger.info("CadKey: [" + cadKey + "] Attribute set: [" + attributeValueSet + "]");

		return isNew;
	}

	/**
	 * Adds all the specified values into the attribute set with key as cadKey.
	 * If attribute set is not created prior to this, it creates it.
	 * 
	 * @param cadKey          The unique identifier of Custom attribute definition
	 *                        object used to identify the attribute set.
	 * @param attributeValues The Custom attribute values to be recorded into the
	 *                        attribute set.
	 * @return value Returns <code>true</code> if the underlying attribute set was
	 *         modified, <code>false</code> otherwise.
	 */
	public final boolean addAttributeSet(final String cadKey, final Set<String> attributeValues) {
		Set<String> attributeValueSet = cadKeyToAttributeValuesMap.get(cadKey);
		if (attributeValueSet == null) {
			attributeValueSet = new HashSet<String>();
			cadKeyToAttributeValuesMap.put(cadKey, attributeValueSet);
		}

		// A null attributeValues throws NullPointerException here, after the empty set may already
		// have been put into the map.
		final boolean isSetModified = attributeValueSet.addAll(attributeValues);

		sLogger.info("CadKey: [" + cadKey + "] Attribute set: [" + attributeValueSet + "]");

		return isSetModified;
	}

	/**
	 * Sets the specified value into the attribute set with key as cadKey. If there
	 * is already an attribute set, it resets its content by the new value.
	 * 
	 * @param cadKey         The unique identifier of Custom attribute definition
	 *                       object used to identify the attribute set.
	 * @param attributeValue The Custom attribute value to be recorded into the
	 *                       attribute set.
	 * @return value Returns <code>true</code> if the specified attribute value was
	 *         added to the new attribute set, <code>false</code> otherwise.
	 */
	public final boolean setAttribute(final String cadKey, final String attributeValue) {
		// Removing the key first makes the set method a replace rather than a merge. Its return
		// value is therefore true unless the new value is a duplicate, which cannot happen in a
		// fresh set.
		final Set<String> exisitingSet = cadKeyToAttributeValuesMap.remove(cadKey);

		sLogger.info("Existing CadKey: [" + cadKey + "] Attribute set: [" + exisitingSet + "]");

		return addAttribute(cadKey, attributeValue);
	}

	/**
	 * Sets all the specified values into the attribute set with key as cadKey. If
	 * there is already an attribute set, it resets its content by the new values.
	 * 
	 * @param cadKey          The unique identifier of Custom attribute definition
	 *                        object used to identify the attribute set.
	 * @param attributeValues The Custom attribute values to be recorded into the
	 *                        attribute set.
	 * @return value Returns <code>true</code> if the new attribute set was
	 *         modified, <code>false</code> otherwise.
	 */
	public final boolean setAttributeSet(final String cadKey, final Set<String> attributeValues) {
		// With an empty input, the key ends up mapped to a new empty set and the method returns
		// false.
		final Set<String> exisitingSet = cadKeyToAttributeValuesMap.remove(cadKey);

		sLogger.info("Existing CadKey: [" + cadKey + "] Attribute set: [" + exisitingSet + "]");

		return addAttributeSet(cadKey, attributeValues);
	}

	/**
	 * deletes the specified value from the attribute set with key as cadKey. If
	 * attribute set is not there or if attribute is not contained in it, does
	 * nothing.
	 * 
	 * @param cadKey         The unique identifier of Custom attribute definition
	 *                       object used to identify the attribute set.
	 * @param attributeValue The Custom attribute value to be deleted.
	 * @return <code>true</code> if the value was deleted, <code>false</code>
	 *         otherwise.
	 */
	public final boolean deleteAttributeValue(final String cadKey, final String attributeValue) {
		final Set<String> attributeValues = cadKeyToAttributeValuesMap.get(cadKey);
		// The key stays in the map even when its last value is removed, so an empty set can remain
		// under that key.
		if (attributeValues == null || attributeValues.isEmpty()) {
			return false;
		}

		final boolean isDeleted = attributeValues.remove(attributeValue);

		sLogger.info("CadKey: " + cadKey + " ValueSet: " + attributeValues);

		return isDeleted;
	}

	/**
	 * deletes specified values from the attribute set with key as cadKey. If
	 * attribute set is not there does nothing. If some of the attributes are not
	 * contained in it, deletes the others.
	 * 
	 * @param cadKey The unique identifier of Custom attribute definition object
	 *               used to identify the attribute set.
	 * @param values Set of custom attribute values to be deleted.
	 * @return <code>true</code> if the attribute set was modified,
	 *         <code>false</code> otherwise.
	 */
	public final boolean deleteAttributeValues(final String cadKey, final Set<String> values) {
		final Set<String> attributeValues = cadKeyToAttributeValuesMap.get(cadKey);
		if (attributeValues == null || attributeValues.isEmpty()) {
			return false;
		}

		final boolean isSetModified = attributeValues.removeAll(values);

		sLogger.info("CadKey: " + cadKey + " ValueSet: " + attributeValues);

		return isSetModified;
	}

	/**
	 * deletes all the attributes for the given cadKey and returns the same.
	 * 
	 * @param cadKey The unique identifier of Custom attribute definition object
	 *               used to identify the attribute set.
	 * @return removed set of custom attribute values or {@code null} if no values
	 *         is deleted.
	 */
	public final Set<String> deleteAttributeValues(final String cadKey) {
		// This differs from reset(cadKey) only in that it returns the removed set. That set is the
		// live object that was removed from the map.
		final Set<String> attributeValues = cadKeyToAttributeValuesMap.remove(cadKey);

		sLogger.info("CadKey: " + cadKey + " removed value set: " + attributeValues);

		return attributeValues;
	}

	/**
	 * Deletes the attribute set with key as cadKey.
	 * 
	 * @param cadKey The unique identifier of Custom attribute definition object
	 *               used to identify the attribute set.
	 * 
	 */
	public final void reset(final String cadKey) {
		final Set<String> attributeValues = cadKeyToAttributeValuesMap.remove(cadKey);

		sLogger.info("CadKey: " + cadKey + " removed value set: " + attributeValues);
	}

	/**
	 * Deletes all the attribute set.
	 */
	public final void reset() {
		sLogger.info("Exisitng value sets: " + cadKeyToAttributeValuesMap);

		cadKeyToAttributeValuesMap.clear();

		sLogger.info("value sets cleared.");
	}

	public String getOwnerTypeId() {

		final String ownerTypeId = extractKeyElement(CAConstants.FIELD_OWNER_TYPE);

		return ownerTypeId;
	}

	/**
	 * Sets entire map of custom attribute values to this object.
	 * 
	 * @param attributeValues map of custom attribute key to respective values
	 */
	public void setAttributeValues(Map<String, Set<String>> attributeValues) {
		sLogger.info("Exisitng value sets: " + cadKeyToAttributeValuesMap);

		// The map is cleared before the new values are added, so a failure in putAll, such as a
		// null map, leaves this object empty.
		cadKeyToAttributeValuesMap.clear();

		addAttributeValues(attributeValues);

		sLogger.info("After setting new value set: " + cadKeyToAttributeValuesMap);
	}

	/**
	 * Adds custom attribute values to already existing set of custom attribute
	 * values. Overrides the existing values, if key matches with existing key of
	 * custom attribute definition.
	 * 
	 * @param attributeValues map of custom attribute key to respective values
	 */
	public void addAttributeValues(Map<String, Set<String>> attributeValues) {

		// putAll stores the caller's sets by reference. Later calls to the add and delete methods
		// change the caller's sets, and a set given by the caller that cannot be modified will
		// throw when written to.
		cadKeyToAttributeValuesMap.putAll(attributeValues);

		sLogger.info("Exisitng value sets: " + cadKeyToAttributeValuesMap);
	}

	/**
	 * Retrieve old values for the requested field. No old values are kept, so the
	 * result is always empty.
	 * 
	 * @param cadkey custom attribute definition key
	 * @return empty set
	 */
	public Set<String> getOldValues(String cadkey) {
		return Collections.emptySet();
	}
}
