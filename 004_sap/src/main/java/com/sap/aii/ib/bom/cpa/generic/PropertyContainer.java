package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.cpa.generic.PasswordValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * A class for containing properties in form (name, namespace) value
 * and associates flags to properties.
 * 
 */
public final class PropertyContainer implements Serializable {

  /** The standardserialized UID. */
  private static final long serialVersionUID = 1L;

  /** Attribute key values. */
  private Map<AttributeKey, Object> data = new HashMap<AttributeKey, Object>();

  /** Flags. */
  private Map<AttributeKey, Set<String>> flags = new HashMap<AttributeKey, Set<String>>();

  public PropertyContainer() {
  }

  /**
   * Constructor allow to create the propertycontainer with the values given as
   * map.
   * 
   * @param data the map containing the propertys.
   */
  public PropertyContainer(Map<AttributeKey, Object> data) {
    // Only the entries are copied, so later changes to the passed map do not affect this
    // container. A null map throws a NullPointerException.
    this.data.putAll(data);
  }

  /**
   * Returns a view of the contained propertyNames.
   * 
   * @return Set <AttributeKey>
   */
  public Set<AttributeKey> getPropertyNames() {
    // This is a live view: removing through it changes the container, and callers that iterate
    // while modifying must copy it first.
    return data.keySet();
  }

  /**
   * Returns the value stored under given key or null if no value is stored.
   * 
   * @param attributeKey AttributeKey
   * @return Object
   */

  public Object get(AttributeKey attributeKey) {
    return data.get(attributeKey);
  }

  /**
   * Adds the data and flags of the other container to this PropertyContainer.
   * 
   * @param prop other PropertyContainer
   */
  public void putAll(PropertyContainer prop) {
    if (prop != null) {
      data.putAll(prop.data);
      // Flag sets are copied, so a later setFlags on either side does not affect the other.
      for (Map.Entry<AttributeKey, Set<String>> entry : prop.flags.entrySet()) {
        flags.put(entry.getKey(), new HashSet<String>(entry.getValue()));
      }
    }
  }

  /**
   * Inserts a value to the property map. If the key (=AttributeKey) is already contained in the
   * property map, then the old value is replaced.
   * 
   * @param attributeKey the attributeKey of the value
   * @param propertyValue the value to be inserted
   */
  public void put(AttributeKey attributeKey, Object propertyValue) {
    data.put(attributeKey, propertyValue);
  }

  /**
   * Determines if the property map contains the value given by the key (=AttributeKey).
   * 
   * @param attributeKey the key for the value
   * @return true, if the property map contains the value.
   */
  public boolean containsProperty(AttributeKey attributeKey) {
    return data.containsKey(attributeKey);
  }

  /**
   * Tests if a value stored under this attribute has flags.
   * 
   * @param attributeKey AttributeKey
   * @return true if it has flags, false otherwise
   */
  public boolean hasFlags(AttributeKey attributeKey) {
    return flags.containsKey(attributeKey);
  }

  /**
   * Returns the flags of a field with the name (=AttributeKey) <code>attributeKey</code> in the propertyContainer. If
   * property with the given "name" has no flags, we return an empty Set.
   * 
   * @param attributeKey AttributeKey
   * @return set of the flags
   */
  public Set<String> getFlags(AttributeKey attributeKey) {
    // A copy is returned, so callers cannot change the stored flags through it.
    return (flags.get(attributeKey) == null) ? new HashSet<String>() : new HashSet<String>(flags
        .get(attributeKey));
  }

  /**
   * Sets new flags of a field with the key <code>attributeKey</code> in the
   * propertyContainer.
   * 
   * @param attributeKey AttrbuteKey of field to set flags at
   * @param nflags the set with the flags to set
   */
  public void setFlags(AttributeKey attributeKey, Set<String> nflags) {

    // no flags to set
    if (nflags.isEmpty()) {
      // An empty set never creates a flags entry, so hasFlags stays false. A null set throws a
      // NullPointerException.
      return;
    }

    // old flags of this field
    Set<String> s;
    if (flags.containsKey(attributeKey)) {
      s = flags.get(attributeKey);
    }
    else {
      // the field has no flags so create a new set
      s = new HashSet<String>();
    }

    // add the new flags to the field
    s.addAll(nflags);

    flags.put(attributeKey, s); // replace old value with new (maybe same)
    // value
  }

  /**
   * Remove all flags and values. All properties and their associated flags will be removed from this
   * PropertyContainer.
   */
  public void clear() {
    data.clear();
    flags.clear();
  }
  
  /**
   * Returns a copy of the property map.
   *  
   * @return a copy of the map from attribute key to value
   */
  public Map<AttributeKey, Object> getData() {
    return new HashMap<AttributeKey, Object>(data);
  }

  /**
   * Returns the password values of this PropertyContainer.
   * 
   * @return a map from attribute key to password value
   */
  public Map<AttributeKey, PasswordValue> getPasswordData() {
    Map<AttributeKey, PasswordValue> passwordData = new HashMap<AttributeKey, PasswordValue>();
    for (Iterator iter = this.data.keySet().iterator(); iter.hasNext();) {
      AttributeKey key = (AttributeKey) iter.next();
      Object value = this.data.get(key);
      if (value instanceof PasswordValue) {
        passwordData.put(key, (PasswordValue) value);
      }
    }
    return passwordData;
  }

  /**
   * Removes an attribute from the PropertyContainer, using the
   * attributes key attribute to do so
   * @param attributeKey 
   */
  public void removeProperty(AttributeKey attributeKey) {
    // Only the value is removed, and any flags for the key remain.
    data.remove(attributeKey);
  }

  
  /**
   * Removes all attributes from the PropertyContainer except those in the List
   * "attributesToKeep" 
   * 
   * @param attributesToKeep
   */
  public void removeAllOtherAttributes(List attributesToKeep) {
    // A null or empty list removes every value, not none. Flags are never touched.
    final int numberOfAttributesToKeep = ((attributesToKeep != null) ? attributesToKeep.size() : 0);
    if (numberOfAttributesToKeep > 0) {
      // A load factor of 1 sizes the set to hold every key without rehashing.
      final Set<AttributeKey> admissibleAttributeKeys = new HashSet<AttributeKey>(numberOfAttributesToKeep, 1);
      for (Iterator it = attributesToKeep.iterator(); it.hasNext();) {
        BasicAttributeInterface basicAttributeInterface = (BasicAttributeInterface) it.next();
        admissibleAttributeKeys.add(basicAttributeInterface.getKey());
      }
      // The element type is a Set, so this calls the Set overload rather than recursing.
      removeAllOtherAttributes(admissibleAttributeKeys);
    }
    else {
      data.clear();
    }
  }
  
  /**
   * Removes all attributes from the PropertyContainer except those corresponding
   * to keys in the Set<AttributeKeys> "keysOfRequiredAttributes".
   * 
   * @param keysOfRequiredAttributes
   */
  public void removeAllOtherAttributes(Set<AttributeKey> keysOfRequiredAttributes) {
    final int numberOfRequiredAttributes = ((keysOfRequiredAttributes != null) ? keysOfRequiredAttributes.size() : 0);
    if (numberOfRequiredAttributes > 0) {
      // The keys are iterated over a copy because removeProperty modifies the live key set.
      for (Iterator iteratorAttributeKeys = (new HashSet<AttributeKey>(getPropertyNames())).iterator();
              iteratorAttributeKeys.hasNext();) {
        final AttributeKey attributeKey = (AttributeKey) iteratorAttributeKeys.next();
        if (!keysOfRequiredAttributes.contains(attributeKey)) {
          removeProperty(attributeKey);
        }
      }
    }
    else {
      // A null or empty set clears every value.
      data.clear();
    }
  }
  
  /**
   * Checks if the PropertyContainer isEmpty.
   * 
   * @return boolean
   */
  public boolean isEmpty() {
    return ((this.data == null) || (this.data.size() == 0));
  }
  
}
