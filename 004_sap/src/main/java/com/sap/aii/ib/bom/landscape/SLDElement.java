package com.sap.aii.ib.bom.landscape;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.XiKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>A superclass for other landscape related SLD elements.
 * </p>
 * <p>An SLD element contains a key, a list of properties and a list
 * of property arrays.
 * </p>
 */
public class SLDElement implements Serializable, ExtObject {

  private static final long serialVersionUID = 420L;

  /** The key of the SLD element. */
  protected SLDKey key = new SLDKey();

  /** The properties of the SLD element. */
  protected SLDProperty[] properties = new SLDProperty[0];

  /** The property arrays of the SLD element. */
  protected SLDPropertyArray[] propertyArrays = new SLDPropertyArray[0];

  /** Constructor method.
   *  @param aKey A landscape element key.
   */
  public SLDElement(final SLDKey aKey) {
    // A null key keeps the empty default key, whose class name is "" and which has no key
    // elements.
    this.key = aKey == null ? this.key : aKey;
  }

  /** Getter method.
   *  @return This landscape element's key.
   */
  public SLDKey getKey() {
    return this.key;
  }

  /**
   * Getter method.
   *
   * @return This landscape element's name, taken from the key element "Name".
   */
  public final String getName() {
    // Throws NullPointerException when the key has no element named "Name", since getKeyElement
    // then returns null.
    return this.getKey().getKeyElement("Name").getValue();
  }

  /** Getter method.
   *  @return This landscape element's XiKey.
   */
  public XiKey getXiKey() {
    return key.toXiKey();
  }

  /** Getter method.
   *  @param aPropertyName The name of a property.
   *  @return The property with the specified name.
   */
  public SLDProperty getProperty(final String aPropertyName) {

    for (int i = 0; i < this.properties.length; i++) {
      // Names match ignoring case, and the first match wins if several properties share a name.
      if (properties[i].getName().equalsIgnoreCase(aPropertyName)) {
        return properties[i];
      }
    }

    return null;
  }

  /** Getter method.
   *  @param aPropertyArrayName The name of a property array.
   *  @return The property array with the specified name.
   */
  public SLDPropertyArray getPropertyArray(final String aPropertyArrayName) {

    for (int i = 0; i < this.propertyArrays.length; i++) {
      if (propertyArrays[i].getName().equalsIgnoreCase(aPropertyArrayName)) {
        return propertyArrays[i];
      }
    }

    return null;
  }

  /** Setter method.
   *  @param aPropertyName The name of a property. The property with this name
   *    will be replaced by the specified property.
   *  @param aProperty The property is replaced by this property.
   *    If no property with the specified name
   *    exists, this property is added to the property array. If it is null,
   *    nothing is done.
   */
  public void setProperty(final String aPropertyName, final SLDProperty aProperty) {
    boolean found = false;

    for (int i = 0; i < this.properties.length; i++) {
      if (properties[i].getName().equalsIgnoreCase(aPropertyName)) {
        // A null replacement leaves the existing property in place but still counts as found.
        properties[i] = aProperty == null ? properties[i] : aProperty;
        found = true;
        break;
      }
    }

    if (!found && aProperty != null) {
      // The array is rebuilt because arrays cannot grow; the new property goes at the end.
      List list = new ArrayList(Arrays.asList(this.properties));
      list.add(aProperty);
      properties = (SLDProperty[]) list.toArray(new SLDProperty[0]);
    }
  }

  /** Setter method.
   *  If the specified array is null, the current properties are kept.
   *  @param theProperties An array of properties.
   */
  public void setProperties(final SLDProperty[] theProperties) {
    // The array is stored by reference, so changes the caller makes to it later are visible here.
    this.properties = theProperties == null ? this.properties : theProperties;
  }

  /** Setter method.
   *  If the specified array is null, the current property arrays are kept.
   *  @param thePropertyArrays An array of property arrays.
   */
  public void setPropertyArrays(final SLDPropertyArray[] thePropertyArrays) {
    this.propertyArrays = thePropertyArrays == null ? this.propertyArrays : thePropertyArrays;
  }
  
  /** Returns a string representation of this landscape element.
   *  @return This landscape element as a string.
   */
  public String toString() {
    return key.toString() + ", " + Arrays.asList(this.properties).toString()  
    + ", " + Arrays.asList(this.propertyArrays).toString();
  }
}
