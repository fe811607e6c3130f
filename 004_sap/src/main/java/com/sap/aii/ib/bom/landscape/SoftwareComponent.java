package com.sap.aii.ib.bom.landscape;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.guid.IGUID;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Facilitates a software component. It is identified by its element type, name, vendor and version.
 * Multiple software components can be contained in one application system.
 */
public final class SoftwareComponent extends LandscapeElement {

  private static final long serialVersionUID = 420L;

  /** Support packages of the software component. */
  protected Set supportPackages = new HashSet();

  /** The element type id. */
  private String elementTypeId = "";

  private String vendor = "";

  private String version = "";

  /** The GUID of this element. */
  private IGUID guid = null;

  /** The positions of the elements which together form the key of a software component. */
  public static final int KEY_ELEMENT_ELEMENT_TYPE_ID = 0;

  public static final int KEY_ELEMENT_NAME = 1;

  public static final int KEY_ELEMENT_VENDOR = 2;

  public static final int KEY_ELEMENT_VERSION = 3;

  /**
   * Constructs a software component.
   */
  public SoftwareComponent() {
    super();
  }

  /**
   * Creates a software component.
   * 
   * @param anElementTypeId the element type id of the software component to be created
   * @param aName the software component name
   * @param aVendor the software component vendor
   * @param aVersion the software component version of the software component to be created
   */
  public SoftwareComponent(final String anElementTypeId, 
      final String aName,
      final String aVendor,
      final String aVersion) {
    
    super(aName);
    // These are stored as given; a null here makes equals and hashCode throw NullPointerException.
    this.elementTypeId = anElementTypeId;
    this.vendor = aVendor;
    this.version = aVersion;
  }

  /** Getter method for supported packages. */
  public Collection getSupportPackages() {
    return supportPackages;
  }

  /** Getter method for element id. */
  public String getElementTypeId() {
    return elementTypeId;
  }

  /** Getter method for vendor. */
  public String getVendor() {
    return vendor;
  }

  /** Getter method for version. */
  public String getVersion() {
    return version;
  }
  
  /** Getter method for software component GUID. */
  public IGUID getGuid() {
    return guid;
  }
  
  /** Setter method for software component GUID. */
  public void setGuid(final IGUID aGuid) {
    // A null GUID is ignored, so once set the GUID cannot be cleared.
    this.guid = aGuid == null ? this.guid : aGuid;
  }

  /**
   * Adds the supported package to the software component.
   * 
   * @param aSupportPackage supported package added to the set of supported packages
   */
  public void addSupportPackage(final SupportPackage aSupportPackage) {
    // Duplicates by the support package's own equals are dropped by the set.
    supportPackages.add(aSupportPackage);
  }

  /**
   * Returns <tt>true</tt> if this object has the same key as the swc argument.
   * 
   * @param o object to be compared for equality with this software component
   * @return <tt>true</tt> if the specified object has the same key as this object
   */
  public boolean equals(final Object o) {

    if (o instanceof SoftwareComponent) {
      SoftwareComponent swc = (SoftwareComponent) o;
      String aName = swc.getName();
      String anElementTypeId = swc.getElementTypeId();
      String aVendor = swc.getVendor();
      String aVersion = swc.getVersion();

      // Support packages and GUID are not part of equality; only the four key fields are.
      return (this.name.equals(aName) 
          && this.elementTypeId.equals(anElementTypeId) 
          && this.vendor.equals(aVendor) 
          && this.version.equals(aVersion));
    }

    return false;
  }

  /**
   * Returns this software component hash code based on its name, element id, vendor and version.
   * 
   * @return this software component hash code based on its name, element id, vendor and version
   */
  public int hashCode() {

    // The sum makes the hash independent of which field holds which value, e.g. swapped name and
    // vendor collide.
    return (this.name.hashCode() + 
              this.elementTypeId.hashCode() + 
                this.vendor.hashCode() + 
                  this.version.hashCode()) * 41;
  }

  /**
   * Returns a string representation of this software component.
   * 
   * @return a string representation of this software component
   */
  public String toString() {

    return "("
        + "Element type ID = "
        + elementTypeId
        + ", Name = "
        + this.name
        + ", Vendor = "
        + vendor
        + ", Version = "
        + version
        + ", GUID = "
        + (this.guid == null ? "null" : this.guid.toString())
        + ", Support packages = "
        + supportPackages
        + ")";
  }

  /**
   * Creates an XiKey identifying a software component.
   *
   * @param anElementTypeId the element type id of the software component
   * @param aName the name of the software component
   * @param aVendor the vendor of the software component
   * @param aVersion the version of the software component
   * @return an XiKey identifying a software component
   */
  public static XiKey createKey(final String anElementTypeId, final String aName, final String aVendor,
      final String aVersion) {

    // The order here follows the KEY_ELEMENT_ constants: type id 0, name 1, vendor 2, version 3.
    String[] keyFields = new String[] { anElementTypeId, aName, aVendor, aVersion };

    return XiKey.getInstance(XiTypeId.LANDSCAPE_ELEMENT_EXT_TYPE, keyFields);
  }
}
