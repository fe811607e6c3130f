package com.sap.aii.ib.bom.landscape;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The key of an SLD element. An SLD key consists of the name of the SLD
 * class to which the keyed SLD element belongs to and of an array
 * of all key elements which identify it uniquely.
 */
public final class SLDKey implements Serializable {

  private static final long serialVersionUID = 420L;

  /** The name of the CIM class of the keyed SLD element. */
  String className = "";

  /** The key elements of the SLD element. */
  SLDProperty[] keyElements = {};

  /**
   * Constructs an empty SLD key. Used by the SLDElement instances for simple initializing.
   */
  SLDKey() {
    //do nothing
  }

  /**
   * Constructs an SLD key for the specified SLD class.
   * @param aClassName The name of the SLD class to which the keyed SLD element belongs to.
   */
  public SLDKey(final String aClassName) {
    this(aClassName, null);
  }

  /**
   * Constructs an SLD key for the specified SLD class and key elements.
   * @param aClassName The name of the SLD class to which the keyed SLD element belongs to.
   * @param theKeyElements The array of key elements of the SLD key being constructed.
   */
  public SLDKey(final String aClassName, final SLDProperty[] theKeyElements) {
    this.className = aClassName == null ? this.className : aClassName;
    this.keyElements = theKeyElements == null ? this.keyElements : theKeyElements;
  }

  /**
   * Constructs an SLD key for an SLD element which has a specific XiKey.
   * @param anXiKey The XiKey of the SLD element for which an SLD key to the
   *   specified XiKey is constructed.
   */
  public SLDKey(final XiKey anXiKey) {
    // The XiKey layout is the class name followed by name, value, type triples, matching toXiKey.
    String[] xiKeyElementArray = anXiKey.getKeyElements();

    // An empty XiKey leaves the empty class name and no key elements.
    if (xiKeyElementArray.length == 0) {
      return;
    }

    // For 7 elements: (7 - 1) / 3 = 2 key elements built from indices 1..6.
    this.keyElements = new SLDProperty[(xiKeyElementArray.length - 1) / 3];
    this.className = xiKeyElementArray[0];

    // A length not of the form 3n + 1 makes the last i + 1 or i + 2 read past the end and throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 1; i < xiKeyElementArray.length; i += 3) {
      this.keyElements[(i - 1) / 3] =
        new SLDProperty(xiKeyElementArray[i], xiKeyElementArray[i + 1], xiKeyElementArray[i + 2]);
    }
  }

  /**
   * Getter method.
   */
  public String getClassName() {
    return this.className;
  }

  /**
   * Getter method.
   */
  public SLDProperty[] getKeyElements() {
    return this.keyElements;
  }

  /**
   * Getter method.
   */
  public String[] getKeyElementNames() {

    String[] keyElementNames = new String[this.keyElements.length];

    for (int i = 0; i < this.keyElements.length; i++) {
      keyElementNames[i] = this.keyElements[i].getName();
    }

    return keyElementNames;
  }

  /**
   * Getter method.
   */
  public String[] getKeyElementTypes() {

    String[] keyElementTypes = new String[this.keyElements.length];

    for (int i = 0; i < this.keyElements.length; i++) {
      keyElementTypes[i] = this.keyElements[i].getType();
    }

    return keyElementTypes;
  }

  /**
   * Getter method.
   */
  public String[] getKeyElementValues() {

    String[] keyElementValues = new String[this.keyElements.length];

    for (int i = 0; i < this.keyElements.length; i++) {
      keyElementValues[i] = this.keyElements[i].getValue();
    }

    return keyElementValues;
  }

  /**
   * Getter method.
   * @param aName The name of a key element.
   * @return This key's key elements with the specified name.
   */
  public SLDProperty getKeyElement(final String aName) {
    for (int i = 0; i < this.keyElements.length; i++) {
      // Lookup ignores case and returns null when no element has the name.
      if (keyElements[i].getName().equalsIgnoreCase(aName)) {
        return keyElements[i];
      }
    }

    return null;
  }

  /**
   * Returns <tt>true</tt> iff the specified object is also a landscape element key,
   * and both their class names and their key elements are equal to one another.
   *
   * @param o Object to be compared for equality with this landscape element key.
   * @return <tt>true</tt> iff the specified object is equal to this landscape element key.
   */
  public boolean equals(final Object o) {

    if (o instanceof SLDKey) {
      SLDKey k = (SLDKey) o;
      String cl = k.getClassName();
      SLDProperty[] ke = k.getKeyElements();
      // The length check only short-circuits; list equality would also reject different lengths.
      if (ke.length == keyElements.length) {
        // Order of key elements matters for equality, and each element compares ignoring case via
        // SLDProperty.equals.
        return className.equals(cl) && (Arrays.asList(keyElements).equals(Arrays.asList(ke)));
      }
      return false; 
    }
    
    return false;
  }

  /**
   * Returns the hash code of this object.
   *
   * @return the hash code of this object.
   */
  public int hashCode() {
    // Element hashes ignore case like element equality does.
    return (className.hashCode() + Arrays.asList(keyElements).hashCode()) * 41;
  }

  /**
   * Returns this key as an XiKey.
   * @return This key as an XiKey.
   */
  public XiKey toXiKey() {

    // One slot for the class name plus three per element; two elements give 7 slots.
    String[] xiKeyElements = new String[keyElements.length * 3 + 1];
    xiKeyElements[0] = this.className;

    for (int i = 0; i < this.keyElements.length; i++) {
      // Order is name, value, type, the same order the XiKey constructor reads back.
      xiKeyElements[i * 3 + 1] = this.keyElements[i].getName();
      xiKeyElements[i * 3 + 2] = this.keyElements[i].getValue();
      xiKeyElements[i * 3 + 3] = this.keyElements[i].getType();
    }

    return XiKey.getInstance(XiTypeId.LANDSCAPE_ELEMENT_EXT_TYPE,
        xiKeyElements);
  }

  /**
   * Prints the key in the following format:
   * <code>aClassName, [name, value, type, ...]</code>.
   * @return This key as a string.
   */
  public String toString() {
    return this.className + ", " + Arrays.asList(this.keyElements).toString();
  }
}
